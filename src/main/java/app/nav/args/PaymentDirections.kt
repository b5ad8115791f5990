/*
 * Carries a chosen plan from the subscription screen to phonePeFragment. phonepePlanId is written
 * under "plan_id", which PhonePeNavArgs reads back as planId, while cashfreePlanId keeps its own
 * key. PhonePeNavArgs takes its constructor values in a different order, so only the keys, not the
 * positions, tie the two classes together.
 */
package app.nav.args

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

/**
 * Directions from the subscription screen to the PhonePe payment screen; the keys are the ones
 * PhonePeNavArgs reads.
 */
data class PaymentDirections(
    val cashfreePlanId: Int,
    val phonepePlanId: Int,
    val boughtFrom: String,
    val isUpgrade: Boolean,
    val amount: Int,
    val displayAmount: String,
    val fromTab: Int,
    val paymentMode: String,
) : NavDirections {
    override val actionId: Int get() = R.id.phonePeFragment

    override val arguments: Bundle get() = Bundle().apply {
        putInt("cashfree_plan_id", cashfreePlanId)
        putInt("plan_id", phonepePlanId)
        putString("bought_from", boughtFrom)
        putBoolean("is_upgrade", isUpgrade)
        putInt("amount", amount)
        putString("display_amount", displayAmount)
        putInt("from_tab", fromTab)
        putString("payment_mode", paymentMode)
    }
}
