package app.chat

import com.pubnub.api.PubNub
import com.pubnub.api.UserId
import com.pubnub.api.enums.PNLogVerbosity
import com.pubnub.api.v2.PNConfiguration

/**
 * Process-wide holder of one PubNub client; every connect call builds a new client and replaces
 * the old reference.
 */
object PubNubManager {

    var pubnub: PubNub? = null
    var listener: ChatEventListener? = null
    var currentUserId: String? = null
    var channelGroups: List<String>? = null
    var subscribed: Boolean = false

    /**
     * With hasSubscribed true the new client gets no subscribe or event listener.
     */
    fun connect(token: String, userId: String, channelGroup: List<String>, hasSubscribed: Boolean) {
        channelGroups = channelGroup
        subscribed = true
        val isRefreshed = hasSubscribed
        println("Channle Group $channelGroup $userId : $userId")
        println("Has subscribed $hasSubscribed")
        val config =
            PNConfiguration.builder(UserId(userId), "YOUR_SUBSCRIBE_KEY")

        // Set before subscribing, because PubNubEventListener compares incoming publishers against
        // it.
        currentUserId = userId

        config.publishKey = "YOUR_PUBLISH_KEY"
        config.subscribeKey = "YOUR_SUBSCRIBE_KEY"
        config.authToken = token
        config.logVerbosity = PNLogVerbosity.NONE
        config.origin = "chat-origin.example"

        pubnub = PubNub.create(config.build())
        // Fires before any subscription exists.
        listener?.onInitialized()

        if (!isRefreshed) {
            pubnub?.let {
                it.unsubscribe(channelGroups = channelGroup)
                it.subscribe(channelGroups = channelGroup)
                it.addListener(PubNubEventListener())
            }
        }
        pubnub?.let { pubNub ->
            channelGroup.forEach {
                // Runs for every group even when the subscribe step above was skipped.
                pubNub.listChannelsForChannelGroup(it).async(ChannelGroupsCallback(2))
            }
        }
    }
}
