/*
 * Runs verifyGooglePayment on a string-valued copy of params, so params itself is left as it was,
 * and routes each emitted value to a BuySubscriptionStateHandlerWithG.
 */
package app.background

import com.brirafen.app.viewmodels.BuySubscriptionViewModel

class BuySubscriptionVerifyGooglePay(
    private val viewModel: BuySubscriptionViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke() {
        viewModel.repository
            .verifyGooglePayment(params.mapValuesTo(HashMap()) { it.value.toString() })
            .collect(BuySubscriptionStateHandlerWithG(viewModel))
    }
}
