/*
 * Navigates to the verification screen with fromMain as a Boolean under "fromMain". As a data
 * class, two directions with the same flag compare equal, and arguments is rebuilt on every read.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

/**
 * Directions to the selfie verification screen. fromMain is read by VerificationFragment as
 * fromArgs: true (from the image-inappropriate screen) attaches the selfie to the appeal, false
 * (from Menu or Edit Profile) verifies the profile.
 */
data class DefaultState(val fromMain: Boolean) : NavDirections {
    override val actionId: Int get() = R.id.verificationFragment

    override val arguments: Bundle get() = Bundle().apply {
        putBoolean("fromMain", fromMain)
    }
}
