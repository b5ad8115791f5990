/*
 * Suspend function object that sets the fragment's isRecording flag to false, waits 500 ms without
 * blocking a thread, then sets it back to true.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.EditAudioPromptFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class AudioPromptDelayCoroutine(private val fragment: EditAudioPromptFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.isRecording = false
        // If the coroutine is cancelled during this delay, the next line never runs and
        // isRecording stays false.
        delay(500)
        fragment.isRecording = true
    }
}
