/*
 * Makes the same createMandate call with params unchanged, but emitted values go to a
 * PhonePeSecondaryDataHandler instead of the success handler.
 */
package app.background

import com.brirafen.app.viewmodels.PhonePeViewModel

class PhonePeCreateMandateRetry(private val viewModel: PhonePeViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke() {
        viewModel.repository.createMandate(params).collect(PhonePeSecondaryDataHandler(viewModel))
    }
}
