// Library members that R8 merged into app.billing.DelegatingCallback (Firebase Remote Config fetch
// continuation, CameraX image reader, transform and future callbacks, DataTransport CCT
// postRequest). They are no part of the app's callback and stay out of the build; kept as they were.
package app.billing

import app.chat.AppUtils
import app.compat.PermissionChecker
import app.concurrent.FutureHandle
import app.core.dispatch.MultiTypeDelegate
import app.dispatch.CameraCallbackHolder
import app.dispatch.ImageReaderHandle
import app.dispatch2.OutputSpec
import app.dispatch2.PendingFuture
import app.dispatch2.ResourceKey
import app.dispatch2.SurfaceOutputState
import app.encoding.EncoderException
import app.executors.ExecutorProvider
import app.futures.FutureCompleter
import app.futures.FutureResolver
import app.handlers.ResultHandler
import app.helpcenter.RequestedResponseHandler
import app.image.HomeBinding
import app.json.JsonEncoderConfig
import app.json.JsonEncoderContext
import app.logging.LogUtil
import app.model.BackendConfig
import app.model.UrlRecord
import app.propagation.FutureTransforms
import app.refresh.RefreshCallback
import app.tasks2.CachedTextureRegistry
import app.tasks2.TaskCallable
import app.tasks2.TaskScheduler
import app.transform.RotationUtil
import app.transport.BatchedLogRequest
import app.transport.LogResponseParser
import app.trivia.call.TriviaResponseHandler
import app.ui.binding.ListScreenBinding
import app.ui.callbacks.ChatFragmentHandler
import app.ui.callbacks.DiscoverFragment
import app.ui.callbacks.HomeFragmentCallback
import app.ui.callbacks.InvitesFragment
import app.ui.callbacks.MatchesResponseCallback
import app.ui.callbacks.MenuFragment
import app.ui.callbacks.SelectFragment
import app.webview.ObserverAdapter
import app.webview.ResponseCallback
import app.webview.SettingsLinkAction
import com.brirafen.app.ui.WebViewFragment
import com.brirafen.app.ui.home.audiocall.AudioCallFragment
import com.brirafen.app.ui.home.menu.EditAudioPromptFragment
import com.brirafen.app.ui.home.menu.EditProfileFragment
import com.brirafen.app.ui.home.menu.RecentPassFragment
import com.brirafen.app.ui.home.menu.RequestedFragment
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import com.brirafen.app.ui.home.videocall.VideoCallFragment
import com.brirafen.app.viewmodels.RequestedViewModel
import com.cashfree.pg.core.api.network.request.INetworkDetails
import com.cashfree.pg.network.d_2
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * One object serves several callback interfaces. target is untyped and every method casts it to
 * the type its interface needs. kind selects the branch in the methods that have more than one.
 * Each instance therefore works only for the interfaces that match its target.
 */
