/*
 * Calls verifyVpaId with params mapped to strings (an Int value 42 becomes "42") and hands each
 * emitted value to a PhonePeTertiaryDataHandler.
 */
package app.background

import com.brirafen.app.viewmodels.PhonePeViewModel

class PhonePeVerifyVpaId(private val viewModel: PhonePeViewModel, private val params: HashMap<String, Any>) {
    suspend operator fun invoke() {
        viewModel.repository.verifyVpaId(params.mapValuesTo(HashMap()) { it.value.toString() }).collect(PhonePeTertiaryDataHandler(viewModel))
    }
}
