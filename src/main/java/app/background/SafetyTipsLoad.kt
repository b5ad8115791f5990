package app.background

import com.brirafen.app.viewmodels.SafetyTipsViewModel

class SafetyTipsLoad(private val viewModel: SafetyTipsViewModel) {
    suspend operator fun invoke() {
        // Kind 0 makes the collector forward each Resource's data to safetyTips.
        viewModel.repository.getSafetyTips().collect(SafetyTipsCollector(viewModel, 0))
    }
}
