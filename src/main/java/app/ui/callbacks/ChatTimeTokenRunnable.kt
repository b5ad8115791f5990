/*
 * Updates the like flag of one chat message when a reaction event arrives, finding the message by
 * its time token. The only public constructor fixes kind to 0, so run always takes the
 * ChatFragment branch. After the message is edited in chatMessages, ChatStateActions with code 2
 * is posted to the UI thread.
 */
package app.ui.callbacks

import android.content.Context
import com.brirafen.app.ui.home.ChatFragment

class ChatTimeTokenRunnable private constructor(private val kind: Int, private val timeToken: Long, private val eventName: String, private val context: Any?) : Runnable {

    constructor(fragment: ChatFragment, eventName: String, timeToken: Long) : this(0, timeToken, eventName, fragment)

    override fun run() {
        when (kind) {
            0 ->
                {
                    val fragment = context as ChatFragment
                    val selectedIndex = fragment.chatMessages.indexOfFirst { it.messageTimeToken == timeToken }
                    // A token that matches no message gives -1 from indexOfFirst, and the event is
                    // then ignored.
                    if (selectedIndex != -1) {
                        println("Message ${fragment.chatMessages[selectedIndex]}")
                        val message = fragment.chatMessages[selectedIndex]
                        // Only the event name "added" sets the flag to true; any other name clears
                        // it.
                        message.has_receiver_liked = eventName == "added"
                        fragment.chatMessages[selectedIndex] = message
                        fragment.requireActivity().runOnUiThread(ChatStateActions(fragment, 2))
                    }
                }
        }
    }
}
