/*
 * Bundles a receiver, two values and an integer selector into one Runnable, so that many unrelated
 * deferred actions can be handed to anything that accepts a Runnable. The actions include
 * delivering network call results, updating the chat matches list, reading cached images, driving
 * the camera preview and screen flash, querying billing through reflection, logging metric records
 * and reporting personalization events. run() reads kind once and casts the three stored values to
 * the types that branch expects. Every branch works only on those values and on objects reached
 * through them, so the task holds no state between runs. The only order that matters is inside
 * each branch.
 */
package app.dispatch

import app.chat.AnalyticsManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import billing.BillingWrapper
import billing.ClientVersion
import billing.ClientWrapper
import billing.LegacyBillingWrapper
import billing.ListenerHandler
import billing.PurchaseCheckTask
import billing.PurchaseLogging
import billing.PurchaseType
import billing.ReflectionCalls
import cache.DatabaseHolder
import camera2.CameraHost
import camera2.FlashPreCaptureTask
import camera2.FlashRequest
import app.dispatch2.ResourceKey
import app.dispatch2.ResourceWrapper
import com.appsflyer.internal.AFb1vSDK
import com.appsflyer.internal.AFd1iSDK
import com.appsflyer.internal.AFi1aSDK
import com.appsflyer.internal.AFi1lSDK
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.ui.home.ChatFragment
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.perf.session.SessionManager
import configvalues.ExperimentConfig
import app.billing.ChannelRequest
import app.billing.CoreLogger
import app.billing.PreviewRequest
import app.billing.TaggedHolder
import dialogs.CheckoutDialog
import emoji.EmojiInitTask
import fonts.ViewFinder
import futures.CompletionCallback
import imaging.ConfigMerger
import app.image.ImageFetchContinuation
import loading.EmojiLoadCallback
import logging.AnalyticsLogger
import metrics.GaugeData
import metrics.MetricRecord
import metrics.NetworkData
import metrics.ProcessState
import metrics.TraceData
import network.HistoryResponseHandler
import app.network.callback.RetrofitCall
import app.network.callback.RetrofitCallback
import app.network.callback.RetrofitResponse
import payment.OrderInfoList
import perfdata.SessionSnapshot
import personalization.PersonalizationTracker
import app.ui.preview.PreviewHolder
import app.ui.preview.ScreenFlashView
import app.ui.callbacks.ChatMessageTask
import app.ui.callbacks.MatchesFragment
import storage.ImageDatabaseHelper
import callbacks.ValueSupplier
import support.ForwardingContinuation
import app.tasks.CallableTask
import tracking.EventLogger
import tracking.EventSink
import transport.ProtoBuilderHolder
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Runs one of several deferred actions, chosen by [kind], on [target] with [argument] and [extra].
 */
