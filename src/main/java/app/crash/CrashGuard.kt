/*
 * Records issues only while crashGuardEnabled is true: trackCrash adds the issue to a weakly keyed
 * set and, when SDK logging is on, processes the throwable and persists a CrashShield log, while
 * isTracked checks membership in that set.
 */
package app.crash

import crashkind.CrashKind
import crashlog.CrashLogParser
import crashreport.ThrowableProcessor
import sdk.SdkFeatures
import java.util.Collections
import java.util.WeakHashMap

object CrashGuard {
    @JvmField
    var crashGuardEnabled = false

    /**
     * Entries disappear once an issue is garbage-collected, and the set has no synchronization.
     */
    @JvmField
    val trackedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun trackCrash(throwable: Throwable?, issue: Any) {
        if (crashGuardEnabled) {
            trackedObjects.add(issue)
            if (SdkFeatures.isLoggingEnabled()) {
                ThrowableProcessor.process(throwable)
                CrashLogParser.fromThrowable(throwable, CrashKind.CrashShield).persist()
            }
        }
    }

    @JvmStatic
    fun isTracked(issue: Any): Boolean = issue in trackedObjects
}
