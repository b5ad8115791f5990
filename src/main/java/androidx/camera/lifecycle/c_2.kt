/*
 * Bundles many unrelated callback and continuation roles into one class. Each instance holds a
 * fixed target object and an integer kind, and each interface method casts target to the type that
 * method needs before acting on it. The methods with several branches (apply, handle,
 * attachCompleter, onComplete, onSuccess) choose their branch by kind; every other method ignores
 * kind. Both fields are set once in a constructor and never change, so an instance only serves the
 * role its kind and target were built for. If target has the wrong type for the method called, the
 * cast throws.
 */
package androidx.camera.lifecycle

import analytics.PaymentEventSyncer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import auth.AuthTokenProvider
import camera.CameraLog
import camera.CameraSession
import com.cashfree.pg.base.d_2
import com.cashfree.pg.core.hidden.payment.handler.GooglePlayIntegrityHandler
import com.cashfree.pg.core.hidden.payment.handler.a_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.o_2
import com.google.firebase.messaging.t_2
import com.google.firebase.messaging.w_2
import com.google.firebase.storage.StorageRegistrar
import completers.CompletionCallback
import completers.FutureResolver
import components.ComponentFactory
import callbacks.ValueConsumer
import deferred.ValueProvider
import events.PaymentEvent
import events.PaymentEventBatch
import fetch.FetchRequest
import fetch.FetchResult
import files.ReportStorage
import futures.AsyncTransform
import futures.ImmediateFutures
import holders.DeferredComponentHolder
import app.dispatch.CameraCallbackHolder
import imagereader.CaptureRequestHandle
import imagereader.ImageReaderHandle
import interop.AePreCaptureTask
import interop.CameraControlSession
import interop.CaptureCallbackAdapter
import interop.CaptureModes
import interop.CapturePipeline
import interop.ExecutorHolder
import interop.FlashUiCompleter
import interop.PreCaptureController
import interop.RequestCompleteListener
import interop.ResultListener
import interop.SyncCallback
import interop.ZslControl
import logging.EventLogger
import logs.EventLog
import measurement.FeatureCheckCallback
import network.RequestCallback
import org.json.JSONObject
import payloads.EventPayload
import registry.ServiceRegistry
import reports.InstrumentReport
import results.ListenableResult
import sender.EventSender
import sessions.SessionEvent
import sessions.SessionEvents
import app.events.SdkInitializer
import storage.StoredEventEntry
import storage.StoredPaymentEvent
import tokens.AppCheckTokenProvider
import app.transport.event.Transformer
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicReference

