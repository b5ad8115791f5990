/*
 * Describes the navigation taken once permissions are granted. It is a data class, so two
 * instances with the same flag compare equal.
 */
package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.brirafen.app.R

/**
 * Camera and photo permissions granted: go on to selfie verification, with the flag the caller
 * passes as the verification screen's fromMain argument.
 */
data class AllPermissionsGivenDirections(val fromMain: Boolean) : NavDirections {
    /**
     * The action id is the destination id itself, so NavController navigates straight to that
     * destination with no action in between.
     */
    override val actionId: Int get() = R.id.verificationFragment

    override val arguments: Bundle get() = Bundle().apply {
        putBoolean("fromMain", fromMain)
    }
}
