/*
 * Runnable that picks its action by type: 0 clears the subscribed and saving flags and sets the
 * chat state to false, 1 sets all three to true, and any other type redraws the chat list from the
 * current messages.
 */
package app.ui.callbacks

import com.brirafen.app.ui.home.ChatFragment

class ChatStateActions(private val fragment: ChatFragment, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                fragment.homeViewModel.isSubscribed = false
                fragment.homeViewModel.isSaving = false
                // LiveData notifies observers on every assignment, even an equal one, so false is
                // written only when the value differs; a null value is also replaced.
                if (fragment.chatViewModel.chatState.value != false) {
                    fragment.chatViewModel.chatState.value = false
                }
            }
            1 -> {
                fragment.homeViewModel.isSubscribed = true
                fragment.homeViewModel.isSaving = true
                fragment.chatViewModel.chatState.value = true
            }
            else -> {
                fragment.chatAdapter.updateMessages(fragment.chatMessages)
            }
        }
    }
}
