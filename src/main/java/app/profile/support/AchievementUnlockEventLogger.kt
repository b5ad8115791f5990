/*
 * Logs a content-view app event at most once by checking and then setting a persisted flag in the
 * fragment's data store, so later runs skip the log.
 */
package app.profile.support

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.profileState.ImageInappropriateFragment

class AchievementUnlockEventLogger(private val fragment: ImageInappropriateFragment) {
    suspend fun run() {
        val sent = fragment.dataStore.getValue(DataStore.ACHIEVEMENT_UNLOCK_EVENT_SENT, false)
        if (!sent) {
            fragment.eventLogger.appEventsLogger?.logEvent("fb_mobile_content_view")
            fragment.dataStore.setValue(DataStore.ACHIEVEMENT_UNLOCK_EVENT_SENT, true)
        }
    }
}
