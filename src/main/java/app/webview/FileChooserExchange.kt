/*
 * Holds the state of one WebView file request. It builds the camera, picker and chooser intents,
 * remembers where a captured photo goes, and later turns the activity result into a single Uri for
 * the page. Only createImageCaptureIntent sets codec, so it must run before the result arrives for
 * a captured photo to be found. deliverResult answers each sink it holds at most once.
 */
package app.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import app.core.dispatch.MultiTypeDelegate
import com.brirafen.app.R
import com.brirafen.app.ui.WebViewFragment
import java.io.File

/**
 * One file request of a page in WebViewFragment: WebChromeDelegate builds the chooser intents here
 * and the fragment's fileChooserLauncher answers eventSink with the result.
 */
class FileChooserExchange(host: Any?, @JvmField val call: Any?) {
    /** The page's ValueCallback<Uri>; answered once, then cleared. */
    @JvmField
    var eventSink: Any? = null
    @JvmField
    var host: Any? = host
    /** The path of the photo a capture intent writes, as a String. */
    @JvmField
    var codec: Any? = null
    @JvmField
    var finished = false

    fun createImageCaptureIntent(): Intent {
        val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val env = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM
        )
        // The photo goes to DCIM/browser-photos, created if missing, and is named after the
        // current time in milliseconds. codec keeps that path as a String.
        val storageDir = File(
            env.getAbsolutePath() + File.separator + "browser-photos"
        )
        // mkdirs does nothing when the folder already exists.
        storageDir.mkdirs()
        // Example: a clock reading of 123456 ms gives DCIM/browser-photos/123456.jpg.
        codec =
            java.lang.String.valueOf(storageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg")
        imageCaptureIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            Uri.fromFile(File((codec as String)!!))
        )
        return imageCaptureIntent
    }

    fun createChooserIntent(vararg intents: Intent): Intent {
        val chooser = Intent(Intent.ACTION_CHOOSER)
        // The given intents are offered beside the chooser's main intent; the title is the upload
        // string.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents)
        chooser.putExtra(
            Intent.EXTRA_TITLE,
            ((call as MultiTypeDelegate?)!!.target as WebViewFragment).requireActivity()
                .getResources()
                .getString(R.string.upload)
        )
        return chooser
    }

    fun createFileChooserIntent(): Intent {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.setType("*/*")
        val mimeTypes = arrayOf(
            "image/*",
            "video/*"
        )
        i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        // This chooser gets no extra initial intents; the picker becomes its main intent.
        val all = createChooserIntent()
        all.putExtra(Intent.EXTRA_INTENT, i)
        return all
    }

    /** Hands the picked file (or the captured photo, or nothing when cancelled) to the page. */
    @Suppress("UNCHECKED_CAST")
    fun deliverResult(resultCode: Int, data: Intent?) {
        // Clearing the sink before answering means a second result finds it null and returns.
        val sink = eventSink as ValueCallback<Uri>? ?: return
        eventSink = null
        // RESULT_OK with a returned Uri uses that Uri. RESULT_OK without one falls back to the
        // capture path. Any other result code sends null.
        val uri = if (resultCode != Activity.RESULT_OK) null
            else data?.data ?: (codec as String?)?.let { Uri.fromFile(File(it)) }
        sink.onReceiveValue(uri)
    }
}
