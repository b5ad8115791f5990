/*
 * Navigation arguments of the verification screen, rebuilt from a Bundle by fromBundle.
 */
package verification

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the selfie-verification screen (see directions.AllPermissionsGivenDirections). */
data class VerificationFragmentArgs(val fromMain: Boolean = false) : NavArgs {
    companion object {
        /**
         * A missing "fromMain" key reads as false, the same as the constructor default. JvmStatic
         * exposes fromBundle to Java callers as a static method.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): VerificationFragmentArgs =
            VerificationFragmentArgs(bundle.getBoolean("fromMain", false))
    }
}
