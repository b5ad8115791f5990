/*
 * Stringifies every params value into a new map, calls getCashfreeOrderId, and sends each emitted
 * value to a BuySubscriptionStateHandlerWithI bound to the same view model.
 */
package app.background

import com.brirafen.app.viewmodels.BuySubscriptionViewModel

class BuySubscriptionCashfreeOrder(
    private val viewModel: BuySubscriptionViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke() {
        viewModel.repository
            .getCashfreeOrderId(params.mapValuesTo(HashMap()) { it.value.toString() })
            .collect(BuySubscriptionStateHandlerWithI(viewModel))
    }
}
