package app.chat

import com.pubnub.api.models.consumer.channel_group.PNChannelGroupsAllChannelsResult
import com.pubnub.api.v2.callbacks.Result
import java.util.function.Consumer

/**
 * Variants 0 and 1 only print the result. Other variants pass a group's channels to the listener,
 * or pass the failure on.
 */
internal class ChannelGroupsCallback(val variant: Int) : Consumer<Result<*>> {
    override fun accept(result: Result<*>) {
        when (variant) {
            0, 1 -> { println("Result $result") }
            else -> {
                result.onSuccess { res ->
                    val channelsResult = res as PNChannelGroupsAllChannelsResult
                    println("All Channels ${channelsResult.channels}")
                    PubNubHelper.listener?.onChannelsFetched(channelsResult.channels)
                }
                // A failure with a null errorMessage throws here instead of reaching the listener.
                // A null listener drops both outcomes.
                result.onFailure {error ->
                    PubNubHelper.listener?.onError(
                        "PUBNUB_ERROR_FETCHING_CHANNELS",
                        error.errorMessage!!,
                        false
                    )
                }
            }
        }
    }
}
