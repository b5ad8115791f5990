package app.chat

import com.pubnub.api.v2.callbacks.Result
import app.ui.callbacks.DiscoverCallback
import java.util.function.Consumer

internal class FetchMessagesCallback(
    private val includeMeta: Boolean,
    private val channel: String
) : Consumer<Result<*>> {
    /**
     * Success is passed on with the same includeMeta and channel. On failure, a null message
     * becomes the text "null" rather than throwing.
     */
    override fun accept(response: Result<*>) {
        response.let { result ->
            println(result)
            result.onSuccess { success ->
                DiscoverCallback(includeMeta, channel).invoke(success)
            }
            result.onFailure { exception ->
                println("ON FAILURE")
                PubNubHelper.listener?.onError("PN_FETCH_MESSAGE_ERROR",
                    exception.errorMessage.toString(), true)
                println("Error in fetchMessages")
            }
        }
    }
}
