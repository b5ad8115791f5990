package app.ui.callbacks

import androidx.lifecycle.asLiveData
import com.brirafen.app.data.enums.MessageType
import java.util.HashMap
import com.brirafen.app.data.model.ApiResponse

/**
 * Sends a note and passes its result to ApiResponseHandler (0); loading is ignored. Observation
 * ends with the fragment's view lifecycle.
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
                is ApiResponse.Success<*>, is ApiResponse.Error -> ApiResponseHandler(0, text, discoverFragment, messageType!!, conversationId)(it)

                else -> Unit
            }
        }
}