class c_2 : AsyncTransform,
    OnSuccessListener<Any?>,
    OnFailureListener,
    Continuation<Any?, Any?>,
    OnCompleteListener<Any?>,
    ComponentFactory,
    FeatureCheckCallback,
    SuccessContinuation<Any?, Any?>,
    ValueConsumer,
    Transformer,
    FutureResolver,
    CameraCallbackHolder,
    d_2 {

    /**
     * Selects the branch in the multi-role methods; any value without an explicit case falls to
     * that method's else branch.
     */
    @JvmField
    val kind: Int

    /**
     * The object each callback acts on; its required type depends on which method is called and,
     * in branched methods, on kind.
     */
    @JvmField
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Builds the still-capture form: kind 18 sends attachCompleter to the submitStillCapture
     * branch with request as target. The pipeline argument is not stored.
     */
    constructor(pipeline: CapturePipeline?, request: CaptureRequestHandle?) {
        kind = 18
        target = request
    }

    /**
     * Encodes a session event with SESSION_EVENT_ENCODER, logs the text at debug level and returns
     * its UTF-8 bytes. target must be an EventLogger for the cast to pass.
     */
    override fun transform(value: Any?): Any? {
        val event = value as SessionEvent?
        target as EventLogger
        val encoded: String = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
        Log.d("EventGDTLogger", "Session Event: $encoded")
        return encoded.toByteArray(Charsets.UTF_8)
    }

    /**
     * Turns a response Bundle into a string: registration_id is returned first, then unregistered.
     * An error value of RST becomes INSTANCE_ID_RESET and any other error is thrown with its own
     * text. A null bundle, or one with none of these keys, ends as SERVICE_NOT_AVAILABLE.
     * getResult rethrows an IOException from a failed task.
     */
    override fun then(task: Task<Any?>): Any? {
        target as ServiceRegistry
        val result = task.getResult(IOException::class.java) as Bundle?
            ?: throw IOException("SERVICE_NOT_AVAILABLE")
        result.getString("registration_id")?.let {
            return it
        }
        result.getString("unregistered")?.let {
            return it
        }
        val error = result.getString("error")
        if ("RST" == error) {
            throw IOException("INSTANCE_ID_RESET")
        }
        if (error != null) {
            throw IOException(error)
        }
        Log.w("FirebaseMessaging", "Unexpected response: $result", Throwable())
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    /**
     * Kind 0 ignores the input and returns the session's releaseFuture. Every other kind treats
     * the input as a flag that says whether to wait for a capture result.
     */
    override fun apply(input: Any?): ListenableResult? {
        val captured = target
        when (kind) {
            0 -> {
                input as Void?
                return (captured as CameraSession).releaseFuture
            }

            else -> {
                // A null input counts as false, because the check below compares against true.
                val enabled = input as Boolean?
                val pipeline = captured as CapturePipeline?
                val result: ListenableResult?
                if (true == enabled) {
                    // When the flag is true, this registers a ResultListener with the pipeline's
                    // timeout on the camera control and returns the listener's future. Otherwise
                    // it returns the already-completed EMPTY future.
                    val timeout = pipeline!!.timeout
                    val checker = SdkInitializer(21)
                    val states = CaptureModes.STATES
                    val listener = ResultListener(timeout, checker)
                    pipeline.cameraControl.addCaptureResultListener(listener)
                    result = listener.future
                } else {
                    result = ImmediateFutures.EMPTY
                }
                return result
            }
        }
    }

    /**
     * Ignores the request and returns an already-completed task that holds target as the
     * FetchResult.
     */
    override fun then(result: Any?): Task<Any?> {
        result as FetchRequest?
        return Tasks.forResult<Any?>(target as FetchResult?)
    }

    /**
     * Delegates component creation to StorageRegistrar.a, passing target and the container.
     */
    override fun create(container: ServiceRegistry?): Any? {
        return StorageRegistrar.a(target as StorageRegistrar?, container)
    }

    /**
     * Re-sends stored payment batches. For each item it rebuilds a PaymentEventBatch and its
     * PaymentEvents from the stored fields, wraps the batch in an EventPayload and sends it. An
     * empty list sends nothing. Each stored item gets its own SyncCallback built from the syncer
     * and that item.
     */
    override fun b(serializable: Serializable?) {
        val list = serializable as List<*>
        val syncer = target as PaymentEventSyncer
        if (list.size > 0) {
            for (item in list) {
                val stored = item as StoredPaymentEvent
                val callback = SyncCallback(2, syncer, stored)
                val sessionId = stored.paymentSessionId
                val status = stored.status
                val details = stored.details
                val eventId = stored.eventId
                val label = stored.label
                val category = stored.category
                val extras = stored.extras
                val createdAt = stored.createdAt
                val batch = PaymentEventBatch(createdAt, eventId, sessionId, label, category, status, details, extras)
                val events = ArrayList<PaymentEvent>()
                // Each stored entry becomes a PaymentEvent bound to the syncer's context and the
                // batch's session id.
                for (entryItem in stored.entries as ArrayList<*>) {
                    val entry = entryItem as StoredEventEntry
                    val type = entry.type
                    val context = syncer.context as Context?
                    val event = PaymentEvent(context, type, sessionId, null)
                    event.name = entry.name
                    event.timestamp = entry.timestamp
                    event.screen = entry.screen
                    event.value = entry.value
                    val attributesJson = entry.attributesJson
                    val attributes = HashMap<String, String>()
                    // If the attribute JSON fails to parse, the error is logged and the event
                    // keeps only the keys read before the failure. For example, a null or
                    // malformed string gives an empty map.
                    try {
                        val json = JSONObject(attributesJson)
                        val keys = json.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            attributes[key] = json.getString(key)
                        }
                    } catch (e: Exception) {
                        EventLog.getInstance().log("CFEvent", e.message)
                    }
                    event.attributes = attributes
                    events.add(event)
                }
                batch.events = events
                batch.flag = stored.flag
                val payload = EventPayload(batch)
                val executor = (syncer.executorHolder as ExecutorHolder).executor as ExecutorService?
                val requestCallback = syncer.callback as RequestCallback?
                val request = o_2(payload, executor, requestCallback, callback)
                // The only request parameter is the stored session id, under payment_session_id.
                val params = HashMap<String, String?>()
                params["payment_session_id"] = stored.paymentSessionId
                val responseCallback = request.e as RequestCallback?
                (request.b_2 as EventSender).send(request.c as EventPayload?, params, request, responseCallback)
            }
        }
    }

    /**
     * When enabled, this parses the report named by target and saves it under its file name. It
     * saves only if the report has both an app version and a timestamp. Any failure while parsing
     * or saving is swallowed, and a false flag does nothing.
     */
    override fun onCompleted(enabled: Boolean) {
        val fileName = target as String?
        if (enabled) {
            try {
                val report = InstrumentReport(fileName)
                if (report.appVersion != null && report.timestamp != null) {
                    ReportStorage.save(report.fileName, report.toString())
                }
            } catch (e: Exception) {
                // Reports that cannot be read are skipped.
            }
        }
    }

    /**
     * Moves the newest image from the reader into the control's ring buffer. A null image is
     * dropped, and an IllegalStateException from the reader is only logged.
     */
    override fun onImageAcquired(reader: ImageReaderHandle?) {
        val control = target as ZslControl
        try {
            val image = reader!!.acquireLatestImage()
            if (image != null) {
                control.imageRingBuffer.enqueue(image)
                return
            }
        } catch (ex: IllegalStateException) {
            CameraLog.error("ZslControlImpl", "Failed to acquire latest image IllegalStateException = ${ex.message}")
        }
    }

    /**
     * Kind 11 stores the provided value as an AppCheckTokenProvider and every other kind stores it
     * as an AuthTokenProvider, both in the holder's reference. provider must not be null.
     */
    override fun handle(provider: ValueProvider?) {
        when (kind) {
            11 -> {
                val holder = target as DeferredComponentHolder
                val tokenProvider = provider!!.get() as AppCheckTokenProvider?
                holder.reference.set(tokenProvider)
            }

            else -> {
                val holder = target as DeferredComponentHolder
                val tokenProvider = provider!!.get() as AuthTokenProvider?
                holder.reference.set(tokenProvider)
            }
        }
    }

    /**
     * Connects completer to the work that target does and returns a label naming the operation;
     * kind picks both. Kinds 14 and 21 pass the completer to a task run on the target's executor,
     * so that work happens off this call. Kind 16 triggers AE precapture at once. Kind 18 submits
     * a capture with an adapter around the completer. Kinds 19 and 20 and the else branch only
     * store the completer.
     */
    override fun attachCompleter(completer: CompletionCallback?): Any? {
        when (kind) {
            14 -> {
                val session = target as CameraControlSession
                val task = a_2(22, session, completer)
                session.executor.execute(task)
                return "updateSessionConfigAsync"
            }

            16 -> {
                val preCapture = target as AePreCaptureTask
                preCapture.control.focusControl.triggerAePrecapture(completer)
                // The flag is set after the trigger call returns, so triggered becomes true only
                // once triggerAePrecapture has been called.
                preCapture.state.triggered = true
                return "AePreCapture"
            }

            18 -> {
                val callback = CaptureCallbackAdapter(completer, 0)
                (target as CaptureRequestHandle).submit(callback)
                return "submitStillCapture"
            }

            19 -> {
                (target as ResultListener).completer = completer
                return "waitFor3AResult"
            }

            20 -> {
                val flashCompleter = FlashUiCompleter(completer)
                (target as AtomicReference<Any?>).set(flashCompleter)
                return "OnScreenFlashUiApplied"
            }

            21 -> {
                val controller = target as PreCaptureController
                val task = a_2(29, controller, completer)
                controller.executor.execute(task)
                return "triggerAePrecapture"
            }

            else -> {
                val listener = target as RequestCompleteListener
                listener.completer = completer
                // The label embeds the listener's toString.
                return "RequestCompleteListener[$listener]"
            }
        }
    }

    /**
     * Runs whether the task succeeded or failed. Kind 5 passes the intent to w_2.a and kind 6
     * calls trySetResult(null) on the target's b. Any other kind cancels the scheduled future with
     * false, so a run already in progress is not interrupted.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            5 -> {
                w_2.a(target as Intent?)
            }

            6 -> {
                (target as com.google.firebase.messaging.z).b.trySetResult(null)
            }

            else -> {
                (target as ScheduledFuture<*>).cancel(false)
            }
        }
    }

    /**
     * Every failure is forwarded to GooglePlayIntegrityHandler.b together with target.
     */
    override fun onFailure(e: Exception) {
        GooglePlayIntegrityHandler.b(target as GooglePlayIntegrityHandler?, e)
    }

    /**
     * Kind 1 passes the integrity token response on with target as the callback. Any other kind
     * treats result as t_2 and checks messaging.e.f() and a non-null store.h.a(). If both hold, it
     * calls f(0L) only when the flag g, read while holding the store's lock, is false.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            1 -> {
                GooglePlayIntegrityHandler.a(
                    target as GooglePlayIntegrityHandler.IntegrityCallback?,
                    result as IntegrityTokenResponse?
                )
            }

            else -> {
                val messaging = target as FirebaseMessaging
                val store = result as t_2?
                if (messaging.e.f() && store!!.h.a() != null) {
                    val syncing = synchronized(store) {
                        store.g
                    }
                    if (!syncing) {
                        store.f(0L)
                    }
                }
            }
        }
    }
}
