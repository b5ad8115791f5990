/*
 * Makes the same getSubscriptionAndNote request as the buy-subscription path, with string-valued
 * params, but collects the results into a PhonePeGenericDataHandler.
 */
package app.background

import com.brirafen.app.viewmodels.PhonePeViewModel

class PhonePeFetchSubscriptionNote(private val viewModel: PhonePeViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke() {
        viewModel.repository.getSubscriptionAndNote(params.mapValuesTo(HashMap()) { it.value.toString() }).collect(PhonePeGenericDataHandler(viewModel))
    }
}
