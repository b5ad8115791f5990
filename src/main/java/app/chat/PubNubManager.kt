package app.chat

import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.UserId
import com.pubnub.api.enums.PNLogVerbosity

/**
 * Process-wide holder of one PubNub client; every connect call builds a new client and replaces
 * the old reference.
 */
object PubNubManager {

    var pubnub: PubNub? = null
    var listener: HomeRefreshListener? = null
    var currentUserId: String? = null
    var channelGroups: List<String>? = null
    var subscribed: Boolean = false
    // Where the client connects: the setting brirafen.pubnub.origin (a test or the start command
    // points it at the local stand-in, plain http) over the default.
    val origin: String get() = System.getProperty("brirafen.pubnub.origin", "chat-origin.example")
    val secure: Boolean get() = !origin.startsWith("127.0.0.1")

    /**
     * With hasSubscribed true and no earlier client the new client gets no subscribe or event
     * listener; an earlier client is destroyed and the new one subscribes in its place.
     */
    fun connect(token: String, userId: String, channelGroup: List<String>, hasSubscribed: Boolean) {
        channelGroups = channelGroup
        subscribed = true
        val isRefreshed = hasSubscribed
        println("Channle Group $channelGroup $userId : $userId")
        println("Has subscribed $hasSubscribed")
        val config =
            PNConfiguration(UserId(userId))

        // Set before subscribing, because PubNubEventListener compares incoming publishers against
        // it.
        currentUserId = userId

        config.publishKey = "YOUR_PUBLISH_KEY"
        config.subscribeKey = "YOUR_SUBSCRIBE_KEY"
        config.authKey = token
        config.logVerbosity = PNLogVerbosity.NONE
        config.origin = origin
        config.isSecure = secure

        val previous = pubnub
        previous?.destroy()
        pubnub = PubNub(config)
        // Fires before any subscription exists.
        listener?.onHistoryLoaded()

        if (!isRefreshed || previous != null) {
            pubnub?.let {
                it.unsubscribe().channelGroups(channelGroup).execute()
                it.subscribe().channelGroups(channelGroup).execute()
                it.addListener(PubNubEventListener())
            }
        }
        pubnub?.let { pubNub ->
            channelGroup.forEach {
                // Runs for every group even when the subscribe step above was skipped.
                pubNub.listChannelsForChannelGroup().channelGroup(it).async(ChannelGroupsCallback(2))
            }
        }
    }
}
