/*
 * Runs one of several background jobs chosen by `kind`, with `target` and `argument` cast to the
 * types that job expects. Kinds 0 and 1 post a token as a one-key JSON body through the
 * requester's client and return its result. Kind 2 saves a topic list. Kind 3 queues an incoming
 * messaging intent and tries to start the app's messaging service, returning a status code. Kinds
 * 4 and 5 persist fetch settings or a config file. Any other kind runs a wrapped callable and
 * releases a latch. The caller must pair each kind with matching object types, otherwise the cast
 * throws ClassCastException out of `call()`.
 */
package app.tasks2

import android.content.Context
import android.content.Intent
import android.util.Log
import app.ui.binding.MatchesFragmentBinding
import com.google.firebase.messaging.o_2
import com.google.firebase.messaging.w_2
import config.StringResolver
import configstorage.ConfigWriter
import configstorage.ExperimentConfig
import integrity.IntegrityRequester
import integrity.IntegrityTokenHolder
import org.json.JSONObject
import settings.NavBackStackEntry
import sync.FeedbackFragment
import topics.TopicRegistry
import work.ResultCallable
import java.util.ArrayDeque
import java.util.concurrent.Callable

class TaskCallable(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : Callable<Any?> {
    override fun call(): Any? {
        when (kind) {
            0 -> {
                val resolver = target as AttestationRequester
                val tokenHolder = argument as DebugTokenHolder
                val json = JSONObject()
                json.put("debugToken", tokenHolder.debugToken)
                // The body is a single-key object such as {"debugToken": …}, serialized as UTF-8
                // bytes. Kind 1 builds the same shape under the key "playIntegrityToken".
                val body = json.toString().toByteArray(Charsets.UTF_8)
                // Kinds 0 and 1 differ only in the JSON key and the second `sendRequest` argument
                // (2 here, 3 there). Whatever the client returns is passed straight back as the
                // callable's result.
                return resolver.client.sendRequest(body, 2, resolver.endpoint)
            }
            1 -> {
                val resolver = target as IntegrityRequester
                val tokenHolder = argument as IntegrityTokenHolder
                val json = JSONObject()
                json.put("playIntegrityToken", tokenHolder.playIntegrityToken)
                val body = json.toString().toByteArray(Charsets.UTF_8)
                return resolver.client.sendRequest(body, 3, resolver.endpoint)
            }
            2 -> {
                val fragment = target as MatchesFragmentBinding
                (fragment.topicRegistry as TopicRegistry).save(fragment.topic as String, argument as List<String>)
                return null
            }
            3 -> {
                val ctx = target as Context
                val intent = argument as Intent
                val companion = o_2.m()
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Starting service")
                }
                (companion.e as ArrayDeque<Intent>).offer(intent)
                // Setting the package limits resolution and delivery to services inside this app.
                val serviceIntent = Intent("com.google.firebase.MESSAGING_EVENT")
                serviceIntent.`package` = ctx.packageName
                // The resolved service class name is cached on the shared instance
                synchronized(companion) {
                    val cached = companion.b_2 as String?
                    if (cached == null) {
                        val resolveInfo = ctx.packageManager.resolveService(serviceIntent, 0)
                        if (resolveInfo != null) {
                            val serviceInfo = resolveInfo.serviceInfo
                            if (serviceInfo != null) {
                                if (ctx.packageName == serviceInfo.packageName && serviceInfo.name != null) {
                                    // Relative class names are expanded: package "com.x" with name
                                    // ".Svc" gives "com.x.Svc". A fully qualified name is used as
                                    // is.
                                    val resolved = if (serviceInfo.name.startsWith(".")) {
                                        ctx.packageName + serviceInfo.name
                                    } else {
                                        serviceInfo.name
                                    }
                                    companion.b_2 = resolved
                                    resolved
                                } else {
                                    Log.e(
                                        "FirebaseMessaging",
                                        "Error resolving target intent service, skipping classname enforcement. Resolved service was: ${serviceInfo.packageName}/${serviceInfo.name}",
                                    )
                                    null
                                }
                            } else {
                                Log.e(
                                    "FirebaseMessaging",
                                    "Failed to resolve target intent service, skipping classname enforcement",
                                )
                                null
                            }
                        } else {
                            Log.e(
                                "FirebaseMessaging",
                                "Failed to resolve target intent service, skipping classname enforcement",
                            )
                            null
                        }
                    } else {
                        cached
                    }
                }?.let {
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                        Log.d("FirebaseMessaging", "Restricting intent to a specific service: $it")
                    }
                    // When a name resolved, the intent is pinned to that exact class. On null it
                    // stays restricted only by package.
                    serviceIntent.setClassName(ctx.packageName, it)
                }
                return try {
                    // The start path depends on `companion.o(ctx)`. Either way, a null result
                    // means no matching service was started.
                    val startResult = if (companion.o(ctx)) w_2.b(ctx, serviceIntent) else {
                        val componentName = ctx.startService(serviceIntent)
                        Log.d("FirebaseMessaging", "Missing wake lock permission, service start may be delayed")
                        componentName
                    }
                    // Status codes: -1 when the start returned a component, 404 when it returned
                    // null, 401 on SecurityException and 402 on IllegalStateException (logged as a
                    // background-start failure).
                    if (startResult == null) {
                        Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.")
                        404
                    } else {
                        -1
                    }
                } catch (e: SecurityException) {
                    Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", e)
                    401
                } catch (e: IllegalStateException) {
                    Log.e("FirebaseMessaging", "Failed to start service while in background: $e")
                    402
                }
            }
            4 -> {
                val holder = target as StringResolver
                val config = argument as NavBackStackEntry
                val store = holder.store
                // Holding `store.lock` keeps concurrent writers to the same preferences from
                // interleaving. `commit()` writes synchronously, and its boolean result is
                // ignored.
                synchronized(store.lock) {
                    store.preferences.edit().putLong("fetch_timeout_in_seconds", config.fetchTime)
                        .putLong("minimum_fetch_interval_in_seconds", config.minimumFetchIntervalInSeconds).commit()
                }
                return null
            }
            5 -> {
                val holder = target as ConfigWriter
                val contents = argument as ExperimentConfig
                val file = holder.file
                // Locking on the file object serializes writers. Mode 0 is Context.MODE_PRIVATE,
                // so each write replaces the whole file rather than appending.
                synchronized(file) {
                    val stream = file.context.openFileOutput(file.fileName, 0)
                    try {
                        stream.write(contents.content.toString().toByteArray(Charsets.UTF_8))
                    } finally {
                        stream.close()
                    }
                }
                return null
            }
            else -> {
                val holder = target as FeedbackFragment
                val action = argument as ResultCallable
                // If `action.call()` throws, the exception propagates and `holder.result` keeps
                // its old value.
                try {
                    holder.result = action.call()
                    return null
                } finally {
                    // The latch is counted down in `finally`, so a thread waiting on it is
                    // released even when the action fails. A null latch is skipped.
                    holder.latch?.countDown()
                }
            }
        }
    }
}
