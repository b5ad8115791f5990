/*
 * Sends a note through the profile repository and observes the reply only while the fragment's
 * view lifecycle lasts, then shows the sent feedback at once without waiting for that reply.
 */
package app.ui.callbacks

import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.asLiveData
import app.webview.ObserverAdapter
import com.brirafen.app.R
import com.brirafen.app.data.enums.MessageType
import com.brirafen.app.ui.home.ViewProfileFragment

class SendNoteAction(
    private val fragment: ViewProfileFragment,
    private val params: HashMap<String, *>,
    private val type: MessageType,
    private val text: String,
    private val associatedUserId: String,
    private val continuation: Any? = null
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.profileViewModel.repository.sendNote(params as HashMap<String, Any>).asLiveData().observe(
            fragment.viewLifecycleOwner,
            ObserverAdapter(ViewProfileObserver(fragment, 3), 11)
        )
    // In the select flow the user index is advanced before the feedback, which gets true;
    // otherwise the index stays and the feedback gets false.
    if (fragment.navArgs.isFromSelect) {
            fragment.currentUserIndex++
            fragment.showActionFeedback(R.drawable.ic_sent, true)
        } else {
            fragment.showActionFeedback(R.drawable.ic_sent, false)
        }
    }
}
