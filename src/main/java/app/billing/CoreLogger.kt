/*
 * Collects static helpers around one shared setting: level-gated logging, a null check, supplier
 * wrapping, a UTF-8 byte test, HTTP and ICY status-line parsing, device-info JSON assembly, and
 * attaching or detaching a global-layout observer per activity. Every logging helper goes through
 * isLoggable, so changing logLevel affects all of them at once. The two layout methods share
 * LayoutObserver.observers keyed by the activity's hash code, so unregistering only finds what an
 * earlier register call stored under the same hash. Every access to LayoutObserver is guarded by
 * CrashShield, which receives thrown errors instead of letting them propagate.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import crashshield.CrashShield
import deviceinfo.AppInfo
import deviceinfo.DeviceInfo
import deviceinfo.OsInfo
import drawing.PathBuilder
import http.StatusLine
import java.io.Serializable
import java.net.ProtocolException
import java.util.HashMap
import logging.PaymentLogger
import metadata.LayoutObserver
import network.Protocol
import org.json.JSONException
import org.json.JSONObject
import shape.ShapeTreatment
import suppliers.MemoizingSupplier
import suppliers.NonSerializableMemoizingSupplier
import suppliers.Supplier
import views.ViewUtils

/**
 * Subclasses provide applyTransform, and every other member lives in the companion, which needs no
 * instance.
 */
abstract class CoreLogger : ShapeTreatment {

