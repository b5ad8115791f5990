/*
 * Opens editProfileV3Fragment with isDiscover under "is_discover". This is the same destination
 * and key that NavigationDirections.actionViewProfileFragment writes, but here as a comparable
 * data class.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

/**
 * Directions to the profile editor for adding photos; isDiscover (key is_discover) is read by EditProfileFragmentArgs.
 */
data class PhotoNavArgs(val isDiscover: Boolean) : NavDirections {
    override val actionId: Int get() = R.id.editProfileV3Fragment

    override val arguments: Bundle get() = Bundle().apply {
        putBoolean("is_discover", isDiscover)
    }
}
