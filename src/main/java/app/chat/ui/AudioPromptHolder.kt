/*
 * Shows a prompt's audio as a waveform row and pauses its playback, using state held on the
 * ChatAdapter's promptAudioHandler: the file, the stored progress, the player and its progress
 * timer. showWaveform rebuilds the idle view from that stored progress, and pausePlayback pauses
 * or releases the player. flushPending runs pausePlayback and then showWaveform.
 */
package app.chat.ui

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.masoudss.lib.WaveformSeekBar

class AudioPromptHolder(
    val adapter: ChatAdapter,
    val binding: AudioPromptBinding
) : RecyclerView.ViewHolder(
    binding.root as RelativeLayout
) {
    fun showWaveform() {
        with(adapter) {
            with(binding) {
                try {
                    promptAudioHandler.promptAudioFile?.let { file ->
                        val filePath = file.path
                        // A null path and an empty path both go to the error log instead of
                        // loading samples.
                        if (filePath?.isNotEmpty() == true) {
                            (trailingView as WaveformSeekBar).setSampleFrom(file.path)
                            (trailingView as WaveformSeekBar).isEnabled = false
                            (trailingView as WaveformSeekBar).progress = promptAudioHandler.audioPromptProgress
                            (primaryView as ImageView).visibility = View.VISIBLE
                            (secondaryView as ImageView).visibility = View.GONE
                            root.findViewById<View>(com.brirafen.app.R.id.playLabel).visibility = View.VISIBLE
                        } else {
                            Log.e("AudioError", "Audio file path is null or empty")
                        }
                    } ?: run {
                        Log.e("AudioError", "Audio file is null")
                    }
                } catch (e: Exception) {
                    Log.e("AudioError", "Unexpected error: ${e.message}")
                }
            }
        }
    }

    fun pausePlayback() {
        with(adapter) {
            promptAudioHandler.mediaPlayer?.run {
                if (isPlaying) {
                    // A player that has not reached its end is paused and its timer cancelled. A
                    // player at its end is released instead, and the handler's reference to it is
                    // cleared.
                    if (currentPosition < duration) {
                        pause()
                        promptAudioHandler.countDownTimer?.cancel()
                    } else {
                        release()
                        promptAudioHandler.mediaPlayer = null
                    }
                }
            }
        }
    }

    // Run when the profile screen pauses: pause this prompt and show its waveform again.
    fun flushPending() {
        // Pausing first cancels the timer, so the progress that showWaveform restores is no longer
        // being advanced.
        pausePlayback()
        showWaveform()
    }
}