class DispatchTask(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    val kind: Int,
) : Runnable {
    /**
     * Each branch gives target, argument and extra a fixed meaning, and the creator must pair kind
     * with matching objects. A mismatch throws ClassCastException at the first cast, usually
     * before any side effect. Casts to nullable types, such as StateObserver? or CameraCallback?,
     * accept null. The others throw NullPointerException on null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Cases are matched by exact value. Any value without its own branch, negative numbers
        // included, falls through to the else branch, the screen flash step.
        when (kind) {
            0 -> {
                val holder = target as TaggedHolder
                val liveData = holder.first as androidx.lifecycle.P_2<Any?>
                // A null argument skips only the first call. The second call on the same object
                // still runs with extra, which may itself be null.
                val observer = argument as StateObserver?
                if (observer != null) {
                    liveData.j(observer)
                }
                liveData.f(extra as StateObserver?)
            }

            1 -> {
                val holder = target as TaggedHolder
                val call = holder.second as RetrofitCall<Any>
                // Cancellation is checked at delivery time, not when the response arrived. A
                // response for a call cancelled in between is turned into onFailure with an
                // IOException("Canceled"), and extra is then never read.
                if (call.delegate.isCanceled()) {
                    (argument as RetrofitCallback<Any>).onFailure(call, IOException("Canceled"))
                } else {
                    val callback = argument as RetrofitCallback<Any>
                    callback.onResponse(call, extra as RetrofitResponse<Any>)
                }
            }

            2 -> {
                // Unlike case 1, this branch does not check cancellation; the throwable in extra
                // is passed to onFailure as it is.
                val holder = target as TaggedHolder
                val call = holder.second as RetrofitCall<Any>
                val failure = extra as Throwable
                val callback = argument as RetrofitCallback<Any>
                callback.onFailure(call, failure)
            }


            4 -> {
                val fragment = target as MatchesFragment
                // The event is logged before the progress indicator is hidden, so a failure inside
                // logEvent leaves the progress visible. The trailing 0 and 10 are passed through
                // unchanged.
                AnalyticsManager.logEvent(fragment.getDataStore(), argument as String, extra as String, 0, 10)
                fragment.hideProgress()
            }

            5 -> {
                val fragment = target as MatchesFragment
                val matchesResponse = fragment.getHomeViewModel().matchesResponse
                // Finds the conversation whose channel equals extra. indexOfFirst is null when
                // there is no matches response or no message list, -1 when the list exists but has
                // no such channel, and otherwise the position.
                val messages = matchesResponse?.conversations?.messages
                val indexOfFirst = if (matchesResponse != null && messages != null) {
                    messages.indexOfFirst { it.pubnub_channel == extra as String }
                } else {
                    null
                }
                // Three outcomes. With null nothing happens, because the inner check fails. With
                // -1 the else branch drops the cached response and reloads all matches. With an
                // index such as 3, that row is updated in place and moved to the top.
                if (indexOfFirst == null || indexOfFirst != -1) {
                    if (indexOfFirst != null) {
                        val matchesResponse2 = fragment.getHomeViewModel().matchesResponse
                        // Each step fetches matchesResponse again instead of keeping one
                        // reference. If the view model's response is replaced or cleared between
                        // steps, the safe calls simply skip the later updates.
                        matchesResponse2?.conversations?.messages?.get(indexOfFirst)?.message =
                            (argument as ChatMessage).content.toString()
                        val matchesResponse3 = fragment.getHomeViewModel().matchesResponse
                        matchesResponse3?.conversations?.messages?.get(indexOfFirst)?.unread = true

                        val matchesResponse4 =
                            fragment.getHomeViewModel().matchesResponse
                        matchesResponse4?.conversations?.messages?.get(indexOfFirst)?.date =
                            (argument as ChatMessage).created_at.toString()
                        // The row is read after its text, unread flag and date are set, so the
                        // object moved to position 0 already carries the new values.
                        val message = fragment.getHomeViewModel()
                            .matchesResponse?.conversations?.messages?.get(
                                indexOfFirst
                            )
                        if (message != null) {
                            val matchesResponse5 =
                                fragment.getHomeViewModel().matchesResponse
                            // removeAt and then add(0, …) rotate the row to the front. For an
                            // index of 3, rows 0 to 2 shift down by one and the list size stays
                            // the same.
                            matchesResponse5?.conversations?.messages
                                ?.removeAt(indexOfFirst)
                            val matchesResponse6 =
                                fragment.getHomeViewModel().matchesResponse
                            matchesResponse6?.conversations?.messages
                                ?.add(0, message)
                        }
                        val matchesAdapter2 = fragment.matchesAdapter
                        // notifyDataSetChanged redraws the whole list, which covers both the
                        // edited row and the reordering.
                        matchesAdapter2?.notifyDataSetChanged()
                        val matchesResponse7 = fragment.getHomeViewModel().matchesResponse
                        // Counts unread conversations, treating a missing list as 0.
                        val sumOf =
                            matchesResponse7?.conversations?.messages
                                ?.sumOf {
                                    if (it.unread) {
                                        1
                                    } else {
                                        0
                                    }
                                } ?: 0
                        val activeLinkedUsers =
                            fragment.getHomeViewModel().matchesResponse
                                ?.active_linked_users
                        val users = activeLinkedUsers?.users
                        // Counts unread linked users. sumOf2 stays null when there is no user
                        // list.
                        val sumOf2 = users?.sumOf {
                            if (it.unread) {
                                1
                            } else {
                                0
                            }
                        }
                        val ownInfo = fragment.getHomeViewModel().ownInfo
                        // The badge total is unread conversations plus unread users. For example,
                        // 2 unread messages and 1 unread user give 3, and a missing user list adds
                        // 0.
                        val totalConnectionsCount = (sumOf2 ?: 0) + sumOf
                        ownInfo?.total_connections_count = totalConnectionsCount
                        // refresh() is called last, after the count is stored, so observers see
                        // the updated list and total together.
                        fragment.getHomeViewModel().chatEvents
                            ?.refresh()
                    }
                } else {
                    val homeViewModel = fragment.getHomeViewModel()
                    // Clearing the cached response before loadMatches() means nothing can reuse a
                    // list that lacks the new channel.
                    homeViewModel.matchesResponse = null
                    fragment.loadMatches()
                }
            }

            6 -> {
                val wrapper = target as ResourceWrapper
                // Exactly one of the two runnables runs, chosen by isReady at the moment this task
                // executes, not when it was created.
                if (wrapper.isReady) {
                    val readyTask = argument as Runnable
                    readyTask.run()
                } else {
                    val pendingTask = extra as Runnable
                    pendingTask.run()
                }
            }

            7 -> {
                val wrapper = target as ResourceWrapper
                val request = argument as ChannelRequest
                val errorCallback = extra as CompletionCallback
                // The callback is completed with null only after submit returns. Only
                // RuntimeException is turned into setException; an Error escapes run() and leaves
                // the callback incomplete.
                try {
                    wrapper.delegate.submit(request)
                    errorCallback.set(null)
                } catch (throwable: RuntimeException) {
                    errorCallback.setException(throwable)
                }
            }

            8 -> {
                val binding = target as ConfigMerger
                val key = argument as ResourceKey
                val entry = extra as Map.Entry<*, *>
                // Passes the key and the whole map entry on to merge without changing them.
                binding.merge(key, entry)
            }

            9 -> {
                val assetHolder = target as DatabaseHolder
                val dbHelper = assetHolder.first as ImageDatabaseHelper
                // One writable handle is used both for the lookup and for the timestamp update.
                val database = dbHelper.writableDatabase
                val assetKey = argument as String
                var returnedImage: ByteArray? = null
                // Looks up cached images whose url column equals the key. The key is bound as a
                // selection argument, not concatenated into the SQL.
                val cursor = database.query(
                    "IMAGES",
                    null,
                    "url = ?",
                    arrayOf<String?>(assetKey),
                    null,
                    null,
                    null
                )
                try {
                    // If several rows share the url, the loop keeps the blob of the last row
                    // visited. With no rows, returnedImage stays null.
                    while (cursor.moveToNext()) {
                        returnedImage = cursor.getBlob(cursor.getColumnIndexOrThrow("image"))
                    }
                } catch (exception: IllegalArgumentException) {
                    AnalyticsLogger.getInstance().log(
                        "CFAnalyticsDatabase",
                        "Handled Gracefully, message: " + exception.message
                    )
                } finally {
                    // The cursor is closed on every path, including the handled exception.
                    cursor.close()
                }
                if (returnedImage != null) {
                    // The access time is stored in whole seconds, truncated. For example, 5,999 ms
                    // since the epoch is stored as 5.
                    val now = System.currentTimeMillis() / 1000L
                    val whereClause = "url = ?"
                    val selectionArgs = arrayOf<String?>(assetKey)
                    val updateValues = ContentValues().apply {
                        put("accessed_timestamp", now)
                    }
                    // Only a hit updates accessed_timestamp, so rows that are never read keep
                    // their older time.
                    database.update("IMAGES", updateValues, whereClause, selectionArgs)
                    database.close()
                }
                database.close()
                (extra as ImageFetchContinuation).onImageLoaded(returnedImage)
            }

            10 -> {
                val holder = target as PreviewHolder
                val surfaceView = holder.callback
                // prepare() runs before either path, so both the release and the new-request path
                // start from its result.
                surfaceView.prepare()
                // A pending release takes priority. The flag is cleared so it applies once, the
                // incoming request is cancelled, and its completer is resolved with null. The
                // request is never stored on the view.
                if (surfaceView.pendingRelease) {
                    surfaceView.pendingRelease = false
                    val oldRequest = argument as PreviewRequest
                    oldRequest.cancel()
                    val completer = oldRequest.completer
                    completer.set(null)
                } else {
                    val newRequest = argument as PreviewRequest
                    // Request, listener and size are stored before tryToComplete, which depends on
                    // them. completed is reset so that the earlier request's completion does not
                    // count for this one.
                    surfaceView.request = newRequest
                    surfaceView.listener = extra as SurfaceListener?
                    val targetSize = newRequest.size
                    surfaceView.targetSize = targetSize
                    surfaceView.completed = false
                    // When no surface can serve the request yet, the holder is given the requested
                    // size. Android then creates or resizes the surface, and completion is
                    // expected to follow from that callback.
                    if (!surfaceView.tryToComplete()) {
                        CoreLogger.debug(
                            "SurfaceViewImpl",
                            "Wait for new Surface creation.",
                        )
                        val sizeHolder = targetSize
                        val surfaceHolder = surfaceView.owner.view.holder
                        surfaceHolder.setFixedSize(sizeHolder.width, sizeHolder.height)
                    }
                }
            }

            11 -> {
                val activity = target as CashfreeNativeCheckoutActivity
                val response = argument as OrderInfoList
                val visibleApps = response.items as List<*>
                // An empty item list leaves any dialog already shown in place, and no new dialog
                // is built.
                if (visibleApps.size > 0) {
                    val existingDialog = activity.d0
                    // A dialog that is still showing is dismissed before the field is overwritten,
                    // so the old one is not left on screen without a reference.
                    if (existingDialog != null && existingDialog.isShowing) {
                        activity.d0?.dismiss()
                    }
                    val cfTheme = activity.Z
                    val orderDetails = extra as OrderDetails
                    activity.d0 = CheckoutDialog(activity, response, orderDetails, cfTheme, activity)
                    // The dialog is always built and stored, but shown only while the activity is
                    // alive. Showing a dialog on a finishing or destroyed activity fails with a
                    // window error.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.d0?.show()
                    }
                }
            }

            12 -> {
                val coordinator = target as CoordinatorLayout
                // Mutates the coordinator's existing params object in place, without calling
                // setLayoutParams.
                val params = coordinator.layoutParams as ViewGroup.MarginLayoutParams

                // UNSPECIFIED with size 0 places no limit, so the child reports its natural height
                // rather than one clipped to the parent.
                val measureSpec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

                val heightSpec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val child = argument as View
                child.measure(measureSpec, heightSpec)
                // The bottom margin equals the child's measured height. For a 120 px child, the
                // coordinator ends 120 px above its parent's bottom edge.
                params.bottomMargin = child.measuredHeight
                val container = extra as FrameLayout
                // A new layout pass is requested on the container so that the changed margin is
                // applied.
                container.requestLayout()
            }

            13 -> {
                val callable = target as CallableTask
                val executor = argument as Executor
                val completionSource = extra as TaskCompletionSource<Any?>
                try {
                    // The callable must return a Task. Its completion is relayed to
                    // completionSource by a continuation that runs on the given executor.
                    val task = callable.call() as Task<Any?>
                    task.continueWith(executor, ForwardingContinuation(2, completionSource))
                } catch (exception: Exception) {
                    // A throw from call() itself, or from a result that is not a Task, fails
                    // completionSource at once, so a waiting caller is not left hanging.
                    completionSource.setException(exception)
                }
            }

            14 -> {
                // Only casts the three values and passes them, in order, to the static helper on
                // SessionManager.
                SessionManager.b(
                    target as SessionManager,
                    argument as Context,
                    extra as SessionSnapshot,
                )
            }

            15 -> {
                val initTask = target as EmojiInitTask
                val callback = argument as EmojiLoadCallback
                val config = extra as ThreadPoolExecutor
                try {
                    // A missing font provider is thrown as a RuntimeException inside the try, so
                    // it goes through the same failure path as any other error.
                    val compat = ViewFinder.find(initTask.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    // The executor is stored under the lock object before loading is started with
                    // it, so no other thread can see a half-updated configuration.
                    val configHolder = compat.b as androidx.emoji2.text.o_2
                    synchronized(configHolder.d) {
                        configHolder.f = config
                    }
                    (compat.b as androidx.emoji2.text.i).a(androidx.emoji2.text.k_2(callback, config))
                } catch (error: Throwable) {
                    // On any failure the callback is told and the executor is shut down, so an
                    // executor is left running only when loading was started.
                    callback.onFailed(error)
                    config.shutdown()
                }
            }

            16 -> {
                val holder = target as ProtoBuilderHolder
                // Cases 16 to 18 share one pattern. Each builds a fresh MetricRecord, sets exactly
                // one payload (trace, network or gauge), and hands the builder and the process
                // state to log.
                val builder = MetricRecord.newBuilder()
                // copyOnWrite makes the builder's instance a private mutable copy. The static
                // setter that follows writes straight into builder.instance, so skipping this step
                // could change a shared default instance.
                builder.copyOnWrite()
                val packageProto = argument as TraceData
                MetricRecord.setTrace(builder.instance as MetricRecord, packageProto)
                val onSuccess = extra as ProcessState
                holder.log(builder, onSuccess)
            }

            17 -> {
                val holder = target as ProtoBuilderHolder
                val builder = MetricRecord.newBuilder()
                builder.copyOnWrite()
                // Same pattern as case 16, with network data in place of trace data.
                val sessionContext = argument as NetworkData
                MetricRecord.setNetwork(builder.instance as MetricRecord, sessionContext)
                val onSuccess = extra as ProcessState
                holder.log(builder, onSuccess)
            }

            18 -> {
                val holder = target as ProtoBuilderHolder
                val builder = MetricRecord.newBuilder()
                builder.copyOnWrite()
                // Same pattern as case 16, with gauge data in place of trace data.
                val validationRules = argument as GaugeData
                MetricRecord.setGauge(builder.instance as MetricRecord, validationRules)
                val onSuccess = extra as ProcessState
                holder.log(builder, onSuccess)
            }

            19 -> {
                val sdkInstance = target as AFb1vSDK
                val appContext = argument as Context
                val intentData = extra as Intent
                // Cases 19 to 21 only cast their values and call the matching static helper,
                // passing the instance first and then argument and extra in order.
                AFb1vSDK.a(sdkInstance, appContext, intentData)
            }

            20 -> {
                val sdkInstance = target as AFd1iSDK
                val errorThrowable = argument as Throwable
                val logTag = extra as String
                // The throwable comes from argument and the tag from extra, the reverse of how
                // they appear in the helper's parameter list.
                AFd1iSDK.a(sdkInstance, errorThrowable, logTag)
            }

            21 -> {
                val sdkInstance = target as AFi1aSDK
                val dataGenerator = argument as AFi1lSDK
                val onReady = extra as Runnable
                // The Runnable from extra is passed on to the helper; this branch does not run it
                // itself.
                AFi1aSDK.d(sdkInstance, dataGenerator, onReady)
            }

            22 -> {
                val messageIntent = argument as Intent
                val taskCompletionSource = extra as TaskCompletionSource<Any?>
                val messagingService = target as com.google.firebase.messaging.h_2
                try {
                    // Intent handling runs on the thread that runs this task.
                    messagingService.handleIntent(messageIntent)
                } finally {
                    // finally completes the task even when handleIntent throws, so anything
                    // waiting on it is released. The exception still propagates out of run().
                    taskCompletionSource.setResult(null)
                }
            }

            23 -> {
                val processor = target as PersonalizationTracker
                val message = argument as String
                val config = extra as ExperimentConfig
                val armHolder = processor.holder
                // With no analytics sink, nothing is recorded or logged. The assignment map is not
                // touched, so a later call with a sink present can still report this key.
                val analytics = (armHolder.analyticsProvider as ValueSupplier<*>).get() as EventSink?
                if (analytics != null) {
                    val variantsMap = config.personalizationMetadata
                    // Both the metadata object and the value object must have at least one key. If
                    // either is empty the branch ends silently.
                    if (variantsMap.length() >= 1) {
                        val actualValuesMap = config.configValues
                        if (actualValuesMap.length() >= 1) {
                            val armMeta = variantsMap.optJSONObject(message)
                            if (armMeta != null) {
                                val choiceId = armMeta.optString("choiceId")
                                // A missing or empty choiceId means there is nothing to report for
                                // this key.
                                if (choiceId.isNotEmpty()) {
                                    val assignments = armHolder.assignments as MutableMap<Any?, Any?>
                                    // The check and the write are one step under the map's lock,
                                    // so two threads reporting the same choice log it only once.
                                    // For example, key k with choice c1 is logged the first time
                                    // and skipped after. A later c2 replaces c1 and is logged
                                    // again.
                                    synchronized(assignments) {
                                        // Each arm choice is reported only once per key
                                        if (choiceId == (armHolder.assignments as MutableMap<Any?, Any?>)[message]) {
                                            // return leaves run() entirely, which is safe here
                                            // because nothing follows the when.
                                            return
                                        }
                                        (armHolder.assignments as MutableMap<Any?, Any?>)[message] = choiceId
                                    }
                                    val bundle1 = Bundle()
                                    bundle1.putString("arm_key", message)
                                    bundle1.putString(
                                        "arm_value",
                                        actualValuesMap.optString(message)
                                    )
                                    bundle1.putString(
                                        "personalization_id",
                                        armMeta.optString("personalizationId")
                                    )
                                    // armIndex defaults to -1 when the metadata has no such field.
                                    bundle1.putInt("arm_index", armMeta.optInt("armIndex", -1))
                                    bundle1.putString(
                                        "group",
                                        armMeta.optString("group")
                                    )
                                    val firebaseAnalyticsEvent =
                                        analytics as EventLogger
                                    // Two events are sent: the full assignment details first, then
                                    // a short event carrying only the choice id.
                                    firebaseAnalyticsEvent.logEvent(
                                        "fp",
                                        "personalization_assignment",
                                        bundle1
                                    )
                                    val bundle2 = Bundle()
                                    bundle2.putString("_fpid", choiceId)
                                    firebaseAnalyticsEvent.logEvent("fp", "_fpc", bundle2)
                                }
                            }
                        }
                    }
                }
            }

            24 -> {
                val holder = target as Ref.ObjectRef<ClientWrapper>
                val nextStep = argument as ClientVersion
                val context = extra as Context
                // The query is skipped entirely while the crash guard reports PurchaseLogging as
                // crashing. Any throwable from queryPurchases is passed to the guard instead of
                // escaping run().
                if (!CrashGuard.isCrashing(PurchaseLogging::class.java)) {
                    try {
                        // Subscription purchases are queried; the result goes to a
                        // PurchaseCheckTask built from nextStep and context.
                        holder.element.queryPurchases(
                            PurchaseType.SUBS,
                            (PurchaseCheckTask(
                                nextStep,
                                context,
                                1
                            ))
                        )
                    } catch (throwable: Throwable) {
                        CrashGuard.handle(
                            throwable,
                            PurchaseLogging::class.java
                        )
                    }
                }
            }

            25 -> {
                val helper = target as LegacyBillingWrapper
                val productType = argument as PurchaseType
                val onSuccess = extra as Runnable
                if (!CrashGuard.isCrashing(LegacyBillingWrapper::class.java)) {
                    try {
                        // The listener interface is only known through reflection. A dynamic proxy
                        // implements it, and every call on the proxy is routed to
                        // HistoryResponseHandler, which also holds the product type and onSuccess.
                        val classLoader = helper.listenerClass.getClassLoader()
                        val interfaces = arrayOf(
                            helper.listenerClass
                        )
                        val handler =
                            (HistoryResponseHandler(
                                helper,
                                productType,
                                onSuccess
                            ))
                        val proxy =
                            Proxy.newProxyInstance(classLoader, interfaces, handler)
                        val internalClass = helper.clientClass
                        val method = helper.queryMethod
                        var listenerObject: Any? = null
                        // A failure to fetch the client is reported under the helper instance.
                        // Anything else in this branch is reported under the class in the outer
                        // catch, so the two are guarded separately.
                        if (!CrashGuard.isCrashing(helper)) {
                            try {
                                listenerObject = helper.client
                            } catch (throwable: Throwable) {
                                CrashGuard.handle(
                                    throwable,
                                    helper
                                )
                            }
                        }
                        // The query method is invoked reflectively with the product type's value
                        // and the proxy listener. listenerObject stays null when the instance
                        // guard is tripped or the client lookup throws.
                        ReflectionCalls.invokeMethod(
                            internalClass,
                            listenerObject,
                            method,
                            productType.value,
                            proxy
                        )
                    } catch (throwable: Throwable) {
                        CrashGuard.handle(
                            throwable,
                            LegacyBillingWrapper::class.java
                        )
                    }
                }
            }

            26 -> {
                val helper = target as BillingWrapper
                val productType = argument as PurchaseType
                val onSuccess = extra as Runnable
                if (!CrashGuard.isCrashing(BillingWrapper::class.java)) {
                    try {
                        // Same proxy approach as case 25, except that the handler receives the
                        // product type and onSuccess as one parameter array.
                        val classLoader = helper.historyListenerClass.getClassLoader()
                        val interfaces = arrayOf(
                            helper.historyListenerClass
                        )
                        val parameters =
                            arrayOf<Any?>(
                                productType,
                                onSuccess
                            )
                        val handler = ListenerHandler(
                            helper,
                            parameters
                        )
                        val proxy =
                            Proxy.newProxyInstance(classLoader, interfaces, handler)
                        val internalClass = helper.clientClass
                        val method = helper.queryMethod
                        var listenerObject: Any? = null
                        if (!CrashGuard.isCrashing(helper)) {
                            try {
                                listenerObject = helper.client
                            } catch (throwable: Throwable) {
                                CrashGuard.handle(
                                    throwable,
                                    helper
                                )
                            }
                        }
                        val oClass = helper.paramsBuilderClass
                        // queryParams stays null when the instance guard is tripped or any step of
                        // the reflective builder chain throws; such a throw is reported under the
                        // helper.
                        var queryParams: Any? = null
                        if (!CrashGuard.isCrashing(helper)) {
                            try {
                                // newBuilder() -> setProductType(type) -> build()
                                val paramsBuilder =
                                    ReflectionCalls.invokeMethod(
                                        helper.paramsClass,
                                        null,
                                        helper.newBuilderMethod
                                    )
                                val typedBuilder =
                                    ReflectionCalls.invokeMethod(
                                        oClass,
                                        paramsBuilder,
                                        helper.setProductTypeMethod,
                                        productType.value
                                    )
                                queryParams = ReflectionCalls.invokeMethod(
                                    oClass,
                                    typedBuilder,
                                    helper.buildMethod
                                )
                            } catch (throwable: Throwable) {
                                CrashGuard.handle(
                                    throwable,
                                    helper
                                )
                            }
                        }
                        // The query receives the built parameter object rather than the raw type
                        // value, unlike case 25.
                        ReflectionCalls.invokeMethod(
                            internalClass,
                            listenerObject,
                            method,
                            queryParams,
                            proxy
                        )
                    } catch (throwable: Throwable) {
                        CrashGuard.handle(
                            throwable,
                            BillingWrapper::class.java
                        )
                    }
                }
            }

            27 -> {
                val jobQueue = (target as CameraHost).callbackRegistry
                val listeners = jobQueue.callbacks as HashSet<Any?>
                val listenerObject = extra as CameraCallback?
                listeners.add(listenerObject)
                val executors = jobQueue.executors as ArrayMap<Any?, Any?>
                val taskExecutor = argument as Executor
                executors.put(listenerObject, taskExecutor)
            }

            else -> {
                val pipeline = target as FlashPreCaptureTask
                CoreLogger.debug("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi")
                // Reads the flash request current at run time, not when this task was created.
                val screenFlashUiControl = (argument as AtomicReference<FlashRequest>).get()
                val screenFlashView = pipeline.flashControl as ScreenFlashView
                CoreLogger.debug("ScreenFlashView", "ScreenFlashUiControl#applyScreenFlashUi")
                val flashWindow = screenFlashView.flashView
                // The flash overlay becomes fully opaque before the brightness change.
                flashWindow.setAlpha(1.0f)
                val layoutParams = flashWindow.window.getAttributes()
                // The current screen brightness is kept in previousBrightness before being
                // overwritten, so the value from before the flash is available afterwards.
                screenFlashView.previousBrightness = layoutParams.screenBrightness
                // 1.0 is the top of the 0 to 1 range for screenBrightness. The changed attributes
                // take effect only when written back with setAttributes.
                layoutParams.screenBrightness = 1.0f
                flashWindow.window.setAttributes(layoutParams)
                CoreLogger.debug("Camera2CapturePipeline", "ScreenFlashTask#preCapture: UI change applied")
                // The flash request is completed first and the pre-capture signal second, both
                // with null, and only after the window change has been applied.
                screenFlashUiControl.completer.set(null)
                val preCaptureSignal = extra as CompletionCallback
                preCaptureSignal.set(null)
            }
        }
    }
}
