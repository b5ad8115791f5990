/*
 * Wraps a bare id as NavDirections; every read of arguments returns a new, empty Bundle.
 */
package app.navigation

import androidx.navigation.NavDirections
import android.os.Bundle

/**
 * Directions that are just an action id, with no arguments.
 */
data class NavAction(override val actionId: Int) : NavDirections {
    override val arguments: Bundle get() = Bundle()
}
