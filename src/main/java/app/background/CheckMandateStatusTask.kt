/*
 * Fetches the mandate status through the repository and hands each emitted value to
 * PhonePeSuccessOnlyHandler for this view model.
 */
package app.background

import com.brirafen.app.viewmodels.PhonePeViewModel
import java.util.HashMap

suspend fun checkMandateStatusTask(
    viewModel: PhonePeViewModel,
    payload: HashMap<String, Any>
) {
    val flow = viewModel.repository.checkMandateStatus(payload)
    flow.collect(PhonePeSuccessOnlyHandler(viewModel))
}
