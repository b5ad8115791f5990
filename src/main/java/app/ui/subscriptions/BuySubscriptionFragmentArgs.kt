/*
 * Rebuilds the subscription screen's navigation arguments from a Bundle and fails fast with
 * IllegalArgumentException when a required value is absent. The tab position and the source string
 * travel together as one immutable value.
 */
package app.ui.subscriptions

import android.os.Bundle
import androidx.navigation.NavArgs
import app.ui.errors.CommonUtils

data class BuySubscriptionFragmentArgs(
    val tabPosition: Int,
    val boughtFrom: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BuySubscriptionFragmentArgs {
            // The tab key is checked through CommonUtils rather than containsKey, because getInt
            // would quietly return 0 for a missing key.
            if (!CommonUtils.bundleHasKey(bundle, "bundle", BuySubscriptionFragmentArgs::class.java, "tab_position")) {
                throw IllegalArgumentException("Required argument \"tab_position\" is missing and does not have an android:defaultValue")
            }
            val tabPosition = bundle.getInt("tab_position")
            if (!bundle.containsKey("bought_from")) {
                throw IllegalArgumentException("Required argument \"bought_from\" is missing and does not have an android:defaultValue")
            }
            val boughtFrom = bundle.getString("bought_from")
                ?: throw IllegalArgumentException("Argument \"bought_from\" is marked as non-null but was passed a null value.")
            return BuySubscriptionFragmentArgs(tabPosition, boughtFrom)
        }
    }
}
