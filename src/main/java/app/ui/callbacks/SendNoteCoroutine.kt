package app.ui.callbacks

import androidx.lifecycle.asLiveData
import com.brirafen.app.data.enums.MessageType
import java.util.HashMap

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
    discoverFragment.discoverViewModel.repository.sendNote(sendNoteParams).asLiveData()
        .observe(discoverFragment.viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    discoverFragment.handleNoteSuccess(
                        it.data,
                        text,
                        conversationId,
                        messageType,
                        discoverFragment
                    )
                }

                else -> Unit
            }
        }
}
