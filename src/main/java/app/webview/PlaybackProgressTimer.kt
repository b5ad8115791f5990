/*
 * Moves a waveform progress bar from a MediaPlayer's position every 50 ms and resets it when the
 * countdown ends. Kind 0 pairs a MediaPlayer with SendReplyActivity. Kind 1 pairs a ChatAdapter's
 * promptAudioHandler with an AudioPromptHolder, and any other kind pairs its questionAudioHandler
 * with an AudioPromptViewHolder. Callers must pass a target and owner of those types. onFinish
 * rewinds the player and resets the views whenever the countdown ends, wherever playback stands.
 */
package app.webview

import android.media.MediaPlayer
import android.os.CountDownTimer
import app.chat.ui.AudioPromptHolder
import app.chat.ui.AudioPromptViewHolder
import app.chat.ui.ChatAdapter
import com.brirafen.app.ui.SendReplyActivity
import com.masoudss.lib.WaveformSeekBar

class PlaybackProgressTimer(
    private val target: Any,
    private val owner: Any,
    millisInFuture: Long,
    // Selects which player/owner pair this timer drives
    private val kind: Int,
) : CountDownTimer(millisInFuture, 50) {
    override fun onTick(millisUntilFinished: Long) {
        when (kind) {
            0 -> {
                val mp = target as MediaPlayer
                with(owner as SendReplyActivity) {
                    // Percent done in integer 50 ms steps: 3000 of 12000 ms gives 60 * 100 / 240 =
                    // 25.
                    playbackProgress = ((mp.currentPosition / 50) * 100 / (mp.duration / 50))
                    (binding.waveformSeekBar as WaveformSeekBar).setProgress(playbackProgress.toFloat())
                }
            }
            1 -> {
                val adapter = target as ChatAdapter
                // Same formula as kind 0, but read from promptAudioHandler's player and stored on
                // that handler as a Float.
                adapter.promptAudioHandler.audioPromptProgress = ((adapter.promptAudioHandler.mediaPlayer!!.currentPosition / 50) * 100 / (adapter.promptAudioHandler.mediaPlayer!!.duration / 50)).toFloat()
                ((owner as AudioPromptHolder).binding.waveformSeekBar as WaveformSeekBar).setProgress(adapter.promptAudioHandler.audioPromptProgress)
            }
            else -> {
                val adapter = target as ChatAdapter
                adapter.questionAudioHandler.audioPromptProgress = ((adapter.questionAudioHandler.mediaPlayer!!.currentPosition / 50) * 100 / (adapter.questionAudioHandler.mediaPlayer!!.duration / 50)).toFloat()
                (owner as AudioPromptViewHolder).binding.waveformBar.setProgress(adapter.questionAudioHandler.audioPromptProgress)
            }
        }
    }
    override fun onFinish() {
        when (kind) {
            0 -> {
                val mp = target as MediaPlayer
                // Pauses through the activity only while the player is still running. Progress and
                // position are reset either way.
                if (mp.isPlaying) with(owner as SendReplyActivity) { pauseAudio() }
                with(owner as SendReplyActivity) {
                    playbackProgress = 0
                    (binding.waveformSeekBar as WaveformSeekBar).setProgress(0f)
                    mp.seekTo(0)
                    resetPlaybackViews()
                }
            }
            1 -> {
                val adapter = target as ChatAdapter
                adapter.promptAudioHandler.audioPromptProgress = 0f
                ((owner as AudioPromptHolder).binding.waveformSeekBar as WaveformSeekBar).setProgress(0f)
                // Here the player is rewound before the isPlaying check, the reverse of kind 0's
                // order.
                adapter.promptAudioHandler.mediaPlayer!!.seekTo(0)
                if (adapter.promptAudioHandler.mediaPlayer!!.isPlaying) {
                    // The cast above already smart-casts owner to AudioPromptHolder, so this call
                    // needs no second cast.
                    owner.pausePlayback()
                }
                owner.showWaveform()
            }
            else -> {
                val adapter = target as ChatAdapter
                adapter.questionAudioHandler.audioPromptProgress = 0f
                (owner as AudioPromptViewHolder).binding.waveformBar.setProgress(0f)
                adapter.questionAudioHandler.mediaPlayer!!.seekTo(0)
                if (adapter.questionAudioHandler.mediaPlayer!!.isPlaying) {
                    owner.stopPlayback()
                }
                // showAudioPrompt runs whether or not playback had to be stopped, restoring the
                // prompt view after the reset.
                owner.showAudioPrompt()
            }
        }
    }
}
