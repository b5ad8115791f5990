package app.background

import com.brirafen.app.viewmodels.PhonePeViewModel
import java.util.HashMap

suspend fun confirmCashfreePaymentTask(
    viewModel: PhonePeViewModel,
    orderData: HashMap<String, Any>
) {
    val flow = viewModel.repository.confirmCashfreePayment(orderData)
    // Returns only after the flow completes; its exceptions reach the caller uncaught.
    flow.collect(ConfirmPaymentCollector(viewModel))
}