class DelegatingCallbackLibraryParts(
    val target: Any,
    val kind: Int
) : CameraCallbackHolder, FutureResolver<Any?>, d_2, TransformListener, SuccessContinuation<Any?, Any?> {
    /**
     * As a success continuation this is reached only after the previous task succeeded, and the
     * task it returns becomes the chained result.
     */
    override fun then(result: Any?): Task<Any?> {
        // The continuation's input must be a String path. The resulting callable runs on the
        // scheduler's own executor, not the caller's thread.
        val path = result as String
        // The cast above also throws for null, because String is non-nullable there, so a null
        // result never reaches the scheduler.
        val scheduler = target as TaskScheduler
        val request = CachedTextureRegistry(path, 0)
        val callable = TaskCallable(0, scheduler, request)
        // Tasks.call gives a task that succeeds with the callable's return value or fails with the
        // exception the callable throws.
        return Tasks.call(scheduler.executor, callable)
    }
    /**
     * An empty map leaves nothing to update.
     */
    override fun applyDelta(info: TransformInfo) {
        // The map's key and value types are erased, so a wrong entry type surfaces only as a
        // ClassCastException inside the loop.
        val map = target as Map<OutputSpec, ResourceKey>
        // Every entry in the map gets the same source rotation. Each entry's own offset and
        // mirroring decide its final value.
        for ((lens, task) in map) {
            // Subtract the lens offset, then flip the sign for mirrored lenses. For example,
            // rotation 90 with offset 270 gives -180, and mirroring turns that into 180 before
            // normalizeDegrees.
            var delta = info.rotationDegrees - lens.rotationOffset
            if (lens.mirrored) {
                delta = -delta
            }
            // A lens that is not mirrored passes the plain difference: rotation 0 with offset 90
            // sends -90 to normalizeDegrees.
            val rotation = RotationUtil.normalizeDegrees(delta)
            // The second argument is -1 for every lens.
            task.updateRotation(rotation, -1)
        }
    }
    /**
     * The answer is whatever the wrapped network details object reports, read fresh on each call.
     */
    override fun isNetworkConnected(): Boolean {
        return (target as INetworkDetails).isNetworkConnected()
    }
    /**
     * Kind 0 counts the reader and forwards it untouched. Every other kind acquires the latest
     * image itself and routes the outcome to success or failure.
     */
    override fun onImageAvailable(reader: ImageReaderHandle) {
        when (kind) {
            0 -> {
                val collector = target as ImageCollector
                // Only the counter update is guarded by collector.lock. onImage runs outside the
                // lock, so the reader is not processed while other threads are blocked.
                synchronized(collector.lock) {
                    collector.imageCount++
                }
                // onImage receives the reader itself, so acquiring images is left to the
                // collector.
                collector.onImage(reader)
            }
            else -> {
                val callback = target as ListScreenBinding
                // The try also covers onImageAcquired, so an IllegalStateException thrown by that
                // callback is reported as a failed acquisition too. Other exception types escape
                // to the reader's caller.
                try {
                    val image = reader.acquireLatestImage()
                    if (image != null) {
                        callback.onImageAcquired(image)
                    } else {
                        // A null image and an IllegalStateException both end in onCaptureFailed
                        // with the same message. Only the exception path carries a cause.
                        callback.onCaptureFailed(ImageEncodingException("Failed to acquire latest image", null))
                    }
                } catch (exc: IllegalStateException) {
                    callback.onCaptureFailed(ImageEncodingException("Failed to acquire latest image", exc))
                }
            }
        }
    }
    /**
     * The returned string is just a label describing the completer. The real work is handing the
     * completer to the target or wiring it to the future.
     */
    override fun completeFuture(completer: FutureCompleter<Any?>): Any {
        // Only 22 and 4 are matched; kind 0 and every other value take the SurfaceOutputState
        // branch.
        return when (kind) {
            // Storing the completer lets the target settle the future later; nothing here
            // completes it.
            22 -> {
                (target as PendingFuture).completer = completer
                "SettableFuture hashCode: ${this.target.hashCode()}"
            }
            4 -> {
                val directExecutor = ExecutorProvider.directExecutor()
                val future = target as FutureHandle
                // The false flag is passed through to propagate. The direct executor runs the
                // propagation on whichever thread completes the source future.
                FutureTransforms.propagate(false, future, completer, directExecutor)
                "nonCancellationPropagating[$future]"
            }
            else -> {
                (target as SurfaceOutputState).closeCompleter = completer
                "SurfaceOutputImpl close future complete"
            }
        }
    }
    // Posts the gzip-compressed JSON batch; connection failures map to 500, encoding failures to 400.
    @Throws(IOException::class)
    fun postRequest(dataToSignMessageLite: HomeBinding): UrlRecord {
        // backend supplies the read timeout and the JSON encoder configuration. The parameter
        // supplies the URL, the optional key and the payload.
        val backend = target as BackendConfig
        // Before API 26, log tags longer than 23 characters are rejected. There the 28-character
        // TRuntime.CctTransportBackend is cut to TRuntime.CctTransportBa.
        val tag = "TRuntime.${"CctTransportBackend"}".let { if (Build.VERSION.SDK_INT < 26) it.take(23) else it }
        // The url field is cast to URL, so a value of another type fails here, before any
        // connection exists.
        val url = dataToSignMessageLite.url as URL
        // Level 4 is INFO, so the request URL is logged only when INFO logging is enabled for this
        // tag.
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        // openConnection only creates the connection object; no network traffic happens until the
        // output stream is requested below.
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds. The read timeout comes from the backend
        // configuration.
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        // doOutput must be true before outputStream is read, or no output stream is handed out.
        // All of these setters must also run before the connection is made.
        connection.doOutput = true
        // Redirects must not be followed automatically, so that 301, 302 and 307 reach the status
        // check below and the caller gets the new location.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
        // The request body is gzip-compressed JSON. The server is also told that a gzip response
        // is acceptable.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")

        // The API key header is sent only when a key is present.
        val apiKey = dataToSignMessageLite.apiKey as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        // Requesting the output stream is what connects. That is why connection errors can surface
        // inside this try alongside encoding errors.
        try {
            // Closing through use finishes the gzip trailer and the connection's output stream,
            // even when encoding throws.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipStream ->
                    val dataEncoder = backend.dataEncoder
                    val payload = dataToSignMessageLite.payload as BatchedLogRequest
                    // OutputStreamWriter without a charset uses the platform default, which is
                    // UTF-8 on Android.
                    val writer = BufferedWriter(OutputStreamWriter(gzipStream))
                    val config = dataEncoder.config as JsonEncoderConfig
                    val encoderContext = JsonEncoderContext(
                        writer,
                        config.objectEncoders,
                        config.valueEncoders,
                        config.fallbackEncoder,
                        config.ignoreNulls
                    )
                    encoderContext.add(payload)
                    // The encoder context is closed before its writer is flushed. The gzip stream
                    // is only finished when the use block exits, after both steps.
                    encoderContext.close()
                    encoderContext.jsonWriter.flush()
                }
            }
        } catch (exc: ConnectException) {
            // ConnectException and UnknownHostException are IOExceptions too. Their clauses must
            // stay above the IOException clause, or these failures would be reported as 400.
            LogUtil.error(exc, "CctTransportBackend", "Couldn't open connection, returning with 500")
            // Any failure before a response exists yields a 0 wait and no redirect URL. Only the
            // status code tells the cases apart.
            return UrlRecord(500, null, 0L)
        } catch (exc: UnknownHostException) {
            LogUtil.error(exc, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return UrlRecord(500, null, 0L)
        } catch (exc: EncoderException) {
            LogUtil.error(exc, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return UrlRecord(400, null, 0L)
        } catch (exc: IOException) {
            // Any other IOException lands here and is reported as 400 with the encoding message.
            // That includes a SocketTimeoutException after the 30-second connect timeout.
            LogUtil.error(exc, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return UrlRecord(400, null, 0L)
        }

        // Reading responseCode sends the request. It comes only after the whole compressed body
        // has been written and its streams closed.
        val responseCode = connection.responseCode
        // The response code read above sits outside the try. A failure there propagates as an
        // IOException to the caller instead of being mapped to a status.
        val tag2 = "TRuntime.${"CctTransportBackend"}".let { if (Build.VERSION.SDK_INT < 26) it.take(23) else it }
        if (Log.isLoggable(tag2, 4)) {
            Log.i(tag2, String.format("Status Code: %d", responseCode))
        }
        // getHeaderField returns null for a missing header, and that null is what gets logged.
        LogUtil.debug(connection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s")
        LogUtil.debug(connection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s")

        // Other 3xx codes, such as 303, are not treated as redirects and take the non-200 branch.
        return when {
            // Redirects come back to the caller as the status code plus the URL from the Location
            // header. They are not followed here because instanceFollowRedirects is off.
            responseCode == 302 || responseCode == 301 || responseCode == 307 -> {
                val location = connection.getHeaderField("Location")
                // A redirect without a Location header gives URL(null). That throws
                // MalformedURLException, an IOException, out of this method.
                UrlRecord(responseCode, URL(location), 0L)
            }
            // A status that is neither 200 nor a redirect is returned without reading the body,
            // with no URL and a wait of 0.
            responseCode != 200 -> {
                UrlRecord(responseCode, null, 0L)
            }
            else -> {
                // Both streams are closed by use. Closing the gzip wrapper also closes the
                // underlying stream, and the second close has no further effect.
                connection.inputStream.use { stream ->
                    val inputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(stream)
                    } else {
                        stream
                    }
                    // On success only the wait time from the parsed body is kept, and the record
                    // carries no URL.
                    inputStream.use { gzip ->
                        UrlRecord(responseCode, null, LogResponseParser.parse(BufferedReader(InputStreamReader(gzip))).waitMillis)
                    }
                }
            }
        }
    }
}

// DelegatingCallback.onActivityResult kinds that nothing creates any more: 3 (the old WebView file
// chooser; WebViewFragment answers through app.webview.FileChooserExchange.deliverResult) and 19
// (EditProfileFragment checks its permission result inline). Kept as they were, out of the build.
object DelegatingCallbackUnreachedKinds {
    /**
     * target and result are cast per kind. Any kind other than 3 and 19 does nothing.
     */
    fun onActivityResult(target: Any, kind: Int, result: Any?) {
        when (kind) {
            3 -> {
                val activityResult = result as ActivityResult
                // Nothing is delivered unless the result carries an Intent. In that case the file
                // path callback is not invoked at all.
                if (activityResult.data != null) {
                    // When the fragment has no chooser handler, the result is dropped and no
                    // callback is made.
                    val handler = (target as WebViewFragment).fileChooser
                    if (handler != null) {
                        val resultCode = activityResult.resultCode
                        // A result code of 0 (cancelled) while a result is pending only clears the
                        // flag. The file path callback does not receive a value in this branch.
                        if (resultCode == 0 && handler.pendingResult) {
                            handler.pendingResult = false
                        } else {
                            // Example: OK (-1) with an Intent holding a URI delivers that URI;
                            // cancel (0) with no pending flag delivers null.
                            val intent = activityResult.data
                            // A URI is taken only when the result code is -1 (OK). Every other
                            // code delivers null to the callback.
                            var data: Uri? = if (intent != null && resultCode == -1) intent.data else null
                            // Fall back to the photo taken by the camera app
                            if (data == null && intent == null && resultCode == -1) {
                                val file = File(handler.cameraPhotoPath as String)
                                if (file.exists()) {
                                    data = Uri.fromFile(file)
                                    val context: Context =
                                        ((handler.delegate as MultiTypeDelegate).owner as WebViewFragment).requireActivity()
                                    // The media scanner broadcast makes the captured photo visible
                                    // to other apps once it exists on disk.
                                    context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", data))
                                }
                            }
                            (handler.filePathCallback as ValueCallback<Uri?>).onReceiveValue(data)
                            // The pending flag is cleared after delivery, so a later chooser
                            // result is handled again rather than swallowed.
                            handler.pendingResult = false
                        }
                    }
                }
            }
            19 -> {
                val map = result as Map<String, Boolean>
                val fragment = target as EditProfileFragment
                val perms = fragment.requiredPermissions
                var allGranted = true
                // An empty permission list leaves allGranted true and goes straight to
                // verification.
                for (perm in perms) {
                    // checkSelfPermission returns 0 for a granted permission. The first non-zero
                    // result ends the loop, since one denial is enough to show the dialog.
                    if (ContextCompat.checkSelfPermission(fragment.requireContext(), perm) != 0) {
                        allGranted = false
                        break
                    }
                }
                // The decision rests on each permission's current state, re-read above.
                // Permissions granted earlier, for instance in settings, therefore count too.
                if (allGranted) {
                    // The refresh flag is set before verification starts, and only on the
                    // all-granted path.
                    fragment.shouldRefreshProfile = true
                    fragment.handleSelfieVerification()
                } else {
                    // Title, message, button text and click action are all set before
                    // showDialogSafely runs, so the dialog appears fully configured.
                    val dialog = fragment.genericBottomDialog
                    dialog.title = "Permission Required"
                    dialog.message = "Getting verified requires camera and storage permissions. Open settings to edit permissions."
                    dialog.buttonText = "Open Settings"
                    dialog.onButtonClick = SettingsLinkAction(dialog, 7)
                    // The dialog goes onto the child fragment manager under a fixed tag, which
                    // ties it to this fragment rather than to the activity.
                    AppUtils.showDialogSafely(dialog, fragment.childFragmentManager, "Camera and Storage Dialog")
                }
            }
        }
    }
}
