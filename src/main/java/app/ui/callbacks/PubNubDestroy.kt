/*
 * Unsubscribes the shared PubNub client from everything and destroys it; it does nothing when no
 * client is set.
 */
package app.ui.callbacks

import app.chat.PubNubManager

class PubNubDestroy : Runnable {
    override fun run() {
        PubNubManager.pubnub?.apply {
            unsubscribeAll()
            destroy()
        }
    }
}
