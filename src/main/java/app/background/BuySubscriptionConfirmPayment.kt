/*
 * Passes a copy of params with each value turned into its toString form to confirmCashfreePayment,
 * and hands every emitted value to a BuySubscriptionFullStateHandler.
 */
package app.background

import com.brirafen.app.viewmodels.BuySubscriptionViewModel

class BuySubscriptionConfirmPayment(
    private val viewModel: BuySubscriptionViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke() {
        viewModel.repository
            .confirmCashfreePayment(params.mapValuesTo(HashMap()) { it.value.toString() })
            .collect(BuySubscriptionFullStateHandler(viewModel))
    }
}
