/*
 * Calls createMandate with params passed unchanged, not string-converted like the other requests,
 * and feeds each emitted value to a PhonePeSuccessDataHandler.
 */
package app.background

import com.brirafen.app.viewmodels.PhonePeViewModel

class PhonePeCreateMandate(private val viewModel: PhonePeViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke() {
        viewModel.repository.createMandate(params).collect(PhonePeSuccessDataHandler(viewModel))
    }
}
