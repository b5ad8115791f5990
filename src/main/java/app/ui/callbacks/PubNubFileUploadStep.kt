/*
 * A one-argument function that forwards to SendFileEndpoint.c, with the three captured values cast
 * to the types it requires and its argument cast to Unit. third and value are cast first, then
 * first and second as the arguments are evaluated, so a mismatch in any of them throws
 * ClassCastException before the call.
 */
package app.ui.callbacks

import com.pubnub.internal.endpoints.files.PublishFileMessageEndpoint
import com.pubnub.internal.endpoints.files.SendFileEndpoint
import java.util.concurrent.atomic.AtomicReference

/**
 * Library branch split out of ChatCallback (R8 merge): a step of the PubNub Kotlin SDK's file upload
 * (SendFileEndpoint internals, not in the PubNub Java SDK the app uses). Nothing in the app constructs
 * it; it stays out of the build.
 */
class PubNubFileUploadStep(
    val first: Any,
    val second: Any,
    val third: Any,
    val type: Int,
) : (Any) -> Any? {
    override fun invoke(value: Any): Any? {
        when (type) {
            else -> {
                // Only this branch returns the call's result. Every other type returns Unit.
                val endpoint = third as SendFileEndpoint
                // value must be Unit itself; any other argument fails this cast.
                val unit = value as Unit
                return SendFileEndpoint.c(
                    first as AtomicReference<*>,
                    second as PublishFileMessageEndpoint.Factory,
                    endpoint,
                    unit,
                )
            }
        }
        return Unit
    }
}
