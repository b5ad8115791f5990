// Library members that R8 merged into app.callbacks.CallbackAdapter (Firebase App Check token
// refresh, Retrofit await and CompletableFuture adapters, Guava futures, Firebase encoders and
// measurement, Material SwipeDismiss/CollapsingToolbar/BottomSheet, reCAPTCHA). They are no part of
// the app's listener and stay out of the build; kept here as they were.
package app.callbacks

import measurement.EventLog
import measurement.MeasurementHub
import measurement.NetworkClient
import measurement.NetworkResultListener
import checks.Checks
import checks.RefreshException
import http.ApiCall
import http.ApiCallback
import http.ApiResponse
import http.BodyConverter
import http.CallFuture
import http.CallInvocation
import http.HttpStatusException
import http.PendingCall
import http.ResultAdapter
import asyncutil.ChainFuture
import asyncutil.FutureList
import asyncutil.FutureListener
import asyncutil.ValueBox
import payments.PaymentListener
import payments.SheetListener
import futures.CompleterAttacher
import futures.ResultCompleter
import coroutines.Launcher
import coroutines.ResumableContinuation
import android.app.Service
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.d0_2
import com.brirafen.app.data.response.home.FirebaseTriggerEvents
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.brirafen.app.viewmodels.BuySubscriptionViewModel
import com.google.android.gms.common.internal.L_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import recaptcha.RecaptchaCall
import httpmodels.RequestInfo
import httpmodels.ResponseContent
import realtime.TriggerError
import realtime.TriggerListener
import realtime.TriggerSnapshot
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.Type
import java.util.Date
import java.util.Optional
import viewcompat.InsetsListener
import viewcompat.LayoutDirections
import viewcompat.SystemWindows
import viewcompat.ViewRegistry
import viewcompat.WindowInsetsSnapshot
import accessibility.ViewCommand
import views.ViewProvider
import adapters.CallbackRelay
import billing.VerifyOrderBlock
import encoding.EncoderConfig
import encoding.JsonEncoderWriter
import loader.CompletionTask
import mapping.ValueMapper
import objects.ObjectsUtil
import sheets.BottomSheet
import snapshots.NodeWrapper
import tokens.TokenRefresher
import bridge.ValueTracker

/**
 * One instance plays one of many unrelated callback roles. Each method casts target to the type
 * its role needs, so a method called on an instance built for another role throws
 * ClassCastException. Only setFutureResult branches on kind; every other method relies on target
 * alone.
 */
