package app.dialogs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Suspends 100 ms, then dismisses the dialog. If the scope is cancelled during the delay, the call never
 * happens.
 */
class DismissDelayCoroutine(private val fragment: ListDialogFragment, private val continuation: Any? = null) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(100L)
        fragment.dismiss()
    }
}
