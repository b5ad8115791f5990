/*
 * Shows the question's audio prompt as a waveform and stops its playback. It reads and writes the
 * MediaPlayer, timer, file and progress kept in the adapter's questionAudioHandler rather than in
 * the holder.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import app.ui.binding.WaveformPlayerBinding

class AudioPromptViewHolder(
    val adapter: ChatAdapter,
    val binding: WaveformPlayerBinding,
) :
    RecyclerView.ViewHolder(binding.rootLayout) {

    fun showAudioPrompt() {
        // With no prompt file nothing changes, so the views keep whatever they showed before.
        if (adapter.questionAudioHandler.promptAudioFile != null) {
            binding.waveformBar.setSampleFrom(adapter.questionAudioHandler.promptAudioFile!!)
            binding.waveformBar.setEnabled(false)
            binding.waveformBar.setProgress(adapter.questionAudioHandler.audioPromptProgress)
            binding.playImage.visibility = View.VISIBLE
            binding.coverImage.visibility = View.GONE
        }
    }

    fun stopPlayback() {
        adapter.questionAudioHandler.mediaPlayer?.run {
            if (isPlaying) {
                // Playback short of the end is paused and its timer cancelled so it can resume. At
                // the end, the player is released and cleared, so a later play must build a new
                // one.
                if (adapter.questionAudioHandler.mediaPlayer!!.currentPosition < adapter.questionAudioHandler.mediaPlayer!!.duration) {
                    adapter.questionAudioHandler.mediaPlayer!!.pause()
                    adapter.questionAudioHandler.countDownTimer?.cancel()
                } else {
                    adapter.questionAudioHandler.mediaPlayer!!.release()
                    adapter.questionAudioHandler.mediaPlayer = null
                }
            }
        }
    }

    // Run when the profile screen pauses: stop the question audio and show its waveform again.
    fun refreshView() {
        stopPlayback()
        showAudioPrompt()
    }
}
