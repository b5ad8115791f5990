package app.ui.callbacks

import app.chat.ChannelGroupsCallback
import app.chat.PubNubManager
import com.brirafen.app.data.dataStore.DataStore
import com.google.firebase.messaging.FirebaseMessaging
import com.pubnub.api.enums.PNPushEnvironment
import com.pubnub.api.enums.PNPushType

/**
 * Registers the FCM device token with PubNub for push notifications.
 *
 * Uses the cached token from DataStore when available, otherwise fetches it
 * from Firebase. Once we have a token, we attach it to all of the user's
 * PubNub channels so that push notifications can be delivered.
 */
suspend fun MatchFragment.registerFcmToken() {
    // The empty-string default means a missing token and a stored empty one both fall through to
    // the Firebase fetch below.
    val savedToken = dataStore.getValue(DataStore.GCM_TOKEN, "") as String?
    System.out.println("FCM TOKEN : $savedToken")

    // Saves the token on the view model, then registers it for every channel in
    // homeViewModel.channels. Nothing is registered while PubNubManager.pubnub is null.
    fun attachPushTokenToChannels(token: String) {
        homeViewModel.fcmToken = token
        val channels: List<String> = homeViewModel.channels
        PubNubManager.pubnub
            ?.addPushNotificationsOnChannels()
                ?.pushType(PNPushType.FCM)
                ?.channels(channels)
                ?.deviceId(token)
                ?.environment(if (PubNubManager.subscribed) PNPushEnvironment.PRODUCTION
                else PNPushEnvironment.DEVELOPMENT
            )
            ?.async(ChannelGroupsCallback(0))
    }

    if (!savedToken.isNullOrEmpty()) {
        attachPushTokenToChannels(savedToken)
    } else {
        // The Firebase fetch completes asynchronously, so registration happens in the success
        // listener after this function has returned.
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token: String -> attachPushTokenToChannels(token) }
            .addOnFailureListener { }
    }
}
