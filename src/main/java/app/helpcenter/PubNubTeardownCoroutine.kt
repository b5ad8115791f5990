package app.helpcenter

import app.chat.PubNubManager

// Drops all PubNub subscriptions and releases the client.
suspend fun PubNubTeardownCoroutine() {
        // Unsubscribe must run before destroy, while the client still exists.
        PubNubManager.pubnub?.unsubscribeAll()
        PubNubManager.pubnub?.destroy()
}
