/*
 * Forwards call broadcasts to the SplashActivity handler that matches the intent action, passing
 * along the intent's extras bundle.
 */
package app.ui.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brirafen.app.R
import com.brirafen.app.ui.splashScreen.SplashActivity

/**
 * The splash activity's local broadcasts from the push handler: an incoming video, trivia
 * (audio) or audio call while the app is in the foreground opens the call screen.
 */
class LocalEventReceiver(
    private val activity: SplashActivity,
    private val ordered: Boolean,
    private val kind: Int
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without extras is dropped, even when its action matches.
        val extras = intent.extras ?: return
        // Actions are compared with the string resources in order; an unknown or null action does
        // nothing.
        when (intent.action) {
            activity.getString(R.string.video_call_action) -> activity.handleVideoCall(extras)
            activity.getString(R.string.audio_call_action) -> activity.handleAudioCall(extras)
            activity.getString(R.string.audio_call_action_new) -> activity.handleAudioCallNew(extras)
        }
    }
}
