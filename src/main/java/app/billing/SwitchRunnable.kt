/*
 * Runs one of many actions from a single Runnable. kind selects the branch and fixes how target
 * and param are cast, so pairing a kind with objects of other types fails with ClassCastException.
 * The camera-capture kinds 4 to 7 check for the main thread and pass results to the picture
 * request's own executor. Kinds 5 and 7 re-post this class as kinds 10 and 9 to deliver the final
 * result or error there. Any kind without its own branch falls into else, which treats target as a
 * SurfaceProcessor.
 */
package app.billing

import analysis.FactoryBuilder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.webkit.WebView
import android.widget.ImageView
import androidx.camera.view.PreviewView
import androidx.lifecycle.lifecycleScope
import app.chat.AnalyticsManager
import app.chat.ui.AudioPromptHolder
import app.chat.ui.CardHolder
import app.chat.ui.ConstraintViewHolder
import app.chat.ui.InflateViewHolder
import app.chat.ui.PromptAudioViewHolder
import app.dispatch.CameraDetails
import app.dispatch.CameraInternalState
import app.dispatch.DeferrableSurface
import app.dispatch.FutureResolver
import app.dispatch.ObserverAdapter
import app.dispatch.ObserverRegistry
import app.dispatch.StateResult
import app.dispatch2.SurfaceListenerHolder
import app.dispatch2.SurfaceProcessor
import app.dispatch2.SurfaceRequestHolder
import app.dispatch2.SurfaceTextureFrameListener
import app.dispatch2.SurfaceTextureHolder
import app.ui.callbacks.FcmTokenRegistration
import app.ui.callbacks.FcmTokenRegistration2
import app.ui.callbacks.MatchesFragment
import app.ui.callbacks.PubNubDisconnectAction
import app.ui.callbacks.PubnubDisconnector
import app.ui.preview.CameraStateValue
import app.ui.preview.StateCallback
import callbacks.SwitchCallback
import capture.CallbackTask
import capture.CaptureCallbacks
import capture.CaptureQueue
import capture.CaptureRequestState
import capture.ImageCallbackTask
import capture.PictureRequest
import checks.Preconditions
import com.brirafen.app.R
import com.brirafen.app.ui.WebViewFragment
import com.brirafen.app.ui.home.ChatFragment
import com.brirafen.app.ui.home.GetVerifiedFragment
import com.cashfree.pg.core.api.utils.CFUPIUtil
import com.cashfree.pg.core.api.view.CFNetworkImageView
import concurrent.FutureAdapter
import executors.CameraExecutors
import functions.FunctionAdapter
import futures.CallbackListener
import futures.FutureChain
import futures.Futures
import java.util.Objects
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import output.OutputFileResults
import threads.Threads

/**
 * The instance keeps no state beyond these three fields, so running it twice repeats the action.
 */
class SwitchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val param: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            // Kinds 0 and 1 only detach target from the registry passed as param.
            0 -> {
                val listener = target as com.bumptech.glide.manager.o_2
                val registry = param as ObserverRegistry
                registry.unregister(listener)
            }

            1 -> {
                val observer = target as StateObserver
                val registry = param as ObserverRegistry
                registry.unregister(observer)
            }

            2 -> {
                val listener = target as SurfaceRequestListener
                val request = param as SurfaceOutputConfig
                listener.onSurfaceRequested(request)
            }

            3 -> {
                (target as ImageReaderProxy).release()
                // The second reader is optional, and a null param releases only the first.
                val secondary = param as ImageReaderProxy?
                secondary?.release()
            }

            4 -> {
                val request = (target as CaptureCallbacks).request
                Threads.checkMainThread()
                val aborted = request.aborted
                val image = param as ImageProxy
                // An aborted request posts no callback, and the image is closed here so it is not
                // left open.
                if (aborted) {
                    image.close()
                } else {
                    // The capture future must already be done, otherwise checkState throws this
                    // message before markComplete runs.
                    Preconditions.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        request.captureFuture.future.isDone,
                    )
                    request.markComplete()
                    val pictureRequest = request.pictureRequest
                    // The image is delivered on the picture request's executor, not on the main
                    // thread.
                    pictureRequest.executor.execute(CallbackTask(pictureRequest, image, 0))
                }
            }

            // Follows the same completion rule as kind 4, but the file results go out through kind
            // 10. If the request was aborted, the results are dropped.
            5 -> {
                val request = (target as CaptureCallbacks).request
                Threads.checkMainThread()
                if (!request.aborted) {
                    Preconditions.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        request.captureFuture.future.isDone,
                    )
                    request.markComplete()
                    val pictureRequest = request.pictureRequest
                    val results = param as OutputFileResults
                    pictureRequest.executor.execute(SwitchRunnable(10, pictureRequest, results))
                }
            }

            // Delivers a bitmap without the done check or markComplete, so the request stays open
            // for a later result or error.
            6 -> {
                val request = (target as CaptureCallbacks).request
                Threads.checkMainThread()
                if (!request.aborted) {
                    val pictureRequest = request.pictureRequest
                    val value = param as Bitmap
                    pictureRequest.executor.execute(CallbackTask(pictureRequest, value, 1))
                }
            }

            // The error counterpart of kind 5: it completes the request and posts kind 9 with the
            // exception.
            7 -> {
                val request = (target as CaptureCallbacks).request
                Threads.checkMainThread()
                if (!request.aborted) {
                    Preconditions.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        request.captureFuture.future.isDone,
                    )
                    request.markComplete()
                    val error = param as CaptureException
                    Threads.checkMainThread()
                    val pictureRequest = request.pictureRequest
                    pictureRequest.executor.execute(SwitchRunnable(9, pictureRequest, error))
                }
            }

            8 -> {
                val group = target as CaptureQueue
                val holder = param as CaptureRequestState
                group.inFlightRequests.remove(holder)
            }

            9 -> {
                val processor = target as PictureRequest
                // A missing callback throws IllegalStateException rather than dropping the error.
                val callback = processor.callback
                    ?: throw IllegalStateException("One and only one callback is allowed.")
                callback.onError(param as CaptureException)
            }

            10 -> {
                val processor = target as PictureRequest
                // A missing callback or null results throw NullPointerException before the
                // callback runs.
                val callback = Objects.requireNonNull(processor.callback)!!
                val value = param as OutputFileResults
                Objects.requireNonNull(value)
                callback.onFinalResult(value)
            }

            11 -> {
                val surface = target as DeferrableSurface
                val message = param as String
                try {
                    // get() blocks until the termination future settles. On success, the global
                    // used count drops by one and both counters are printed.
                    surface.terminationFuture.get()
                    surface.printGlobalDebugCounts(
                        DeferrableSurface.USED_COUNT.decrementAndGet(),
                        DeferrableSurface.TOTAL_COUNT.get(),
                        "Surface terminated",
                    )
                } catch (e1: Exception) {
                    // Any failure, including an exceptional completion, is logged with param as
                    // the stack text and then rethrown as IllegalArgumentException.
                    CoreLogger.logError(
                        "DeferrableSurface",
                        "Unexpected surface termination for $surface\nStack Trace:\n$message",
                    )
                    // closed and useCount are read under the surface lock, so the message shows
                    // one consistent snapshot.
                    synchronized(surface.lock) {
                        val text = String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            surface,
                            surface.closed,
                            surface.useCount,
                        )
                        throw IllegalArgumentException(text, e1)
                    }
                }
            }

            12 -> {
                val binding = target as ObservableData
                val observer = param as ObserverAdapter
                (binding.liveData as androidx.lifecycle.P_2).j(observer)
            }

            13 -> {
                val adapter = target as ObserverAdapter
                // An inactive adapter ignores the update.
                if (adapter.active.get()) {
                    val result = param as StateResult
                    val observer = adapter.observer
                    val state = result.value
                    val idle = CameraStateValue.IDLE
                    // Closing-side states reset the state to IDLE and cancel any running flow.
                    // Opening-side states start a flow only if none is running. Any other state
                    // does nothing.
                    if (state != CameraInternalState.CLOSING &&
                        state != CameraInternalState.CLOSED &&
                        state != CameraInternalState.RELEASING &&
                        state != CameraInternalState.RELEASED
                    ) {
                        // flowStarted allows only one flow at a time. OPENING followed by OPEN
                        // starts one flow; CLOSED then cancels it and clears the flag, so a later
                        // OPEN starts a new one.
                        if ((state == CameraInternalState.OPENING ||
                                state == CameraInternalState.OPEN ||
                                state == CameraInternalState.PENDING_OPEN) &&
                            !observer.flowStarted
                        ) {
                            observer.updateState(idle)
                            val callbacks = ArrayList<Any>()
                            val cameraInfo = observer.cameraInfo as CameraDetails
                            // The callbacks list passed here is the same list the cleanup below
                            // receives. Both StateCallback stages run on the direct executor, on
                            // whichever thread completed the previous stage.
                            val chain = FutureChain.from(
                                FutureAdapter.getFuture(FutureResolver(observer, cameraInfo, callbacks, 4))
                            )
                            val waited = Futures.transformAsync(
                                chain,
                                StateCallback(observer),
                                CameraExecutors.directExecutor(),
                            )
                            val flow = Futures.transformAsync(
                                waited,
                                FunctionAdapter(StateCallback(observer), 15),
                                CameraExecutors.directExecutor(),
                            )
                            // The future is stored so that a later closing state can cancel it.
                            observer.flowFuture = flow
                            val cleanup = SwitchCallback(18, observer, callbacks, cameraInfo, false)
                            // The SwitchCallback of kind 18 is attached to the flow through
                            // CallbackListener, sharing the observer, callbacks list and camera
                            // info.
                            flow.addListener(CallbackListener(0, flow, cleanup), CameraExecutors.directExecutor())
                            observer.flowStarted = true
                        }
                    } else {
                        observer.updateState(idle)
                        if (observer.flowStarted) {
                            observer.flowStarted = false
                            val future = observer.flowFuture
                            if (future != null) {
                                // cancel(false) does not interrupt a stage that is already
                                // running. Clearing the reference lets the next opening state
                                // start afresh.
                                future.cancel(false)
                                observer.flowFuture = null
                            }
                        }
                    }
                }
            }

            14 -> {
                val fragment = target as WebViewFragment
                val webView = param as WebView
                // When loading is allowed, showPage runs even if no URL is set. Otherwise, the web
                // view loads the WEBPAGE_UNAVAILABLE string as a URL.
                if (fragment.shouldLoad) {
                    if (fragment.args.url != null) {
                        webView.loadUrl(fragment.args.url!!)
                    }
                    fragment.showPage()
                } else {
                    webView.loadUrl(webView.resources.getString(R.string.WEBPAGE_UNAVAILABLE))
                }
            }

            20 -> {
                val context = target as Context
                val callback = param as CFUPIUtil.UPIAppsCallback
                CFUPIUtil.a(context, callback)
            }

            23 -> {
                val provider = param as androidx.camera.lifecycle.d_2
                val preview = PreviewBuilder(1).build()
                val fragment = target as GetVerifiedFragment
                val binding = fragment.binding!!
                preview.setSurfaceProvider((binding.c as PreviewView).surfaceProvider)
                // The factory is stored on the fragment first, so the instance bound below is the
                // stored one.
                fragment.factory = FactoryBuilder(1).build()
                val lensFacing = CameraSelectorDefault.DEFAULT_FRONT_CAMERA
                try {
                    provider.d()
                    provider.a(fragment.viewLifecycleOwner, lensFacing, preview, fragment.factory)
                } catch (e2: Exception) {
                    // A binding failure is only logged and nothing is rethrown.
                    Log.e("TAG", "Use case binding failed", e2)
                }
            }

            24 -> {
                val fragment = target as MatchesFragment
                // The three flags are reset even on this error path, before the event is logged.
                fragment.homeViewModel.isSaving = false
                fragment.homeViewModel.isRefreshing = false
                fragment.homeViewModel.isSubscribed = false
                val errorMessage = param as String
                AnalyticsManager.logEvent(fragment.eventLogger, "PN_CONNECTION_ERROR", errorMessage, 0, 10)
                // The disconnect runs on Dispatchers.IO within the fragment's lifecycleScope, and
                // loadMatches is called at once without waiting for it.
                fragment.lifecycleScope.launch(Dispatchers.IO, block = PubnubDisconnector(2, null))
                fragment.loadMatches()
            }

            25 -> {
                val fragment = target as MatchesFragment
                // Both lists are emptied before refilling, so items from an earlier load never mix
                // with the new ones.
                fragment.pendingItems.clear()
                fragment.homeViewModel.matchList = emptyList()
                @Suppress("UNCHECKED_CAST")
                val matches = param as List<Any>
                fragment.pendingItems.addAll(matches)
                fragment.homeViewModel.matchList = matches
                // This runs on lifecycleScope's default main dispatcher, after both lists hold the
                // new matches.
                fragment.lifecycleScope.launch(block = FcmTokenRegistration(fragment, null))
            }

            26 -> {
                val view = target as CFNetworkImageView
                val imageBytes = param as ByteArray
                CFNetworkImageView.d(view, imageBytes)
            }

            27 -> {
                val copy = target as SurfaceProcessor
                val holder = param as SurfaceRequestHolder
                val executor = copy.executor
                val callback = ImageCallbackTask(2, copy, holder)
                val becamePending: Boolean
                // Executor and callback are set, and isPending is read, under one lock.
                // notifyReady runs outside the lock and only if the holder was pending.
                synchronized(holder.lock) {
                    holder.executor = executor
                    holder.callback = callback
                    becamePending = holder.isPending
                }
                if (becamePending) {
                    holder.notifyReady()
                }
                val pendingSurface = holder.surface
                val textureHolder = copy.androidAppTexture
                textureHolder.setActive(true)
                textureHolder.ensureOpen()
                val surfaceMap = textureHolder.surfaces
                // An existing entry for this surface is kept, and only a new surface gets the
                // placeholder.
                if (!surfaceMap.containsKey(pendingSurface)) {
                    surfaceMap[pendingSurface] = SurfaceTextureHolder.PLACEHOLDER
                }
                copy.pendingSurfaceMap[holder] = pendingSurface
            }

            28 -> {
                val path = target as SurfaceProcessor
                val registration = param as SurfaceListenerHolder
                path.listenerSet.add(registration)
            }

            else -> {
                val path = target as SurfaceProcessor
                path.surfaceCount++
                val textureHolder = path.androidAppTexture
                // The holder is activated and opened before textureId is read.
                textureHolder.setActive(true)
                textureHolder.ensureOpen()
                val textureId: Int = textureHolder.textureId
                val texture = SurfaceTexture(textureId)
                val pendingOutput = param as SurfaceOutputConfig
                val dimension = pendingOutput.size
                // For example, a requested size of 1920x1080 gives the texture a 1920x1080 default
                // buffer.
                texture.setDefaultBufferSize(dimension.width, dimension.height)
                val surface = Surface(texture)
                val listener = SurfaceTextureFrameListener(path, texture, surface)
                // The requester receives the surface, the processor's executor and a listener
                // holding the texture and surface. Frame callbacks then reach the processor on its
                // handler.
                pendingOutput.provideSurface(surface, path.executor, listener)
                texture.setOnFrameAvailableListener(path, path.handler)
            }
        }
    }
}
