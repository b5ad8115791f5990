/*
 * Wraps one of two chat actions for a ChatFragment in a Runnable, picked by which public
 * constructor built it: (message, fragment) gives mode 0 and (fragment, message) gives mode 1.
 * Mode 0 sends a like request for the message through the fragment's chatViewModel. Mode 1 appends
 * the message to the fragment's chatMessages list. Before it, that mode adds a "date" entry the
 * first time each formatted date appears, tracked in renderedDateHeaders. It then pushes the whole
 * list to the adapter, or rebuilds the list with setupChatList when there is no adapter, and
 * scrolls the fragment's view, so run belongs on the main thread.
 */
package app.ui.callbacks

import app.chat.AppUtils
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.ui.home.ChatFragment

/**
 * mode is 0 or 1 from the public constructors, and the private constructor keeps callers from
 * passing anything else.
 */
class ChatMessageTask private constructor(val mode: Int, val message: ChatMessage, val fragment: ChatFragment) : Runnable {

    constructor(message: ChatMessage, fragment: ChatFragment) : this(0, message, fragment)

    /**
     * Takes the same parameters as the constructor above in swapped order; that order alone
     * selects mode 1.
     */
    constructor(fragment: ChatFragment, message: ChatMessage) : this(1, message, fragment)

    override fun run() {
        when (mode) {
            0 -> {
                // The time token is sent as a string, and firebase_message_id is only added when
                // messageKey is non-null, so otherwise the request carries just the time token.
                val params = hashMapOf<String, Any>("action_time_token" to message.actionTimeToken.toString())
                if (message.messageKey != null) {
                    params["firebase_message_id"] = message.messageKey!!
                }
                // The returned value is observed with an empty callback tied to the view
                // lifecycle, so nothing is done with the result.
                fragment.chatViewModel.setChatLike(params, false)
                    .observe(fragment.viewLifecycleOwner) { }
            }

            else -> {
                val context = fragment
                val currentItem = message

                val adapter = context.chatAdapter
                val messages = context.chatMessages

                if (adapter != null) {

                    try {
                        // If formatting throws, only the header step is skipped; the catch ends
                        // before the append, so the message itself is still added.
                        val messageDate = AppUtils.formatIsoDate(currentItem.created_at)

                        // A date header entry is added the first time a date is seen
                        if (!context.renderedDateHeaders.contains(messageDate)) {
                            context.renderedDateHeaders.add(messageDate)

                            // The header copies every field of the message but sets type to
                            // "date", so it carries the same timestamp and sits right before it;
                            // two messages on one day yield one header, and a message on the next
                            // day adds a second.
                            messages.add(
                                ChatMessage(
                                    content = currentItem.content,
                                    content_v1 = currentItem.content_v1,
                                    created_at = currentItem.created_at,
                                    sender_ref_id = currentItem.sender_ref_id,
                                    type = "date",
                                    messageKey = currentItem.messageKey,
                                    has_sender_liked = currentItem.has_sender_liked,
                                    has_receiver_liked = currentItem.has_receiver_liked,
                                    previous_message = currentItem.previous_message,
                                    previous_chat_type = currentItem.previous_chat_type,
                                    own_message = currentItem.own_message,
                                    question = currentItem.question,
                                    message = currentItem.message,
                                    messageTimeToken = currentItem.messageTimeToken
                                )
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    messages.add(currentItem)

                    // The adapter receives the full list each time, not just the new entries.
                    context.chatAdapter!!.updateMessages(messages)
                } else {
                    if (context.canInitiateMessage) {
                        context.canInitiateMessage = false

                    }
                    // Without an adapter the message is not appended here; setupChatList(true)
                    // builds the list instead.
                    context.setupChatList(true)
                }
                context.binding.itemList.scrollToPosition(messages.size - 1)
            }
        }
    }
}
