/*
 * Logs a Firebase screen_view event with the given screen name and class, creating the manager's
 * shared Firebase instance if no event has done so yet; unlike logEvent, it sets no user ID and
 * runs on the calling thread.
 */
package app.chat

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class ScreenViewLogger(
    private val manager: AnalyticsManager,
    private val screenName: String,
    private val screenClass: String
) {
    fun logScreenView() {
        if (manager.firebaseAnalytics == null) {
            manager.firebaseAnalytics = FirebaseAnalytics.getInstance(manager.context)
        }

        val params = Bundle(0).apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
        }

        manager.firebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }
}
