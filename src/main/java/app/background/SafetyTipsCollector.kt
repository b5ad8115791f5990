package app.background

import app.chat.Resource
import com.brirafen.app.viewmodels.SafetyTipsViewModel
import kotlinx.coroutines.flow.FlowCollector

// Collector shared by several flows; kind selects how each emitted value is applied to target
class SafetyTipsCollector(val target: Any, val kind: Int) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // The target must match the kind, or its cast throws ClassCastException.
        when (kind) {
            0 -> (target as SafetyTipsViewModel).safetyTips.postValue((value as Resource<*>).data)
            // Kinds 1 and up were library collectors R8 merged here (SafetyTipsCollectorLibraryParts.kt).
        }
    }
}
