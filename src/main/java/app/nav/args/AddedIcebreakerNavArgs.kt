/*
 * Navigates to the icebreakers list and passes the list position to open at, as an Int under the
 * key "position".
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

/**
 * Directions to the icebreakers list, opened at position.
 */
data class AddedIcebreakerNavArgs(val position: Int) : NavDirections {
    override val actionId: Int get() = R.id.iceBreakersListFragment

    override val arguments: Bundle get() = Bundle().apply {
        putInt("position", position)
    }
}
