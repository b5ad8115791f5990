/*
 * Takes one event's time token and name and looks at the gap since the time kept on q3.c_2.g. From
 * that gap it either creates that object with c1.b, increments its a, or passes the old one to
 * q3.o_2.e and creates a replacement. The public constructor fixes kind to 1 and run has only an
 * else branch, so every instance follows the same path. context is cast to Context first, so any
 * other value throws ClassCastException before anything changes.
 */
package app.ui.callbacks

import android.content.Context

/**
 * Library branch split out of ChatTimeTokenRunnable (R8 merge): Facebook AppEvents' session tracker
 * (q3/v3/e3 are facebook-core internals). Nothing in the app constructs it; it stays out of the build.
 */
class AppEventsSessionRunnable private constructor(private val kind: Int, private val timeToken: Long, private val eventName: String, private val context: Any?) : Runnable {
    constructor(timeToken: Long, currentEvent: String, context: Context) : this(1, timeToken, currentEvent, context)

    override fun run() {
        when (kind) {
            else ->
                // Starts, extends or restarts the tracked session
                {
                    val appContext = context as Context
                    val session = q3.c_2.g
                    // The stored time is read once, up front. When the object exists but its c is
                    // null, neither branch below runs, and only the final time update and m()
                    // happen.
                    val lastEventTime: Long? = if (session != null) session.c as Long? else null
                    if (q3.c_2.g == null) {
                        // On first use no gap is measured, so q3.o_2.c runs without a q3.o_2.e
                        // call before it.
                        q3.c_2.g = c1.b(timeToken, null)
                        q3.o_2.c(appContext, eventName, q3.c_2.i)
                    } else if (lastEventTime != null) {
                        val suspendTime = timeToken - lastEventTime
                        val sessionSettings = v3.p_2.b(e3.l_2.b())
                        // The limit is in seconds, 60 by default. Example: a 90,000 ms gap is over
                        // 60,000, so the old session ends and a new one starts. A 5,000 ms gap
                        // only increments a. A gap of 1,000 ms or less changes neither.
                        if (suspendTime > (if (sessionSettings == null) 60 else sessionSettings.b) * 1000) {
                            q3.o_2.e(eventName, q3.c_2.g, q3.c_2.i)
                            q3.o_2.c(appContext, eventName, q3.c_2.i)
                            q3.c_2.g = c1.b(timeToken, null)
                        } else if (suspendTime > 1000L) {
                            q3.c_2.g?.let { it.a++ }
                        }
                    }
                    // The time is updated last on every path, so the next gap is measured from
                    // this event.
                    q3.c_2.g?.c = timeToken
                    q3.c_2.g?.m()
                }
        }
    }
}
