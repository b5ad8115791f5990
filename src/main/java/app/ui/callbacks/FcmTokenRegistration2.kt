/*
 * Registers this device for FCM push on the home channels through PubNub. If no token is stored
 * yet, it asks Firebase Messaging for one, with separate success and failure handlers. If a token
 * is stored, it is copied to the home view model and used as the device id for the registration.
 */
package app.ui.callbacks

import app.billing.DelegatingCallback
import app.chat.ChannelGroupsCallback
import app.chat.PubNubManager
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.ChatFragment
import com.google.firebase.messaging.FirebaseMessaging
import com.pubnub.api.enums.PNPushEnvironment
import com.pubnub.api.enums.PNPushType

suspend fun registerFcmToken(fragment: ChatFragment) {
    // The double-bang assertion throws if the fragment has no data store.
    val savedToken = fragment.dataStore!!.getValue(DataStore.GCM_TOKEN, "") as String?

    // The token itself is kept out of the log
    val shownToken = if (savedToken.isNullOrEmpty()) savedToken else "***"
    println("FCM TOKEN : $shownToken")

    // A null or empty stored token both lead to a fresh fetch.
    if (savedToken.isNullOrEmpty()) {
        val hoc = ChatFragmentHandler(fragment, 10)
        FirebaseMessaging.getInstance().token.addOnSuccessListener(DelegatingCallback(hoc, 7)).addOnFailureListener(
            PermissionResultHandler(fragment))
    } else {
        fragment.homeViewModel.fcmToken = savedToken

        val list = fragment.homeViewModel.channels

        // Each call in the chain is a safe call, so nothing is registered while the PubNub client
        // is null; PubNubManager.subscribed picks the production or development push environment.
        PubNubManager.pubnub?.addPushNotificationsOnChannels()?.pushType(
            PNPushType.FCM)?.channels(
            list)?.deviceId(
            savedToken)?.environment(
            if (PubNubManager.subscribed) PNPushEnvironment.PRODUCTION else PNPushEnvironment.DEVELOPMENT
        )?.async(ChannelGroupsCallback(0))
    }
}
