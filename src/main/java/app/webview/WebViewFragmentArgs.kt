/*
 * Holds the web view screen's navigation arguments and rebuilds them from a Bundle. fromBundle
 * requires a non-null url, while the other three keys are optional and default to false, 0 and an
 * empty string.
 */
package app.webview

import android.os.Bundle
import androidx.navigation.NavArgs

data class WebViewFragmentArgs(
    val url: String,
    val tabPosition: Int,
    val fromScreen: String,
    val isFromSubscriptionScreen: Boolean
) : NavArgs {

    /**
     * Combines all four fields with the multiply-by-31 scheme, so arguments that are equal under
     * the data class's equals also hash equally.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = result * 31 + isFromSubscriptionScreen.hashCode()
        result = result * 31 + tabPosition
        result = result * 31 + fromScreen.hashCode()
        return result
    }

    override fun toString(): String {
        return "WebViewFragmentArgs(url=" + url + ", isFromSubscriptionScreen=" + isFromSubscriptionScreen +
            ", tabPosition=" + tabPosition + ", fromScreen=" + fromScreen + ")"
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
            // Setting the class loader before any read lets the bundle unparcel its values with
            // this app's classes.
            bundle.setClassLoader(WebViewFragmentArgs::class.java.classLoader)
            // A missing url key and a present but null url fail with different messages, so the
            // two cases can be told apart.
            if(!bundle.containsKey("url")) {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val url = bundle.getString("url")?:
                throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
            val isFromSubscriptionScreen: Boolean
            if(bundle.containsKey("is_from_subscription_screen")){
              isFromSubscriptionScreen=bundle.getBoolean("is_from_subscription_screen")
            }else{
                isFromSubscriptionScreen=false
            }
            val tabPosition: Int
            if(bundle.containsKey("tab_position")){
                tabPosition=bundle.getInt("tab_position")
            }else{
                tabPosition=0
            }
            val fromScreen :String
            if (bundle.containsKey("from_screen")) {
                // A from_screen key that is present but holds null is an error, rather than
                // falling back to the empty default.
                fromScreen = bundle.getString("from_screen") ?: throw IllegalArgumentException("Argument \"from_screen\" is marked as non-null but was passed a null value.")
            } else {
                fromScreen = ""
            }
            return WebViewFragmentArgs(url,tabPosition,fromScreen,isFromSubscriptionScreen)
        }
    }
}
