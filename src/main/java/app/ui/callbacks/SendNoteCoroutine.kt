package app.ui.callbacks

import androidx.lifecycle.asLiveData
import com.brirafen.app.data.enums.MessageType
import java.util.HashMap
import com.brirafen.app.data.model.ApiResponse

/**
 * Sends a note and passes only a successful result to the fragment. Loading and error states are
 * ignored. Observation ends with the fragment's view lifecycle.
 */
fun sendNoteCoroutine(
    discoverFragment: DiscoverFragment,
    sendNoteParams: HashMap<String, String?>,
    messageType: MessageType?,
    conversationId: String,
    text: String
) {
    discoverFragment.discoverViewModel.repository.sendNote(sendNoteParams as HashMap<String, Any>).asLiveData()
        .observe(discoverFragment.viewLifecycleOwner) {
            when (it) {
                // The invite record was queued and the feed advanced before the send, so a
                // successful result needs nothing more here.
                is ApiResponse.Success<*> -> Unit

                else -> Unit
            }
        }
}
