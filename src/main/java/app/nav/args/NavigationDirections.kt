/*
 * Holds the home graph's global directions as static factories. actionViewProfileFragment returns
 * a new anonymous NavDirections on every call. Unlike PhotoNavArgs, which has the same destination
 * and key, two of these results never compare equal.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

/**
 * Global directions of the home graph.
 */
object NavigationDirections {

    /**
     * Opens the own profile editor; isDiscover (key is_discover, read by EditProfileFragmentArgs)
     * is true only when coming from the signup/discover flow.
     */
    @JvmStatic
    fun actionViewProfileFragment(isDiscover: Boolean): NavDirections = object : NavDirections {
        override val actionId: Int get() = R.id.editProfileV3Fragment

        override val arguments: Bundle get() = Bundle().apply {
            putBoolean("is_discover", isDiscover)
        }
    }
}
