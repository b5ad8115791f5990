/*
 * Rebuilds the payment screen's arguments from the Bundle that PaymentDirections writes; planType
 * and source are only aliases of fromTab and boughtFrom.
 */
package app.nav.args

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the PhonePe payment screen, written by PaymentDirections. planId is the PhonePe
 * plan, cashfreePlanId the Cashfree plan of the same period; fromTab (also planType) is the
 * subscription tab the purchase started from, boughtFrom (also source) the screen that opened it,
 * paymentMode the previous payment gateway ("phonepe" hides the other methods).
 */
data class PhonePeNavArgs(
    val planId: Int,
    val cashfreePlanId: Int,
    val boughtFrom: String,
    val isUpgrade: Boolean,
    val amount: Int,
    val displayAmount: String,
    val fromTab: Int,
    val paymentMode: String,
) : NavArgs {
    val planType: Int get() = fromTab
    val source: String get() = boughtFrom

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PhonePeNavArgs {
            bundle.classLoader = PhonePeNavArgs::class.java.classLoader
            // A missing key falls back instead of failing: ints read 0, booleans read false, and
            // absent or null strings become "". For example, a Bundle without "payment_mode"
            // yields paymentMode "", which looks the same as an explicitly empty value.
            return PhonePeNavArgs(
                bundle.getInt("plan_id"),
                bundle.getInt("cashfree_plan_id"),
                bundle.getString("bought_from") ?: "",
                bundle.getBoolean("is_upgrade"),
                bundle.getInt("amount"),
                bundle.getString("display_amount") ?: "",
                bundle.getInt("from_tab"),
                bundle.getString("payment_mode") ?: "",
            )
        }
    }
}
