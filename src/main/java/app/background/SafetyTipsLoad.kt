/*
 * As a suspend (CoroutineScope) -> Unit it can serve as a coroutine block; it collects
 * getSafetyTips into a kind-0 SafetyTipsCollector, which posts each Resource's data through
 * safetyTips.postValue.
 */
package app.background

import com.brirafen.app.viewmodels.SafetyTipsViewModel
import kotlinx.coroutines.CoroutineScope

class SafetyTipsLoad(private val viewModel: SafetyTipsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.repository.getSafetyTips().collect(SafetyTipsCollector(viewModel, 0))
    }
}
