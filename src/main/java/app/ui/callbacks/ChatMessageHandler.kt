/*
 * Handles the outcome of publishing a chat message, and only action 0 does any work. On success it
 * sends the message to the backend through the chat view model's repository while the fragment
 * still has a view. It then adds a date separator the first time a day appears, appends the
 * message, refreshes the adapter and scrolls to the end, and moves this conversation to the front
 * of the home matches list. On failure it only logs an error event with the status text. The
 * subject is the sent ChatMessage and the owner is the ChatFragment; both are cast with `as`, so a
 * value of another type throws.
 */
package app.ui.callbacks

import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.ui.home.ChatFragment
import app.chat.AppUtils
import app.webview.ObserverAdapter
import androidx.lifecycle.asLiveData

// Action 0 handles the publish result of a sent chat message (the lock-clearing branch is MutexOwnerUnlock)
class ChatMessageHandler(val action: Int, val subject: Any?, val owner: Any?) : (Any?, Any?, Any?) -> Any? {

    /**
     * The arguments are the publish flag, the nullable time token and the status text. The token
     * is written into the message before the flag is checked, so a failed publish also keeps it.
     */
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any? {
        when (action) {
            0 -> {
                val isPublished = arg1 as Boolean
                val timeToken = arg2 as Long?
                val status = arg3 as String
                val message = subject as ChatMessage
                message.messageTimeToken = timeToken
                val fragment = owner as ChatFragment
                if (isPublished) {
                    val view = fragment.view
                    val list = fragment.chatMessages
                    if (view != null) {
                        // The `!!` throws if the message has no content, so a published message
                        // must carry content here.
                        val content = message.content!!
                        // Kotlin's toString on a null value returns the text "null", and that text
                        // is what goes into the params for a missing token or reply id.
                        val timeTokenText = timeToken.toString()
                        val actionTimeToken = message.actionTimeToken.toString()
                        val replyMessageId = message.reply_firebase_message_id.toString()
                        val previousMessage = message.previous_message ?: ""
                        fragment.binding.inputField.setText("")
                        val params = HashMap<String, String>()
                        params["ref"] = fragment.chatArgs.partnerRefId
                        params["action_time_token"] = actionTimeToken
                        params["message_time_token"] = timeTokenText
                        params["reply_firebase_message_id"] = replyMessageId
                        // A null previous message turns into "" above, so the key is left out
                        // instead of being sent empty.
                        if (previousMessage.length != 0) {
                            params["previous_message"] = previousMessage
                        }
                        // The same flag chooses the "message" or "text" key and is passed to
                        // sendChatMessage below.
                        if (fragment.canInitiateMessage) {
                            params["message"] = content
                        } else {
                            params["text"] = content
                        }
                        if (fragment.replyMessage != null) {
                            fragment.clearReplyPreview()
                        }
                        val model = fragment.chatViewModel
                        val sendAsMessage = fragment.canInitiateMessage
                        val result = model.repository.sendChatMessage(params, sendAsMessage).asLiveData()
                        val viewLifecycleOwner = fragment.viewLifecycleOwner
                        val callback = ChatFragmentHandler(fragment, 8)
                        // Observing with the view lifecycle owner ties delivery of the send result
                        // to ChatFragmentHandler action 8 to the life of the current view.
                        result.observe(viewLifecycleOwner, ObserverAdapter(callback, 3))
                    }
                    // If date formatting or the header insert throws, the error is printed and the
                    // message is still appended below.
                    try {
                        val chatDate = AppUtils.formatChatDate(message.created_at)
                        println("Date List " + fragment.renderedDateHeaders)
                        println("Date of chat " + chatDate)
                        // renderedDateHeaders holds the day labels already shown. The first
                        // message of a day adds a separator entry, and a later message on the same
                        // day skips it.
                        if (!fragment.renderedDateHeaders.contains(chatDate)) {
                            fragment.renderedDateHeaders.add(chatDate)
                            // Date separator entry shown before the first message of a day
                            list.add(
                                ChatMessage(
                                    content = message.content,
                                    content_v1 = message.content_v1,
                                    created_at = message.created_at,
                                    sender_ref_id = message.sender_ref_id,
                                    type = "date",
                                    messageKey = message.messageKey,
                                    has_sender_liked = message.has_sender_liked,
                                    has_receiver_liked = message.has_receiver_liked,
                                    previous_message = message.previous_message,
                                    previous_chat_type = message.previous_chat_type,
                                    own_message = message.own_message,
                                    messageTimeToken = message.messageTimeToken
                                )
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // If an equal message is already in the list it is not added a second time.
                    if (!list.contains(message)) {
                        list.add(message)
                    }
                    fragment.chatAdapter.updateMessages(list)
                    fragment.binding.inputField.setText("")
                    // The list holds at least this message, so the last index is never negative.
                    fragment.binding.itemList.scrollToPosition(list.size - 1)
                    // Move this conversation to the top of the matches list
                    val index = fragment.homeViewModel.combinedMatches?.conversations?.messages
                        ?.indexOfFirst { it.pubnub_channel == fragment.chatArgs.channelId }
                    // A null index means part of the matches chain is null, and the lookup below
                    // then leaves nothing to move. An index of -1 means the channel was not found.
                    // For example, an index of 3 removes that conversation and reinserts it at
                    // position 0.
                    if (index == null || index != -1) {
                        val conversation = if (index != null) {
                            fragment.homeViewModel.combinedMatches?.conversations?.messages?.get(index)
                        } else {
                            null
                        }
                        if (conversation != null) {
                            fragment.homeViewModel.combinedMatches?.conversations?.messages?.removeAt(index!!)
                            fragment.homeViewModel.combinedMatches?.conversations?.messages?.add(0, conversation)
                        }
                    }
                } else {
                    fragment.eventLogger.logEvent("PN_PUBLISH_MESSAGE_ERROR", status)
                }
                return Unit
            }
        }
        // Action values other than 0 do nothing.
        return Unit
    }
}
