/*
 * Drives a fragment's embedded web view by hiding the page behind a progress bar while it loads,
 * and by passing certain outgoing URLs back to the fragment's view model and navigation.
 * Visibility changes happen only while the fragment is added and its binding exists, so callbacks
 * that arrive after the view is gone change nothing.
 */
package app.webview

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brirafen.app.R
import com.brirafen.app.ui.WebViewFragment

class FragmentWebViewClient(
    private val fragment: WebViewFragment,
    private val webView: WebView

) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (fragment.isAdded && fragment.binding != null) {
            fragment.binding!!.progressBar.visibility = View.VISIBLE
            fragment.binding!!.webView.visibility = View.GONE
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (fragment.isAdded && fragment.binding != null) {
            fragment.binding!!.progressBar.visibility = View.GONE
            fragment.binding!!.webView.visibility = View.VISIBLE
        }
    }
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        val url = request?.url?.toString()
        // This callback runs off the main thread, so switching the URL is posted to the UI thread,
        // and the request itself still loads normally.
        if (url?.contains("utm_source=ig_embed") == true) {
            fragment.activity?.runOnUiThread {
                fragment.switchUrl(webView)
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        println("Url:-$url")
        if (url.contains("verify_cashfree_order")) {
            // The order id is the text after the last '=': "...?order_id=ABC123" gives "ABC123",
            // and dropLastWhile removes empty trailing pieces first, so "a=b=" still yields "b".
            val newUrl = url.split(Regex("=")).dropLastWhile { it.isEmpty() }.toTypedArray()
            val verifiedOrderId = newUrl[newUrl.size - 1]
            fragment.homeViewModel.phoneVerification?.verifyOrder(verifiedOrderId)
            fragment.navController.popBackStack()
        } else if (url.contains("instagram.com")) {
            if (fragment.isInstagramInstalled) {
                val  finalRedirectUrl=fragment.navArgs.url
                webView.loadUrl(finalRedirectUrl)
                WebViewFragment.openInstagram(fragment)
            } else {
                webView.loadUrl(webView.resources.getString(R.string.instagram_login_url))
            }
        }
        // Returning false lets the web view load every URL itself, including the ones acted on
        // above.
        return false
    }
}
