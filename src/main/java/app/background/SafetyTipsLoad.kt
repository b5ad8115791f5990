package app.background

import com.brirafen.app.viewmodels.SafetyTipsViewModel
import kotlinx.coroutines.CoroutineScope

class SafetyTipsLoad(private val viewModel: SafetyTipsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each Resource's data is forwarded to safetyTips.
        viewModel.repository.getSafetyTips().collect { viewModel.safetyTips.postValue(it.data) }
    }
}
