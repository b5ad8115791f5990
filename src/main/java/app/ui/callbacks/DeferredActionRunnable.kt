/*
 * Runs one of two deferred actions chosen by kind. The ChatFragment constructor sets kind 0, which
 * logs an event from the two strings and, when the network is available, marks a fetch as pending
 * and then requests a PubNub token. Kind 1 hands fetched messages to PubNubManager's listener,
 * reading the untyped fields as the message list, a nullable Long and a BooleanRef.
 */
package app.ui.callbacks

import androidx.fragment.app.Fragment
import app.chat.PubNubManager
import com.brirafen.app.data.response.pubnub.PubnubMessageObject
import com.brirafen.app.ui.home.ChatFragment
import kotlin.jvm.internal.Ref

class DeferredActionRunnable(private val kind: Int, private val fragment: Any?, private val messageText: Any?, private val originalMessage: Any?, private val isNetworkAvailable: Boolean) : Runnable {

    constructor(fragment: ChatFragment, messageText: String, originalMessage: String, isNetworkAvailable: Boolean) : this(0, fragment, messageText, originalMessage, isNetworkAvailable)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 ->
                {
                    val chatFragment = fragment as ChatFragment
                    chatFragment.eventLogger.logEvent(messageText as String, originalMessage as String)
                    // With no network, only the event is logged and no token request is made.
                    if (isNetworkAvailable) {
                        chatFragment.pendingFetch = true
                        chatFragment.fetchPubnubToken()
                    }
                }
            // If no listener is registered, the safe call drops the fetched messages.
            1 ->
                PubNubManager.listener?.onMessagesFetched(fragment as ArrayList<PubnubMessageObject>, messageText as Long?, isNetworkAvailable, (originalMessage as Ref.BooleanRef).element)
        }
    }
}
