/*
 * Drives a waveform progress bar while a MediaPlayer plays, ticking every 50 ms for the given
 * length. Each tick turns the player's position into a whole-number percentage, stores it on the
 * ChatAdapter's prompt or question audio handler, and copies it to the holder's WaveformSeekBar.
 * Mode 0 selects the prompt handler, and any other mode selects the question handler. On finish
 * the timer zeroes the progress, rewinds the handler's player and returns the holder to its idle
 * view.
 */
package app.chat.ui

import android.media.MediaPlayer
import android.os.CountDownTimer
import androidx.recyclerview.widget.RecyclerView
import com.masoudss.lib.WaveformSeekBar

/**
 * The holder must match mode: AudioPromptHolder for mode 0 and AudioPromptViewHolder otherwise, or
 * the casts in onTick and onFinish throw ClassCastException.
 */
class AudioProgressTimer(
    val player: MediaPlayer,
    val adapter: ChatAdapter,
    val holder: RecyclerView.ViewHolder,
    millis: Long,
    val mode: Int
    ) : CountDownTimer(millis, 50) {
    override fun onTick(millisUntilFinished: Long) {
        when(mode) {
            0 -> { // PromptAudio
                val currentPosition = player.currentPosition / 50
                val totalDuration = player.duration / 50
                // Integer math truncates the result. At 12345 ms of 30000 ms, 246 * 100 / 600 =
                // 41, so the progress moves in whole-percent steps.
                adapter.promptAudioHandler.audioPromptProgress = (currentPosition * 100 / totalDuration).toFloat() // Update the progress
                ((holder as AudioPromptHolder).binding.trailingView as WaveformSeekBar).progress =
                    adapter.promptAudioHandler.audioPromptProgress
            }

            else -> { // Question
                val currentOne = player.currentPosition / 50
                val totalDurationOne = player.duration / 50
                adapter.questionAudioHandler.audioPromptProgress = (currentOne * 100 / totalDurationOne).toFloat() // Update the progress
                (holder as AudioPromptViewHolder).binding.waveformBar.progress =
                    adapter.questionAudioHandler.audioPromptProgress
            }
        }
    }

    override fun onFinish() {
        when(mode) {
            0 -> {
                adapter.promptAudioHandler.audioPromptProgress = 0f
                ((holder as AudioPromptHolder).binding.trailingView as WaveformSeekBar).progress = 0f
                adapter.promptAudioHandler.mediaPlayer!!.seekTo(0)
                val shouldPause =
                    adapter.promptAudioHandler.mediaPlayer!!.isPlaying
                if (shouldPause)
                    // The cast a few lines up smart-casts holder, which is what lets pausePlayback
                    // and showWaveform be called here.
                    holder.pausePlayback()
                holder.showWaveform()
            }

            else -> { // Question
                adapter.questionAudioHandler.audioPromptProgress = 0f
                (holder as AudioPromptViewHolder).binding.waveformBar.progress = 0f
                adapter.questionAudioHandler.mediaPlayer!!.seekTo(0)
                val shouldPause =
                    adapter.questionAudioHandler.mediaPlayer!!.isPlaying
                if (shouldPause)
                    holder.stopPlayback()
                holder.showAudioPrompt()
            }
        }
    }
}
