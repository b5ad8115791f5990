/*
 * Holds the single required navigation argument of the extra-notes screen and rebuilds it from a
 * Bundle, rejecting a missing key or a null value with IllegalArgumentException.
 */
package app.ui.subscriptions

import android.os.Bundle
import androidx.navigation.NavArgs
import app.ui.errors.CommonUtils

data class BuyExtraNotesFragmentArgs(@JvmField val broughtFrom: String) :
    NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BuyExtraNotesFragmentArgs {
            val string: String?
            if (!(CommonUtils.bundleHasKey(
                    bundle,
                    "bundle",
                    BuyExtraNotesFragmentArgs::class.java,
                    "brought_from"
                ))
            ) {
                throw IllegalArgumentException("Required argument \"brought_from\" is missing and does not have an android:defaultValue")
            }
            // Passing the key check does not rule out a stored null, so the string is checked
            // again before construction.
            string = bundle.getString("brought_from")
            if (string == null) {
                throw IllegalArgumentException("Argument \"brought_from\" is marked as non-null but was passed a null value.")
            }
            return BuyExtraNotesFragmentArgs(string)
        }
    }
}
