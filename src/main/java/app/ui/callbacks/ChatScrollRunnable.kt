package app.ui.callbacks

import app.dispatch2.ResourceKey
import com.brirafen.app.ui.home.ChatFragment

/**
 * Runnable with two jobs, chosen by constructor. The fragment form scrolls the chat list, and the
 * ResourceKey form updates that key's range.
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
    constructor(resourceKey: ResourceKey, start: Int, end: Int){
        this.kind = 1
        this.target = resourceKey
        this.start = start
        this.end = end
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
                                if (fragment.chatAdapter.messages.isNotEmpty()) {
                                    fragment.binding.itemList.f0(
                                        fragment.chatAdapter.messages.size - 1
                                    )
                                }
                            } catch (e: java.lang.Exception) {
                                if (chatMessages.isNotEmpty()) {
                                    fragment.binding.itemList.f0(chatMessages.size - 1)
                                }
                            }
                        }

            else -> {
                // Only bounds that differ are written, so refresh runs at most once and is skipped
                // when both already match.
                var updated = false

                (target as ResourceKey).takeIf { it.start != start }?.let { ct ->
                    ct.start = start
                    updated = true
                }

                (target as ResourceKey).takeIf { it.end != end }?.let { ct ->
                    ct.end = end
                    updated = true
                }

                if (updated) {
                    (target as ResourceKey).refresh()
                }
            }
        }

    }

    val kind: Int
    val start: Int
    val end: Int
    /**
     * Holds a ChatFragment for kind 0 or a ResourceKey for kind 1. run casts it to match.
     */
    val target: Any
}
