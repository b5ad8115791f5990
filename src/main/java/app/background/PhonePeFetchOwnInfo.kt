/*
 * Calls getOwnInfo, which takes no parameters, and passes each emitted value to a
 * PhonePeErrorAwareDataHandler for the view model.
 */
package app.background

import com.brirafen.app.viewmodels.PhonePeViewModel

class PhonePeFetchOwnInfo(private val viewModel: PhonePeViewModel) {
    suspend operator fun invoke() {
        viewModel.repository.getOwnInfo().collect(PhonePeErrorAwareDataHandler(viewModel))
    }
}
