/*
 * Adapts a PubNub publish callback to a three-value handler that gets a success flag, the time
 * token and the status category name, delivered on the main thread. The result may be null, and
 * then the handler receives a null time token.
 */
package results

import com.pubnub.api.callbacks.PNCallback
import com.pubnub.api.models.consumer.PNPublishResult
import com.pubnub.api.models.consumer.PNStatus

/**
 * PubNub publish result of a chat message (kind 2): hands the handler whether it was published,
 * its time token and the status category.
 */
class ResultCallback(
    private val handler: (Any?, Any?, Any?) -> Any?,
    private val kind: Int
) : PNCallback<PNPublishResult> {
    override fun onResponse(result: PNPublishResult?, status: PNStatus) {
        // On the main thread, where Android's Retrofit hands PubNub's callbacks and the handler observes.
        android.os.Handler(android.os.Looper.getMainLooper()).post { handler(!status.isError, result?.timetoken, status.category.toString()) }
    }
}
