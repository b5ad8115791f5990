/*
 * Applies each state of an older-messages request to ChatFragment. Loading flags the fetch and
 * shows the progress bar. Success merges the fetched page in front of the existing messages. Error
 * keeps the existing list. Both finishing paths pass a list and the reset flag to
 * updateMessageList.
 */
package app.ui.callbacks

import android.view.View
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.ui.home.ChatFragment

// Handles a page of older chat messages and prepends it to the existing list.
class ChatResponseHandler : (Any?) -> Unit {
    val reset: Boolean
    val fragment: ChatFragment
    val existing: java.util.ArrayList<ChatMessage>

    constructor(fragment: ChatFragment, existing: java.util.ArrayList<ChatMessage>, reset: Boolean) {
        this.fragment = fragment
        this.existing = existing
        this.reset = reset
    }

    override operator fun invoke(response: Any?) {
        val result = response as ApiResponse<*>
        if (result is ApiResponse.Loading) {
            this.fragment.isLoadingMessages = true
            this.fragment.binding.progressBar.setVisibility(View.VISIBLE)
        } else if (result is ApiResponse.Success) {
            this.fragment.binding.progressBar.setVisibility(View.GONE)
            // pageNumber advances on every Success, even an empty page. A page of fewer than 10
            // items marks history as fully fetched: 7 messages sets historyFetched, while 10
            // leaves it unchanged.
            this.fragment.pageNumber++
            if ((result.data as List<*>).isEmpty() || (result.data as List<*>).size < 10) {
                this.fragment.historyFetched = true
            }
            val newList = java.util.ArrayList<ChatMessage?>()
            val newMessages = result.data as List<*>?
            if (newMessages != null) {
                // Reversing puts the page in the opposite order ahead of the existing messages.
                // For example, page [c, b, a] with existing [d, e] gives [a, b, c, d, e].
                newList.addAll(newMessages.reversed() as Collection<ChatMessage?>)
            }
            newList.addAll(existing)
            this.fragment.updateMessageList(newList as ArrayList<ChatMessage>, reset)
        } else {
            if (result !is ApiResponse.Error) {
                throw NoWhenBranchMatchedException()
            }
            this.fragment.binding.progressBar.setVisibility(View.GONE)
            // On error the existing list is passed back unchanged, along with the same reset flag.
            this.fragment.updateMessageList(existing, reset)
        }
    }
}