    companion object {
        /**
         * Mutable and shared by every caller. Log.DEBUG, Log.WARN and Log.ERROR are all at least
         * 3, so with this default every helper here logs without consulting the platform. Raising
         * it above a level makes that level depend on Log.isLoggable for the tag.
         */
        @JvmField
        var logLevel = 3

        @JvmStatic
        fun checkNotNull(value: Any?, message: String) {
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * Wraps the supplier in a memoizing supplier unless it already is one.
         */
        @JvmStatic
        fun wrapForSerialization(value: Supplier): Supplier = when (value) {
            is NonSerializableMemoizingSupplier -> value
            is MemoizingSupplier -> value
            is Serializable -> MemoizingSupplier(value)
            else -> NonSerializableMemoizingSupplier().also { it.delegate = value }
        }

        @JvmStatic
        fun isLoggable(level: Int, tag: String): Boolean {
            // Either test is enough: a level at or above logLevel passes whatever the tag, and a
            // lower level still passes if the platform has that tag enabled.
            return level >= logLevel || Log.isLoggable(tag, level)
        }

        /**
         * This helper and the four below differ only in level and in whether a throwable is
         * attached. Each checks isLoggable with its fixed level before calling the matching Log
         * method, and a null throwable is passed to Log unchanged.
         */
        @JvmStatic
        fun logDebug(tag: String, message: String) {
            if (isLoggable(Log.DEBUG, tag)) {
                Log.d(tag, message)
            }
        }

        @JvmStatic
        fun logWarning(tag: String, message: String) {
            if (isLoggable(Log.WARN, tag)) {
                Log.w(tag, message)
            }
        }

        @JvmStatic
        fun logWarningWithThrowable(tag: String, message: String, throwable: Throwable?) {
            if (isLoggable(Log.WARN, tag)) {
                Log.w(tag, message, throwable)
            }
        }

        @JvmStatic
        fun logError(tag: String, message: String) {
            if (isLoggable(Log.ERROR, tag)) {
                Log.e(tag, message)
            }
        }

        @JvmStatic
        fun logErrorWithThrowable(tag: String, message: String, throwable: Throwable?) {
            if (isLoggable(Log.ERROR, tag)) {
                Log.e(tag, message, throwable)
            }
        }

        @JvmStatic
        fun isNotContinuationByte(b: Byte): Boolean {
            // Bytes are signed, so UTF-8 continuation bytes 0x80 to 0xBF become -128 through -65.
            // For example, 0xBF is -65 and gives false, 0xC0 is -64 and gives true, and 'A' (65)
            // gives true.
            return b > -65
        }

        /**
         * Example: "HTTP/1.1 200 OK" selects HTTP_1_1 with index 9, reads the code "200" from
         * positions 9 to 12, and takes the message "OK" from position 13. "ICY 200" yields
         * HTTP_1_0, code 200 and an empty message. Any other shape raises ProtocolException.
         */
        @JvmStatic
        fun parseStatusLine(statusLine: String): StatusLine {
            var index: Int
            val protocol: Protocol = if (statusLine.startsWith("HTTP/1.", false)) {
                // Position 8 must be the space after the minor version, so "HTTP/1.10 200" and a
                // bare "HTTP/1.1" are rejected here.
                if (statusLine.length < 9 || statusLine[8] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                // Only the minor versions 0 and 1 are accepted.
                when (statusLine[7]) {
                    '0' -> Protocol.HTTP_1_0
                    '1' -> Protocol.HTTP_1_1
                    else -> throw ProtocolException("Unexpected status line: $statusLine")
                }.also { index = 9 }
            } else if (statusLine.startsWith("ICY ", false)) {
                // ICY lines carry no version and are treated as HTTP/1.0.
                index = 4
                Protocol.HTTP_1_0
            } else {
                throw ProtocolException("Unexpected status line: $statusLine")
            }

            if (statusLine.length < index + 3) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }

            val code = try {
                statusLine.substring(index, index + 3).toInt()
            } catch (_: NumberFormatException) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }

            // With exactly three characters after the prefix there is no message. A longer line
            // must have a space right after the code, so "HTTP/1.1 2000" fails instead of being
            // read as 200.
            val message: String = if (statusLine.length > index + 3) {
                if (statusLine[index + 3] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                statusLine.substring(index + 4)
            } else {
                ""
            }

            return StatusLine(protocol, code, message)
        }

        /**
         * If a JSONException occurs, it is logged and the object is still serialized, holding only
         * the entries put before the failure, so callers always get a JSON string.
         */
        @JvmStatic
        fun buildDeviceInfoJson(context: Context, version: String): String {
            val json = JSONObject()
            return try {
                json.put("app", AppInfo(context).toJSON())
                json.put("os", OsInfo().toJSON())
                json.put("device", DeviceInfo(version).toJSON())
                json.toString()
            } catch (e: JSONException) {
                PaymentLogger.getInstance().log("CFPaymentEvent", e.message)
                json.toString()
            }
        }

        /**
         * Registers a global layout listener for the given activity, if not already registered.
         */
        @JvmStatic
        fun registerLayoutListener(activity: Activity) {
            // This key must match the one unregisterLayoutListener derives for the same activity.
            val key = activity.hashCode()
            var map: HashMap<Int, LayoutObserver>? = null
            // If the class is marked as crashing, map stays null and the method returns without
            // doing anything.
            if (!CrashShield.isObjectCrashing(LayoutObserver::class.java)) {
                try {
                    map = LayoutObserver.observers
                } catch (e1: Throwable) {
                    CrashShield.handleThrowable(e1, LayoutObserver::class.java)
                }
            }
            if (map == null) return
            var observer = map[key]
            // Each key holds at most one observer, and a repeated call reuses it.
            if (observer == null) {
                observer = LayoutObserver(activity)
                map[key] = observer
            }
            if (!CrashShield.isObjectCrashing(LayoutObserver::class.java)) {
                try {
                    if (!CrashShield.isObjectCrashing(observer)) {
                        try {
                            // getAndSet(true) lets only the first call attach the observer, so the
                            // listener is never added twice. process() runs once right after
                            // attaching.
                            if (!observer.isTracking.getAndSet(true)) {
                                val view = ViewUtils.getRootView(observer.activityRef.get() as Activity?)
                                if (view != null) {
                                    val viewTreeObserver = view.viewTreeObserver
                                    if (viewTreeObserver.isAlive) {
                                        viewTreeObserver.addOnGlobalLayoutListener(observer)
                                        observer.process()
                                    }
                                }
                            }
                        } catch (e1: Throwable) {
                            // Errors in the observer's own work are reported against the observer
                            // instance, and errors around it against the class.
                            CrashShield.handleThrowable(e1, observer)
                        }
                    }
                } catch (e1: Throwable) {
                    CrashShield.handleThrowable(e1, LayoutObserver::class.java)
                }
            }
        }

        /**
         * Unregisters the global layout listener for the given activity, if any.
         */
        @JvmStatic
        fun unregisterLayoutListener(activity: Activity) {
            val key = activity.hashCode()
            var map: HashMap<Int, LayoutObserver>? = null
            if (!CrashShield.isObjectCrashing(LayoutObserver::class.java)) {
                try {
                    map = LayoutObserver.observers
                } catch (e1: Throwable) {
                    CrashShield.handleThrowable(e1, LayoutObserver::class.java)
                }
            }
            if (map == null) return
            // The entry is removed before detaching, so a later register call for this key creates
            // a fresh observer.
            val observer = map.remove(key)
            if (observer != null && !CrashShield.isObjectCrashing(LayoutObserver::class.java)) {
                try {
                    if (!CrashShield.isObjectCrashing(observer)) {
                        try {
                            // Only an observer still marked as tracking is detached. The flag is
                            // cleared in the same atomic step, so concurrent calls detach it at
                            // most once.
                            if (observer.isTracking.getAndSet(false)) {
                                val view = ViewUtils.getRootView(observer.activityRef.get() as Activity?)
                                if (view != null) {
                                    val viewTreeObserver = view.viewTreeObserver
                                    if (viewTreeObserver.isAlive) {
                                        viewTreeObserver.removeOnGlobalLayoutListener(observer)
                                    }
                                }
                            }
                        } catch (e1: Throwable) {
                            CrashShield.handleThrowable(e1, observer)
                        }
                    }
                } catch (e1: Throwable) {
                    CrashShield.handleThrowable(e1, LayoutObserver::class.java)
                }
            }
        }
    }

    /**
     * The companion helpers never call this.
     */
    abstract fun applyTransform(
        rc: PathBuilder,
        x: Float,
        y: Float,
    )
}
