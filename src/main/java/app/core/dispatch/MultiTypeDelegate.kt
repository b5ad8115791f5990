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
 * One object serves many callback roles. `kind` picks the role and decides what `target` holds,
 * and each method casts `target` to the type its role expects. Calling a method that belongs to
 * another role therefore fails with ClassCastException.
 */
class MultiTypeDelegate(@JvmField var target: Any?, @JvmField val kind: Int) :
    RootedBinding,
    MeasurementListener,
    CameraSelectorDefault,
    RetrofitCallback,
    FutureCallback,
    DiscoverActions,
    ChatMessageSource,
    FutureListener,
    ResultConsumer,
    PurchaseListener,
    ChatEventSink,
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

    constructor(root: RelativeLayout, button: Button, titleView: TextView, subtitleView: TextView) : this(root, 4)

    constructor(text: EditText) : this(TagHolder(text), 16)

    /**
     * Only kinds 2 and 3 are not treated as RelativeLayout. Every other kind, including 4, is cast
     * to RelativeLayout.
     */
    override fun getRootView(): View = when (kind) {
        2 -> target as ConstraintLayout
        3 -> target as FrameLayout
        else -> target as RelativeLayout
    }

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
            hostView.b = implementation
        }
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
        val container = target as PreviewView
        // The child view is added only if it is not already attached, because repeated surface
        // requests share it.
        if (container.indexOfChild(container.c) == -1) {
            val parent = target as PreviewView
            parent.addView(parent.c)
        }
    }

    override fun getDispatcher(): DispatchBase {
        return DispatchRegistry.INSTANCE
    }

    override fun logEvent(appId: String, eventName: String, bundle: Bundle) {
        // TextUtils.isEmpty also treats null as empty. Such events are dropped, and only logged if
        // a runtime exists.
        if (TextUtils.isEmpty(appId)) {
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

    override fun notifyPaymentCompleted() {
        (target as PhonePeFragment)
    }

    override fun startOrderPurchase(orderId: String) {
        // order_id is always sent; bought_from is added only when the nav-arg source is non-empty.
        val map = hashMapOf(Pair("order_id", orderId))
        val fragment = target as PhonePeFragment
        if (fragment.getNavArgs().source.length != 0) {
            map.put("bought_from", fragment.getNavArgs().source)
        }
        val model = fragment.getPhonePeViewModel()
        CoroutineLauncher.launch(
            d0_2.i(model),
            null,
            ConfirmCashfreePaymentTask(model, map, null),
            3,
        )
    }

    /**
     * openSendReplyScreen takes twelve positional arguments, and each message type fills only some
     * of them. Audio prompts fill question, questionId, audioUrl and audioFile, and leave the rest
     * empty.
     */
    override fun uploadPhoto(question: String, questionId: String, audioUrl: String, audioFile: File) {
        val fragment = target as DiscoverFragment
        DiscoverFragment.openSendReplyScreen(
            fragment,
            fragment.getCurrentProfile().getGeneral_information().getRef(),
            MessageType.audio_prompt,
            question,
            "",
            "",
            questionId,
            audioUrl,
            audioFile,
            "",
            "",
            "",
        )
    }

    override fun onLike() {
        val fragment = target as DiscoverFragment
        val chatId = fragment.getHomeViewModel().chatId
        if (chatId != null) {
            fragment.getNavController().navigate(Utils.createUrlState(chatId))
        }
    }

    /**
     * Expiry is checked before lastPause is overwritten with this timestamp.
     */
    fun handleSessionTick(timestamp: Long) {
        (target as MeasurementClient).ensureInitialized()
        (target as MeasurementClient).ensureRunning()
        if ((target as MeasurementClient).getSessionPrefs().isExpired(timestamp)) {
            (target as MeasurementClient).getSessionPrefs().sessionFlag.set(true)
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
            startSession(timestamp)
        }
    }

    fun getPlaneBuffer(): ByteBuffer {
        return (target as Image.Plane).buffer
    }

    fun getRowStride2(): Int {
        return (target as Image.Plane).rowStride
    }

    fun getPixelStride2(): Int {
        return (target as Image.Plane).pixelStride
    }

    override fun onRefresh() {
        val fragment = target as DiscoverFragment
        // onRefresh and onBoost toggle the same four views in opposite directions. binding!!
        // throws if the fragment has no view.
        val badgeHost = fragment.binding!!
        (badgeHost.badgeView as ImageView).visibility = View.VISIBLE
        val placeholderHost = fragment.binding!!
        (placeholderHost.placeholderView as ImageView).visibility = View.GONE
        val titleHost = fragment.binding!!
        titleHost.titleText.visibility = View.GONE
        val dividerHost = fragment.binding!!
        (dividerHost.dividerView as ImageView).visibility = View.GONE
    }

    override fun onTagSelected(image: String) {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            val zoomDialog = fragment.imageZoomDialog
            zoomDialog.imageUrl = image
            AppUtils.showDialogSafely(
                zoomDialog,
                fragment.getChildFragmentManager(),
                "ImageZoomDialog",
            )
        }
    }

    override fun reportItem(position: Int, question: String, answer: String) {
        val fragment = target as DiscoverFragment
        DiscoverFragment.openSendReplyScreen(
            fragment,
            fragment.getCurrentProfile().getGeneral_information().getRef(),
            MessageType.icebreaker,
            question,
            answer,
            position.toString(),
            "",
            "",
            null,
            "",
            "",
            "",
        )
    }

    /**
     * This uses the wall clock. A session starts only when the process is in the foreground;
     * otherwise the flag stays true and a later handleSessionTick starts it.
     */
    fun checkForegroundSession() {
        (target as MeasurementClient).ensureInitialized()
        val prefs = (target as MeasurementClient).getSessionPrefs()
        if (prefs.isExpired(System.currentTimeMillis())) {
            (target as MeasurementClient).getSessionPrefs().sessionFlag.set(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                (target as MeasurementClient).getLogger().sessionLog.info("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    override fun onUndo() {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            fragment.reportProfile()
        }
    }

    override fun onBoost() {
        val fragment = target as DiscoverFragment
        val badgeHost = fragment.binding!!
        (badgeHost.badgeView as ImageView).visibility = View.GONE
        val placeholderHost = fragment.binding!!
        (placeholderHost.placeholderView as ImageView).visibility = View.VISIBLE
        val titleHost = fragment.binding!!
        titleHost.titleText.visibility = View.VISIBLE
        val dividerHost = fragment.binding!!
        (dividerHost.dividerView as ImageView).visibility = if (fragment.getCurrentProfile().is_verified()) View.VISIBLE else View.GONE
    }

    /**
     * The adapter is cleared and switched to its placeholder. With no view binding, the cached
     * invitesData is cleared instead of pushing an update.
     */
    fun clearInvites() {
        val fragment = target as InvitesFragment
        fragment.inviteAdapter.invitesList.clear()
        fragment.inviteAdapter.likesYouList.clear()
        fragment.inviteAdapter.showingPlaceholder = true
        fragment.inviteAdapter.notifyChanged()
        if (fragment.binding != null) {
            fragment.updateInvites(InviteActions(2, fragment))
        } else {
            fragment.getHomeViewModel().invitesData = null
        }
    }

    fun flushPending() {
        val holder = target as AudioPromptHolder
        holder.pausePlayback()
        holder.stopPlayback()
    }

    /**
     * This acts only when replies are enabled. Photos, audio prompt, written prompt and story each
     * navigate, and any other value does nothing.
     */
    override fun openDetails(add: DiscoverAdd) {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            if (add != DiscoverAdd.photos) {
                if (add != DiscoverAdd.audio_prompt) {
                    if (add != DiscoverAdd.written_prommpt) {
                        if (add == DiscoverAdd.story) {
                            fragment.getNavController().navigate(NavAction(R.id.action_navigate_to_settle_down_story))
                        }
                    } else {
                        // If the question list is null or empty, it is seeded with the user's
                        // intro questions, or an empty list when there is no own info. The
                        // destination then always finds a non-null list.
                        val collection = fragment.getHomeViewModel().phoneCodeList as Collection<*>?
                        if (collection == null || collection.isEmpty()) {
                            val model = fragment.getHomeViewModel()
                            val ownInfo = fragment.getHomeViewModel().ownInfo2
                            val introQuestions: List<IcebreakerQuestion>? =
                                if (ownInfo != null) ownInfo.getIntro_questions() else null
                            model.phoneCodeList = introQuestions ?: ArrayList<IcebreakerQuestion>()
                        }
                        fragment.getNavController().navigate(AddedIcebreakerNavArgs(0))
                    }
                } else {
                    val collection = fragment.getHomeViewModel().phoneCodeList as Collection<*>?
                    if (collection == null || collection.isEmpty()) {
                        val model = fragment.getHomeViewModel()
                        val ownInfo = fragment.getHomeViewModel().ownInfo2
                        val introQuestions: List<IcebreakerQuestion>? =
                            if (ownInfo != null) ownInfo.getIntro_questions() else null
                        model.phoneCodeList = introQuestions ?: ArrayList<IcebreakerQuestion>()
                    }
                    fragment.getNavController().navigate(AudioPromptNavArgs(true))
                }
            } else {
                fragment.getNavController().navigate(PhotoNavArgs(true))
            }
        }
    }

    /**
     * Returns true only when the app id is empty and the logger is loggable at level 3.
     */
    fun shouldShowConsent(): Boolean {
        val runtime = target as MeasurementRuntime
        if (TextUtils.isEmpty(runtime.appId)) {
            MeasurementRuntime.checkLogger(runtime.logger)
            if (runtime.logger.isLoggable(3)) {
                return true
            }
        }
        return false
    }

    override fun sendMessage(imageUrl: String, imagePrompt: String, promptId: String) {
        val fragment = target as DiscoverFragment
        DiscoverFragment.openSendReplyScreen(
            fragment,
            fragment.getCurrentProfile().getGeneral_information().getRef(),
            MessageType.image_message,
            "",
            "",
            "",
            "",
            "",
            null,
            imageUrl,
            imagePrompt,
            promptId,
        )
    }

    /**
     * Report and Block use DiscoverActionLambda kinds 7 and 8; Cancel gets no action here.
     */
    override fun onPass() {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            val actionSheet = fragment.actionBottomSheetDialog
            actionSheet.firstActionText = "Report"
            actionSheet.firstAction = DiscoverActionLambda(fragment, 7)
            actionSheet.secondActionText = "Block"
            actionSheet.secondAction = DiscoverActionLambda(fragment, 8)
            actionSheet.thirdActionText = "Cancel"
            AppUtils.showDialogSafely(
                actionSheet,
                fragment.getChildFragmentManager(),
                "Action bottom sheet dialog",
            )
        }
    }

    override fun removeItem(answer: String) {
        val fragment = target as DiscoverFragment
        DiscoverFragment.openSendReplyScreen(
            fragment,
            fragment.getCurrentProfile().getGeneral_information().getRef(),
            MessageType.story,
            "My Story",
            answer,
            "",
            "",
            "",
            null,
            "",
            "",
            "",
        )
    }

    override fun onCopy(settleDown: String) {
        val fragment = target as DiscoverFragment
        DiscoverFragment.openSendReplyScreen(
            fragment,
            fragment.getCurrentProfile().getGeneral_information().getRef(),
            MessageType.settle,
            "I’m planning to",
            settleDown,
            "",
            "",
            "",
            null,
            "",
            "",
            "",
        )
    }

    /**
     * In kind 5 the output is "1" plus one character per consent type. With four types the string
     * is five characters long. Missing entries are written as UNSET's code, so parse reads them
     * back as UNSET.
     */
    override fun toString(): String {
        return when (kind) {
            5 -> {
                // "1" followed by one status code per consent type
                val builder = StringBuilder("1")
                for (type in ConsentType.values()) {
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
        val runtime = (target as MeasurementClient).runtime as MeasurementRuntime
        if (runtime.isEnabled()) {
            (target as MeasurementClient).getSessionPrefs().lastPause.set(timestamp)
            val logger = (target as MeasurementClient).getLogger()
            val elapsed = SystemClock.elapsedRealtime()
            logger.sessionLog.log("Session started, time", elapsed)
            // The session id is the timestamp in whole seconds, for example 90,500 ms becomes 90.
            val sessionId = timestamp / 1000L
            (target as MeasurementClient).getEventService().setCurrentSession(timestamp, sessionId, "auto", "_sid")
            (target as MeasurementClient).getSessionPrefs().lastSessionStart.set(sessionId)
            (target as MeasurementClient).getSessionPrefs().sessionFlag.set(false)
            val bundle = Bundle()
            bundle.putLong("_sid", sessionId)
            (target as MeasurementClient).getEventService().logSessionEvent(bundle, "auto", "_s", timestamp)
            // The referrer event is logged only when a first-run referrer is stored.
            val referrer = (target as MeasurementClient).getSessionPrefs().firstRunReferrer.get()
            if (!TextUtils.isEmpty(referrer)) {
                val referrerBundle = Bundle()
                referrerBundle.putString("_ffr", referrer)
                (target as MeasurementClient).getEventService().logSessionEvent(referrerBundle, "auto", "_ssr", timestamp)
            }
        }
    }

    // Maps a numeric consent source code to its status; unknown codes stay UNSET
    fun setConsentSource(type: ConsentType, code: Int) {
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

    fun setConsentStatus(type: ConsentType, status: ConsentStatus) {
        (target as EnumMap<ConsentType, ConsentStatus>).put(type, status)
    }

    override fun onDismiss() {
        val chatData = (target as DiscoverFragment).getHomeViewModel().chatData
        chatData?.scrollToTop()
    }

    override fun onProfileAction() {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            fragment.handleProfileAction()
        }
    }

    override fun onSaveImage() {
        val fragment = target as DiscoverFragment
        if (fragment.isReplyEnabled) {
            // A cached grant skips the per-permission checks.
            if (fragment.hasStoragePermission) {
                fragment.saveImage()
                return
            }
            val sdkInt = Build.VERSION.SDK_INT
            val permissions = fragment.storagePermissions
            if (sdkInt < 29) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
            // Ask for all permissions as soon as one of them is missing
            for (permission in permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED. The first missing permission triggers
                // one request for the whole list.
                if (PermissionChecker.checkSelfPermission(fragment.requireContext(), permission) == 0) {
                    continue
                }
                // If the launcher is null, no request is made and the image is not saved.
                fragment.hasStoragePermission = false
                fragment.permissionLauncher?.launch(permissions.toTypedArray())
                return
            }
            fragment.hasStoragePermission = true
            fragment.saveImage()
        }
    }

    override fun setTab(replyId: Int) {
        (target as DiscoverFragment).replyId = replyId
    }

    /**
     * Every kind except 28 takes the recaptcha path. There the task result must be a
     * RecaptchaTasksClient and `target` a RecaptchaAction.
     */
    override fun then(task: Task<Any?>): Any? {
        var resultTask: Task<*>
        if (kind != 28) {
            if (task.isSuccessful) {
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
            builder.fragment("fac=" + result.token)
        } else {
            LogUtils.logError(
                "Unexpected error getting App Check token: ",
                task.exception!!.message,
                "GenericIdpActivity",
            )
        }
        return builder.build()
    }

    override fun apply(obj: Any?): FutureHandle {
        return FutureTransforms.wrap((target as FutureFunction).applyAsync(obj))
    }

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
        val holder = obj as SurfaceRequestHolder
        val resources = (target as HomeBinding).resources as ResourceWrapper
        if (resources.isClosed.get()) {
            holder.close()
            return
        }
        resources.submit(
            SwitchRunnable(27, resources, holder),
            TaskRunner(holder, 8),
        )
    }

    /**
     * When navigating back, one of the two counters drops by one: likes received if the args say
     * so, otherwise pending invitations. A null own info skips the decrement.
     */
    override fun onProfileActionResult() {
        val fragment = target as ViewProfileFragment
        if (fragment.getNavArgs().navigateBack) {
            fragment.navController.navigateUp()
            if (fragment.getNavArgs().likesReceived) {
                val ownInfo = fragment.getHomeViewModel().ownInfo2
                ownInfo?.setLikes_received_count(ownInfo.getLikes_received_count() - 1)
            } else {
                val ownInfo = fragment.getHomeViewModel().ownInfo2
                ownInfo?.setPending_invitations_count(ownInfo.getPending_invitations_count() - 1)
            }
            fragment.initialLoad = true
            return
        }
        // Without back navigation, a reload is flagged only for pending invites.
        if (fragment.getNavArgs().pendingInvite) {
            fragment.initialLoad = true
        }
    }

    companion object {
        /**
         * Volatile so that a write on one thread is seen by readers on others.
         */
        @JvmField
        @Volatile
        var instance: MultiTypeDelegate? = null

        private fun createTarget(kind: Int): Any? = when (kind) {
            5 -> EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)
            10 -> LockHolder(Any())
            28 -> null
            else -> HashSet<Any>()
        }

        // Reads the format written by toString(); anything else yields an empty map
        @JvmStatic
        fun parse(encoded: String): MultiTypeDelegate {
            val map = EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)
            // The first character must be the leading '1' that toString writes. After it, each
            // character is matched against the ConsentStatus codes in ConsentType order, and an
            // unmatched character becomes UNSET.
            if (encoded.length >= ConsentType.values().size && encoded[0] == '1') {
                var index = 1
                for (type in ConsentType.values()) {
                    val nextIndex = index + 1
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
                return MultiTypeDelegate(map)
            }
            return MultiTypeDelegate(5)
        }
    }

}
