/*
 * Once the player is prepared, puts a new PlaybackProgressTimer on the reply activity and starts
 * it. The timer covers the clip's whole duration, starting from zero.
 */
package app.webview

import android.media.MediaPlayer
import com.brirafen.app.ui.SendReplyActivity

class AudioPreparedListener(private val activity: SendReplyActivity) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mPlayer: MediaPlayer) {
        activity.countDownTimer = PlaybackProgressTimer(
            mPlayer,
            activity,
            mPlayer.duration.toLong(),
            0
        )
        activity.countDownTimer!!.start()
    }
}
