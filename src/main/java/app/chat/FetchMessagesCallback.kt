/*
 * Handles the response of a PubNub message-history fetch. On success it hands the result to a
 * DiscoverCallback built from the stored includeMeta flag and channel. On failure it reports a
 * fetch error to the PubNubManager listener and logs to standard output.
 */
package app.chat

import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult
import app.ui.callbacks.DiscoverCallback

internal class FetchMessagesCallback(
    private val includeMeta: Boolean,
    private val channel: String
) : PNCallback<PNFetchMessagesResult> {
    override fun onResponse(response: PNFetchMessagesResult?, status: PNStatus) {
        response.let { result ->
            println(result)
            if (!status.isError) {
                DiscoverCallback(includeMeta, channel).invoke(result)
            } else {
                println("ON FAILURE")
                // toString() turns missing error information into text rather than throwing,
                // unlike the channel-groups callback.
                PubNubManager.listener?.onConnectionStatusChanged("PN_FETCH_MESSAGE_ERROR",
                    status.errorData.information.toString(), true)
                println("Error in fetchMessages")
            }
        }
    }
}
