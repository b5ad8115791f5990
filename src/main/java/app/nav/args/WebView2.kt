/*
 * Opens the webView2 destination for a URL, and the other three arguments are fixed constants, so
 * only the URL tells two instances apart.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

data class WebView2(val url: String) : NavDirections {
    override val actionId: Int get() = R.id.webView2
    override val arguments: Bundle get() = Bundle().apply {
        putString("url", url)
        putBoolean("is_from_subscription_screen", false)
        putInt("tab_position", 0)
        putString("from_screen", "")
    }

    // The fixed arguments (isFromSubscriptionScreen, tabPosition, fromScreen) take part in hash and text form
    override fun hashCode(): Int =
        ((url.hashCode() * 31 + false.hashCode()) * 31 + 0.hashCode()) * 31 + "".hashCode()

    /**
     * equals is still the generated one over url, so equal URLs give equal hashes; this text shows
     * the constants, not the Bundle.
     */
    override fun toString(): String =
        "WebView(url=$url, isFromSubscriptionScreen=false, tabPosition=0, fromScreen=)"
}
