/*
 * Unsubscribes the shared PubNub client from everything and also destroys it; it does nothing when
 * no client is set.
 */
package app.ui.callbacks

import app.chat.PubNubManager

class PubNubUnsubscribeAll : Runnable {
    override fun run() {
        PubNubManager.pubnub?.apply {
            unsubscribeAll()
            destroy()
        }
    }
}
