/*
 * Logs a "has_match" event at most once, and only when the fragment's matches response holds at
 * least one conversation message or active linked user.
 */
package app.ui.callbacks

import com.brirafen.app.data.dataStore.DataStore
import kotlinx.coroutines.CoroutineScope

class MatchEventLogger(private val fragment: MatchFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (fragment.matchesResponse.conversations.messages.isEmpty()
            && fragment.matchesResponse.active_linked_users.users.isEmpty()) {
            return
        }
        // The DataStore flag is set after logging through eventLogger and through its
        // appEventsLogger when present, so later calls return without logging again.
        val logged = fragment.dataStore.getValue(DataStore.FIREBASE_CONNECTION_EVENT_LOGGED, false)
        if (!(logged as Boolean)) {
            fragment.eventLogger.logEvent("has_match")
            val tracker = fragment.eventLogger.appEventsLogger
            if (tracker != null) {
                tracker.logEvent("has_match")
            }
            fragment.dataStore.setValue(DataStore.FIREBASE_CONNECTION_EVENT_LOGGED, true)
        }
    }
}
