/*
 * Adapts many unrelated callback interfaces, such as task continuations, component factories,
 * billing listeners, camera future initializers and event-store operations, onto one object that
 * holds an integer kind and two untyped values. Methods that implement several behaviours switch
 * on kind and cast first and second to the types that branch expects. Methods with a single
 * behaviour ignore kind and always read first and second the same way. Nothing is shared between
 * calls except the objects passed in as first and second, which the branches lock or mutate as
 * their owners require.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import app.arraymap.CompactMap
import app.billing.ChannelRequest
import app.billing.CoreLogger
import app.billing.FunctionObserver
import app.billing.InitRunnable
import app.billing.PreviewRequest
import app.billing.RenderTarget
import app.billing.TaggedHolder
import app.billing.ValueSource
import app.binding.ActionDialogBinding
import app.capture.HeaderBinding
import app.collections.ListUtils
import app.collections.MapUtils
import app.components.ComponentDefinition
import app.components.ComponentFactory
import app.components.QualifiedType
import app.concurrent.ChainedFuture
import app.concurrent.FutureCompleter
import app.concurrent.FutureTransforms
import app.concurrent.ImmediateFutures
import app.config.ConfigCache
import app.config.ConfigFetchTask
import app.config.ConfigFetcher
import app.config.ConfigHolder
import app.config.FetchStorage
import app.core.dispatch.SdkInfo
import app.crash.CrashGuard
import app.dispatch.CameraCallbackHolder
import app.dispatch.DispatchTask
import app.dispatch.LikedLockOptionListener
import app.errors.EventErrorCode
import app.eventstore.EventRecord
import app.eventstore.EventStore
import app.eventstore.EventTransformer
import app.eventstore.MetadataEntry
import app.executor.ErrorReporter
import app.executor.EventExecutor
import app.executors.CameraExecutors
import app.files.FileListener
import app.files.FileSlave
import app.flow.BillingFlowParams
import app.futures.CompletionCallback
import app.futures.ResultCallback
import app.imaging.ArmAssignmentHolder
import app.params.PurchaseParams
import app.platform.PlatformApp
import app.purchases.BillingListener
import app.purchases.BillingOutcome
import app.purchases.BillingSkuHolder
import app.purchases.PurchaseListener
import app.remote.ServerException
import app.remote.StringResolver
import app.remote.ThrottleException
import app.dispatch2.ResourceWrapper
import app.retry.Retryable
import app.sdk.FacebookSdk
import app.sdk.SdkFeatures
import app.services.ExecutorSupplier
import app.settings.RemoteConfigValues
import app.shield.CrashShieldState
import app.statusbar.StatusBarHolder
import app.subscription.SkuSelectViewV2
import app.sync.StoreOperation
import app.tasks.AppIdRunnable
import app.transport.EventContext
import app.transport.event.Priority
import app.ui.callbacks.SkuOrderComparator
import app.ui.preview.PreviewSurfaceCallback
import app.ui.preview.TextureViewPreview
import app.chat.AppUtils
import callbacks.ValueConsumer
import callbacks.ValueSupplier
import app.webview.SettingsLinkAction
import com.android.billingclient.api.Purchase
import com.brirafen.app.R
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.ui.login.PhoneNumberFragment
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseCommonRegistrar
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.AbstractCollection
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/**
 * The constructor values are never checked. A caller must pair each kind with first and second of
 * the types its branch casts to, or the cast throws ClassCastException when the callback fires
 * rather than when the object is built.
 */
