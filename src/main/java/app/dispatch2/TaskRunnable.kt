/*
 * Bundles many unrelated deferred jobs into one Runnable. Its run() switches on the integer kind
 * and casts target and argument to the types that branch expects. The work spans App Check debug
 * secrets and token storage, camera preview surfaces, checkout sheets and error analytics,
 * saved-card removal, one-shot provider wiring, the UPI app grid, thread-priority wrapping,
 * Callable-to-result bridging and delayed startup posting. The runnable keeps no state of its own
 * beyond the three constructor values; each branch reads and changes the objects it is given.
 * Callers must pair each kind with matching target and argument types, because a mismatch fails at
 * the first cast.
 */
package app.dispatch2

import app.billing.CameraPreviewBuilder
import app.billing.CameraPreviewUseCase
import app.billing.DefaultFrontCameraSelector
import app.billing.IconCacheWriteTask
import app.billing.PreviewRequest
import app.billing.ResultWrapper
import app.cache.UpiIconCache
import app.callbacks.CameraProviderConfigBuilder
import app.chat.AppUtils
import app.checkout.UpiPaymentController
import app.checkout.cards.SavedCardsAdapter
import app.checkout.verification.PaymentVerificationHandler
import app.checkout.verification.PaymentVerificationSheet
import app.checkout2.CheckoutHolder
import app.checkout2.CheckoutVisibilityRunnable
import app.checkout2.PaymentCallback
import app.checkout2.SavedCardRemovalHandler
import app.common.EnumOrdinals
import app.core.dispatch.MultiTypeDelegate
import app.executors.FlowSource
import app.executors.PriorityRunnable
import app.executors.TaskResultSetter
import app.firebase.appcheck.AppCheckManager
import app.firebase.appcheck.AppCheckStorageHelper
import app.firebase.appcheck.AppCheckToken
import app.firebase.components.LazyProviderHolder
import app.firebase.components.ProviderQueue
import app.firebase.core.DebugTokenStore
import app.format.FormatUtils
import app.function.ResultConsumer
import app.layout.GridLayoutParams
import app.perf.metrics.ApplicationProcessState
import app.perf.metrics.ProcessStateEvent
import app.perf.metrics.ProcessStateSource
import app.perf.prefs.PerfPreferencesHolder
import app.perf.transport.EventPayload
import app.perf.transport.ProtoBuilderHolder
import app.seamless.SeamlessActivityRef
import app.seamless.SeamlessUiRunnable
import app.startup.DelayedStartupRunnable
import app.startup.HandlerCompat
import app.storage.DatabaseHolder
import app.trivia.call.AnswerClickListener
import app.ui.preview.TextureViewPreview
import app.ui.splash.SplashRunnable
import callbacks.ValueConsumer
import callbacks.ValueSupplier
import com.brirafen.app.R
import com.brirafen.app.data.response.home.FirebaseTriggerEvents
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.app.ui.verification.GetGestureVerifiedFragment
import com.brirafen.app.utils.otp.OtpView
import com.cashfree.pg.core.api.CFCorePaymentGatewayService
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse
import com.cashfree.pg.core.api.exception.CFException
import com.cashfree.pg.core.api.persistence.CFPersistence
import com.cashfree.pg.core.api.state.PaymentMode
import com.cashfree.pg.core.api.state.TxnState
import com.cashfree.pg.core.api.upi.CFUPIPayment
import com.cashfree.pg.core.api.utils.AnalyticsUtil
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.core.api.utils.CFUPIApp
import com.cashfree.pg.core.api.utils.ThreadUtil
import com.cashfree.pg.core.hidden.analytics.UserEvents
import com.cashfree.pg.ui.api.CFDropCheckoutPayment
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.common.internal.L_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.card.MaterialCardView
import com.google.firebase.perf.metrics.AppStartTrace
import com.pubnub.internal.endpoints.remoteaction.RetryingRemoteAction

import android.app.job.JobParameters
import android.content.Context
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.camera.lifecycle.d_2
import androidx.camera.view.PreviewView
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.m_2

