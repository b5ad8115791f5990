/*
 * Calls getSubscriptionAndNote with string-converted params; emitted values go to a
 * BuySubscriptionErrorAwareDataHandler, and invoke suspends until the flow completes.
 */
package app.background

import com.brirafen.app.viewmodels.BuySubscriptionViewModel

class BuySubscriptionFetchNote(
    private val viewModel: BuySubscriptionViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke() {
        viewModel.repository
            .getSubscriptionAndNote(params.mapValuesTo(HashMap()) { it.value.toString() })
            .collect(BuySubscriptionErrorAwareDataHandler(viewModel))
    }
}
