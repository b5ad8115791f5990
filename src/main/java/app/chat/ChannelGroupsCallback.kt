/*
 * Receives PubNub channel-group responses and routes them by variant. Variants 0 and 1 only print
 * the result. Any other variant treats a success as a list-all-channels result and passes its
 * channels to the shared PubNubManager listener, and reports a failure to that same listener.
 */
package app.chat

import com.pubnub.api.models.consumer.channel_group.PNChannelGroupsAllChannelsResult
import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.models.consumer.PNStatus

internal class ChannelGroupsCallback<T>(val variant: Int) : PNCallback<T> {
    override fun onResponse(result: T?, status: PNStatus) {
        when (variant) {
            0, 1 -> { println("Result $result") }
            else -> {
                if (!status.isError) {
                    // Any variant other than 0 or 1 must be given a result of this type, or this
                    // cast throws.
                    val channelsResult = result as PNChannelGroupsAllChannelsResult
                    println("All Channels ${channelsResult.channels}")
                    PubNubManager.listener?.onMessagesUpdated(channelsResult.channels)
                }
                // A failure with a null information throws here instead of reaching the listener.
                // A null listener drops both outcomes.
                else {
                    PubNubManager.listener?.onConnectionStatusChanged(
                        "PUBNUB_ERROR_FETCHING_CHANNELS",
                        status.errorData.information!!,
                        false
                    )
                }
            }
        }
    }
}
