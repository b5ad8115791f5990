/*
 * Carries chat events one way, from the PubNub layer to a single screen: connection state, new,
 * delivered and edited messages, message actions, channel lists and history pages. Because calls
 * can arrive off the main thread, an implementation that touches views has to switch to the main
 * thread itself.
 */
package app.chat

import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.data.response.pubnub.PubnubMessageObject

/**
 * What PubNubManager, its callbacks and the history fetch tell the screen that holds
 * PubNubManager.listener. The calls may come from PubNub's threads.
 */
interface HomeRefreshListener {
    // The client was (re)built; a pending history fetch may start.
    fun onHistoryLoaded()
    fun onConnected()
    // An unexpected disconnect, while the client reconnects.
    fun onDisconnected()
    // The subscription failed, e.g. "PNAccessDeniedCategory".
    fun onPubnubStatusChanged(status: String)
    fun onMessageReceived(receivedMessage: ChatMessage, channel: String)
    // A message action ("added" or "removed") on the message with this timetoken.
    fun onChannelEvent(type: Long, event: String)
    // The channels of the subscribed channel groups.
    fun onMessagesUpdated(list: List<String>)
    // An error to log under event; the flag says whether a new token is fetched afterwards.
    fun onConnectionStatusChanged(event: String, status: String, listener: Boolean)
    fun onMessageDelivered(actionToken: Long, channelToken: Long, message: ChatMessage)
    fun onMessageChanged(message: ChatMessage)
    /**
     * forward tells which direction the page was fetched in, so the screen knows whether to append
     * or prepend the messages.
     */
    fun onMessagesFetched(messages: ArrayList<PubnubMessageObject>, nextPage: Long?, forward: Boolean, endOfMessages: Boolean)
    // PubNub returned no history page.
    fun onNoMessages(forward: Boolean)
}
