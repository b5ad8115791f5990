/*
 * Runs one of many small jobs behind a single Runnable, chosen by an integer kind. The matching
 * branch of run() casts the stored target to the type it expects, so each kind only works with a
 * target of that type. Some branches drain a serial task queue, set up and start upload work,
 * record that the app went to the background, or auto-scroll a list while an item is dragged.
 * Others re-post themselves, rethrow stored errors, or chain asynchronous fetches. Apart from each
 * branch's own target, the branches share no state.
 */
package app.tasks

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.billing.CoreLogger
import app.callbacks.TaskCallbackHandler
import app.clock.SystemTimeSource
import app.compat.ViewPosting
import app.dispatch.TaskDispatcher
import app.executor.CancellableRunnable
import app.executor.SerialExecutor
import app.flow.FlowSource
import app.futures.FutureHandle
import app.identity.IdentityProvider
import app.image.HomeBinding
import app.realtime.RealtimeStreamClient
import app.recycler.ScrollIndicator
import app.recycler.TouchHelper
import app.refs.TrackedReference
import app.state.ReferencePair
import app.ui.errors.CommonUtils
import app.ui.splash.SplashRunnable
import app.wakelock.WakeLockWrapper
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.app.ui.verification.VerificationFragment
import com.brirafen.app.utils.otp.OtpErrorView
import com.brirafen.app.utils.otp.OtpView
import com.bumptech.glide.RequestManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.E_2
import com.google.android.gms.common.api.internal.Q_2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.measurement.zzqf
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.o_2
import com.google.firebase.perf.metrics.AppStartTrace
import java.lang.ref.ReferenceQueue
import java.util.Date

/**
 * Each instance holds one target and one kind; the kind is fixed, while the target is a var so it
 * can be assigned after construction.
 */
class TaskRunner(var target: Any?, val kind: Int) : Runnable
{
    // Leaves target null, so the caller must assign a target of the kind's type before run()
    // executes.
    constructor(kind: Int) : this(null, kind)

    // Binds the delayed upload task with kind 0, whose branch starts upload processing on the
    // task's service.
    constructor(task: DelayedUploadTask, flag: Boolean) : this(target = task, 0)

    // Binds the service with kind 2, the branch that builds and initializes the upload components
    // before the first upload pass.
    constructor(service: UploadService, config: ServiceConfig) : this(target = service, 2)

    // Runs queued tasks one after another on the calling thread until the queue is empty; only one
    // drainer may be active per executor, which is tracked through workerState.
    fun drainQueue() {
        var currentlyRunning: Boolean
        var interrupted: Boolean
        var task: Runnable? = null
        currentlyRunning = false
        interrupted = false
        try
        {
            // Each pass takes the queue lock only to check state and poll, so other threads can
            // add tasks while a task runs outside the lock.
            while (true) {
                synchronized(((target as SerialExecutor).queue)) {
                    if (!currentlyRunning) {
                        // State 4 means another drainer already holds the worker role, so this
                        // call exits without touching the queue.
                        if ((target as SerialExecutor).workerState == 4) {
                            return
                        }
                        (target as SerialExecutor).workerRunCount++
                        (target as SerialExecutor).workerState = 4
                        currentlyRunning = true
                    }
                    // An empty queue sets state 1 under the same lock that producers use, so a
                    // task added after this point will see that no worker is running.
                    task = ((target as SerialExecutor).queue.poll() as Runnable?)
                    if (task == null) {
                        (target as SerialExecutor).workerState = 1
                        return
                    }
                }
                // Thread.interrupted() clears the flag before each task, so one task's interrupt
                // does not reach the next; the collected flag is restored in the finally block.
                interrupted = interrupted or Thread.interrupted()
                try
                {
                    (task!!).run()
                }
                catch (e: RuntimeException)
                {
                    // A RuntimeException is only logged and the loop continues, so one failing
                    // task does not stop the rest of the queue.
                    CoreLogger.logErrorWithThrowable("SequentialExecutor", "Exception while executing runnable $task", e)
                }
            }
        }
        finally
        {
            // Re-asserts any interrupt seen while draining, so the thread's owner can still
            // observe it after the loop ends.
            if (interrupted)
            {
                Thread.currentThread().interrupt()
            }
        }
    }

