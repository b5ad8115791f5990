/*
 * Multi-role callback object that implements many listener, converter and provider interfaces and
 * routes each call to whichever object was supplied at construction. Each constructor fixes an
 * integer kind and stores one collaborator in target, such as a view, fragment, storage, future,
 * store or URI. Every interface method then casts target to the type that role needs and forwards
 * to it, so a call that does not match the instance's role fails with ClassCastException. Methods
 * used by two roles, such as resetState, scrollToTop and getView, branch on kind first.
 */
package app.ui.callbacks2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import app.analytics.ConsentState
import app.analytics.ConsentStates
import app.analytics.EventScheduler
import app.analytics.LogChannel
import app.analytics.MeasurementComponent
import app.analytics.MeasurementEventListener
import app.analytics.NetworkResponseListener
import app.analytics.NetworkTask
import app.analytics.ScopedMeasurementComponent
import app.appcheck.TokenResult
import app.coroutine.AppDispatchers
import app.coroutine.CoroutineLauncher
import app.coroutine.base.ResumeHandle
import app.coroutine.frames.ContinuationFrame
import app.coroutine.state.SuspendState
import app.delegate.DelegateComponent
import app.delegate.DelegateProvider
import app.di.DefaultDispatcherHolder
import app.flow.DataCollector
import app.flow.DataFlow
import app.flow.forwarding.ForwardingCollector
import app.fonts.TypefaceCallback
import app.insets.InsetsListener
import app.insets.ViewFlags
import app.insets.ViewStateRegistry
import app.insets.WindowInsetsState
import app.json.JsonIoError
import app.json.JsonTypeAdapter
import app.json.stream.JsonStreamReader
import app.json.stream.JsonTokenType
import app.logging.LogHelper
import app.network.body.HttpBody
import app.network.callback.HttpError
import app.network.callback.ResponseBodyConverter
import app.network.callback.ResponseFuture
import app.network.callback.RetrofitCall
import app.network.callback.RetrofitCallback
import app.network.callback.RetrofitResponse
import app.realtime.DataSnapshotEvent
import app.realtime.DatabaseFailure
import app.realtime.SnapshotListener
import app.realtime.mapping.SnapshotMapper
import app.realtime.tree.NodeTree
import app.resources.DrawableLoader
import app.storage.KeyValueStore
import app.storage.update.UpdateBlock
import app.text.TextViewHelper
import app.text.style.FontTarget
import app.timers.BasicInfoTimer
import app.trivia.call.NextQuestionTask
import app.ui.binding.TriviaCallBinding
import app.ui.feed.ClickAction
import app.ui.feed.FeedFragment
import app.ui.feed.FeedRequestBlock
import app.ui.feed.ListFragment
import app.util.ObjectUtils
import app.viewbinding.BindingRoot
import app.views.RefreshController
import app.widget.ImageTintCompat
import com.brirafen.app.R
import com.brirafen.app.data.response.trivia.Answers
import com.brirafen.app.data.response.trivia.TriviaFirebaseResponse
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import com.brirafen.app.ui.onBoarding.BasicInfoFragment
import com.cashfree.pg.core.api.CFTheme
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.internal.measurement.zzs
import com.google.android.gms.internal.measurement.zzv
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.internal.RecaptchaActivity
import org.json.JSONException
import java.io.IOException
import java.io.Serializable
import kotlin.concurrent.withLock
import androidx.lifecycle.lifecycleScope

