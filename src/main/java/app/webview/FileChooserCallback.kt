/*
 * Adapts a single-Uri callback to the array callback a WebView file chooser expects. A null value
 * is passed on as null, not as an empty array.
 */
package app.webview

import android.net.Uri
import android.webkit.ValueCallback

/** Answers WebChromeClient.onShowFileChooser's callback, which takes an array, with one file. */
class FileChooserCallback(private val filePathCallback: ValueCallback<Array<Uri>>) : ValueCallback<Uri> {
    override fun onReceiveValue(value: Uri?) {
        filePathCallback.onReceiveValue(if (value == null) null else arrayOf(value))
    }
}
