/*
 * A single class stands in for many callback interfaces from camera, Firebase, event-storage and
 * payment code: the constructor's kind value picks the body, and owner, first and second hold the
 * values that body casts and uses. On the camera side, h either forwards a surface future's result
 * to a completer or registers a capture callback, and apply opens a capture session from the
 * resolved surfaces while holding the session lock. On the event-store side, execute hands a kind
 * 9 instance to the store, and apply_2 branch 9 writes the event, branch 10 reads events back, and
 * any other kind builds client metrics. The remaining methods chain Remote Config and Messaging
 * tasks, start the review flow, update preview transformation and react to fetched UPI apps.
 */
@file:Suppress("UNCHECKED_CAST")

package app.dispatch

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.util.ArrayMap
import android.util.Base64
import android.util.Log
import android.view.Surface
import androidx.camera.view.PreviewView
import com.brirafen.app.ui.home.menu.HelpCenterFragment
import com.cashfree.pg.core.api.utils.CFUPIUtil
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.firebase.messaging.FirebaseMessaging
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.Future

/**
 * Shared callback holder: [kind] selects which callback body runs, and
 * [owner], [first] and [second] carry the captured values of that callback.
 */
class TaskDispatcher(
    @JvmField val owner: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : U.j<Any?>, OnCompleteListener<Any?>, T5.d_2<Any?>, B.g0_2, R3.b<Any?>, CFUPIUtil.UPIAppsCallback,
    Q3.f_2<Any?, Any?>, SuccessContinuation<Any?, Any?>, Continuation<Any?, Any?>, OnSuccessListener<Any?>,
    G.a_2<Any?, Any?> {

    /**
     * Fixes kind at 0, which selects the surface-list branch of h; every other kind has to be
     * passed to the primary constructor.
     */
    constructor(future: U.l_2<*>, executor: F.f_2, surfaces: List<*>) : this(future, executor, surfaces, 0)

    /** Opens the capture session once the session surfaces are available. */
    override fun apply(input: Any?): s5.b<Any?> {
        // These casts assume the instance was built with a session, a session config and a
        // possibly null camera device, in that order.
        val session = owner as u.a0_2
        val sessionConfig = first as D.h0_2
        val cameraDevice = second as CameraDevice?
        val surfaces = input as List<*>
        // The state check, the rebuild of the surface map and the switch of j_2 to 4 all happen
        // while holding session.a.
        synchronized(session.a) {
            // Traced through the branches below, mapped state 2 opens the session, states 0, 1 and
            // 4 reach the IllegalStateException at the end, and any other state returns a
            // CancellationException.
            val state = u.q_2.k(session.j_2)
            if (state != 0 && state != 1) {
                if (state == 2) {
                    // The surface map is rebuilt from scratch, pairing the entry at each position
                    // of session.i with the surface at the same position of the resolved list.
                    session.h.clear()
                    for (index in surfaces.indices) {
                        session.h.put(session.i.get(index) as D.G_2, surfaces[index] as Surface)
                    }
                    // j_2 is set to 4 before any configuration is built, so it stays at 4 even
                    // when a CameraAccessException returns early below.
                    session.j_2 = 4
                    B.d_2.b("CaptureSession", "Opening capture session.")
                    val sessionStateCallback = session.d
                    val configCallbacks = sessionConfig.d
                    // The session's own state callback and a wrapper around the config's callbacks
                    // are joined into one combined callback, which the opener later receives.
                    val callbacks = Arrays.asList<u.o0_2>(sessionStateCallback, u.Z_2(1, configCallbacks))
                    val combinedCallback = u.Z_2(2, callbacks)
                    t.a_2.d
                    val captureConfig = sessionConfig.g
                    val implementationOptions = captureConfig.b
                    val cameraOptions: h4.i = t.a_2(implementationOptions, 1)
                    val surfaceSet = HashSet<D.G_2>()
                    D.V_2.f()
                    D.f_2.e
                    val cameraCaptureCallbacks = ArrayList<Any?>()
                    D.W_2.a()
                    surfaceSet.addAll(captureConfig.a)
                    val mutableOptions = D.V_2.k(captureConfig.b)
                    val templateType = captureConfig.c
                    val expectedFrameRateRange = captureConfig.d
                    val videoStabilization = captureConfig.f
                    val previewStabilization = captureConfig.e
                    cameraCaptureCallbacks.addAll(captureConfig.h)
                    val postviewEnabled = captureConfig.i
                    // The tag bundle is copied key by key into a fresh map, so the copy passed on
                    // does not share its map with captureConfig.j.
                    val tagMap = ArrayMap<String, Any?>()
                    val tagBundle = captureConfig.j
                    for (key in tagBundle.a.keys as Set<String>) {
                        tagMap.put(key, tagBundle.a.get(key))
                    }
                    val mutableTags: D.l0_2 = D.W_2(tagMap)
                    val useRepeatingSurface = captureConfig.g
                    val outputConfigs = ArrayList<Any?>()
                    // The physical camera id is read from the implementation options with a null
                    // default and passed into every output configuration built below.
                    val physicalCameraId = (cameraOptions.b_2 as D.D_2).g(t.a_2.w, null) as String?
                    for (output in sessionConfig.a as ArrayList<D.e_2>) {
                        val outputConfig = session.c(output, session.h, physicalCameraId)
                        // A stream use case is applied only to outputs whose surface key has an
                        // entry in session.m; other outputs keep their defaults.
                        if (session.m.containsKey(output.a)) {
                            val streamUseCase = session.m.get(output.a) as Long
                            outputConfig.a.f(streamUseCase)
                        }
                        outputConfigs.add(outputConfig)
                    }
                    val mergedOutputConfigs = u.a0_2.d(outputConfigs)
                    val opener = session.e
                    // The combined callback is stored on the opener before the session
                    // configuration that uses the opener's executor and callback is built.
                    opener.f = combinedCallback
                    val openerCallback = u.Q_2(opener, 1)
                    val openerExecutor = opener.d
                    val sessionConfiguration = w.q_2(mergedOutputConfigs, openerExecutor, openerCallback)
                    // An input configuration is attached only when the capture template type is 5
                    // and the session config actually holds one.
                    if (sessionConfig.g.c == 5) {
                        val inputConfiguration = sessionConfig.h
                        if (inputConfiguration != null) {
                            val inputConfig = w.g_2.a(inputConfiguration)
                            sessionConfiguration.a.g(inputConfig)
                        }
                    }
                    try {
                        D.A_2.l
                        val surfaceList = ArrayList(surfaceSet)
                        val options = D.X_2.b(mutableOptions)
                        val callbackList = ArrayList(cameraCaptureCallbacks)
                        D.l0_2.b
                        val tagCopy = ArrayMap<String, Any?>()
                        for (key in mutableTags.a.keys as Set<String>) {
                            tagCopy.put(key, mutableTags.a.get(key))
                        }
                        val tags = D.l0_2(tagCopy)
                        D.A_2(
                            surfaceList, options, templateType, expectedFrameRateRange, previewStabilization,
                            videoStabilization, useRepeatingSurface, callbackList, postviewEnabled, tags, null
                        )
                        // A session-parameter request is built only when a camera device is
                        // present; with a null device the configuration keeps no request.
                        val request: CaptureRequest?
                        if (cameraDevice == null) {
                            request = null
                        } else {
                            val builder = cameraDevice.createCaptureRequest(templateType)
                            r3.f_2.b(builder, options)
                            request = builder.build()
                        }
                        if (request != null) {
                            sessionConfiguration.a.h(request)
                        }
                    } catch (e: CameraAccessException) {
                        // A CameraAccessException from createCaptureRequest becomes a failed
                        // result instead of escaping this method.
                        return G.l_2(e, 1)
                    }
                    // The opener receives the device, the finished configuration and session.i,
                    // and its result is the value returned.
                    return session.e.o(cameraDevice, sessionConfiguration, session.i) as s5.b<Any?>
                }
                if (state != 4) {
                    val message = "openCaptureSession() not execute in state: " + u.q_2.m(session.j_2)
                    return G.l_2(CancellationException(message), 1)
                }
            }
            val message = "openCaptureSession() should not be possible in state: " + u.q_2.m(session.j_2)
            return G.l_2(IllegalStateException(message), 1)
        }
    }

    /**
     * Kind 13 decides whether fetched Remote Config values need activating; every other kind opens
     * the realtime update connection.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            13 -> {
                val remoteConfig = owner as f7.b
                val fetchedTask = first as Task<*>
                // A failed fetch or a null fetched result yields false without touching the active
                // configs.
                return if (fetchedTask.isSuccessful && fetchedTask.result != null) {
                    val fetched = fetchedTask.result as g7.d_2
                    val activeTask = second as Task<*>
                    if (activeTask.isSuccessful) {
                        val active = activeTask.result as g7.d_2?
                        // Nothing to activate when the fetched configs are the ones already active.
                        if (active != null && fetched.c.equals(active.c)) {
                            return Tasks.forResult(false)
                        }
                    }
                    // The fetched configs are passed to remoteConfig.d.d and the continuation
                    // f7.a_2 runs on executor remoteConfig.b; that chained task is the result.
                    remoteConfig.d.d(fetched).continueWith(remoteConfig.b, f7.a_2(remoteConfig))
                } else {
                    Tasks.forResult(false)
                }
            }
            else -> {
                val realtime = owner as g7.k_2
                val tokenTask = first as Task<*>
                // The token task is checked first, so when both installation tasks failed only the
                // auth-token message is reported.
                if (!tokenTask.isSuccessful) {
                    return Tasks.forException<Any?>(
                        f7.c_2(
                            "Firebase Installations failed to get installation auth token for config update listener connection.",
                            tokenTask.exception
                        )
                    )
                }
                val idTask = second as Task<*>
                if (!idTask.isSuccessful) {
                    return Tasks.forException<Any?>(
                        f7.c_2(
                            "Firebase Installations failed to get installation ID for config update listener connection.",
                            idTask.exception
                        )
                    )
                }
                val connection: HttpURLConnection
                try {
                    var url: URL?
                    try {
                        // The URL string comes from realtime.c applied to realtime.l; a malformed
                        // value is logged and leaves url null.
                        url = URL(realtime.c(realtime.l))
                    } catch (malformedURLException: MalformedURLException) {
                        Log.e("FirebaseRemoteConfig", "URL is malformed")
                        url = null
                    }
                    connection = url!!.openConnection() as HttpURLConnection
                    val authToken = (tokenTask.result as J6.a_2).a
                    // The opened connection, the installation ID and the auth token are passed to
                    // realtime.i before the connection is returned.
                    realtime.i(connection, idTask.result as String, authToken)
                } catch (e: IOException) {
                    // Any IOException while opening the connection or inside realtime.i becomes a
                    // failed task with a fixed message.
                    return Tasks.forException<Any?>(f7.c_2("Failed to open HTTP stream connection", e))
                }
                return Tasks.forResult<Any?>(connection)
            }
        }
    }

    /** Stores the new token and notifies the default app when it changed. */
    override fun then(o: Any?): Task<Any?> {
        // The captured scope and the previously cached token come from the constructor; o is the
        // newly received token string.
        val messaging = owner as FirebaseMessaging
        val scope = first as String
        val cachedToken = second as com.google.firebase.messaging.p_2?
        val token = o as String
        val store = FirebaseMessaging.d(messaging.b)
        val app = messaging.a
        app.b()
        // The subtype prefix is empty for the app named "[DEFAULT]" and app.g() for any other app,
        // so each app stores its tokens under separate keys.
        val subtype = if ("[DEFAULT]" == app.b_2) "" else app.g()
        val appVersion = messaging.i.a()
        synchronized(store) {
            // The stored value packs the current time, the token and the app version; when
            // encoding returns null nothing is written.
            val encoded = com.google.firebase.messaging.p_2.a(System.currentTimeMillis(), token, appVersion)
            if (encoded != null) {
                val editor = (store.b_2 as SharedPreferences).edit()
                // For the default app and scope "S" the key is "|T|S|*"; commit writes
                // synchronously while the store lock is still held.
                editor.putString(subtype + "|T|" + scope + "|*", encoded)
                editor.commit()
            }
        }
        // Listeners are notified only when no token was cached or the new token differs from the
        // cached one, and only for the default app.
        if (cachedToken == null || token != cachedToken.a) {
            val defaultApp = messaging.a
            defaultApp.b()
            if ("[DEFAULT]" == defaultApp.b_2) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    defaultApp.b()
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + defaultApp.b_2)
                }
                val intent = Intent("com.google.firebase.messaging.NEW_TOKEN")
                intent.putExtra("token", token)
                com.google.firebase.messaging.i(messaging.b).b(intent)
            }
        }
        // The token is returned whether or not it changed or was written.
        return Tasks.forResult<Any?>(token)
    }

    override fun apply_2(input: Any?): Any? {
        // CACHE_FULL is read once because both the insert branch and the metrics branch use it.
        val cacheFull = M3.c_2.CACHE_FULL
        when (kind) {
            9 -> {
                // Persists one event, splitting payloads too large to store inline.
                val database = input as SQLiteDatabase
                val store = owner as Q3.h_2
                val pageCount = store.c().compileStatement("PRAGMA page_count").simpleQueryForLong()
                // The database size in bytes is page_size times page_count, for example 4096 bytes
                // per page times 250 pages gives 1024000.
                val databaseSize = store.c().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = store.d
                val maxStorageSize = config.a
                val event = first as J3.h_2
                val transportName = event.a
                val eventId: Long
                // Once the size reaches the configured maximum the event is not written: one drop
                // is recorded for its transport name with CACHE_FULL and -1 is returned.
                if (databaseSize >= maxStorageSize) {
                    store.k(1L, cacheFull, transportName)
                    eventId = -1L
                } else {
                    val context = second as J3.i
                    // An existing transport context row is reused; otherwise a new one is inserted
                    // with next_request_ms 0 and its extras Base64-encoded.
                    val existingContextId = Q3.h_2.d(database, context)
                    val contextId: Long
                    if (existingContextId != null) {
                        contextId = existingContextId
                    } else {
                        val values = ContentValues()
                        values.put("backend_name", context.a)
                        values.put("priority", T3.a_2.a(context.c))
                        values.put("next_request_ms", 0)
                        val extras = context.b
                        if (extras != null) {
                            values.put("extras", Base64.encodeToString(extras, 0))
                        }
                        contextId = database.insert("transport_contexts", null, values)
                    }
                    val payload = event.c
                    val bytes = payload.b
                    val length = bytes.size
                    val maxBlobSize = config.e
                    val inline: Boolean
                    // A payload is inline when its length is at most maxBlobSize; otherwise it
                    // goes in chunks and the event row stores an empty array.
                    if (length <= maxBlobSize) {
                        inline = true
                    } else {
                        inline = false
                    }
                    val values = ContentValues()
                    values.put("context_id", contextId)
                    values.put("transport_name", transportName)
                    values.put("timestamp_ms", event.d)
                    values.put("uptime_ms", event.e)
                    values.put("payload_encoding", payload.a.a)
                    values.put("code", event.b)
                    values.put("num_attempts", 0)
                    values.put("inline", inline)
                    values.put("payload", if (inline) bytes else ByteArray(0))
                    val insertedId = database.insert("events", null, values)
                    if (!inline) {
                        // With maxBlobSize 100 and a 250-byte payload, chunkCount is 3 and the
                        // chunks cover bytes 0 to 100, 100 to 200 and 200 to 250, numbered 1, 2
                        // and 3.
                        val chunkCount = Math.ceil(bytes.size.toDouble() / maxBlobSize).toInt()
                        for (sequence in 1..chunkCount) {
                            val chunk = Arrays.copyOfRange(
                                bytes, (sequence - 1) * maxBlobSize, Math.min(sequence * maxBlobSize, bytes.size)
                            )
                            val chunkValues = ContentValues()
                            chunkValues.put("event_id", insertedId)
                            chunkValues.put("sequence_num", sequence)
                            chunkValues.put("bytes", chunk)
                            database.insert("event_payloads", null, chunkValues)
                        }
                    }
                    // Each metadata entry becomes its own row tied to the new event id; both key
                    // and value are cast to String.
                    for (entry in Collections.unmodifiableMap(event.f).entries) {
                        val metadataValues = ContentValues()
                        metadataValues.put("event_id", insertedId)
                        metadataValues.put("name", entry.key as String)
                        metadataValues.put("value", entry.value as String)
                        database.insert("event_metadata", null, metadataValues)
                    }
                    eventId = insertedId
                }
                return eventId
            }
            10 -> {
                // Reads persisted events, joining chunked payloads back together.
                val cursor = input as Cursor
                val store = owner as Q3.h_2
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val inline = cursor.getInt(7) != 0
                    val builder = e6.b(8, false)
                    builder.i_2 = HashMap<String, String>()
                    val transportName = cursor.getString(1)
                    // A row with a null transport name stops the whole read with a
                    // NullPointerException, leaving earlier rows already added to the result list.
                    if (transportName == null) {
                        throw NullPointerException("Null transportName")
                    }
                    builder.b_2 = transportName
                    builder.e = cursor.getLong(2)
                    builder.f = cursor.getLong(3)
                    if (inline) {
                        val encodingName = cursor.getString(4)
                        // A null encoding name falls back to Q3.h_2.f.
                        val encoding = if (encodingName == null) Q3.h_2.f else G3.c_2(encodingName)
                        val blob = cursor.getBlob(5)
                        builder.d = J3.l_2(encoding, blob)
                    } else {
                        val encodingName = cursor.getString(4)
                        val encoding = if (encodingName == null) Q3.h_2.f else G3.c_2(encodingName)
                        // Chunks are queried ordered by sequence_num, so concatenating them in
                        // cursor order restores the bytes in the order they were split on insert.
                        val payloadCursor = store.c()
                            .query(
                                "event_payloads", arrayOf("bytes"), "event_id = ?",
                                arrayOf(id.toString()), null, null, "sequence_num"
                            )
                        val payload: ByteArray
                        try {
                            val chunks = ArrayList<ByteArray>()
                            var totalLength = 0
                            while (payloadCursor.moveToNext()) {
                                val chunk = payloadCursor.getBlob(0)
                                chunks.add(chunk)
                                totalLength += chunk.size
                            }
                            // Two passes: lengths are summed first, then each chunk is copied at
                            // its running offset; chunk sizes 100, 100 and 50 give a 250-byte
                            // array with chunks at offsets 0, 100 and 200.
                            payload = ByteArray(totalLength)
                            var offset = 0
                            for (index in chunks.indices) {
                                val chunk = chunks[index]
                                System.arraycopy(chunk, 0, payload, offset, chunk.size)
                                offset += chunk.size
                            }
                        } finally {
                            // The payload cursor is closed even when reading a blob throws.
                            payloadCursor.close()
                        }
                        builder.d = J3.l_2(encoding, payload)
                    }
                    // The code is set only when the column is not null, so the builder otherwise
                    // keeps its default.
                    if (!cursor.isNull(6)) {
                        builder.c = cursor.getInt(6)
                    }
                    val event = builder.n()
                    val context = second as J3.i
                    // Each event is wrapped with its row id and the captured context and added to
                    // the list in first; the method itself returns null.
                    val persistedEvent = Q3.b(id, context, event)
                    (first as ArrayList<Any?>).add(persistedEvent)
                }
                return null
            }
            else -> {
                // Builds the client metrics from the dropped-event counts.
                val cursor = input as Cursor
                val store = owner as Q3.h_2
                val droppedByLogSource = first as HashMap<String, MutableList<M3.d_2>>
                while (cursor.moveToNext()) {
                    val logSource = cursor.getString(0)
                    val reasonCode = cursor.getInt(1)
                    var reason = M3.c_2.REASON_UNKNOWN
                    // Codes 1 to 6 map to specific reasons; 0 stays REASON_UNKNOWN, and any other
                    // code is logged and also treated as REASON_UNKNOWN.
                    if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            reason = M3.c_2.MESSAGE_TOO_OLD
                        } else if (reasonCode == 2) {
                            reason = cacheFull
                        } else if (reasonCode == 3) {
                            reason = M3.c_2.PAYLOAD_TOO_BIG
                        } else if (reasonCode == 4) {
                            reason = M3.c_2.MAX_RETRIES_REACHED
                        } else if (reasonCode == 5) {
                            reason = M3.c_2.INVALID_PAYLOD
                        } else if (reasonCode == 6) {
                            reason = M3.c_2.SERVER_ERROR
                        } else {
                            b6.m0.b(
                                reasonCode, "SQLiteEventStore",
                                "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN"
                            )
                        }
                    }
                    val count = cursor.getLong(2)
                    // Rows are grouped by log source, so two rows for one source become two
                    // entries in the same list.
                    if (!droppedByLogSource.containsKey(logSource)) {
                        droppedByLogSource.put(logSource, ArrayList())
                    }
                    droppedByLogSource.get(logSource)!!.add(M3.d_2(count, reason))
                }
                val metricsBuilder = second as com.google.firebase.messaging.o_2
                // Each log source produces one metrics entry holding an unmodifiable view of its
                // drop list.
                for (entry in droppedByLogSource.entries) {
                    M3.e_2.c
                    ArrayList<Any?>()
                    val logSource = entry.key
                    val dropped = Collections.unmodifiableList(entry.value)
                    val logSourceMetrics = M3.e_2(logSource, dropped)
                    (metricsBuilder.d as ArrayList<Any?>).add(logSourceMetrics)
                }
                val now = store.b.e()
                val database = store.c()
                // The last upload time is read inside a transaction, and the window runs from that
                // time to now as given by store.b.
                database.beginTransaction()
                val timeWindow: M3.g_2
                try {
                    val stateCursor = database.rawQuery(
                        "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                        arrayOf<String>()
                    )
                    try {
                        stateCursor.moveToNext()
                        val lastUpload = stateCursor.getLong(0)
                        timeWindow = M3.g_2(lastUpload, now)
                    } finally {
                        stateCursor.close()
                    }
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                metricsBuilder.c = timeWindow
                // Storage metrics pair the current database size with Q3.a_2.f.a rather than the
                // store's own config.
                val pageCount = store.c().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val databaseSize = store.c().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val maxStorageSize = Q3.a_2.f.a
                val storageMetrics = M3.f_2(databaseSize, maxStorageSize)
                metricsBuilder.e = M3.b(storageMetrics)
                // The metrics builder takes its string from store.e.get() and is then turned into
                // the final metrics object.
                metricsBuilder.b_2 = store.e.get() as String
                return M3.a_2(
                    metricsBuilder.c as M3.g_2, Collections.unmodifiableList(metricsBuilder.d as ArrayList<Any?>),
                    metricsBuilder.e as M3.b, metricsBuilder.b_2 as String
                )
            }
        }
    }

    /**
     * Builds L5.b from a C5.j resolved by class, a K5.a_2 reference from container.d and three
     * executors looked up by the qualifiers held in owner, first and second.
     */
    override fun a(container: e6.b): Any? {
        return L5.b(
            container.a(C5.j::class.java) as C5.j,
            container.d(K5.a_2::class.java),
            container.h(owner as T5.s_2) as Executor,
            container.h(first as T5.s_2) as Executor,
            container.h(second as T5.s_2) as Executor,
        )
    }

    override fun b(info: B.j) {
        val holder = owner as e7.c_2
        B.d_2.b("PreviewView", "Preview transformation info updated. " + info)
        val isFrontFacing: Boolean
        // The flag is true only when f() on the camera's m() returns 0.
        if ((first as D.v_2).m().f() == 0) {
            isFrontFacing = true
        } else {
            isFrontFacing = false
        }
        val previewView = holder.b as PreviewView
        val resolution = (second as B.h0_2).b_2
        val transform = previewView.d
        B.d_2.b("PreviewTransform", "Transformation info set: " + info + " " + resolution + " " + isFrontFacing)
        // Every field of the transformation info is copied into the preview transform together
        // with the resolution and the facing flag.
        transform.b_2 = info.a
        transform.c = info.b
        transform.e = info.c
        val targetRotation = info.c
        transform.a = resolution
        transform.f = isFrontFacing
        transform.g = info.d
        transform.d = info.e
        // previewView.e becomes true when the target rotation is -1 or the implementation is an
        // O.u_2, and false otherwise.
        if (targetRotation != -1) {
            val implementation = previewView.b
            if (implementation == null || implementation !is O.u_2) {
                previewView.e = false
            } else {
                previewView.e = true
            }
        } else {
            previewView.e = true
        }
        // previewView.a() runs after the flag is set so that it works with the updated values.
        previewView.a()
    }

    /** Detaches the stream state observer from the camera. */
    fun c() {
        val holder = owner as e7.c_2
        val observer = first as O.d_2
        val camera = second as D.v_2
        // The preview view's atomic reference is the single place where the active stream observer
        // is recorded.
        val activeObserver = (holder.b as PreviewView).i
        // The compare-and-set clears the reference only while it still holds this observer; if
        // another observer has replaced it, the loop ends without clearing it or marking this one
        // idle.
        do {
            if (activeObserver.compareAndSet(observer, null)) {
                observer.e(O.k_2.IDLE)
                break
            }
        } while (activeObserver.get() === observer)
        val pendingFuture: Future<*>? = observer.f as G.d_2<*>?
        if (pendingFuture != null) {
            // A pending future is cancelled without interrupting and then dropped from the
            // observer.
            pendingFuture.cancel(false)
            observer.f = null
        }
        val observable = camera.d()
        // The observer is removed from the camera's observable map while holding the map; a found
        // adapter is marked inactive, and B.c_2 of kind 12 is scheduled on the u4.e_2.l()
        // executor.
        synchronized(observable.c as HashMap<Any?, Any?>) {
            val adapter = (observable.c as HashMap<Any?, Any?>).remove(observer) as D.S_2?
            if (adapter != null) {
                adapter.a.set(false)
                u4.e_2.l().execute(B.c_2(12, observable, adapter))
            }
        }
    }

    override fun execute(): Any? {
        val uploader = owner as O3.a_2
        val store = uploader.d as Q3.h_2
        val context = first as J3.i
        val event = second as J3.h_2
        // The debug log is written only when the combined tag is loggable at level 3 (Log.DEBUG).
        val tag = "TRuntime." + "SQLiteEventStore"
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=" + context.c + ", name=" + event.a + " for destination " + context.a)
        }
        // The new instance carries kind 9, which is the insert branch of apply_2, along with the
        // store, the event and the context.
        store.f(TaskDispatcher(store, event, context, 9))
        // After the store call, the uploader's scheduler receives the context with the arguments 1
        // and false.
        uploader.a.a(context, 1, false)
        return null
    }

    override fun h(completer: U.i<Any?>): Any? {
        when (kind) {
            0 -> {
                // Kind 0: if the completer exposes a cancellation future, a listener built from
                // the source future is attached to it on the given executor.
                val future = owner as U.l_2<*>
                val cancelListener = A.d_2(future, 5)
                val executor = first as F.f_2
                val cancellationFuture = completer.c
                if (cancellationFuture != null) {
                    cancellationFuture.a(cancelListener, executor)
                }
                val completion = D.I_2(completer, 0)
                // The source future's outcome is forwarded to the completer through D.I_2; the
                // returned string only labels the wait with the surface list.
                future.a(G.i(0, future, completion), executor)
                return "surfaceList[" + (second as List<*>) + "]"
            }
            else -> {
                // Any other kind: a capture callback bound to the completer is added to the list
                // in second and registered with the camera info on the u4.e_2.g() executor.
                val cameraInfo = first as D.t_2
                val captureCallback = O.c_2(completer, cameraInfo)
                (second as ArrayList<Any?>).add(captureCallback)
                cameraInfo.c(u4.e_2.g(), captureCallback)
                return "waitForCaptureResult"
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            1 -> {
                // Launches the review flow unless it was already shown.
                if (task.isSuccessful) {
                    val reviewInfo = task.result as l5.c_2
                    val reviewManager = owner as j6.a_2
                    // When reviewInfo.b is set the dialog is not launched.
                    if (reviewInfo.b) {
                        Tasks.forResult<Any?>(null)
                    } else {
                        val activity: Activity = first as androidx.fragment.app.F_2
                        val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                        intent.putExtra("confirmation_intent", reviewInfo.a)
                        // The wrapper activity receives the confirmation intent, the current
                        // system UI visibility flags and a result receiver that completes a task
                        // source on the review manager's handler.
                        intent.putExtra("window_flags", activity.window.decorView.windowSystemUiVisibility)
                        val source = TaskCompletionSource<Any?>()
                        val handler = reviewManager.b_2 as Handler
                        intent.putExtra("result_receiver", l5.d_2(handler, source))
                        activity.startActivity(intent)
                        source.task
                    }
                    (second as H1.V_2).w(false, false)
                }
                return
            }
            else -> {
            }
        }
    }

    override fun onSuccess(o: Any?) {
        val activeTask = first as Task<*>
        val subscriber = second as W5.b
        val rolloutsHandler = owner as b6.a0_2
        try {
            // A null result leaves nothing to publish, and the subscriber gets no update.
            val activeConfigs = activeTask.result as g7.d_2?
            if (activeConfigs != null) {
                // Active configs are converted into rollouts state and delivered to the subscriber
                // on the handler's executor.
                val rolloutsState = (rolloutsHandler.b as Z5.y_2).t(activeConfigs)
                (rolloutsHandler.c as Executor).execute(h7.a_2(subscriber, rolloutsState, 0))
                return
            }
        } catch (e: f7.d_2) {
            // An f7.d_2 raised while building the state is logged and swallowed, so later updates
            // keep arriving.
            Log.w(
                "FirebaseRemoteConfig",
                "Exception publishing RolloutsState to subscriber. Continuing to listen for changes.", e
            )
        }
    }

    override fun onUPIAppsFetched(apps: ArrayList<*>) {
        val activity = owner as CashfreeNativeCheckoutActivity
        val quickCheckoutEnabled = activity.i0
        val paymentOptions = first as ArrayList<*>
        val config = second as ConfigResponse
        // The stored flag is read only when quick checkout is enabled; parseBoolean returns true
        // only for "true", ignoring case, so a missing value counts as not shown.
        if (quickCheckoutEnabled) {
            val shownValue = X2.a_2.b.a.d("quick_checkout_shown")
            var shown = false
            try {
                shown = java.lang.Boolean.parseBoolean(shownValue)
            } catch (e: Exception) {
                // an unreadable flag counts as not shown
            }
            if (!shown) {
                // The quick checkout is shown with the payment options, the config's modes and
                // order details, and the fetched UPI apps.
                activity.b.w(paymentOptions, config.paymentModes, config.orderDetails, apps, activity)
            }
        }
        // This task is posted to the UI thread whether or not quick checkout was shown.
        activity.runOnUiThread(B.C_2(3, activity, config, paymentOptions, apps))
    }
}
