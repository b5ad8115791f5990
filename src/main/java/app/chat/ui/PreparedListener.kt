/*
 * Starts progress tracking once a MediaPlayer is prepared, choosing the work by mode. Modes 0 and
 * 1 build an AudioProgressTimer over the player's duration, with the holder passed as extra, then
 * store it on the prompt or question handler and start it; these modes do not start the player.
 * Any other mode drives an EditAudioPromptFragment: it starts the fragment's timer, starts the
 * player passed as extra and sets the playback state.
 */
package app.chat.ui

import android.media.MediaPlayer
import com.brirafen.app.data.enums.RecordingState
import app.helpcenter.EditAudioPromptCountDownTimer
import com.brirafen.app.ui.home.menu.EditAudioPromptFragment

/**
 * target and extra are untyped, and each mode's casts decide what they must be; a mismatch throws
 * ClassCastException.
 */
class PreparedListener(
    val mode: Int,
    val target: Any,
    val extra: Any?
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mPlayer: MediaPlayer) {
        when (mode) {
            0 -> { // PromptAudio
                val adapter = target as ChatAdapter
                adapter.promptAudioHandler.countDownTimer = (
                    AudioProgressTimer(
                        mPlayer,
                        adapter,
                        extra as AudioPromptHolder,
                        mPlayer.duration.toLong(),
                        0
                    )
                )
                adapter.promptAudioHandler.countDownTimer?.start()
            }

            1 -> { // Question
                val adapter = target as ChatAdapter
                adapter.questionAudioHandler.countDownTimer = (
                    AudioProgressTimer(
                        mPlayer,
                        adapter,
                        extra as AudioPromptViewHolder,
                        mPlayer.duration.toLong(),
                        1
                    )
                )
                adapter.questionAudioHandler.countDownTimer?.start()
            }

            else -> { // EditPrompt
                val fragment = target as EditAudioPromptFragment
                // Set up the progress tracking
                fragment.playbackTimer = EditAudioPromptCountDownTimer(
                    fragment,
                    fragment.mediaPlayer!!.duration.toLong(), 0
                )

                // Start playing
                fragment.playbackTimer!!.start()
                (extra as MediaPlayer).start()
                fragment.playbackState.value = RecordingState.PAUSE
            }
        }
    }
}
