/*
 * Serialized form of a PersistedEvents event map; after deserialization readResolve returns a
 * PersistedEvents built from that map in place of this object.
 */
package app.events

import java.io.ObjectStreamException
import java.io.Serializable
import java.util.HashMap

class EventsProxy constructor(
    proxyEvents: HashMap<AccessTokenAppIdPair?, MutableList<Any?>?>,
) : Serializable {
    @JvmField
    val events: HashMap<AccessTokenAppIdPair?, MutableList<Any?>?>

    init {
        events = proxyEvents
    }

    @Throws(ObjectStreamException::class)
    private fun readResolve(): Any {
        return PersistedEvents(events)
    }
}
