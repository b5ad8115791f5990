package app.background

import com.brirafen.app.viewmodels.ManageSubViewModel
import java.util.HashMap

/**
 * Sends the request to the repository to cancel the mandate and hands the result
 * to [ManageSubStateHandler].
 */
suspend fun cancelMandateTask(
    viewModel: ManageSubViewModel,
    payload: HashMap<String, Any>
) {
    val flow = viewModel.repository.cancelMandatePayment(payload.mapValuesTo(HashMap()) { it.value.toString() })
    // Returns only after the flow completes; its exceptions reach the caller uncaught.
    flow.collect(collector = ManageSubStateHandler(viewModel))
}
