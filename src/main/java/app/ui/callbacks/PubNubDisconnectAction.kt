/*
 * Unsubscribes and then destroys the shared PubNub client, if one exists.
 */
package app.ui.callbacks

import app.chat.PubNubManager

class PubNubDisconnectAction() {
    fun invoke() {
        PubNubManager.pubnub?.apply {
            unsubscribeAll()
            destroy()
        }
    }

}
