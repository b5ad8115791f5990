/*
 * Requests an order id with params converted to string values and forwards each emitted value to a
 * PhonePeFullStateHandler for the view model.
 */
package app.background

import com.brirafen.app.viewmodels.PhonePeViewModel

class PhonePeFetchCashfreeOrder(private val viewModel: PhonePeViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke() {
        viewModel.repository.getCashfreeOrderId(params.mapValuesTo(HashMap()) { it.value.toString() }).collect(PhonePeFullStateHandler(viewModel))
    }
}
