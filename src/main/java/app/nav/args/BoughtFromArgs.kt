/*
 * Navigates to the purchase options screen with boughtFrom under "bought_from" and tabPosition
 * under "tab_position", so the reader has to use these exact keys and the matching typed getters.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

/**
 * Directions to the subscription screen; boughtFrom names the tab the purchase started from and
 * tabPosition the plan tab to open (BuySubscriptionFragmentArgs reads both keys).
 */
data class BoughtFromArgs(val boughtFrom: String, val tabPosition: Int) : NavDirections {
    override val actionId: Int get() = R.id.purchaseOptionsFragment

    override val arguments: Bundle get() = Bundle().apply {
        putString("bought_from", boughtFrom)
        putInt("tab_position", tabPosition)
    }
}
