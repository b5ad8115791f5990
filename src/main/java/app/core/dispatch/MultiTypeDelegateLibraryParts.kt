// Library members that R8 merged into app.core.dispatch.MultiTypeDelegate (CameraX PreviewView
// surface handling and image planes, Google Analytics measurement sessions and consent, reCAPTCHA
// and App Check continuations, Retrofit await callbacks, Guava futures). They are no part of the
// app's delegate and stay out of the build; kept here as they were.
package app.core.dispatch

import app.chat.ui.AudioPromptHolder
import app.chat.ui.DiscoverActions
import android.app.ActivityManager
import android.media.Image
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.d0_2
import appcheck.AppCheckResult
import auth.RecaptchaConfigException
import binding.RootedBinding
import app.chat.AppUtils
import callbacks.ChatEventSink
import callbacks.ChatMessageSource
import app.billing.CoreLogger
import app.billing.PreviewRequest
import camera.PurchaseListener
import app.billing.SwitchRunnable
import camera.TagHolder
import com.brirafen.app.R
import com.brirafen.app.data.enums.MessageType
import com.brirafen.app.data.model.profile.DiscoverAdd
import com.brirafen.app.data.response.home.edit_profile.IcebreakerQuestion
import com.brirafen.app.ui.home.ViewProfileFragment
import com.brirafen.app.ui.subscriptions.PhonePeFragment
import com.google.android.gms.common.internal.L_2
import com.google.android.gms.internal.measurement.zzql
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.internal.GenericIdpActivity
import compat.PermissionChecker
import concurrent.FutureHandle
import consumers.ResultConsumer
import coroutines.CoroutineLauncher
import coroutines.ResumableContinuation
import app.ui.callbacks.DiscoverActionLambda
import discover.DiscoverFragment
import app.ui.callbacks.InviteActions
import discover.InvitesFragment
import app.events.Utils
import executors.AppExecutors
import functions.FutureFunction
import futures.FutureCallback
import futures.FutureListener
import futures.FutureTransforms
import app.image.HomeBinding
import java.io.File
import java.nio.ByteBuffer
import java.util.EnumMap
import java.util.concurrent.atomic.AtomicReference
import logging.LogUtils
import measurement.ConsentStatus
import measurement.ConsentType
import measurement.EventTask
import measurement.MeasurementClient
import measurement.MeasurementConfig
import measurement.MeasurementListener
import measurement.MeasurementRuntime
import measurement.MeasurementService
import app.nav.args.AddedIcebreakerNavArgs
import navargs.AudioPromptNavArgs
import navargs.PhotoNavArgs
import app.navigation.NavAction
import network.ResponseCompleter
import network.RetrofitCall
import app.network.callback.RetrofitCallback
import app.network.callback.RetrofitResponse
import network.RetrofitResponseException
import app.background.ConfirmCashfreePaymentTask
import app.ui.preview.CameraStateManager
import app.ui.preview.CameraStateValue
import app.ui.preview.PreviewHolder
import preview.PreviewImplementation
import app.ui.preview.TextureViewPreview
import processing.DeferredCall
import app.dispatch2.ResourceWrapper
import app.dispatch2.SurfaceRequestHolder
import app.callbacks.TaskRunner
import surface.CameraSelectorDefault
import app.dispatch.CameraStateMachine
import surface.DispatchBase
import surface.DispatchRegistry
import app.dispatch.DispatchTask
import surface.LockHolder
import app.dispatch.TaskDispatcher
import threads.ThreadUtils

/**
 * One object serves several callback interfaces: `kind` picks the role and `target` holds the
 * object that role works on, cast on every use to the type the role expects (PreviewView,
 * MeasurementClient, MeasurementRuntime, a consent EnumMap, a Uri, a continuation and so on). A
 * method called on an instance built for another role fails at its first cast, because no method
 * here checks the type of `target` before casting.
 */
