/*
 * Wraps the splash coroutines as objects that implement the suspend function type taking a
 * CoroutineScope, so each can be passed straight to a launch call. Every invoke hands the activity
 * to a top-level routine.
 */
package app.ui.splash

import com.brirafen.app.ui.splashScreen.SplashActivity
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * The splash activity's coroutines as launch blocks. Each runs one of the routines in this
 * package; the continuation argument is the caller's and is not used.
 */
// Launched first in onCreate; it has no work of its own left (the older version's block is empty too).
class InitialSetupRoutine(private val activity: SplashActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * Completes immediately without suspending.
     */
    override suspend fun invoke(scope: CoroutineScope) {}
}

class ReferralIdCoroutine(private val activity: SplashActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Any? {
    /**
     * This one returns the routine's result as Any?, where the others return Unit.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = referralIdCoroutine(activity)
}

class FirstLaunchRoutine(private val activity: SplashActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = authCheckCoroutine(activity)
}

class StartRoutine(
    private val tokenRef: Ref.ObjectRef<String>,
    private val activity: SplashActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * Generics are erased, so the cast changes only the static type; the same Ref object is passed
     * on.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) =
        logLaunchCoroutine(tokenRef as Ref.ObjectRef<Any?>, activity)
}

class ConnectSocketRoutine(private val activity: SplashActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = connectSocketRoutine(activity)
}