import java.util.Objects
import java.util.Random
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer

import org.json.JSONException
import org.json.JSONObject

/**
 * Runs one of several deferred tasks, selected by [kind], on [target] with [argument].
 */
class TaskRunnable(val kind: Int, val target: Any?, val argument: Any?) :
    Runnable {
    /**
     * One branch runs per call. Only branches with their own try blocks catch anything, so a
     * failed cast or null assertion propagates to the thread executing this runnable. Kinds with
     * no branch, such as 4 and 13, reach the final else branch.
     */
    override fun run() {
        when (kind) {
            // The consumer is read from the AtomicReference at run time, not when the runnable was
            // built, so whatever was stored last receives the wrapped holder. A null in the
            // reference fails the non-null cast.
            0 -> {
                val holder = target as SurfaceRequestHolder
                val consumer =
                    (argument as AtomicReference<*>).get() as ResultConsumer
                consumer.accept(ResultWrapper(holder))
            }

            // Yields a per-store debug secret. The first run for a store id creates a random UUID
            // and persists it, so later runs for that id return the same value.
            1 -> {
                val store = target as DebugTokenStore
                store.ensureInitialized()
                val storeId = store.storeId
                val context = store.context
                L_2.j(context)
                L_2.f(storeId)
                // The preference file name embeds the store id, so stores with different ids keep
                // separate secrets. Mode 0 is Context.MODE_PRIVATE.
                val preferences = context.getSharedPreferences(
                    ("com.google.firebase.appcheck.debug.store." + storeId),
                    0
                )
                var str = preferences.getString("com.google.firebase.appcheck.debug.DEBUG_SECRET", null)
                // apply() writes to disk asynchronously, but the in-memory preferences hold the
                // new value at once, so an immediate second lookup already finds it and does not
                // generate another UUID.
                if (str == null) {
                    str = UUID.randomUUID().toString()
                    preferences.edit()
                        .putString("com.google.firebase.appcheck.debug.DEBUG_SECRET", str)
                        .apply()
                }
                // The secret is logged at debug level so it can be copied into the console allow
                // list. The task is completed only after the secret exists and has been stored.
                Log.d(
                    "L5.b",
                    "Enter this debug secret into the allow list in the Firebase Console for your project: $str"
                )
                (argument as TaskCompletionSource<String?>).setResult(str)
            }

            // Restores a persisted App Check token into the manager. tokenType starts at 2 and
            // changes to 1 only for DEFAULT_APP_CHECK_TOKEN, so UNKNOWN_APP_CHECK_TOKEN keeps 2.
            // Any other stored type string goes to the catch.
            2 -> {
                var tokenType = 2
                val manager = target as AppCheckManager
                val tag = AppCheckStorageHelper.logger.tag
                val preferences = manager.storageHelper.preferences
                val type = (preferences.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val storedToken = (preferences.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)
                var appCheckToken: AppCheckToken? = null
                // Both the type key and the token key must be present; if either is missing,
                // nothing is parsed and the manager keeps whatever token it already had.
                if (type != null && storedToken != null) {
                    try {
                        if (type == "DEFAULT_APP_CHECK_TOKEN") {
                            tokenType = 1
                        } else if (type != "UNKNOWN_APP_CHECK_TOKEN") {
                            // Throws on an unrecognised type string so it reaches the catch below.
                            // The catch logs the type and deletes both stored keys.
                            throw IllegalArgumentException(
                                "No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType.$type"
                            )
                        }
                        // Ordinal 0 parses the stored string as JSON, and ordinal 1 wraps it as a
                        // raw token. Which ordinal each tokenType yields is decided by
                        // EnumOrdinals.ordinalOf. Any other ordinal only logs, leaving
                        // appCheckToken null.
                        when (EnumOrdinals.ordinalOf(tokenType)) {
                            0 -> appCheckToken = AppCheckToken.fromJson(storedToken)
                            1 -> appCheckToken = AppCheckToken.fromRawToken(storedToken)
                            else -> Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null)
                        }
                    } catch (e: IllegalArgumentException) {
                        // Both keys are removed after a bad type, so the next run finds nothing
                        // stored and skips parsing entirely instead of failing again.
                        Log.e(
                            tag,
                            FormatUtils.builderOf(
                                "Failed to parse TokenType of stored token  with type [", type,
                                "] with exception: "
                            ).append(e.message).toString(),
                            null
                        )
                        (preferences.get() as SharedPreferences).edit()
                            .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                            .remove("com.google.firebase.appcheck.TOKEN_TYPE")
                            .apply()
                    }
                }
                // A skipped or failed parse leaves currentToken unchanged rather than clearing it.
                // The task completes with null in every case, so waiters learn only that loading
                // finished, not whether a token was found.
                if (appCheckToken != null) {
                    manager.currentToken = appCheckToken
                }

                (argument as TaskCompletionSource<Any?>).setResult(null)
            }

            // Persists a token as JSON holding token, receivedAt and expiresIn, under the type
            // DEFAULT_APP_CHECK_TOKEN. The kind 2 branch recognises that type when restoring.
            3 -> {
                val storageHelper = (target as AppCheckManager).storageHelper
                val token = argument as AppCheckToken
                val preferences = storageHelper.preferences
                if (token is AppCheckToken) {
                    val editor = (preferences.get() as SharedPreferences).edit()
                    var serialized: String? = null
                    try {
                        val json = JSONObject()
                        json.put("token", token.token)
                        json.put("receivedAt", token.receivedAt)
                        json.put("expiresIn", token.expiresIn)
                        serialized = json.toString()
                    } catch (e: JSONException) {
                        // If serialization fails, serialized stays null. SharedPreferences treats
                        // putString with null as a removal, so the token key is cleared while the
                        // type key is still written. Kind 2 then sees a type without a token and
                        // skips parsing.
                        Log.e("M5.b", "Could not serialize token: " + e.message)
                    }
                    editor.putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", serialized)
                        .putString("com.google.firebase.appcheck.TOKEN_TYPE", "DEFAULT_APP_CHECK_TOKEN")
                        .apply()
                } else {
                    (preferences.get() as SharedPreferences).edit()
                        .putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", token.token)
                        .putString("com.google.firebase.appcheck.TOKEN_TYPE", "UNKNOWN_APP_CHECK_TOKEN")
                        .apply()
                }
            }

            5 -> {
                ((target as MultiTypeDelegate).target as PreviewView).b0.G(argument as PreviewRequest)
            }

            // Drops the held request and pending surface only if the finished request is the same
            // object, compared by identity. A newer request stored in the meantime is kept. The
            // surface listener is notified and cleared whether or not the requests match.
            6 -> {
                val `object` = target as TextureViewPreview
                val request = `object`.surfaceRequest
                if (request != null && request === argument as PreviewRequest) {
                    `object`.surfaceRequest = null
                    `object`.pendingSurface = null
                }
                val listener = `object`.surfaceListener
                if (listener != null) {
                    listener.notifyNotInUse()
                    `object`.surfaceListener = null
                }
            }

            // X receives a SavedCardsAdapter only while it is null. Later runs with another
            // response keep the first adapter and ignore the new card list.
            7 -> {
                val activity = target as CashfreeNativeCheckoutActivity
                if (activity.X == null) {
                    activity.X = SavedCardsAdapter(
                        activity.c,
                        (argument as SavedCardsResponse).savedCards,
                        activity,
                        activity.Z
                    )
                }
            }

            // Replaces any visible verification sheet with a new one built from the given string.
            // The old sheet is dismissed first so it is not left on screen beneath the new one.
            8 -> {
                val activity = (target as CheckoutHolder).activity
                activity.runOnUiThread(CheckoutVisibilityRunnable(activity, 0))
                val dialog = activity.f0
                if (dialog != null && dialog.isShowing) {
                    activity.f0.dismiss()
                }
                val theme = activity.Z
                activity.f0 = PaymentVerificationSheet(activity, argument as String, theme, activity)
                // Showing a dialog on a finishing or destroyed activity fails with a window token
                // error, so the sheet is built and stored but shown only while the activity is
                // alive.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.f0.show()
                }
            }

            // Converts the error response code to a local code and reacts to it: field errors for
            // UPI id, phone, card holder and card number; cancellation for ordinals 5 and 6; and a
            // failed outcome for everything else.
            9 -> {
                val activity = (target as CheckoutHolder).activity
                activity.runOnUiThread(CheckoutVisibilityRunnable(activity, 0))
                val error = argument as CFErrorResponse
                val code = error.code
                // errorCode starts at 8, so a code that errorCodeOf cannot convert falls back to
                // 8. That value then goes through ordinalOf like a parsed one.
                var errorCode = 8
                try {
                    errorCode = FormatUtils.errorCodeOf(code)
                } catch (e: Exception) {
                }
                // The switch uses the ordinal, not the raw code. Every branch logs a payment-ended
                // event. Ordinal 0 is the only branch that does not call clearTxnID, so the stored
                // transaction id survives an invalid UPI id. Ordinal 2 has no case and lands in
                // the failed branch.
                when (EnumOrdinals.ordinalOf(errorCode)) {
                    // Invalid UPI id. The UPI field is marked only if the UPI controller exists.
                    // The error event takes its channel from k0.id, while the end event fixes
                    // channel to UPI and status to cancelled.
                    0 -> {
                        val upiController = activity.e
                        if (upiController != null) {
                            val upiIdLayout = upiController.upiIdLayout
                            upiIdLayout.error = "Please enter a valid upi id."
                            upiIdLayout.isErrorEnabled = true
                        }
                        val errorParams: MutableMap<String, String> = AnalyticsParamMap()
                        errorParams.put("payment_mode", "UPI")
                        errorParams.put("channel", activity.k0.id)
                        errorParams.put("payment_method", "COLLECT")
                        errorParams.put("error_code", error.code)
                        errorParams.put("error_message", error.message)
                        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_processing_error, errorParams)
                        val endParams: MutableMap<String, String> = AnalyticsParamMap()
                        endParams.put("payment_mode", "UPI")
                        endParams.put("channel", "UPI")
                        endParams.put("payment_attempt_status", "cancelled")
                        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_ended, endParams)
                    }

                    // Phone number not eligible. payment_method is added only when k0.name is
                    // non-null and non-empty, so an empty name leaves the key out rather than
                    // sending a blank value.
                    1 -> {
                        val phoneForm = activity.v
                        if (phoneForm != null) {
                            val phoneLayout = phoneForm.phoneLayout
                            phoneLayout.error = "Phone number given not eligible for payment method"
                            phoneLayout.isErrorEnabled = true
                        }
                        val errorParams: MutableMap<String, String> = AnalyticsParamMap()
                        errorParams.put("payment_mode", activity.k0.paymentMode.name)
                        errorParams.put("error_code", error.code)
                        errorParams.put("error_message", error.message)
                        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_processing_error, errorParams)
                        val endParams: MutableMap<String, String> = AnalyticsParamMap()
                        endParams.put("payment_mode", activity.k0.paymentMode.name)
                        if (activity.k0.name != null && !activity.k0.name.isEmpty()) {
                            endParams.put("payment_method", activity.k0.name)
                        }
                        endParams.put("payment_attempt_status", "cancelled")
                        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_ended, endParams)
                        CFPersistence.getInstance().clearTxnID()
                    }

                    // Invalid card holder name. The error event always reports CARD, while the end
                    // event takes its mode from k0, so the two events can name different modes if
                    // k0 holds a non-card mode.
                    3 -> {
                        val cardForm = activity.w
                        if (cardForm != null) {
                            val cardHolderLayout = cardForm.cardHolderLayout
                            cardHolderLayout.error = "Enter valid card holder's name."
                            cardHolderLayout.isErrorEnabled = true
                        }
                        val errorParams: MutableMap<String, String> = AnalyticsParamMap()
                        errorParams.put("payment_mode", PaymentMode.CARD.name)
                        errorParams.put("error_code", error.code)
                        errorParams.put("error_message", error.message)
                        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_processing_error, errorParams)
                        val endParams: MutableMap<String, String> = AnalyticsParamMap()
                        endParams.put("payment_mode", activity.k0.paymentMode.name)
                        if (activity.k0.name != null && !activity.k0.name.isEmpty()) {
                            endParams.put("payment_method", activity.k0.name)
                        }
                        endParams.put("payment_attempt_status", "cancelled")
                        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_ended, endParams)
                        CFPersistence.getInstance().clearTxnID()
                    }

                    // Invalid card number. The flow matches the card holder case, with the card
                    // number field marked instead of the holder field.
                    4 -> {
                        val cardForm = activity.w
                        if (cardForm != null) {
                            val cardNumberLayout = cardForm.cardNumberLayout
                            cardNumberLayout.error = "Enter a valid card number."
                            cardNumberLayout.isErrorEnabled = true
                        }
                        val errorParams: MutableMap<String, String> = AnalyticsParamMap()
                        errorParams.put("payment_mode", PaymentMode.CARD.name)
                        errorParams.put("error_code", error.code)
                        errorParams.put("error_message", error.message)
                        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_processing_error, errorParams)
                        val endParams: MutableMap<String, String> = AnalyticsParamMap()
                        endParams.put("payment_mode", activity.k0.paymentMode.name)
                        if (activity.k0.name != null && !activity.k0.name.isEmpty()) {
                            endParams.put("payment_method", activity.k0.name)
                        }
                        endParams.put("payment_attempt_status", "cancelled")
                        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_ended, endParams)
                        CFPersistence.getInstance().clearTxnID()
                    }

                    // Cancellation. QR_CODE, UPI_COLLECT and UPI_INTENT are reported as
                    // payment_mode UPI, with channel QR, COLLECT or INTENT. Other modes report
                    // their enum name and no channel. Example: UPI_INTENT yields payment_mode=UPI,
                    // channel=INTENT, payment_attempt_status=cancelled.
                    5, 6 -> {
                        val endParams: MutableMap<String, String> = AnalyticsParamMap()
                        val paymentMode = activity.k0.paymentMode
                        if (paymentMode == PaymentMode.QR_CODE) {
                            endParams.put("payment_mode", "UPI")
                            endParams.put("channel", "QR")
                        } else if (paymentMode == PaymentMode.UPI_COLLECT) {
                            endParams.put("payment_mode", "UPI")
                            endParams.put("channel", "COLLECT")
                        } else if (paymentMode == PaymentMode.UPI_INTENT) {
                            endParams.put("payment_mode", "UPI")
                            endParams.put("channel", "INTENT")
                        } else {
                            endParams.put("payment_mode", activity.k0.paymentMode.name)
                        }
                        if (activity.k0.name != null && !activity.k0.name.isEmpty()) {
                            endParams.put("payment_method", activity.k0.name)
                        }
                        endParams.put("payment_attempt_status", "cancelled")
                        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_ended, endParams)
                        CFPersistence.getInstance().clearTxnID()
                    }

                    else -> {
                        // Uses the same mode-to-channel translation as the cancellation case, but
                        // records the status as failed. The error is passed to activity.n only
                        // after the transaction id has been cleared.
                        val endParams: MutableMap<String, String> = AnalyticsParamMap()
                        val paymentMode = activity.k0.paymentMode
                        if (paymentMode == PaymentMode.QR_CODE) {
                            endParams.put("payment_mode", "UPI")
                            endParams.put("channel", "QR")
                        } else if (paymentMode == PaymentMode.UPI_COLLECT) {
                            endParams.put("payment_mode", "UPI")
                            endParams.put("channel", "COLLECT")
                        } else if (paymentMode == PaymentMode.UPI_INTENT) {
                            endParams.put("payment_mode", "UPI")
                            endParams.put("channel", "INTENT")
                        } else {
                            endParams.put("payment_mode", activity.k0.paymentMode.name)
                        }
                        if (activity.k0.name != null && !activity.k0.name.isEmpty()) {
                            endParams.put("payment_method", activity.k0.name)
                        }
                        endParams.put("payment_attempt_status", "failed")
                        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_ended, endParams)
                        CFPersistence.getInstance().clearTxnID()
                        activity.n(error)
                    }
                }
            }

            // Removes the card whose instrumentID equals the argument. The loop does not stop at
            // the first hit, so with duplicate ids only the last matching card is removed. With no
            // match, index stays -1 and the list is left unchanged.
            10 -> {
                val activity = (target as SavedCardRemovalHandler).activity
                activity.g0.dismiss()
                val cardsView = activity.X
                var index = -1
                val cards = cardsView.savedCards
                var i = 0
                while (i < cards.size) {
                    if (Objects.equals(cards[i].instrumentID, argument as String)) {
                        index = i
                    }
                    i++
                }
                if (index > -1) {
                    cards.removeAt(index)
                    // The card is removed from the list before the adapter is told, and the index
                    // passed on is the position the card held before removal.
                    cardsView.cardsAdapter.a.d(index)
                }
                // Hides the container once the last card is gone. Nothing here makes it visible
                // again when cards remain.
                if (cards.isEmpty()) {
                    cardsView.container.visibility = View.GONE
                }
            }

            // Passing false for wantsReschedule tells the job scheduler the job is complete and
            // should not be retried.
            11 -> {
                (target as JobInfoSchedulerService).jobFinished(argument as JobParameters?, false)
            }

            12 -> {
                RetryingRemoteAction.a(target as RetryingRemoteAction<Any?>, argument as Consumer<Any?>)
            }

            // Binds a front-camera preview to the fragment's view lifecycle. Any exception from
            // the provider's d and a calls is recorded and logged rather than thrown, so the
            // fragment keeps running without a preview.
            14 -> {
                // A null provider fails the !! inside the try, so it is caught and logged in the
                // same way as a binding error.
                val processCameraProvider = argument as d_2?
                val preview: CameraPreviewUseCase = CameraPreviewBuilder(1).build()
                val surfaceProvider =
                    ((target as GetGestureVerifiedFragment).binding!!.previewView as PreviewView).surfaceProvider
                preview.setSurfaceProvider(surfaceProvider)
                (target as GetGestureVerifiedFragment).cameraProviderConfig =
                    CameraProviderConfigBuilder(1).build()
                val selector: DefaultFrontCameraSelector = DefaultFrontCameraSelector.DEFAULT_FRONT_CAMERA
                try {
                    processCameraProvider!!.d()
                    processCameraProvider.a(
                        (target as GetGestureVerifiedFragment).viewLifecycleOwner,
                        selector,
                        preview,
                        (target as GetGestureVerifiedFragment).cameraProviderConfig
                    )
                } catch (e: Exception) {
                    AppUtils.recordException(e)
                    Log.e("TAG", "Use case binding failed", e)
                }
            }

            // Sets the persisted status to SUCCESS before calling the listener with the order id,
            // so a listener that reads the status sees the success. The sheet is dismissed last.
            15 -> {
                val handler = target as PaymentVerificationHandler
                CFPersistence.getInstance().setStatus(TxnState.SUCCESS)
                val sheet = handler.sheet
                sheet.listener.onPVVerified((argument as CFDropCheckoutPayment).cfSession.orderId)
                sheet.dismiss()
            }

            // A null parent is skipped by the safe call, so nothing is removed.
            16 -> {
                val viewGroup = target as ViewGroup?
                viewGroup?.removeView(argument as View?)
            }

            // Installs a supplier on the holder once. Once the supplier is no longer the
            // UNINITIALIZED marker, a further call throws. The consumer is taken and the supplier
            // stored together under the holder's lock.
            17 -> {
                val providerHolder = target as LazyProviderHolder?
                val supplier = argument as ValueSupplier?
                if ((providerHolder!!.supplier !== LazyProviderHolder.UNINITIALIZED)) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                var prevConsumer: ValueConsumer? = null
                synchronized(providerHolder) {
                    prevConsumer = providerHolder.consumer
                    providerHolder.consumer = null
                    providerHolder.supplier = supplier
                }
                // The previous consumer runs outside the lock, so its work does not hold up other
                // users of the holder. A holder with no pending consumer fails the !! here.
                prevConsumer!!.accept(supplier)
            }

            // Under the queue's lock, suppliers wait unresolved in waiting until ready is set.
            // Once ready exists, each new supplier is resolved with get() immediately and only its
            // value is kept.
            18 -> {
                val providerQueue = target as ProviderQueue?
                val supplier = argument as ValueSupplier?
                synchronized((providerQueue)!!) {
                    if (providerQueue.ready == null) {
                        providerQueue.waiting.add(supplier)
                    } else {
                        providerQueue.ready.add(supplier!!.get())
                    }
                }
            }

            // Opens the perf preferences once. If prefs already exists or the context is null, the
            // holder is left unchanged.
            19 -> {
                val preferencesHolder = target as PerfPreferencesHolder?
                val context = argument as Context?
                if (preferencesHolder!!.prefs == null && context != null) {
                    preferencesHolder.prefs = context.getSharedPreferences(
                        "FirebasePerfSharedPrefs",
                        Context.MODE_PRIVATE
                    )
                    return
                }
            }

            // Rebuilds the UPI app grid from scratch after clearing the stored views, showing at
            // most six apps. Example: ten apps give cards for the first six only; three apps give
            // three cards.
            20 -> {
                val controller = target as UpiPaymentController
                controller.upiViews.clear()
                val upiApps = argument as ArrayList<CFUPIApp>
                for (upiApp in upiApps.subList(0, Math.min(upiApps.size, 6))) {
                    val view = controller.inflater.inflate(
                        R.layout.view_upi_app_item, controller.appsContainer as ViewGroup,
                        false
                    )
                    val card = view.findViewById<MaterialCardView>(R.id.cardView)
                    card.tag = upiApp.appId

                    // The click listener receives the full app list, not only the six apps shown.
                    card.setOnClickListener(AnswerClickListener(controller, upiApp, upiApps, 3))

                    val imageView = view.findViewById<ImageView>(R.id.imageView)
                    val base64Icon = upiApp.base64Icon
                    // Base64.decode throws IllegalArgumentException on malformed input. Nothing
                    // here catches it, so the exception would end the loop for the remaining apps.
                    val bytes: ByteArray =
                        Base64.decode(base64Icon, Base64.NO_WRAP)

                    val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    // If the bytes do not decode to a bitmap, both the cache write and
                    // setImageBitmap are skipped. The card and app name are still added to the
                    // grid.
                    if (image != null) {
                        val iconCache = UpiIconCache.instance
                        // The key is the app id behind a fixed prefix. The timestamp is whole
                        // seconds, for example 12345678 ms becomes 12345.
                        val key = "upi:/" + upiApp.appId
                        val insertedAt = System.currentTimeMillis() / 1000
                        val databaseHandler = iconCache.database as DatabaseHolder
                        val runnable = IconCacheWriteTask(
                            databaseHandler,
                            key,
                            bytes,
                            insertedAt
                        )

                        (databaseHandler.executor as ExecutorService).execute(runnable)

                        // The bitmap is shown at once. The cache write runs separately on the
                        // database executor, so the UI does not wait for it.
                        imageView.setImageBitmap(image)
                    }
                    val appName = view.findViewById<TextView>(R.id.appName)
                    appName.setText(upiApp.displayName)
                    controller.upiViews.add(card)
                    val params = GridLayoutParams()
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Layout-param margins are raw pixels, so this gap is 8 px whatever the screen
                    // density.
                    params.topMargin = 8
                    params.applyDefaults()

                    params.columnSpec = GridLayout.l(Int.MIN_VALUE, 1, GridLayout.p0, 1f)

                    view.layoutParams = params
                    controller.gridLayout.addView(view)
                }
            }

            // Sets this thread's priority, and its StrictMode policy if one is given, then runs
            // the wrapped task. Neither setting is restored afterwards, so the thread keeps both
            // for any later work.
            21 -> {
                val priorityRunnable = target as PriorityRunnable?
                android.os.Process.setThreadPriority(priorityRunnable!!.priority)
                if (priorityRunnable.threadPolicy != null) {
                    StrictMode.setThreadPolicy(priorityRunnable.threadPolicy)
                }
                (argument as Runnable).run()
            }

            // Bridges a Callable to a result setter: the returned value becomes the result, and
            // any Exception thrown becomes the error instead. A null callable fails its !! inside
            // the try and is therefore reported through setError too.
            22 -> {
                val callable = target as Callable<Any?>?
                val resultSetter = (argument as FlowSource).resultSetter as TaskResultSetter?

                try {
                    resultSetter!!.setResult(callable!!.call())
                } catch (e: Exception) {
                    resultSetter!!.setError(e)
                }
            }

            // The process state is read from its source when this runs, not when the runnable was
            // created.
            23 -> {
                val appStartTrace = target as AppStartTrace
                val state = (argument as ProcessStateSource).getState() as ApplicationProcessState
                appStartTrace.b.log(state, ProcessStateEvent.FOREGROUND_BACKGROUND)
            }

            // Queues the UI update before starting the payment. A CFException from doPayment is
            // only printed, so no error reaches the payment flow from here.
            24 -> {
                val payment = argument as CFUPIPayment
                val activity = target as CFDropSeamlessActivity
                try {
                    activity.runOnUiThread(SeamlessUiRunnable(activity, 0))
                    CFCorePaymentGatewayService.getInstance().doPayment(activity, payment)
                } catch (e: CFException) {
                    e.printStackTrace()
                }
            }

            25 -> {
                val activity = (target as SeamlessActivityRef).activity
                activity.runOnUiThread(SeamlessUiRunnable(activity, 1))
                activity.h(argument as CFErrorResponse)
            }

            // Finishes the activity and delivers the callback string at most once. Flag c is set
            // before dispatch, so repeat runs only finish again. A null string sets the flag
            // without posting anything, which still blocks later callbacks.
            26 -> {
                val seamlessActivityRef = target as SeamlessActivityRef?
                val activity = seamlessActivityRef!!.activity
                activity.runOnUiThread(SeamlessUiRunnable(activity, 1))
                activity.finish()
                if (!activity.c) {
                    activity.c = true
                    val paramString = argument as String?
                    if (paramString != null) {
                        ThreadUtil.runOnUIThread(PaymentCallback(paramString, 1))
                    }
                }
            }

            // Posts DelayedStartupRunnable to the main looper, through HandlerCompat on API 28 and
            // above. Example: if nextInt(1000) returns 250, the task runs 5250 ms later; the delay
            // always falls between 5000 and 5999 ms.
            27 -> {
                val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    HandlerCompat.create(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper()!!)
                }

                // Start after five seconds plus up to one second of jitter
                val delayMs: Long = 5000
                val jitterMs = Random().nextInt(maxOf(1000, 1)).toLong()
                handler.postDelayed(DelayedStartupRunnable(argument as Context?, 0), delayMs + jitterMs)
            }

            // Offers the runnable to the object's d queue before calling a(). When offer returns
            // false, the IllegalStateException is thrown before a() runs, so nothing is triggered
            // for the rejected runnable.
            28 -> {
                val postCompletedOperationQueue = target as m_2?
                val runnable = argument as Runnable?

                val addedSuccessfully: Boolean = postCompletedOperationQueue!!.d.offer(runnable)

                if (!addedSuccessfully) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }

                postCompletedOperationQueue.a()
            }

            else -> {
                // Handles every kind without its own branch, such as 4 and 13: it forwards the
                // payload's metric and process state to the builder holder's send.
                val builderHolder = target as ProtoBuilderHolder
                val payload = argument as EventPayload
                builderHolder.send(payload.metric, payload.processState)
            }
        }
    }
}
