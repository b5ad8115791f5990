/*
 * A zero-argument function that picks a call by kind and applies it to target, after casting
 * target to the type that call needs. Kind 13 is the only branch that calls no static helper. Any
 * kind other than 11, 12 or 13 goes to EndpointCore.a, so an unexpected kind with a target that is
 * not an EndpointCore fails its cast with ClassCastException.
 */
package app.ui.callbacks

import androidx.activity.ComponentActivity
import com.pubnub.internal.EndpointCore
import com.pubnub.internal.presence.eventengine.effect.WaitEffect
import com.pubnub.internal.retry.RetryableCallback

/**
 * Library branches split out of LambdaAction (R8 merge): PubNub Kotlin SDK internals (presence wait
 * effect, retryable callback, endpoint core) and androidx.activity's reportFullyDrawn. Nothing in
 * the app constructs them; this stays out of the build.
 */
class LibraryLambdaAction(val target: Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            // Branches 11, 12 and the else branch return the delegate's own result.
            11 -> return WaitEffect.a(target as WaitEffect)
            12 -> return RetryableCallback.a(target as RetryableCallback)
            13 -> {
                (target as ComponentActivity).reportFullyDrawn()
                // Returns null here, where the non-returning branches give Unit.
                return null
            }
            else -> return EndpointCore.a(target as EndpointCore)
        }
    }
}