class CallbackAdapterLibraryParts : FutureListener<Void?>,
    ViewProvider,
    NetworkResultListener,
    ApiCallback,
    ResultAdapter,
    BodyConverter,
    CompleterAttacher,
    SheetListener,
    InsetsListener,
    ViewCommand,
    OnFailureListener,
    Continuation<Any?, Any?>
    {
    /**
     * Set once by a constructor. setFutureResult treats 12 as a ChainFuture target and every other
     * value, including the 29 and 1 set here, as a FutureList target.
     */
    @JvmField
    val kind: Int
    /**
     * Public and mutable, so code holding the instance can replace the object every callback
     * method casts and works on.
     */
    @JvmField
    var target: Any? = null

    /**
     * Always uses kind 29 and stores the group's overlay, not the group itself.
     */
    constructor(group: ViewGroup) {
        kind = 29
        target = group.overlay
    }

    /**
     * Wraps the function as target with kind 1, which reaches the FutureList branch if
     * setFutureResult is called.
     */
    constructor(produceNewData: Function1<*, *>) {
        kind = 1
        target = produceNewData
    }

    override fun onFailure(e: Exception) {

        // Only a RefreshException reschedules. Other failures are ignored.
        if (e is RefreshException) {
            val logger = TokenRefresher.logger

            logger.verbose("Failure to refresh token; scheduling refresh after failure")
            // target must be a ValueBox whose content is the TokenRefresher. Either cast throws
            // when the instance was built for another role.
            val tokenRefresher = (target as ValueBox).content as TokenRefresher
            // The delay is truncated to Int for comparison. For example, 480 becomes 960, 960
            // stays 960, and 45 resets to 30.
            val delay = tokenRefresher.delaySeconds.toInt()

            // Doubles the delay up to 960 seconds; any other value starts over at 30 seconds.
            tokenRefresher.delaySeconds =
                if (delay != 30 && delay != 60 && delay != 120 && delay != 240 && delay != 480) {
                    if (delay != 960) {
                        30L
                    } else {
                        960L
                    }
                } else {
                    // Doubling uses the untruncated Long. Starting from 30, repeated failures give
                    // 60, 120, 240, 480, 960, and then 960 on every later failure.
                    2L * tokenRefresher.delaySeconds
                }

            val currentTimeMillis = System.currentTimeMillis()
            // An absolute time in milliseconds. For a 60 s delay this is now + 60,000, and the
            // same delay goes to postDelayed.
            tokenRefresher.nextRefreshTime = tokenRefresher.delaySeconds * 1000L + currentTimeMillis
            logger.verbose("Scheduling refresh for ${tokenRefresher.nextRefreshTime}")
            // nextRefreshTime is only a record used in the log line. The actual rerun comes from
            // posting refreshTask to the refresher's handler with the same delay.
            tokenRefresher.handler.postDelayed(tokenRefresher.refreshTask, tokenRefresher.delaySeconds * 1000L)
        }
    }

    /**
     * Resumes the coroutine suspended on the call with the transport failure, so the awaiting code
     * sees t thrown.
     */
    override fun onFailure(call: ApiCall, t: Throwable) {
        @Suppress("UNCHECKED_CAST")
        val continuation = target as ResumableContinuation<Any?>
        continuation.resumeWith(Result.failure(t))
    }

    /**
     * Failures passed to this overload are dropped: nothing is logged, rethrown or rescheduled.
     */
    override fun onFailure(e: Throwable) {
    }

    /**
     * Serializes src with the type encoders, value encoders, default encoder and null handling of
     * the EncoderConfig held in target. A new writer is built for each call, so calls share no
     * state.
     */
    fun toJson(src: Any?): String {
        val writer = StringWriter()
        // An IOException is swallowed. Whatever was written before it is returned, which may be
        // partial or empty.
        try {
            val config = target as EncoderConfig
            val jsonWriter = JsonEncoderWriter(
                writer,
                config.typeEncoders,
                config.valueEncoders,
                config.defaultEncoder,
                config.ignoreNulls,
            )
            jsonWriter.encode(src)
            // finish runs before flush so that anything finish writes also reaches the
            // StringWriter before toString reads it.
            jsonWriter.finish()
            jsonWriter.writer.flush()
        } catch (e: IOException) {
        }
        return writer.toString()
    }

    /**
     * Returns the LinearLayout stored as target. Any other stored type throws ClassCastException.
     */
    override fun getView(): View {
        return target as LinearLayout
    }

    fun applyPendingValue() {
        val tracker = target as ValueTracker
        synchronized(tracker.pendingValue) {
            // getAndSet(null) under the lock consumes the pending value at most once, so a second
            // call sees null. applyChange runs only when the value differs from the current one.
            val newValue = tracker.pendingValue.getAndSet(null) as Int?
            if (newValue != null) {
                // Compares against currentValue() as Ints. Pending 3 with current 3 drops the
                // value without applying it; pending 4 with current 3 calls applyChange.
                if (newValue != tracker.currentValue()) {
                    tracker.applyChange()
                }
                return
            }
        }
    }

    fun buildService(): EventLog {
        // The hub is looked up for the Service held in target, with null for the two other
        // arguments.
        val log = MeasurementHub.getInstance(target as Service, null, null).log
        // Checked before the log is handed out.
        MeasurementHub.checkReady(log)
        return log
    }

    /**
     * Returns false and leaves the view untouched when behavior.e(child) is false. Otherwise it
     * moves the view aside by its own width, makes it transparent, notifies the listener if there
     * is one and returns true.
     */
    override fun slideOutView(child: View): Boolean {

        val behavior = target as SwipeDismissBehavior<*>
        if (behavior.e(child)) {
            ViewRegistry.registry
            // A layout direction of 1 is treated as right-to-left.
            val isRtl = LayoutDirections.layoutDirection(child) == 1

            // The view moves left by its full width when behavior.e is 0 with right-to-left
            // layout, or 1 with left-to-right layout. Otherwise it moves right. For example, width
            // 300 gives -300 or +300.
            val directionMultiplier =
                behavior.e == 0 && isRtl ||
                        behavior.e == 1 && !isRtl
            val dx: Int =
                if (directionMultiplier) {
                    -child.width
                } else {
                    child.width
                }
            // offsetLeftAndRight moves relative to the current position, so a view that is already
            // offset ends one full width further from where it was.
            child.offsetLeftAndRight(dx)
            // Alpha 0 makes the view invisible but leaves it in its layout slot.
            child.alpha = 0.0f

            // The dismiss counts as handled and returns true even when no listener is set.
            val listener = behavior.b
            listener?.onDismiss(child)
            return true
        }
        return false
    }

    override fun getType(): Type {

        return target as Type
    }

    /**
     * enqueue starts the request without blocking and only after the future exists, so the relay
     * built with 11 always has a future to complete. The caller gets the future while the request
     * is still in flight.
     */
    override fun adapt(call: PendingCall): Any? {
        val future = CallFuture(call)
        // The future is returned at once and is completed later by the relay.
        call.enqueue(CallbackRelay(future, 11))
        return future
    }

    /**
     * Attaches the completer to the chain or list in target and returns a text label. For kind 12
     * the label shows the chain; for every other kind it shows this adapter.
     */
    override fun setFutureResult(completer: ResultCompleter?): Any? {

        when (kind) {

            12 -> {

                val chain = target as ChainFuture

                // The completer can be set only once. A second call fails this state check.
                Checks.checkState("The result can only set once!", chain.completer == null)
                chain.completer = completer
                return "FutureChain[$chain]"

            }
            else -> {

                val list = target as FutureList

                Checks.checkState("The result can only set once!", list.completer == null)
                list.completer = completer
                return "ListFuture[$this]"
            }
        }

    }

    /**
     * Every argument goes unchanged to the NetworkClient in target, which handles success and
     * failure alike. exception, body and headers may each be null.
     */
    override fun onResult(
        requestId: String,
        responseCode: Int,
        exception: IOException?,
        body: ByteArray?,
        headers: Map<String, List<String>>?,
    ) {

        (target as NetworkClient).handleResult(requestId, responseCode, exception, body, headers)
    }

    /**
     * Delegates to the BodyConverter in target and wraps its result with Optional.ofNullable, so a
     * null result becomes Optional.empty() instead of null.
     */
    override fun toOptional(value: Any?): Any? {
        val content = value as ResponseContent?
        return Optional.ofNullable((target as BodyConverter).toOptional(content))
    }
    override fun onResponse(call: ApiCall, response: ApiResponse) {
        // Success is read from the raw response first. The parsed body is only looked at on that
        // path.
        val successful = response.raw.succeeded()
        @Suppress("UNCHECKED_CAST")
        val continuation = target as ResumableContinuation<Any?>
        // Each path resumes the continuation exactly once and then returns.
        if (successful) {
            val body = response.body
            // A successful response with no body fails and names the service and method. The !!
            // throws if the request has no CallInvocation tag.
            if (body == null) {
                val invocation: RequestInfo = call.request()

                val callInvocation =
                    CallInvocation::class.java.cast(invocation.tags[CallInvocation::class.java])!!
                val service = callInvocation.service
                val exception =
                    KotlinNullPointerException(
                        "Response from " +
                                service.name +
                                "." +
                                callInvocation.method.name +
                                " was null but response body type was declared as non-null",
                    )
                continuation.resumeWith(Result.failure(exception))
                return
            }
            continuation.resumeWith(Result.success(body))
            return
        }
        // Any unsuccessful response becomes an HttpStatusException.
        continuation.resumeWith(Result.failure(HttpStatusException(response)))
    }

    /**
     * The successful Void result carries nothing; success only triggers the CompletionTask held in
     * target.
     */
    override fun onSuccess(t: Void?) {
        (target as CompletionTask).run()
    }

    override fun onSheetClosed() {

        val sheet = target as BottomSheet
        // closed is set before the parent sheet is hidden.
        sheet.closed = true
        sheet.parentSheet().hide()
    }
    override fun then(task: Task<Any?>): Any? {

        val isSuccessful = task.isSuccessful
        val call = target as RecaptchaCall

        // A failed task does not fail the call. It proceeds with the fixed placeholder token
        // instead of a real one.
        if (!isSuccessful) {
            val exception = task.exception
            L_2.j(exception)
            Log.e(
                "RecaptchaCallWrapper",
                "Failed to get Recaptcha token, error - ${exception?.message}\n\n Failing open with a fake token.",
            )
            return call.proceedWithToken("NO_RECAPTCHA")
        }
        // A successful task must hold a String. The cast throws for a null result or any other
        // type.
        val result = task.result as String
        return call.proceedWithToken(result)
    }

    override fun onApplyInsets(v: View, insets: WindowInsetsSnapshot): WindowInsetsSnapshot {

        val layout = target as CollapsingToolbarLayout
        ViewRegistry.registry

        val inComingInsets =
            if (SystemWindows.fitsSystemWindows(layout)) {
                insets
            } else {
                null
            }
        // Insets are stored as null when the layout does not fit system windows. Layout is
        // requested only when the stored insets change. The consumed insets are always returned.
        if (!ObjectsUtil.equal(layout.q0, inComingInsets)) {
            layout.q0 = inComingInsets
            layout.requestLayout()
        }
        return insets.impl.consumed()
    }
}
