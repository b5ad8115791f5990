/*
 * Follows the editor's recording and preview on top of Android's CountDownTimer, with kind
 * choosing both the tick interval and what onTick and onFinish do. The recording form writes
 * totalDuration, which the playback form then shows as the clip length on the playback timer.
 */
package app.helpcenter

import android.os.CountDownTimer
import android.view.View
import com.brirafen.app.data.enums.RecordingState
import com.brirafen.app.ui.home.menu.EditAudioPromptFragment

/**
 * Timers of the voice prompt editor. The one-argument form is the recording timer: it ticks every
 * second for at most 30 s, shows the elapsed seconds on the record timer, keeps totalDuration and
 * stops the recording when the 30 s are up. The other form (kind 0) follows the preview playback
 * every 50 ms: progress in percent on the waveform and the elapsed seconds on the playback timer;
 * at the end it rewinds and shows the play button again.
 */
class EditAudioPromptCountDownTimer(
    private val fragment: EditAudioPromptFragment,
    millisInFuture: Long,
    private val kind: Int,
) : CountDownTimer(millisInFuture, if (kind == 0) 50L else 1000L) {

    constructor(fragment: EditAudioPromptFragment) : this(fragment, MAX_RECORDING_MS, 1)

    override fun onTick(millisUntilFinished: Long) {
        val binding = fragment.binding ?: return
        if (kind == 0) {
            val player = fragment.mediaPlayer ?: return
            // A duration of 0 would make the integer division below throw ArithmeticException, so
            // such ticks are skipped.
            if (player.duration <= 0) return
            // Whole percent: 7,500 ms played of 20,000 ms gives 750,000 / 20,000 = 37.
            fragment.playbackProgress = player.currentPosition * 100 / player.duration
            binding.waveformBar.progress = fragment.playbackProgress.toFloat()
            EditAudioPromptFragment.setDurationText(binding.playPauseTimer, player.currentPosition / 1000, fragment.totalDuration)
        } else {
            // Example: 17,400 ms left gives (30,000 - 17,400) / 1000 = 12 seconds elapsed.
            val elapsed = ((MAX_RECORDING_MS - millisUntilFinished) / 1000).toInt()
            fragment.totalDuration = elapsed
            EditAudioPromptFragment.setDurationText(binding.startStopTimer, elapsed, 30)
        }
    }

    override fun onFinish() {
        if (kind == 0) {
            fragment.playbackProgress = 0
            // The player is rewound but kept, so the next play click takes the resume branch and
            // starts from zero.
            fragment.mediaPlayer?.seekTo(0)
            fragment.playbackState.value = RecordingState.PLAY
            val binding = fragment.binding ?: return
            binding.waveformBar.progress = 0f
            EditAudioPromptFragment.setDurationText(binding.playPauseTimer, 0, fragment.totalDuration)
            binding.gapView.visibility = View.VISIBLE
            binding.playImage.visibility = View.GONE
        } else {
            // The value is pinned to 30 because the last one-second tick can report 29.
            fragment.totalDuration = 30
            fragment.isRecording = true
            fragment.stopRecording()
        }
    }

    companion object {
        const val MAX_RECORDING_MS = 30_000L
    }
}
