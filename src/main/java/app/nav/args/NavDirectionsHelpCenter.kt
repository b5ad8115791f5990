/*
 * Navigates to buyExtraNotesFragment with boughtFrom as a String. The key written is
 * "brought_from", not the "bought_from" that BoughtFromArgs uses, so readers must look up this
 * exact spelling.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

/**
 * Directions to the extra-notes purchase screen; boughtFrom names where the purchase started and
 * goes under the key BuyExtraNotesFragmentArgs reads ("brought_from").
 */
data class NavDirectionsHelpCenter(val boughtFrom: String) : NavDirections {
    override val actionId: Int get() = R.id.buyExtraNotesFragment

    override val arguments: Bundle get() = Bundle().apply {
        putString("brought_from", boughtFrom)
    }
}
