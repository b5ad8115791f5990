/*
 * Unsubscribes the shared PubNub client from all channels and then destroys it; nothing happens
 * when no client exists.
 */
package app.ui.callbacks

import kotlinx.coroutines.CoroutineScope
import app.chat.PubNubManager

class PubnubDisconnector : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val pubNub = PubNubManager.pubnub
        if (pubNub != null) {
            pubNub.unsubscribeAll()
            PubNubManager.pubnub!!.destroy()
        }
    }
}