open class CallbackHandler :
    DelegateProvider,
    BindingRoot,
    zzv,
    MeasurementEventListener,
    NetworkResponseListener,
    KeyValueStore,
    RetrofitCallback,
    ResponseBodyConverter,
    InsetsListener,
    SnapshotListener,
    Continuation<Any?, Any?>,
    DataFlow,
    TypefaceCallback {

    companion object {

        /**
         * Process-wide instance built lazily by getInstance; it stays null until the first call.
         */
        @JvmField
        var instance: CallbackHandler? = null


        /**
         * Both the annotation and the inner block lock, so only one instance is ever created even
         * under concurrent first calls. The application context is passed so the instance does not
         * keep a short-lived Activity context.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CallbackHandler {
            val appContext = context.applicationContext
            synchronized(CallbackHandler::class.java) {
                if (instance == null) {
                    instance = CallbackHandler(appContext)
                }
                return instance!!
            }
        }

        /**
         * Builds a kind 6 handler from a one-character code. A null, empty or multi-character code
         * becomes ConsentState.UNINITIALIZED; otherwise the single character goes to
         * ConsentStates.fromChar, so "G" is decoded while "GG" is not.
         */
        @JvmStatic
        fun fromCode(code: String?): CallbackHandler {
            val type =
                if (TextUtils.isEmpty(code) || code!!.length > 1) {
                    ConsentState.UNINITIALIZED
                } else {
                    ConsentStates.fromChar(code[0])
                }
            return CallbackHandler(type, 6)
        }
    }

    /**
     * Selects the role: the methods that branch compare it with 2, 3 and 15, and the others assume
     * the matching target type.
     */
    val kind: Int
    /**
     * Collaborator that every forwarding method casts to its expected type.
     */
    var target: Any? = null

    constructor() {
        kind = 26
    }

    constructor(kind: Int, extra: Any?, value: Any?) {
        this.kind = kind
        target = value
    }

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        target = value
    }

    constructor(value: Any?, serializable: Serializable?, kind: Int) {
        this.kind = kind
        target = value
    }

    /**
     * Kind 0 role backed by sign-in storage, which clearPreferences later casts target back to.
     */
    constructor(context: Context) {
        kind = 0
        val storage = SignInStorage.getInstance(context)
        target = storage
        storage.loadDefaultAccount()
        val defaultSignInAccount = storage.getStoredValue("defaultGoogleSignInAccount")
        // Options are looked up only when a default account name is stored, using a key derived
        // from that name.
        if (!TextUtils.isEmpty(defaultSignInAccount)) {
            val optionsKey = SignInStorage.keyFor("googleSignInOptions", defaultSignInAccount)
            val optionsJson = storage.getStoredValue(optionsKey)
            if (optionsJson != null) {
                try {
                    // Stored options JSON that fails to parse does not stop construction.
                    GoogleSignInOptions.O(optionsJson)
                } catch (ignored: JSONException) {
                    // Unreadable stored options are ignored
                }
            }
        }
    }

    /**
     * Kind 27 role that tints an icon from the theme and later drives startSpinner and startPulse.
     */
    constructor(imageView: AppCompatImageView, theme: CFTheme) {
        kind = 27
        target = imageView
        // Color.parseColor throws IllegalArgumentException for an unreadable color string, so a
        // bad theme value aborts construction.
        val primaryColor = Color.parseColor(theme.getPrimaryTextColor())
        // Colors pair by index with the state specs below: the theme color for enabled and -0x1,
        // opaque white, for disabled.
        val colors = intArrayOf(primaryColor, -0x1)

        // Create a color state list
        val states =
            arrayOf(
                intArrayOf(
                    android.R.attr.state_enabled
                ), // Enabled state (positive state)
                intArrayOf(-android.R.attr.state_enabled) // Disabled state (negative state)
            )

        // A ColorStateList uses the first spec that matches, so with "#FF0000" an enabled icon is
        // red and a disabled one, matching the negated enabled attribute, is white.
        val tintList = ColorStateList(states, colors)
        ImageTintCompat.setImageTintList(imageView, tintList)
    }

    /**
     * Only the root layout is kept; getView returns it for kind 3.
     */
    constructor(
        root: RelativeLayout,
        firstText: TextView,
        firstImage: ImageView,
        secondImage: ImageView,
        secondText: TextView,
        thirdText: TextView
    ) {
        kind = 3
        target = root
    }

    /**
     * Only the root layout is kept; getView returns it for kind 2.
     */
    constructor(
        root: ConstraintLayout,
        firstImage: ImageView,
        secondImage: ImageView,
        firstText: TextView,
        secondText: TextView,
        thirdText: TextView,
        fourthText: TextView,
        fifthText: TextView,
        sixthText: TextView
    ) {
        kind = 2
        target = root
    }

    /**
     * Kind 10 role that forwards getData and runWithDelegate to another store.
     */
    constructor(delegate: KeyValueStore) {
        kind = 10
        target = delegate
    }

    constructor(textView: TextView) {
        kind = 13
        target = TextViewHelper(textView)
    }

    /**
     * Calls update before render, so the render pass sees updated state.
     */
    fun refreshView() {
        with(target as RefreshController) {
            update()
            render()
        }
    }

    fun startSpinner() {
        with(target as AppCompatImageView) {
            // The loaded drawable must be Animatable or the cast below throws; it is read back
            // from the view so the started animation is the one now shown.
            setImageDrawable(DrawableLoader.getDrawable(context, R.drawable.loading_spinner))
            (drawable as Animatable).start()
        }
    }

    fun startPulse() {
        with(target as AppCompatImageView) {
            setImageDrawable(DrawableLoader.getDrawable(context, R.drawable.pulsating_bg))
            (drawable as Animatable).start()
        }
    }

    /**
     * Acts only while the view model holds a pending tab; the looked-up tab is asserted non-null,
     * so a null result throws before openTab runs.
     */
    fun selectTab() {
        with(target as HomeFragment) {
            if (getViewModel().pendingTab != null) {
                val tab = (binding.tabs as TabLayout).g(3)
                openTab(tab!!)
            }
        }
    }

    /**
     * Kind 15 only hides the list's loading indicator; any other kind treats target as a feed
     * fragment and restarts paging from page 1.
     */
    fun resetState() {
        when (kind) {
            15 -> {
                (target as ListFragment).showLoading(false)
            }
            else -> {
                with(target as FeedFragment) {
                    // Reading the binding fails if it has not been set yet
                    binding
                    println("Binding not null")
                    pageIndex = 1
                    getViewModel().currentPage = 1
                    val viewModel = getViewModel()
                    viewModel.loadedCount = 0
                    // A fresh request is launched only after a previous load, and the flags are
                    // cleared first so it is not treated as still loading or at the last page. The
                    // lifecycle scope cancels it if the fragment's lifecycle is destroyed.
                    if (getViewModel().hasLoaded) {
                        getViewModel().isLoading = false
                        getViewModel().isLastPage = false
                        val scope: LifecycleCoroutineScopeImpl = this.lifecycleScope
                        AppDispatchers.defaultDispatcher
                        CoroutineLauncher.launch(
                            scope,
                            DefaultDispatcherHolder.dispatcher,
                            FeedRequestBlock(2, null),
                            2
                        )
                    }
                    // Runs whether or not a request was launched.
                    reload()
                }
            }
        }
    }

    fun scrollToTop() {
        when (kind) {
            15 -> {
                with(target as ListFragment) {
                    val listBinding = binding
                    listBinding!!.list.f0(0)
                }
            }
            else -> {
                with(target as FeedFragment) {
                    val scrollTarget = binding.scrollView
                    with(scrollTarget as androidx.core.widget.NestedScrollView) {
                        // The arguments are the negated current offsets, so with scrollX 0 and
                        // scrollY 480 the call receives 0 and -480.
                        u(0 - scrollX, 0 - scrollY, false)
                    }
                }
            }
        }
    }

    /**
     * Holds both this object's monitor and the storage's own lock, so the clear cannot interleave
     * with other code that takes that lock.
     */
    @Synchronized
    fun clearPreferences() {
        with(target as SignInStorage) {
            lock.withLock {
                preferences.edit().clear().apply()
            }
        }
    }

    /**
     * Kind 2 and 3 return the layouts kept by the two view constructors; every other kind must
     * hold a LinearLayout.
     */
    override fun `getView`(): View {
        return when (kind) {
            2 -> target as ConstraintLayout
            3 -> target as RelativeLayout
            else -> target as LinearLayout
        }
    }

    /**
     * Only a null or empty event name is accepted; it is recorded through the scheduler as event
     * "_err" with origin "auto", the given bundle and the current time.
     */
    override fun logEvent(event: String?, origin: String?, data: Bundle?) {
        val empty = TextUtils.isEmpty(event)
        val scheduler = target as EventScheduler
        if (!empty) {
            throw IllegalStateException("Unexpected call on client side")
        }
        scheduler.logInternalEvent(
            "auto",
            "_err",
            data,
            true,
            true,
            System.currentTimeMillis()
        )
    }

    override fun getData(): DataFlow {
        return (target as KeyValueStore).getData()
    }

    /**
     * The URL and headers are not forwarded; status, error and body go to the network task.
     */
    override fun handleResponse(
        url: String?,
        status: Int,
        error: IOException?,
        body: ByteArray?,
        headers: Map<*, *>?
    ) {
        (target as NetworkTask).onResult(true, status, error, body)
    }

    /**
     * Reads one value with the target adapter and then requires end of document, so input such as
     * {"a":1} followed by {"b":2} throws JsonIoError. The finally block closes the body whether
     * reading succeeds or throws.
     */
    override fun parseJson(value: Any?): Any? {
        val body = value as HttpBody
        val reader = JsonStreamReader(body.charStream())
        reader.parseMode = 2
        return try {
            val adapter = (target as JsonTypeAdapter)
            val ret = adapter.read(reader)
            if (reader.peekToken() != JsonTokenType.END_DOCUMENT) {
                throw JsonIoError("JSON document was not fully consumed.")
            }
            ret
        } finally {
            body.close()
        }
    }

    override fun onDataChange(snapshot: DataSnapshotEvent) {
        // Its two roles moved out whole: kind 20 is TriviaStateListener, kind 21 BasicInfoDelayListener.
    }

    override fun onFailure(call: RetrofitCall?, error: Throwable) {
        (target as ResponseFuture).completeExceptionally(error)
    }

    /**
     * Completes the future with the body when the raw response reports success; any other status
     * completes it exceptionally with an HttpError wrapping the response.
     */
    override fun onResponse(call: RetrofitCall?, response: RetrofitResponse) {
        val successful = response.raw.isSuccessful()
        with(target as ResponseFuture) {
            if (successful) {
                complete(response.body)
            } else {
                completeExceptionally(HttpError(response))
            }
        }
    }

    /**
     * The text is refreshed only when updateTypeface returns true.
     */
    override fun applyTypeface(typeface: Typeface?) {
        with(target as FontTarget) {
            if (updateTypeface(typeface)) {
                refreshText(false)
            }
        }
    }

    override fun onError(error: DatabaseFailure) {
        // Read errors are ignored
    }

    override fun getDelegate(): DelegateComponent {
        return target as DelegateComponent
    }

    /**
     * Wraps the block in an UpdateBlock and returns the wrapped store's result unchanged.
     */
    override fun runWithDelegate(
        block: Function2<*, *, *>,
        continuation: ContinuationFrame,
    ): Any? {
        val updateBlock = UpdateBlock(block, null)
        return (target as KeyValueStore).runWithDelegate(updateBlock, continuation)
    }

    /**
     * Used as a Task continuation that rebuilds the target URI. On success the token goes into the
     * fragment as "fac=<token>" even when the result also carries an error, which is only logged;
     * on failure the URI is returned unchanged after logging.
     */
    override fun then(task: Task<Any?>): Any? {
        val logger = RecaptchaActivity.c
        val resultUriBuilder = (target as Uri).`buildUpon`()

        if (task.isSuccessful) {
            val result = task.result as TokenResult
            val error = result.error
            if (error != null) {
                Log.w(
                    "RecaptchaActivity",
                    "Error getting App Check token; using placeholder token instead. Error: $error"
                )
            }
            val token = result.token
            resultUriBuilder.`fragment`("fac=$token")
        } else {
            val exception = task.exception!!
            LogHelper.logError("Unexpected error getting App Check token: ", exception.message, "RecaptchaActivity")
        }

        return resultUriBuilder.build()
    }

    override fun onApplyWindowInsets(
        view: View,
        windowInsets: WindowInsetsState
    ): WindowInsetsState {
        with(target as AppBarLayout) {
            val views = ViewStateRegistry.views
            var appBarInsets: WindowInsetsState? = null
            // The app bar keeps the insets only when it fits system windows; otherwise null is
            // stored.
            if (ViewFlags.fitsSystemWindows(this)) {
                appBarInsets = windowInsets
            }
            // Work happens only when the new value differs from i_2: drawing is skipped unless l0
            // is set and topInset is positive, and a layout pass is requested.
            if (!ObjectUtils.areEqual(i_2, appBarInsets)) {
                i_2 = appBarInsets
                setWillNotDraw(
                    !(l0 != null && topInset > 0)
                )
                requestLayout()
            }
            // Make sure to return the original insets
            return windowInsets
        }
    }

    /**
     * Despite the name, true hides the overlay (GONE) and false shows it and attaches a click
     * action. Nothing happens while the fragment's binding is null.
     */
    fun setLayoutVisible(value: Boolean) {
        with(target as ListFragment) {
            val listBinding = binding
            if (listBinding != null) {
                with(listBinding.overlay as LinearLayout) {
                    if (value) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        (binding!!.overlay as LinearLayout).setOnClickListener(
                            ClickAction(1)
                        )
                    }
                }
            }
        }
    }

    /**
     * Wraps the collector in a ForwardingCollector and delegates to the target flow. The coroutine
     * suspension marker is passed up so the caller suspends; any other result is reported as Unit.
     */
    override fun `collectFlow`(collector: DataCollector, value: ResumeHandle): Any? {
        return with(target as DataFlow) {
            val collect = ForwardingCollector(collector, 0)
            val result = collectFlow(collect, value)
            if (result === SuspendState.COROUTINE_SUSPENDED) {
                result
            } else Unit
        }
    }

    /**
     * Picks a log channel from the ordinal of type_: 0 debug, 1 error, 4 warning, 3 verbose, and
     * any other ordinal, including 2, info.
     */
    override fun zza(
        type_: zzs,
        value: String?,
        arguments_: kotlin.collections.List<Any?>,
        isexperiment_: Boolean,
        fromclient_: Boolean,
    ) {
        val ordinal = type_.ordinal
        val component: MeasurementComponent = target as ScopedMeasurementComponent
        val target2: LogChannel =
            when (ordinal) {
                0 -> {
                    component.getLogger().debugLog
                }
                1 -> {
                    // For errors and warnings the experiment flag wins, then a non-client source
                    // selects the internal channel; for example ordinal 1 with isexperiment_ false
                    // and fromclient_ false logs to internalError.
                    if (isexperiment_) {
                        component.getLogger().experimentError
                    } else if (!fromclient_) {
                        component.getLogger().internalError
                    } else {
                        component.getLogger().clientError
                    }
                }
                4 -> {
                    if (isexperiment_) {
                        component.getLogger().experimentWarning
                    } else if (!fromclient_) {
                        component.getLogger().internalWarning
                    } else {
                        component.getLogger().clientWarning
                    }
                }
                3 -> {
                    component.getLogger().verboseLog
                }
                else -> {
                    component.getLogger().infoLog
                }
            }
        // One argument follows the message; with two, the message sits between them; with three,
        // all follow it. With no arguments or more than three, only the message is logged and any
        // arguments are dropped.
        when (arguments_.size) {
            1 -> target2.log(value, arguments_[0])
            2 -> target2.log(arguments_[0], value, arguments_[1])
            3 -> target2.log(value, arguments_[0], arguments_[1], arguments_[2])
            else -> target2.log(value)
        }
    }
}