class MultiTypeDelegateLibraryParts(@JvmField var target: Any?, @JvmField val kind: Int) :
    MeasurementListener,
    CameraSelectorDefault,
    RetrofitCallback,
    FutureCallback,
    FutureListener,
    ResultConsumer,
    Continuation<Any?, Any?> {
    /**
     * The map is copied into a new EnumMap, so later setConsent calls never write into the
     * caller's map.
     */
    constructor(map: EnumMap<ConsentType, ConsentStatus>) : this(
        EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java).apply { putAll(map) },
        5,
    )

    /**
     * `target` comes from createTarget. Kind 5 gets an empty consent map, 10 a LockHolder, 28
     * null, and any other kind an empty HashSet.
     */
    constructor(kind: Int) : this(createTarget(kind), kind)

    /**
     * Kind 16 keeps the given EditText wrapped in a TagHolder as `target`; no branch in this class
     * tests for 16, so this kind is only reached through methods that ignore `kind`.
     */
    constructor(text: EditText) : this(TagHolder(text), 16)
    /**
     * Handles a Preview's surface request for the PreviewView in `target`. It picks or reuses the
     * preview implementation, attaches a new camera state manager and its observer machine, and
     * then asks the implementation to provide the surface. It adds the view's child only once.
     */
    override fun onSurfaceRequested(previewRequest: PreviewRequest) {
        // Surface requests may arrive on any thread. The whole handler is reposted to the view's
        // main executor because it mutates the view hierarchy. The return stops the body from
        // running twice.
        if (!ThreadUtils.isMainThread()) {
            PermissionChecker.getMainExecutor((target as PreviewView).context).execute(
                DeferredCall(5, this, previewRequest),
            )
            return
        }
        CoreLogger.logDebug("PreviewView", "Surface requested by Preview.")
        val surfaceRequest = previewRequest.surfaceRequest
        (target as PreviewView).w = surfaceRequest.getConfigHolder()
        // The result listener is registered before the implementation is chosen and runs on the
        // main executor. Its kind-5 TaskDispatcher holds both this request's surface request and
        // the preview request.
        previewRequest.addResultListener(
            PermissionChecker.getMainExecutor((target as PreviewView).context),
            TaskDispatcher(this, surfaceRequest, previewRequest, 5),
        )
        val previewView = target as PreviewView
        val currentImplementation = previewView.b
        val mode = previewView.a
        // The existing implementation is reused only when it is already a PreviewHolder and
        // PreviewView.b does not ask for the texture path. Otherwise a new one is built and
        // installed.
        if (currentImplementation !is PreviewHolder || PreviewView.b(previewRequest, mode)) {
            val hostView = target as PreviewView
            val implementation: PreviewImplementation
            // The same test picks what to build: true gives a TextureViewPreview and false gives a
            // PreviewHolder. Both are built over the view's d.
            if (PreviewView.b(previewRequest, (target as PreviewView).a)) {
                val owner = target as PreviewView
                val transform = owner.d
                val textureImplementation = TextureViewPreview(owner, transform)
                implementation = textureImplementation
                // A fresh texture preview starts detached, with an empty pending reference.
                textureImplementation.isAttached = false
                textureImplementation.pendingReference = AtomicReference()
            } else {
                val owner = target as PreviewView
                implementation = PreviewHolder(owner, owner.d)
            }
            // The new implementation replaces b before the reads below, so the state manager and
            // the initialize call both use the implementation chosen for this request.
            hostView.b = implementation
        }
        // These values are read only after the implementation is settled. The manager's
        // previewHost is therefore the implementation that will serve this request, not the one
        // from an earlier request.
        val config = surfaceRequest.getConfigHolder()
        val stateSource = target as PreviewView
        val streamState = stateSource.f
        val activeImplementation = stateSource.b
        // Each request gets a new state manager. Its state is seeded from the current stream state
        // under the manager's own lock.
        val stateManager = CameraStateManager()
        stateManager.isStarted = false
        stateManager.config = config
        stateManager.lifecycle = streamState
        stateManager.previewHost = activeImplementation
        synchronized(stateManager) {
            stateManager.state = streamState.d() as CameraStateValue
        }
        (target as PreviewView).i.set(stateManager)
        val holder = surfaceRequest.getTagHolder()
        val mainExecutor =
            PermissionChecker.getMainExecutor((target as PreviewView).context)
        // The observer map is locked so that replacing this manager's observer happens in one
        // step. The previous machine is deactivated before the new one is stored, and the dispatch
        // task receives both.
        synchronized(holder.observers as HashMap<*, *>) {
            val previous = (holder.observers as HashMap<*, *>)[stateManager] as CameraStateMachine?
            previous?.active?.set(false)
            // The new machine delivers on the main executor. The hand-off from the previous
            // machine to the new one then runs as a DispatchTask on the shared executor, off the
            // calling thread, while the map lock is still held during submission.
            val machine = CameraStateMachine(mainExecutor, stateManager)
            (holder.observers as HashMap<Any?, Any?>)[stateManager] = machine
            AppExecutors.sharedExecutor().execute(
                DispatchTask(
                    holder,
                    previous,
                    machine,
                    0,
                ),
            )
        }
        (target as PreviewView).b.initialize(
            previewRequest,
            TaskDispatcher(this, stateManager, surfaceRequest, 6),
        )
        // The implementation is initialized before the child view is checked. Its kind-6
        // TaskDispatcher carries the state manager and surface request into the callback.
        val container = target as PreviewView
        // The child view is added only if it is not already attached, because repeated surface
        // requests share it.
        if (container.indexOfChild(container.c) == -1) {
            val parent = target as PreviewView
            parent.addView(parent.c)
        }
    }
    /**
     * Every instance returns the same shared DispatchRegistry, whatever its kind.
     */
    override fun getDispatcher(): DispatchBase {
        return DispatchRegistry.INSTANCE
    }
    /**
     * When the app id is known, the event is not logged on the calling thread. It is wrapped in an
     * EventTask and queued on the service's task runner.
     */
    override fun logEvent(appId: String, eventName: String, bundle: Bundle) {
        // TextUtils.isEmpty also treats null as empty. Such events are dropped, and only logged if
        // a runtime exists.
        if (TextUtils.isEmpty(appId)) {
            // The runtime may be null. In that case the event is dropped without any log line, and
            // checkLogger runs only when there is a logger to use.
            val runtime = (target as MeasurementService).runtime
            if (runtime != null) {
                val logger = runtime.logger
                MeasurementRuntime.checkLogger(logger)
                logger.errorLog.log("AppId not known when logging event", eventName)
            }
            return
        }
        ((target as MeasurementService).taskRunner).execute(
            EventTask(
                this,
                appId,
                eventName,
                bundle,
            ),
        )
    }
    /**
     * Expiry is checked before lastPause is overwritten with this timestamp.
     */
    fun handleSessionTick(timestamp: Long) {
        (target as MeasurementClient).ensureInitialized()
        (target as MeasurementClient).ensureRunning()
        // Example: when isExpired(timestamp) is true, the flag is set and the queue may be
        // flushed. lastPause then becomes timestamp, and the flag check below calls
        // startSession(timestamp), which clears the flag only if the runtime is enabled.
        if ((target as MeasurementClient).getSessionPrefs().isExpired(timestamp)) {
            (target as MeasurementClient).getSessionPrefs().sessionFlag.set(true)
            // The queue is flushed only when zzql.zza() returns true and the runtime settings also
            // enable SESSION_TRACKING. If either check fails, expiry only sets the flag.
            if (zzql.zza()) {
                val runtime = (target as MeasurementClient).runtime as MeasurementRuntime
                if (runtime.settings.isFlagEnabled(null, MeasurementConfig.SESSION_TRACKING)) {
                    runtime.getSessionHelper().flushQueue()
                }
            }
        }
        (target as MeasurementClient).getSessionPrefs().lastPause.set(timestamp)
        // The flag can still be true from an earlier call that found the session expired but did
        // not start one. In that case this tick starts the session even if it did not expire now.
        if ((target as MeasurementClient).getSessionPrefs().sessionFlag.get()) {
            // startSession clears the flag only when the runtime is enabled. While it is disabled,
            // the flag stays true and every later tick calls startSession again.
            startSession(timestamp)
        }
    }
    /**
     * This getter and the two below read the Image.Plane held in `target`; they apply only to an
     * instance whose `target` is a plane.
     */
    fun getPlaneBuffer(): ByteBuffer {
        return (target as Image.Plane).buffer
    }
    fun getRowStride2(): Int {
        return (target as Image.Plane).rowStride
    }
    fun getPixelStride2(): Int {
        return (target as Image.Plane).pixelStride
    }
    /**
     * This uses the wall clock. A session starts only when the process is in the foreground;
     * otherwise the flag stays true and a later handleSessionTick starts it.
     */
    fun checkForegroundSession() {
        (target as MeasurementClient).ensureInitialized()
        // Unlike handleSessionTick, this path calls neither ensureRunning nor writes lastPause on
        // its own. lastPause changes only if startSession runs and the runtime is enabled.
        val prefs = (target as MeasurementClient).getSessionPrefs()
        if (prefs.isExpired(System.currentTimeMillis())) {
            (target as MeasurementClient).getSessionPrefs().sessionFlag.set(true)
            // getMyMemoryState fills `info` for the calling process, so `importance` describes
            // this app.
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            // Any importance other than IMPORTANCE_FOREGROUND, visible included, leaves the flag
            // set and starts no session here.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                (target as MeasurementClient).getLogger().sessionLog.info("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }
    /**
     * Returns true only when the app id is empty and the logger is loggable at level 3.
     */
    fun shouldShowConsent(): Boolean {
        val runtime = target as MeasurementRuntime
        // A non-empty app id returns false at once, without checking or querying the logger.
        if (TextUtils.isEmpty(runtime.appId)) {
            MeasurementRuntime.checkLogger(runtime.logger)
            if (runtime.logger.isLoggable(3)) {
                return true
            }
        }
        return false
    }
    /**
     * In kind 5 the output is "1" plus one character per consent type. With four types the string
     * is five characters long. Missing entries are written as UNSET's code, so parse reads them
     * back as UNSET.
     */
    override fun toString(): String {
        // Only kind 5 has its own string form; every other kind uses Any's toString.
        return when (kind) {
            5 -> {
                // "1" followed by one status code per consent type
                val builder = StringBuilder("1")
                // values() fixes the order of the codes, and parse must read them back in this
                // same order.
                for (type in ConsentType.values()) {
                    // The EnumMap returns null for a type that was never put. Example with four
                    // types where only the first two are set: "1", then their two codes, then two
                    // UNSET codes.
                    val status = (target as EnumMap<ConsentType, ConsentStatus>).get(type)
                    builder.append(
                        if (status == null) {
                            ConsentStatus.UNSET.code
                        } else {
                            status.code
                        },
                    )
                }
                builder.toString()
            }
            else -> super.toString()
        }
    }
    /**
     * Nothing happens unless the runtime is enabled.
     */
    fun startSession(timestamp: Long) {
        (target as MeasurementClient).ensureInitialized()
        // isEnabled gates every write below. When it is false, lastPause, lastSessionStart and the
        // flag keep their old values and no event is logged.
        val runtime = (target as MeasurementClient).runtime as MeasurementRuntime
        if (runtime.isEnabled()) {
            (target as MeasurementClient).getSessionPrefs().lastPause.set(timestamp)
            val logger = (target as MeasurementClient).getLogger()
            // Only this log line uses elapsedRealtime. The session id and both events use the
            // timestamp passed in.
            val elapsed = SystemClock.elapsedRealtime()
            logger.sessionLog.log("Session started, time", elapsed)
            // The session id is the timestamp in whole seconds, for example 90,500 ms becomes 90.
            val sessionId = timestamp / 1000L
            (target as MeasurementClient).getEventService().setCurrentSession(timestamp, sessionId, "auto", "_sid")
            (target as MeasurementClient).getSessionPrefs().lastSessionStart.set(sessionId)
            (target as MeasurementClient).getSessionPrefs().sessionFlag.set(false)
            // The session-start event carries under _sid the same seconds value that
            // lastSessionStart just received, so the stored value and the event agree.
            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            (target as MeasurementClient).getEventService().logSessionEvent(bundle, "auto", "_s", timestamp)
            // The referrer event is logged only when a first-run referrer is stored.
            val referrer = (target as MeasurementClient).getSessionPrefs().firstRunReferrer.get()
            // isEmpty treats a null referrer like an empty one, so both skip the _ssr event.
            if (!TextUtils.isEmpty(referrer)) {
                val referrerBundle = Bundle()
                referrerBundle.putString("_ffr", referrer)
                (target as MeasurementClient).getEventService().logSessionEvent(referrerBundle, "auto", "_ssr", timestamp)
            }
        }
    }
    // Maps a numeric consent source code to its status; unknown codes stay UNSET
    fun setConsentSource(type: ConsentType, code: Int) {
        // Only these five exact codes are recognized. Example: -10 gives MANIFEST, while 20 or 31
        // fall through to UNSET and overwrite any earlier status for the type.
        val status = when (code) {
            -30 -> ConsentStatus.TCF
            -20 -> ConsentStatus.API
            -10 -> ConsentStatus.MANIFEST
            // Both -20 and 0 map to API.
            0 -> ConsentStatus.API
            30 -> ConsentStatus.INITIALIZATION
            else -> ConsentStatus.UNSET
        }
        (target as EnumMap<ConsentType, ConsentStatus>).put(type, status)
    }
    /**
     * This overwrites any earlier status for the type, the same as setConsentSource does; the map
     * is the copy owned by this instance.
     */
    fun setConsentStatus(type: ConsentType, status: ConsentStatus) {
        (target as EnumMap<ConsentType, ConsentStatus>).put(type, status)
    }
    /**
     * Every kind except 28 takes the recaptcha path. There the task result must be a
     * RecaptchaTasksClient and `target` a RecaptchaAction.
     */
    override fun then(task: Task<Any?>): Any? {
        var resultTask: Task<*>
        if (kind != 28) {
            if (task.isSuccessful) {
                // On success, the client's task for the action is returned as is. The
                // continuation's result is that task, not the token inside it.
                resultTask = (task.result as RecaptchaTasksClient).executeTask(target as RecaptchaAction)
            } else {
                val exception = task.exception
                L_2.j(exception)
                // A config error becomes a successful task with an empty token, so the caller goes
                // on without recaptcha. Any other failure is passed on as a failed task.
                if (exception is RecaptchaConfigException) {
                    if (Log.isLoggable("RecaptchaHandler", 4)) {
                        Log.i(
                            "RecaptchaHandler",
                            "Ignoring error related to fetching recaptcha config - " + exception.message,
                        )
                    }
                    resultTask = Tasks.forResult("")
                } else {
                    resultTask = Tasks.forException<String>(exception!!)
                }
            }
            return resultTask
        }
        // In kind 28 `target` is the Uri to extend. On success the token is appended as the
        // fragment "fac=<token>", even when the result also carries an error. On failure the Uri
        // is rebuilt unchanged.
        val activityState = GenericIdpActivity.c
        val builder = (target as Uri).buildUpon()
        if (task.isSuccessful) {
            val result = task.result as AppCheckResult
            val error = result.error
            if (error != null) {
                Log.w(
                    "GenericIdpActivity",
                    "Error getting App Check token; using placeholder token instead. Error: " + error.toString(),
                )
            }
            // Example: a token "abc" yields a Uri whose fragment is "fac=abc", which replaces any
            // fragment the Uri already had.
            builder.fragment("fac=" + result.token)
        } else {
            LogUtils.logError(
                "Unexpected error getting App Check token: ",
                task.exception!!.message,
                "GenericIdpActivity",
            )
        }
        // Both branches end here and return a Uri built from `target`, with or without the
        // fragment.
        return builder.build()
    }
    /**
     * This delegates to the FutureFunction in `target` and wraps its asynchronous result as a
     * FutureHandle; the argument is passed through unchanged.
     */
    override fun apply(obj: Any?): FutureHandle {
        return FutureTransforms.wrap((target as FutureFunction).applyAsync(obj))
    }
    /**
     * This failure overload only logs a warning. It does not rethrow, close, or complete anything.
     */
    override fun onFailure(th: Throwable) {
        CoreLogger.logWarningWithThrowable("SurfaceProcessorNode", "Downstream node failed to provide Surface.", th)
    }
    override fun onResponse(call: RetrofitCall, response: RetrofitResponse) {
        // Kind 12 hands the raw response to the completer whatever its status. Other kinds resume
        // the coroutine: with the body when the raw response reports success, otherwise with a
        // RetrofitResponseException.
        when (kind) {
            12 -> {
                (target as ResponseCompleter).complete(response)
            }
            else -> {
                // Success is read from the raw response, so a successful status with a null body
                // still resumes with a null success value.
                if (response.raw.isSuccessful) {
                    (target as ResumableContinuation<Any?>).resumeWith(Result.success(response.body))
                } else {
                    (target as ResumableContinuation<Any?>).resumeWith(Result.failure(RetrofitResponseException(response)))
                }
            }
        }
    }
    /**
     * Kind 12 fails the completer; other kinds resume the coroutine with the throwable.
     */
    override fun onFailure(call: RetrofitCall, th: Throwable) {
        when (kind) {
            12 -> {
                (target as ResponseCompleter).completeExceptionally(th)
            }
            else -> {
                (target as ResumableContinuation<Any?>).resumeWith(Result.failure(th))
            }
        }
    }
    /**
     * If the resources are already closed, nothing will consume the holder, so it is closed here.
     */
    override fun onSuccess(obj: Any?) {
        // The incoming object must be a SurfaceRequestHolder, and `target` must be a HomeBinding
        // whose resources are a ResourceWrapper.
        val holder = obj as SurfaceRequestHolder
        val resources = (target as HomeBinding).resources as ResourceWrapper
        // Example: if isClosed is already true, the holder is closed at once and submit is never
        // called, so nothing else sees it.
        if (resources.isClosed.get()) {
            holder.close()
            return
        }
        // Otherwise the work goes to the resources as a kind-27 SwitchRunnable, together with a
        // kind-8 TaskRunner over the holder.
        resources.submit(
            SwitchRunnable(27, resources, holder),
            TaskRunner(holder, 8),
        )
    }
    companion object {
        /**
         * Each call builds a new object, so two instances created with the same kind never share a
         * map, set or lock.
         */
        private fun createTarget(kind: Int): Any? = when (kind) {
            5 -> EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)
            10 -> LockHolder(Any())
            28 -> null
            else -> HashSet<Any>()
        }

        // Reads the format written by toString(); anything else yields an empty map
        @JvmStatic
        fun parse(encoded: String): MultiTypeDelegate {
            // Parsing fills a new map, and nothing keeps a reference to the input string.
            val map = EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)
            // The first character must be the leading '1' that toString writes. After it, each
            // character is matched against the ConsentStatus codes in ConsentType order, and an
            // unmatched character becomes UNSET.
            if (encoded.length >= ConsentType.values().size && encoded[0] == '1') {
                // With four types, a valid input is "1" plus four codes, and the loop reads
                // indexes 1 through 4, one character per type in values() order.
                var index = 1
                for (type in ConsentType.values()) {
                    val nextIndex = index + 1
                    // Each character is compared with every status code in declaration order. The
                    // first match wins, so two statuses with the same code would resolve to the
                    // earlier one.
                    val code = encoded[index]
                    var status: ConsentStatus = ConsentStatus.UNSET
                    for (candidate in ConsentStatus.values()) {
                        if (candidate.code == code) {
                            status = candidate
                            break
                        }
                    }
                    map[type] = status
                    index = nextIndex
                }
                // An input that passes the check returns a delegate over the filled map. Any other
                // input, such as "" or one starting with '0', returns one built from kind 5.
                return MultiTypeDelegate(map)
            }
            return MultiTypeDelegate(5)
        }
    }
}
