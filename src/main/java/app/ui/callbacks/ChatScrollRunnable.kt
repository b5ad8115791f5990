package app.ui.callbacks

import com.brirafen.app.ui.home.ChatFragment

/**
 * Scrolls the chat list to its last message (ChatLayoutChangeListener posts it when the list
 * shrinks). The ResourceKey form of the merged class is ChatScrollRunnableLibraryParts.
 */
class ChatScrollRunnable : Runnable {
    constructor(
        start: Int,
        end: Int,
        fragment: ChatFragment){
        this.kind = 0
        this.start = start
        this.end = end
        this.target = fragment
    }
    override fun run() {
        when (kind) {
            // Nothing happens unless start is below end.
            0 -> if (start < end) {
                            val fragment = target as ChatFragment
                            val chatMessages = fragment.chatMessages
                            // Scrolls to the adapter's last message. If that throws, it falls back
                            // to the last index of chatMessages, which is read before the try.
                            try {
                                if (fragment.chatAdapter.chatList.isNotEmpty()) {
                                    fragment.binding.itemList.scrollToPosition(
                                        fragment.chatAdapter.chatList.size - 1
                                    )
                                }
                            } catch (e: java.lang.Exception) {
                                if (chatMessages.isNotEmpty()) {
                                    fragment.binding.itemList.scrollToPosition(chatMessages.size - 1)
                                }
                            }
                        }

        }

    }

    val kind: Int
    val start: Int
    val end: Int
    /**
     * The ChatFragment; run casts it.
     */
    val target: Any
}
