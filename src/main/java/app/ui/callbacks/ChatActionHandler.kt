/*
 * Runs one of two chat actions for a conversation, chosen by place: 0 sends an unmatch request and
 * passes each emitted response to ChatActionResponseHandler, while any other value runs
 * blockChatProfile in the fragment's lifecycle scope.
 */
package app.ui.callbacks

import app.webview.ObserverAdapter
import com.brirafen.app.ui.home.ChatFragment
import com.brirafen.app.viewmodels.ChatViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

class ChatActionHandler : () -> Unit {
    val conversationId: String
    val fragment: ChatFragment
    val place: Int

    constructor(fragment: ChatFragment, conversationId: String, place: Int) {
        this.fragment = fragment
        this.conversationId = conversationId
        this.place = place
    }

    override operator fun invoke(): Unit {
        val result: Unit
        when (place) {
            0 -> {
                val requestBody = hashMapOf("conversation_id" to this.conversationId)
                val model: ChatViewModel = this.fragment.chatViewModel
                // The repository flow becomes LiveData observed with the view lifecycle owner, so
                // responses stop arriving once the fragment's view is destroyed.
                val liveData = model.repository.unmatchProfile(requestBody).asLiveData()
                val owner = this.fragment.viewLifecycleOwner
                val handler = ChatActionResponseHandler(this.fragment, this.conversationId, 0)
                liveData.observe(owner, ObserverAdapter(handler, 3))
                result = Unit
            }
            else -> {
                // The block path sends the same id under "ref" instead of "conversation_id".
                // launchWhenCreated holds the call until the fragment's lifecycle is at least
                // CREATED.
                val requestBody = hashMapOf("ref" to this.conversationId)
                this.fragment.lifecycleScope.launchWhenCreated(
                    { blockChatProfile(
                        fragment, requestBody, conversationId
                    ) }
                )
                result = Unit
            }
        }
        return result
    }
}
