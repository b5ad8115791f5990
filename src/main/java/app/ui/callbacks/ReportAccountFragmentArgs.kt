/*
 * Builds the report screen's arguments from a navigation Bundle and requires both string values,
 * refId and fromDestination. If either key is missing, or is present with a null value,
 * IllegalArgumentException is thrown. A successful call therefore always returns two non-null
 * strings.
 */
package app.ui.callbacks

import android.os.Bundle
import androidx.navigation.NavArgs
import app.ui.errors.CommonUtils

data class ReportAccountFragmentArgs(val refId: String, val fromDestination: String) : NavArgs {
    
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ReportAccountFragmentArgs {
            val refId: String
            // The presence of refId is checked through CommonUtils.bundleHasKey, while
            // fromDestination below uses the Bundle's own containsKey.
            if (CommonUtils.bundleHasKey(bundle, "bundle", ReportAccountFragmentArgs::class.java, "refId")) {
                // A key that is present but holds null is rejected just like a missing one.
                refId = bundle.getString("refId") ?: throw IllegalArgumentException("Argument \"refId\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"refId\" is missing and does not have an android:defaultValue")
            }
            val fromDestination: String
            if (bundle.containsKey("fromDestination")) {
                fromDestination = bundle.getString("fromDestination") ?: throw IllegalArgumentException("Argument \"fromDestination\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"fromDestination\" is missing and does not have an android:defaultValue")
            }
            return ReportAccountFragmentArgs(refId, fromDestination)
        }
    }
}
