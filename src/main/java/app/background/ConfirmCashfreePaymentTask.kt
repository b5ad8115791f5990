package app.background

import com.brirafen.app.viewmodels.PhonePeViewModel
import java.util.HashMap
import com.brirafen.app.data.model.ApiResponse
import kotlinx.coroutines.flow.FlowCollector

suspend fun confirmCashfreePaymentTask(
    viewModel: PhonePeViewModel,
    orderData: HashMap<String, Any>
) {
    val flow = viewModel.repository.confirmCashfreePayment(orderData.mapValuesTo(HashMap()) { it.value.toString() })
    // Returns only after the flow completes; its exceptions reach the caller uncaught.
    flow.collect(ConfirmPaymentCollector(viewModel))
}

/**
 * Hands the verify_cashfree_payment result to the PhonePe screen: the confirmed payment goes to
 * mutableUrl (observed as mandateResponse, which shows the purchase success) and an error to
 * mutableCallback. Loading changes nothing.
 */
class ConfirmPaymentCollector(private val viewModel: PhonePeViewModel) : FlowCollector<ApiResponse<*>> {
    override suspend fun emit(value: ApiResponse<*>) {
        when (value) {
            is ApiResponse.Success -> viewModel.mutableUrl.postValue(value.data)
            is ApiResponse.Error -> viewModel.mutableCallback.postValue(value.errorResponse)
            ApiResponse.Loading -> {}
        }
    }
}
