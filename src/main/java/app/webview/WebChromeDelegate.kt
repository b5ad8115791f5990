/*
 * Serves a WebViewFragment's web view: JavaScript alert and confirm calls become non-cancelable
 * dialogs titled with the page origin from originOf, each button handing the JsResult and a code
 * to DialogClickListener. File requests from onShowFileChooser or the older openFileChooser
 * overloads all end in the three-argument openFileChooser, which stores a new FileChooserExchange
 * on the fragment, keeps the callback in it and launches an intent chosen by the first accept type
 * and the capture mode through the fragment's fileChooserLauncher.
 */
package app.webview

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.chat.AppUtils
import app.core.dispatch.MultiTypeDelegate
import com.brirafen.app.R
import com.brirafen.app.ui.WebViewFragment
import java.net.URL

class WebChromeDelegate(@JvmField val host: WebViewFragment) : WebChromeClient() {

    /**
     * Returning true tells the WebView the app shows the dialog itself; since the dialog is not
     * cancelable, it closes only through its button.
     */
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        val currentUrl = originOf(url)
        AlertDialog.Builder(host.requireContext())
            .setTitle(currentUrl)
            .setMessage(message)
            .setPositiveButton(
                android.R.string.ok,
                DialogClickListener(result, 2)
            )
            .setCancelable(false)
            .create()
            .show()
        return true
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        val currentUrl = originOf(url)
        AlertDialog.Builder(host.requireContext())
            .setTitle(currentUrl)
            .setMessage(message)
            .setPositiveButton(
                android.R.string.ok,
                DialogClickListener(result, 0)
            )
            .setNegativeButton(
                android.R.string.cancel,
                DialogClickListener(result, 1)
            )
            .setCancelable(false)
            .create()
            .show()
        return true
    }

    /**
     * Passes an empty accept type, which the three-argument form splits into a single empty entry
     * and so sends to the generic file chooser.
     */
    fun openFileChooser(eventSink: ValueCallback<Uri>) {
        openFileChooser(eventSink, "")
    }

    fun openFileChooser(eventSink: ValueCallback<Uri>, acceptType: String) {
        openFileChooser(eventSink, "", "filesystem")
    }

    override fun openFileChooser(eventSink: ValueCallback<Uri>, acceptType: String, capture: String) {
        val callExchange = FileChooserExchange(
            host,
            MultiTypeDelegate(host, 14)
        )
        host.callExchange = callExchange

        // If the new exchange already holds a callback, nothing is launched and eventSink is left
        // as it is.
        if (callExchange.eventSink != null) return

        callExchange.eventSink = eventSink

        val acceptTypes = acceptType.split(";").toTypedArray()
        val acceptT = acceptTypes[0]
        // An empty capture argument falls back to "filesystem", but the scan below runs only when
        // capture itself equals "filesystem".
        var captureMode = if (capture.isNotEmpty()) capture else "filesystem"
        // The capture mode may also be given as a "capture=..." part of the accept type.
        if (capture == "filesystem") {
            for (type in acceptTypes) {
                val ts = type.split("=").toTypedArray()
                if (ts.size == 2) {
                    if ("capture" == ts[0]) {
                        captureMode = ts[1]
                    }
                }
            }
        }
        callExchange.codec = null
        val target = callExchange.host as WebViewFragment
        // Types match exactly: "image/png" does not reach the image branch and ends in the generic
        // chooser.
        if ("image/*" == acceptT) {
            // Camera capture launches the capture intent directly; otherwise a chooser is built
            // around it, with an openable GET_CONTENT for images set as its EXTRA_INTENT.
            if ("camera" == captureMode) {
                target.fileChooserLauncher
                    .launch(callExchange.createImageCaptureIntent())
            } else {
                target.fileChooserLauncher.launch(
                    callExchange.createChooserIntent(
                        callExchange.createImageCaptureIntent()
                    ).apply {
                        putExtra(
                            Intent.EXTRA_INTENT,
                            Intent(Intent.ACTION_GET_CONTENT).apply {
                                addCategory(Intent.CATEGORY_OPENABLE)
                                type = "image/*"
                            }
                        )
                    }
                )
            }
        } else
            if ("video/*" == acceptT) {
                // Video and audio follow the same pattern: the capture mode "camcorder" or
                // "microphone" launches the recorder directly, and any other mode launches the
                // chooser with an openable GET_CONTENT.
                if ("camcorder" == captureMode) {
                    target.fileChooserLauncher
                        .launch(Intent(MediaStore.ACTION_VIDEO_CAPTURE))
                } else {
                    target.fileChooserLauncher
                        .launch(
                            callExchange.createChooserIntent(
                                Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                            ).apply {
                                putExtra(
                                    Intent.EXTRA_INTENT,
                                    Intent(Intent.ACTION_GET_CONTENT).apply {
                                        addCategory(Intent.CATEGORY_OPENABLE)
                                        type = "video/*"
                                    }
                                )
                            }
                        )
                }

            } else
                if ("audio/*" == acceptT) {
                    if ("microphone" == captureMode) {
                        target.fileChooserLauncher
                            .launch(Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION))
                    } else {
                        target.fileChooserLauncher
                            .launch(
                                callExchange.createChooserIntent(
                                    Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
                                ).apply {
                                    putExtra(
                                        Intent.EXTRA_INTENT,
                                        Intent(Intent.ACTION_GET_CONTENT).apply {
                                            addCategory(Intent.CATEGORY_OPENABLE)
                                            type = "audio/*"
                                        }
                                    )
                                }
                            )
                    }
                } else {
                    // If no activity handles the chooser, the error is recorded, a toast is shown,
                    // finished is set and the same kind of intent is retried through the
                    // activity's startActivityForResult with request code 4; a second failure
                    // shows the toast again.
                    val fileChooserIntent = callExchange.createFileChooserIntent()
                    try {
                        target.fileChooserLauncher.launch(fileChooserIntent)
                    } catch (e: ActivityNotFoundException) {
                        AppUtils.recordException(e)
                        val fragment: Fragment =
                            (callExchange.call as MultiTypeDelegate).target as WebViewFragment
                        Toast.makeText(fragment.requireActivity(),
                            R.string.file_error_chooser,
                            Toast.LENGTH_LONG)
                            .show()
                        try {
                            callExchange.finished = true
                            target.requireActivity()
                                .startActivityForResult(
                                    callExchange.createFileChooserIntent(),
                                    4
                                )
                        } catch (e2: ActivityNotFoundException) {
                            AppUtils.recordException(e)
                            Toast.makeText(fragment.requireActivity(),
                                R.string.file_error_chooser,
                                Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        var acceptType = ""
        for (type in fileChooserParams.acceptTypes) {
            if (!type.isNullOrEmpty()) {
                acceptType = (acceptType + ((type))) + ";"
            }
        }
        if (acceptType.isEmpty()) {
            acceptType = "*/*"
        }

        // Capture is fixed to "filesystem" so the accept string is scanned for a capture entry;
        // returning true tells the WebView the chooser is handled here through
        // FileChooserCallback.
        openFileChooser(FileChooserCallback(filePathCallback), acceptType, "filesystem")
        return true
    }

    companion object {
        @JvmStatic
        fun originOf(url: String): String {
            return try {
                val realUrl = URL(url)
                if (!realUrl.host.isNullOrEmpty()) {
                    realUrl.protocol + "://" + realUrl.host
                } else if (url.startsWith("file:") && realUrl.file != null) {
                    if (!realUrl.file.isEmpty()) realUrl.file else url
                } else url
            } catch (e: Exception) {
                AppUtils.recordException(e)
                url
            }
        }
    }
}
