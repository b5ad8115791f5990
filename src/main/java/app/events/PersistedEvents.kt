/*
 * Keeps event lists grouped per AccessTokenAppIdPair and serializes through EventsProxy:
 * writeReplace writes the proxy, and the proxy's readResolve rebuilds a PersistedEvents. Both
 * writeReplace and addEvents check CrashGuard first and hand throwables to it instead of
 * propagating them.
 */
package app.events

import app.crash.CrashGuard
import java.io.ObjectStreamException
import java.io.Serializable
import java.util.HashMap

class PersistedEvents : Serializable {
    @JvmField
    val events: HashMap<AccessTokenAppIdPair?, MutableList<Any?>?>

    constructor() {
        events = HashMap<AccessTokenAppIdPair?, MutableList<Any?>?>()
    }

    constructor(
        appEventMap: HashMap<AccessTokenAppIdPair?, MutableList<Any?>?>,
    ) {
        events = HashMap<AccessTokenAppIdPair?, MutableList<Any?>?>()
        events.putAll(appEventMap)
    }

    @Throws(ObjectStreamException::class)
    private fun writeReplace(): Any? {
        // Returns null instead of a proxy when CrashGuard.isTracked reports this instance, or when
        // building the proxy throws.
        if (CrashGuard.isTracked(this)) {
            return null
        }
        try {
            return EventsProxy(events)
        } catch (th: Throwable) {
            CrashGuard.trackCrash(th, this)
        }
        return null
    }

    fun addEvents(
        accessTokenAppIdPair: AccessTokenAppIdPair,
        appEvents: MutableList<Any?>,
    ) {
        if (CrashGuard.isTracked(this)) {
            return
        }
        try {
            // A new key stores a copy of appEvents. An existing key has the events appended to its
            // list in place, and nothing is added if that stored list is null.
            if (!events.containsKey(accessTokenAppIdPair)) {
                events.put(accessTokenAppIdPair, appEvents.toMutableList())
                return
            }
            val eventsForKey = events.get(accessTokenAppIdPair)
            eventsForKey?.addAll(appEvents)
        } catch (th: Throwable) {
            CrashGuard.trackCrash(th, this)
        }
    }

}