    // Dispatches on kind; every branch casts target, so a target of the wrong type throws
    // ClassCastException.
    override fun run()
    {
        when (kind)
        {
            // Delegates to the upload service reached through the delayed task.
            0 -> { ((target as DelayedUploadTask).service as UploadService).processUploads() }
            // Handles the app going to the background: logs it, stores the flag in preferences and
            // marks the tracker, then may end the session and records the background time.
            1 -> {
                val b1 = (target as BackgroundEvent)
                val holder = b1.holder
                (holder.value as SessionTracker).checkOnWorkerThread()
                val tracker = holder.value as SessionTracker
                tracker.getLog().info.log("Application going to the background")
                tracker.getPreferences().appBackgrounded.set(true)
                tracker.checkOnWorkerThread()
                tracker.isBackgrounded = true
                val runtime = tracker.owner as AnalyticsRuntime
                // Unless config asks to skip it, the pending session timer task is cancelled first
                // so it cannot fire after the session has been ended at the event's elapsed
                // realtime.
                if (!runtime.config.shouldSkipSessionEnd()) {
                    val elapsed = b1.elapsedRealtime
                    val timer = tracker.sessionTimer
                    (timer.delayedTask as DelayedRunnable).cancel()
                    timer.endSession(elapsed, false, false)
                }
                val timestampLoggingSupported = zzqf.zza()
                val timestamp = b1.timestampMillis
                // When the returned flag and the config flag are both true, the timestamp is only
                // debug-logged; otherwise it is sent as an "_ab" event with origin "auto".
                if (timestampLoggingSupported && runtime.config.isEnabled(null, Flags.LOG_BACKGROUND_TIMESTAMP)) {
                    val log = tracker.getLog()
                    log.debug.logValue("Application backgrounded at: timestamp_millis", timestamp)
                } else {
                    tracker.getEventLogger().logEvent(Bundle(), "auto", "_ab", timestamp)
                }
            }
            // Builds the upload components in a fixed order, then prepares storage and starts the
            // first upload pass; every component is constructed and initialized before
            // isInitialized is set.
            2 -> {
                val b1 = target as UploadService
                b1.getScheduler().checkOnWorkerThread()
                val filter = FilterFragment()
                filter.source = b1.uploadSource
                b1.filter = filter
                val database = AnalyticsDatabase(b1)
                database.initialize()
                b1.database = database
                val environment = b1.getEnvironment()
                val mainEventForwarder = b1.host
                // The host must be non-null before it is handed to the environment, so a missing
                // host fails here.
                Preconditions.checkNotNull(mainEventForwarder)
                environment.host = mainEventForwarder
                val preferences = UploadPreferences(b1)
                preferences.initialize()
                b1.preferences = preferences
                val queue = UploadQueue(b1)
                queue.initialize()
                b1.queue = queue
                val batcher = UploadBatcher(b1)
                batcher.initialize()
                b1.batcher = batcher
                val transport = UploadTransport(b1)
                transport.initialize()
                b1.transport = transport
                b1.delayedUploadTask = DelayedUploadTask(b1)
                // A mismatch between initialized and expected counts is only logged; setup still
                // completes and uploads proceed.
                if (b1.initializedComponents != b1.expectedComponents) {
                    val log = b1.getLog()
                    val initialized = (b1.initializedComponents)
                    val expected = (b1.expectedComponents)
                    log.errors.logValues(initialized, "Not all upload components initialized", expected)
                }
                b1.isInitialized = true
                b1.getScheduler().checkOnWorkerThread()
                val storedDatabase = b1.database
                UploadService.checkComponent(storedDatabase)
                // The database is checked before prepare(), so a database that was never
                // initialized fails here instead of inside processUploads().
                storedDatabase.prepare()
                // A stored first-run time of 0 means none was recorded yet, so the current
                // wall-clock time is saved once and later runs keep it.
                if (b1.preferences.firstRunTime.get() == 0L) {
                    val firstRunTime = b1.preferences.firstRunTime
                    b1.getClock() as SystemTimeSource
                    firstRunTime.set(System.currentTimeMillis())
                }
                b1.processUploads()
            }
            // Runs the trigger processor only when the eligibility store reports exactly 1; any
            // other value just logs a verbose note.
            3 -> {
                val b1: AnalyticsRuntime = target as AnalyticsRuntime
                val store: EligibilityStore = b1.eligibilityStore
                AnalyticsRuntime.checkStarted(store)
                store.checkOnWorkerThread()
                if (store.getTriggerEligibility() == 1L) {
                    val processor = b1.triggerProcessor
                    AnalyticsRuntime.checkCreated(processor)
                    // A new TaskRunner-like MeasurementTask of kind 3 wraps the processor and runs
                    // on its own thread, so this caller does not wait for it.
                    val task = MeasurementTask(3)
                    task.target = processor
                    Thread(task).start()
                } else {
                    val log = b1.log
                    AnalyticsRuntime.checkReady(log)
                    log.verbose.log("registerTrigger called but app not eligible")
                }
            }
            // Cancels a pending callback once: getAndSet(null) clears the reference atomically,
            // and only a caller that found it non-null removes it from the handler.
            4 -> {
                val b1 = target as HomeBinding
                val pendingTask = (b1.pendingCallback as CancellableRunnable).callbackRef.getAndSet(null)
                if (pendingTask != null)
                {
                    (b1.handler as Handler).removeCallbacks(b1.pendingCallback as CancellableRunnable)
                }
            }
            // Runs the queue drain; on an Error the worker state is reset to 1 under the queue
            // lock before rethrowing, so a later submission can start a new drainer instead of
            // seeing state 4 forever.
            5 -> {
                try
                {
                    drainQueue()
                }
                catch (e: Error)
                {
                    synchronized(((target as SerialExecutor).queue))
                    {
                        (target as SerialExecutor).workerState = 1
                    }
                    throw e
                }
            }
            // Timeout path for a wake lock: if it is still held, logs and releases it under the
            // wrapper's lock.
            6 -> {
                val b1 = (target as WakeLockWrapper)
                val lock = b1.lock
                synchronized(lock)
                    {
                        if (b1.isHeld())
                        {
                            Log.e("WakeLock", "${b1.tag}" + " ** IS FORCE-RELEASED ON TIMEOUT **")
                            b1.release()
                            // With a counted lock one release may leave it held, for example at
                            // count 3, so the count is forced to 1 and released again to free it
                            // fully.
                            if (b1.isHeld())
                            {
                                b1.heldCount = 1
                                b1.releaseLock()
                            }
                        }
                    }
            }
            // Passing true allows the running work to be interrupted as well as cancelled.
            7 -> {
                (target as FutureHandle).cancel(true)
            }
            // Drops both references so the objects they point to are no longer kept alive by this
            // pair.
            8 -> {
                val b1 = (target as ReferencePair)
                b1.second = null
                b1.first = null
            }
            // Moves the work to the activity's UI thread by wrapping it in a SplashRunnable of
            // kind 4.
            9 -> {
                val b1 = target as SplashActivity
                b1.runOnUiThread(SplashRunnable(b1, 4))
            }
            10 -> {
                val b1 = (target as FirebaseAuth)
                val iterator: Iterator<*> = b1.d.iterator()
                if (iterator.hasNext())
                { throw CommonUtils.newClassCastException(iterator) }
            }
            // Animates a row of dots: each run increments attemptsLeft, shows attemptsLeft % 4
            // dots and re-posts itself every 250 ms until removed from mainHandler.
            11 -> {
                val b1 = target as VerificationFragment
                b1.attemptsLeft = (b1.attemptsLeft + 1)
                val sb = StringBuilder("")
                // The modulo keeps the count between 0 and 3; for example, an attemptsLeft of 6
                // after the increment shows two dots.
                val numDots = (b1.attemptsLeft % 4 )
                for (ii in 0 until numDots)
                {
                    sb.append(".")
                }
                (b1.binding!!.headerBinding.usernameText as TextView).text = sb
                b1.mainHandler.postDelayed(this, 250)
            }
            14 -> {
                val b2 = target as AppStartTrace
                if (b2.w != null) {
                    return
                }
                b2.e0 = true
            }
            // Raises the stored text as a NullPointerException on whichever thread runs this.
            15 -> {
                val b1 = target as StringBuilder
                throw NullPointerException("" + b1)
            }
            // Wraps the stored exception in a RuntimeException so it surfaces on the thread that
            // runs this.
            16 -> {
                val b2 = target as Exception
                throw RuntimeException(b2)
            }
            // The ThreadLocal is set only for the thread that executes this runnable.
            17 -> {
                ((target as o_2).e as ThreadLocal<Boolean>).set(true)
            }
            // Loops on the ReferenceQueue, blocking in remove() until a reference is enqueued and
            // passing each one to l.
            18 -> {
                val b2 = target as o_2
                while (true) {
                    try
                    {
                        // An interrupt while blocked is re-asserted on the thread and the loop
                        // keeps going.
                        b2.l((b2.d as ReferenceQueue<*>).remove() as TrackedReference)
                    } catch (e1: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
            // Calls the activity's accessor and swallows exactly two known exceptions, matched by
            // their full message; any other exception, or a different message, is rethrown.
            19 -> {
            try
                {
                    ComponentActivity.`access$001`(target as ComponentActivity)
                }
                catch (e: IllegalStateException) {
                    // The state-saved error ends this run quietly instead of crashing.
                    if (!TextUtils.equals(e.message, "Can not perform this action after onSaveInstanceState")) {
                        throw e
                    }
                    return
                }
                catch (e2: NullPointerException) {
                    // The null FragmentHostCallback handler error is also treated as a quiet
                    // no-op.
                    if (!TextUtils.equals(e2.message, "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e2
                    }
                    return
                }
            }
            // Delivers a value posted from another thread: the pending value is taken and reset to
            // NOT_SET under mDataLock, then set outside the lock.
            20 -> {
                val b1 = target as LiveData<Any?>
                val newValue: Any?
                synchronized(b1.mDataLock) {
                    // Resetting to NOT_SET lets the next post schedule a fresh runnable; posts
                    // made before this runs coalesce, so only the latest value is set.
                    newValue = b1.mPendingData
                    b1.mPendingData = LiveData.NOT_SET
                }
                b1.setValue(newValue)
            }
            // Ends the adapter's grace period first, because gcFragments() runs after the flag is
            // cleared.
            21 -> {
                val b1 = (target as FragmentStateAdapter)
                b1.mIsInGracePeriod = false
                b1.gcFragments()
            }
            // Starts the indicator's animation back to 0 from states 1 or 2; any other state
            // returns without change.
            22 -> {
                val b1 = target as ScrollIndicator
                val state = b1.animationState
                val animator = b1.showHideAnimator
                // State 1 has an animator in progress that is cancelled first; state 2 needs no
                // cancel.
                if (state != 1) {
                    if (state != 2) {
                        return
                    }
                } else {
                    animator.cancel()
                }
                b1.animationState = 3
                // Starts from the animator's current value so the motion continues from where the
                // view is now, over 500 ms.
                animator.setFloatValues(animator.animatedValue as Float, 0f)
                animator.duration = 500
                animator.start()
            }
            // Auto-scrolls the list while an item is dragged past its edges, then re-posts itself
            // for the next animation frame as long as scrolling continues.
            23 -> {
                val target = target as TouchHelper
                val holder = target.selected
                if (holder != null) {
                    val currentTimeMillis = System.currentTimeMillis()
                    val j: Long
                    // j is the time since auto-scroll began, or 0 on the first scrolling frame,
                    // when the start time is still Long.MIN_VALUE.
                    if (target.dragScrollStartTime != Long.MIN_VALUE) {
                        j = currentTimeMillis - target.dragScrollStartTime
                    } else {
                        j = 0
                    }
                    val layoutManager = target.recyclerView.getLayoutManager()!!
                    if (target.tmpRect == null) {
                        target.tmpRect = Rect()
                    }
                    layoutManager.calculateItemDecorationsForChild(holder.itemView, target.tmpRect)
                    val scrollX: Int
                    // Left overflow counts only when dragging left; for example, start X 10 and dX
                    // -30 give i = -20, and with zero padding and decoration scrollX becomes -20.
                    if (layoutManager.canScrollHorizontally()) {
                        val i = (target.selectedStartX + target.dX).toInt()
                        val leftOverflow = i - target.tmpRect.left - target.recyclerView.getPaddingLeft()
                        val h = target.dX
                        scrollX = if (h < 0f && leftOverflow < 0) {
                            leftOverflow
                        } else if (h > 0f) {
                            val itemWidth = holder.itemView.width
                            val right = target.tmpRect.right
                            val width = target.recyclerView.width
                            // Right overflow counts when dragging right; for example, i 500, item
                            // width 100, right decoration 0 and a 560-wide list with no padding
                            // give 40.
                            val rightOverflow = i + itemWidth + right - (width - target.recyclerView.getPaddingRight())
                            if (rightOverflow <= 0) {
                                0
                            } else {
                                rightOverflow
                            }
                        } else {
                            0
                        }
                    } else {
                        scrollX = 0
                    }
                    val scrollY: Int
                    if (layoutManager.canScrollVertically()) {
                        val i = (target.selectedStartY + target.dY).toInt()
                        // The vertical check mirrors the horizontal one, using top and bottom
                        // edges, height and dY.
                        val topOverflow = i - target.tmpRect.top - target.recyclerView.getPaddingTop()
                        val dY = target.dY
                        if (dY < 0f && topOverflow < 0) {
                            scrollY = topOverflow
                        } else if (dY > 0f) {
                            val itemHeight = holder.itemView.height
                            val bottom = target.tmpRect.bottom
                            val height = target.recyclerView.height
                            val bottomOverflow = i + itemHeight + bottom - (height - target.recyclerView.getPaddingBottom())
                            if (bottomOverflow <= 0) {
                                scrollY = 0
                            } else {
                                scrollY = bottomOverflow
                            }
                        } else {
                            scrollY = 0
                        }
                    } else {
                        scrollY = 0
                    }
                    val scrolledX: Int
                    // A non-zero overflow is turned into the scroll step by the callback, which
                    // also gets the elapsed time j.
                    if (scrollX != 0) {
                        val recyclerView = target.recyclerView
                        val itemWidth = holder.itemView.width
                        val width2 = target.recyclerView.width
                        scrolledX = target.callback.interpolateOutOfBoundsScroll(recyclerView, itemWidth, scrollX, j)
                    } else {
                        scrolledX = scrollX
                    }
                    val scrolledY: Int
                    if (scrollY != 0) {
                        val recyclerView2 = target.recyclerView
                        val itemHeight = holder.itemView.height
                        val height2 = target.recyclerView.height
                        scrolledY = target.callback.interpolateOutOfBoundsScroll(recyclerView2, itemHeight, scrollY, j)
                    } else {
                        scrolledY = scrollY
                    }
                    // With nothing to scroll, the start time is reset so the next overflow starts
                    // timing from zero.
                    if (scrolledX == 0 && scrolledY == 0) {
                        target.dragScrollStartTime = Long.MIN_VALUE
                    } else {
                        // The start time is recorded once, on the first frame that scrolls, so j
                        // keeps growing across frames.
                        if (target.dragScrollStartTime == Long.MIN_VALUE) {
                            target.dragScrollStartTime = currentTimeMillis
                        }
                        target.recyclerView.scrollBy(scrolledX, scrolledY)
                        val current = target.selected
                        if (current != null) {
                            target.moveIfNecessary(current)
                        }
                        // Removes any pending scrollRunnable before posting this one, so only one
                        // auto-scroll callback is queued on the list.
                        target.recyclerView.removeCallbacks(target.scrollRunnable)
                        ViewPosting.postOnAnimation(target.recyclerView, this)
                    }
                }
            }
            // Runs the layout manager's gap check.
            24 -> {
                val b1 = target as StaggeredGridLayoutManager
                b1.checkForGaps()
            }
            // Registers the request manager as a listener on its own lifecycle.
            25 -> {
                val b1 = target as RequestManager
                b1.lifecycle.addListener(b1)
            }
            26 -> {
                val b1 = target as E_2
                b1.g()
            }
            // Disconnects the owner's client, with a message built from the client's class name.
            27 -> {
                val b2 = (target as FlowSource).owner
                val apiManager = b2 as E_2
                val client = apiManager.b
                client.disconnect(apiManager.b.javaClass.name + " disconnecting because it was signed out.")
            }
            28 -> {
                (target as Q_2).h.f(ConnectionResult(4))
            }
            else -> {
                // Any other kind treats the target as a stream client and, only if it can connect,
                // either waits out a backoff or starts a fetch.
                val j: RealtimeStreamClient = target as RealtimeStreamClient
                if (j.canConnect()) {

                    val download6GPartner = j.retryStore.getRetryState()
                    j.clock!!
                    val currentTimeMillis = Date(System.currentTimeMillis())
                    // While the stored backoff end time is still in the future, it only schedules
                    // another retry.
                    if (currentTimeMillis.before(download6GPartner.backoffEndTime)) {
                        j.scheduleRetry()
                    } else {
                        val provider = j.identityProvider as IdentityProvider
                        val download6GPartnerCampaigns = provider.fetchPrimary()
                        val offersToInstall = provider.fetchSecondary()
                        // whenAllComplete finishes even if either fetch fails, so TaskDispatcher
                        // of kind 14 receives both tasks and can inspect each result on the
                        // client's executor.
                        val install6GPartnerCampaigns = Tasks.whenAllComplete(download6GPartnerCampaigns, offersToInstall).continueWithTask(
                            j.executor,
                            TaskDispatcher(
                                j,
                                download6GPartnerCampaigns,
                                offersToInstall,
                                14
                            )
                        )
                        // The final TaskCallbackHandler of kind 24 also runs after the combined
                        // task completes or fails, on the same executor.
                        Tasks.whenAllComplete(install6GPartnerCampaigns)
                            .continueWith(
                                j.executor,
                                TaskCallbackHandler(24, j, install6GPartnerCampaigns)
                            )
                    }
                }
            }

        }

    }
}