class TaskCallbackHandler(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : ResultCallback,
    CameraCallbackHolder,
    BillingListener,
    OnCompleteListener<Any?>,
    OnFailureListener,
    StoreOperation,
    ComponentFactory,
    EventTransformer,
    ValueConsumer,
    PurchaseListener,
    Continuation<Any?, Any?>,
    SuccessContinuation<Any?, Any?>,
    Retryable {
    /**
     * Stores the holder as an already-completed task on the cache while holding the cache's
     * monitor, so other code that locks the cache sees either the old task or the new one. The
     * continuation's own result is ignored, and a fresh completed task wrapping the same holder is
     * returned.
     */
    override fun then(result: Any?): Task<Any?> {
        val cache = first as ConfigCache
        val holder = second as ConfigHolder
        synchronized(cache) {
            cache.cachedTask = Tasks.forResult(holder)
        }
        return Tasks.forResult<Any?>(holder)
    }

    override fun createComponent(container: ActionDialogBinding): Any {
        when (kind) {
            13 -> {
                // Builds the supplier from the platform app plus two executors that are looked up
                // by the qualifiers held in first and second, so both qualifiers must be
                // registered in the container.
                return ExecutorSupplier(
                    container.get(PlatformApp::class.java) as PlatformApp,
                    container.getQualified(first as QualifiedType<Executor>) as Executor,
                    container.getQualified(second as QualifiedType<Executor>) as Executor
                )
            }

            20 -> {
                val context = container.get(Context::class.java) as Context
                // Selects which application detail is reported.
                val headerString = when ((second as ValueSource).kind) {
                    // The first matching branch wins in the form-factor case, so a device
                    // reporting both television and watch features yields "tv". A missing
                    // application info or installer yields an empty string rather than null.
                    1 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }

                    2 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }

                    3 -> {
                        if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                            "tv"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            "watch"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            "auto"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                            "embedded"
                        } else {
                            ""
                        }
                    }

                    else -> {
                        val installerPackageName = context.packageManager
                            .getInstallerPackageName(context.packageName)
                        // A null installer name gives an empty string; otherwise the name goes
                        // through FirebaseCommonRegistrar.a before it is used.
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }

                // first supplies the key and the computed string is the value, so the same handler
                // can serve several SDK info entries that differ only in first and the ValueSource
                // kind.
                return SdkInfo(first as String, headerString)
            }

            else -> {
                val name = first as String
                val definition = second as ComponentDefinition<*>
                try {
                    // The trace section is named after the component, and endSection sits in
                    // finally so begin and end stay paired on this thread even when the delegated
                    // factory throws.
                    Trace.beginSection(name)
                    return definition.factory.createComponent(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    override fun transform(input: Any): Any {
        // Fills a batch up to config.maxBatchSize, starting with the context's own priority and
        // topping up from other priorities in enum order. For example, with a limit of 10 and 6
        // events found, the next priority is asked for at most 4, and the loop stops as soon as
        // the batch is full.
        val database = input as SQLiteDatabase
        val store = first as EventStore
        val config = store.config
        val eventContext = second as EventContext
        val events = store.queryEvents(
            database, eventContext, config.maxBatchSize
        )
        for (priority in Priority.values()) {
            if (priority != eventContext.priority) {
                val count = config.maxBatchSize - events.size
                if (count <= 0) {
                    break
                }
                val additionalEvents = store.queryEvents(
                    database, eventContext.withPriority(priority), count
                )
                events.addAll(additionalEvents)
            }
        }
        // Collects the metadata rows for every event in the batch with one IN query, keyed by
        // event id. Duplicate name and value pairs collapse because each id maps to a set.
        val map: MutableMap<Long, MutableSet<MetadataEntry>> = HashMap()
        val query = StringBuilder("event_id IN (")
        for (index in events.indices) {
            query.append(events[index].id)
            if (index < events.size - 1) {
                query.append(',')
            }
        }
        query.append(')')
        val cursor = database.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            query.toString(),
            /* selectionArgs= */ null,
            /* groupBy= */ null,
            /* having= */ null,
            /* orderBy= */ null
        )
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var metadataSet = map[eventId]
                if (metadataSet == null) {
                    metadataSet = HashSet()
                    map[eventId] = metadataSet
                }
                metadataSet.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            cursor.close()
        }
        // Replaces each event that has metadata in place, through the list iterator, with a
        // rebuilt record carrying its metadata. Events without metadata are left untouched, so the
        // batch keeps its order and size.
        val listIterator = events.listIterator()
        while (listIterator.hasNext()) {
            val event = listIterator.next()
            if (!map.containsKey(event.id)) {
                continue
            }
            val extra = event.event.toBuilder()
            val eventId = event.id
            for (entry in map[eventId]!!) {
                extra.addMetadata(entry.name, entry.value)
            }
            listIterator.set(
                EventRecord(
                    eventId,
                    event.context,
                    extra.build()
                )
            )
        }
        return events
    }

    /**
     * The listener and file are assigned before onReady runs, so that callback can read both
     * fields.
     */
    override fun onFileReady(file: File) {
        val slave = first as FileSlave<*, *>
        slave.listener = second as FileListener
        slave.file = file
        slave.onReady?.run()
    }

    // Schedules the crash-shield task once, when both the remote setting and the feature flag allow it.
    fun initSdk() {
        // If the crash shield has already been marked as crashing, nothing is scheduled.
        if (CrashGuard.isObjectCrashing(CrashShieldState::class.java)) return
        try {
            val appId = second as String
            val remoteConfigValues = first as RemoteConfigValues?
            val useClientConfigCallback =
                remoteConfigValues != null && remoteConfigValues.featureEnabled
            // A throwable raised while reading the feature flag is reported to CrashGuard and
            // treated as disabled, so this check never throws to the caller.
            val featureEnabled: Boolean =
                run featureCheck@{
                    if (CrashGuard.isObjectCrashing(SdkFeatures::class.java)) return@featureCheck false
                    try {
                        SdkFeatures.ensureInitialized()
                        return@featureCheck SdkFeatures.flag.isEnabled()
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, SdkFeatures::class.java)
                    }
                    return@featureCheck false
                }
            if (useClientConfigCallback && featureEnabled) {
                val state = CrashShieldState
                if (CrashGuard.isObjectCrashing(state)) return
                try {
                    // The enabled flag is checked and set before the task is queued, so a second
                    // call finds it true and returns without queuing another AppIdRunnable.
                    if (CrashShieldState.enabled) return
                    CrashShieldState.enabled = true
                    FacebookSdk.getExecutor().execute(AppIdRunnable(appId, 3))
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(e, state)
                }
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, CrashShieldState::class.java)
        }
    }

    /**
     * The event argument is not used. In both branches the value in first is forwarded to the
     * holder in second, and the branches differ only in which type first is cast to.
     */
    override fun onImageAcquired(event: LikedLockOptionListener) {
        when (this.kind) {
            2 -> {
                val channelRequest = first as ChannelRequest
                (second as CameraCallbackHolder).onImageAcquired(channelRequest)
            }

            else -> {
                val taggedHolder = first as TaggedHolder
                (second as CameraCallbackHolder).onImageAcquired(taggedHolder)
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingOutcome, purchaseList: List<Purchase>) {
        // An empty purchase list is ignored. Otherwise the token comes from the last purchase in
        // the list.
        if (!purchaseList.isEmpty()) {
            Log.d("billingProcess", "purchasesResultList:$purchaseList")
            Log.d("billingSkyDetails", "${first as BillingSkuHolder}")
            val purchaseToken = purchaseList[purchaseList.size - 1].b()
            val isTokenSet = !TextUtils.isEmpty(purchaseToken)
            // TextUtils.isEmpty(null) is true, so this flag is always false. As a result an empty
            // token reaches the second exception, and a non-empty token proceeds.
            val isOldPurchaseListValid = !TextUtils.isEmpty(null)
            if (isTokenSet && isOldPurchaseListValid) {
                throw IllegalArgumentException(
                    "Please provide Old SKU purchase information(token/id) or original external transaction id, not both."
                )
            } else if (!isTokenSet && !isOldPurchaseListValid) {
                throw IllegalArgumentException(
                    "Old SKU purchase information(token/id) or original external transaction id must be provided."
                )
            }
            // Copies the token and replacement mode 2 into a new BillingFlowParams and stores it
            // on the view in second, which will use those parameters for its next flow.
            val builder = PurchaseParams()
            builder.oldPurchaseToken = purchaseToken
            builder.replacementMode = 2
            val manager = (second as SkuSelectViewV2)
            val builder2 = BillingFlowParams()
            builder2.oldPurchaseToken = builder.oldPurchaseToken
            builder2.replacementMode = builder.replacementMode
            manager.updateParams = builder2
        }
    }

    override fun execute(): Any? {
        when (kind) {
            11 -> {
                val store = (first as EventExecutor).eventStore as EventStore
                val iterable = second as Iterable<Long>
                // With no ids the DELETE is skipped entirely, so an empty list never produces a
                // statement.
                if (iterable.iterator().hasNext()) {
                    val deleteSql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(iterable)
                    store.getDatabase().compileStatement(deleteSql).execute()
                }
                return null
            }

            else -> {
                // Each map entry records its value as a dropped-event count under INVALID_PAYLOD,
                // using the entry key as the identifying string. An empty map records nothing.
                val executor = first as EventExecutor
                for (entry in (second as HashMap<String, Int>).entries) {
                    (executor.metricsStore as EventStore).recordDroppedEvent(
                        entry.value.toLong(),
                        EventErrorCode.INVALID_PAYLOD,
                        entry.key
                    )
                }
                return null
            }
        }
    }

    /**
     * Forwards the same value to both consumers, first before second.
     */
    override fun accept(value: ValueSupplier) {
        (first as ValueConsumer).accept(value)
        (second as ValueConsumer).accept(value)
    }

    /**
     * Each branch arranges for the completer to be finished later and returns a descriptive label
     * for the future being initialised.
     */
    override fun startInit(completer: CompletionCallback): Any? {
        when (kind) {
            1 -> {
                val observer = first as FunctionObserver
                val executor = observer.executor
                // The timestamp is taken on the calling thread before the runnable is queued, so
                // the runnable receives the moment initialisation was requested rather than the
                // moment it starts.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                executor.execute(
                    InitRunnable(
                        observer, second as Context,
                        executor, completer, elapsedRealtime, 0
                    )
                )
                return "CameraX initInternal"
            }

            3 -> {
                val previewRequest = first as PreviewRequest
                val propagateToCompleterRef = second as AtomicReference<CompletionCallback>
                // This branch only publishes the completer through the reference. Whoever reads
                // the reference later is responsible for completing it. The label includes the
                // request's hash code so different requests can be told apart.
                propagateToCompleterRef.set(completer)
                return "SurfaceRequest-surface-recreation(" + previewRequest.hashCode() + ")"
            }

            6 -> {
                val resourceWrapper = first as ResourceWrapper
                resourceWrapper.submit(
                    DispatchTask(resourceWrapper, second as RenderTarget, completer, 7),
                    ErrorReporter(14)
                )
                return "Init GlRenderer"
            }

            10 -> {
                val preview = first as TextureViewPreview
                CoreLogger.logDebug("TextureViewImpl", "Surface set on Preview.")
                // The surface in second is handed to the preview's pending request. Completion of
                // the completer is delegated to PreviewSurfaceCallback, which runs on the camera
                // callback executor.
                preview.surfaceRequest.provideSurface(
                    second as Surface,
                    CameraExecutors.callbackExecutor(),
                    PreviewSurfaceCallback(completer, 1)
                )
                return "provideSurface[request=" + preview.surfaceRequest + " surface=" + second + "]"
            }

            17 -> {
                val provider = first as androidx.camera.lifecycle.d_2
                val cameraObserver = second as FunctionObserver
                // Under the lock held by first, an already-complete empty future is transformed on
                // the callback executor. The listener then passes the transformed result to the
                // completer through ArmAssignmentHolder.
                synchronized(provider.a) {
                    val submitCompleter = ChainedFuture.from(ImmediateFutures.EMPTY)
                    val transformFunction = androidx.camera.lifecycle.c_2(cameraObserver, 0)
                    val transformExecutor = CameraExecutors.callbackExecutor()
                    val transformedFuture = FutureTransforms.transform(submitCompleter, transformFunction, transformExecutor)
                    val secondRepeatingRequest = ArmAssignmentHolder(4, completer, cameraObserver, false)
                    val pattern = CameraExecutors.callbackExecutor()
                    transformedFuture.addListener(FutureCompleter(0, transformedFuture, secondRepeatingRequest), pattern)
                }
                return "ProcessCameraProvider-initializeCameraX"
            }

            else -> {
                val headerBinding = first as HeaderBinding
                // The task is posted to the main executor, so the completer is finished from the
                // main thread rather than the caller's.
                CameraExecutors.mainExecutor().execute(
                    DispatchTask(headerBinding, second as AtomicReference<*>, completer, 28)
                )
                return "OnScreenFlashStart"
            }
        }
    }

    override fun onSkuDetails(billingResult: BillingOutcome, skuList: StatusBarHolder) {
        // The period codes P1W, P1M, P3M and P6M map to 1, 4, 12 and 24, and SkuOrderComparator
        // sorts a copy of the product list by these values. Sorting happens before the response
        // check, so the sorted list is logged even for a failed response.
        val productDetailsList = skuList.productDetailsList as AbstractCollection<*>
        val homeFragment = first as HomeFragment
        val skuOrder = arrayOf(
            "P1W" to 1,
            "P1M" to 4,
            "P3M" to 12,
            "P6M" to 24
        )
        val skuOrderMap = MapUtils.createMap(*skuOrder)
        // Sort the skuList based on the SKU order
        val sortedSkuList = ListUtils.sortedCopy(
            productDetailsList as List<*>,
            SkuOrderComparator(
                skuOrderMap,
                0
            )
        )
        println("SORTED SKU List: $sortedSkuList")
        // A non-zero response code or an empty list leaves every view-model field unchanged.
        if (billingResult.responseCode != 0 || sortedSkuList.isEmpty()) {
            return
        }
        // The product group in second chooses the field to fill. Any unrecognised name fills
        // pendingChats, the same field as "premium".
        when (second as String) {
            "extra_notes" -> {
                homeFragment.homeViewModel.pendingRequests = sortedSkuList
            }
            "plus" -> {
                homeFragment.homeViewModel.pendingPhotos = sortedSkuList
            }
            "premium" -> {
                homeFragment.homeViewModel.pendingChats = sortedSkuList
            }
            "select" -> {
                homeFragment.homeViewModel.pendingMatches = sortedSkuList
            }
            else -> {
                homeFragment.homeViewModel.pendingChats = sortedSkuList
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        when (this.kind) {
            19 -> {
                val requests = first as com.google.firebase.messaging.i
                // The token entry is removed while the requests object is locked, and the incoming
                // task is returned unchanged so the chain continues with its original result.
                val token = second as String?
                synchronized(requests) {
                    (requests.b as CompactMap<String?, Any?>).remove(token)
                }
                return task
            }

            22 -> {
                val fetchTask = first as ConfigFetchTask
                val fetchTime = second as Date
                // On success the status is stored as -1 together with the fetch time, under the
                // storage lock, so readers never see one without the other.
                if (task.isSuccessful) {
                    val storage = fetchTask.storage
                    synchronized(storage.lock) {
                        storage.preferences.edit().putInt("last_fetch_status", -1)
                            .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
                        return task
                    }
                }
                // A failed task that carries no exception leaves the stored status untouched. A
                // throttling failure stores status 2, and every other exception stores status 1.
                // The task is always passed through as it is.
                val exception = task.exception
                if (exception == null) {
                    return task
                }
                if ((exception is ThrottleException)) {
                    val storage = fetchTask.storage
                    synchronized(storage.lock) { storage.preferences.edit().putInt("last_fetch_status", 2).apply() }
                } else {
                    val storage = fetchTask.storage
                    synchronized(storage.lock) { storage.preferences.edit().putInt("last_fetch_status", 1).apply() }
                }
                return task
            }

            23 -> {
                val headers = second as HashMap<String, String>
                // Passing 0L as the interval means the stored values are treated as expired at
                // once, so a fetch is attempted whenever this continuation runs.
                return (first as ConfigFetchTask).fetchIfExpired(task, 0L, headers)
            }

            else -> {
                val fetcher = first as ConfigFetcher
                val connectionTask = second as Task<*>
                var httpResponseCode: Int? = null
                var connection: HttpURLConnection? = null
                try {
                    // A failed connection task is turned into an IOException so it follows the
                    // same path as a failed connection: it is logged, then handled by the retry
                    // logic in finally.
                    if (!connectionTask.isSuccessful) {
                        throw IOException(connectionTask.exception)
                    }
                    synchronized(fetcher) {
                        fetcher.isConnectionRunning = true
                    }
                    connection = connectionTask.result as HttpURLConnection?
                    val responseCode = connection!!.responseCode
                    httpResponseCode = responseCode
                    // On a 200 response the retry budget is reset to 8 and any backoff is cleared
                    // before the stream starts being listened to, so a later drop starts from a
                    // fresh budget.
                    if (responseCode == 200) {
                        synchronized(fetcher) {
                            fetcher.retriesRemaining = 8
                        }
                        fetcher.backoffStorage.setBackoff(0, FetchStorage.NO_BACKOFF_DATE)
                        fetcher.startAutoFetch(connection).listen()
                    }
                } catch (e: IOException) {
                    Log.d(
                        "FirebaseRemoteConfig",
                        "Exception connecting to real-time RC backend. Retrying the "
                                + "connection...",
                        e
                    )
                } finally {
                    // The connection is closed and the running flag cleared whether the attempt
                    // succeeded, failed or threw, so a later retry does not see a stale running
                    // state.
                    ConfigFetcher.closeConnection(connection)
                    synchronized(fetcher) {
                        fetcher.isConnectionRunning = false
                    }
                    // No response code at all counts as a retryable failure.
                    val usedDefaultBackoffTime =
                        httpResponseCode == null || ConfigFetcher.isStatusCodeRetryable(httpResponseCode)
                    // When the backoff is updated, the current time is used as its starting point.
                    if (usedDefaultBackoffTime) {
                        val currentTime = System.currentTimeMillis()
                        fetcher.updateBackoffTime(Date(currentTime))
                    }
                    // A code that is neither retryable nor 200, for example a non-retryable 403,
                    // builds an error message (for 403, read from the error stream) and propagates
                    // errors. Every other outcome, including a 200 whose listening has returned,
                    // calls retryConnection.
                    if (!usedDefaultBackoffTime && httpResponseCode != 200) {
                        var errorString = String.format(
                            "Unable to connect to the server. Try again in a few minutes. "
                                    + "HTTP status code: %d",
                            httpResponseCode
                        )
                        if (httpResponseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                            errorString = ConfigFetcher.readErrorMessage(connection!!.errorStream)
                        }
                        ServerException(
                            httpResponseCode!!, errorString, 0
                        )
                        fetcher.propagateErrors()
                    } else {
                        fetcher.retryConnection()
                    }
                }
                // The caller always receives a completed task with a null result. The outcome of
                // the attempt is reported only through the fetcher.
                return Tasks.forResult(null)
            }
        }
    }

    /**
     * Every kind takes the single else branch, which hands the Intent in second to first.
     */
    override fun onComplete(task: Task<Any?>) {
        when (this.kind) {

            else -> {
                (first as com.google.firebase.messaging.h_2).a(second as Intent)
            }
        }
    }

}
