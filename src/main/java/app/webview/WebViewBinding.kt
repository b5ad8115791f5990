/*
 * Holds the in-app browser layout's root and its back button, progress bar and WebView, exposing
 * the fields directly to Java callers; getRoot returns the constraint root.
 */
package app.webview

import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Views of the in-app browser layout (WebViewFragment). */
class WebViewBinding(
    private val rootView: ConstraintLayout,
    @JvmField val backButton: ImageView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val webView: WebView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
