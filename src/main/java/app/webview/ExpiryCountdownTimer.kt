/*
 * Runs a CountDownTimer for one of four screens, with a private kind code that each public
 * constructor fixes along with the duration and tick interval. SendReplyActivity gets a caller-set
 * length and 50 ms ticks that move a waveform seek bar. DetailScreenBinding gets a fixed 7-second
 * wait and then an error message. BasicInfoFragment acts only when its timer finishes.
 * PhonePeFragment gets an 8-minute payment window, shown as a shrinking bar and an mm:ss label.
 * Callers still have to call start().
 */
package app.webview

import android.os.CountDownTimer
import android.view.View
import app.ui.binding.DetailScreenBinding
import com.brirafen.app.ui.SendReplyActivity
import com.brirafen.app.ui.onBoarding.BasicInfoFragment
import com.brirafen.app.ui.subscriptions.PhonePeFragment
import com.masoudss.lib.WaveformSeekBar

class ExpiryCountdownTimer
/**
 * The constructor is private, so kind and target can only be paired through the public
 * constructors below.
 */
private constructor(
    // Selects which target type this timer updates
    private val kind: Int,
    private val target: Any,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    // Ticks every second, but onTick ignores them; only onFinish does anything for this kind.
    constructor(fragment: BasicInfoFragment, millis: Long) : this(2, fragment, millisInFuture = millis, countDownInterval = 1000L)

    constructor(activity: SendReplyActivity, millis: Long) : this(0, activity, millisInFuture = millis, countDownInterval = 50L)

    // Fixed at 7000 ms with 1000 ms ticks, and the caller cannot change either value.
    constructor(binding: DetailScreenBinding) : this(1, binding, millisInFuture = 7000L, countDownInterval = 1000L)

    constructor(fragment: PhonePeFragment) : this(3, fragment, millisInFuture = 480000L, countDownInterval = 100L)

    override fun onTick(millisUntilFinished: Long) {
        when (kind) {
            0 -> {
                val activity = target as SendReplyActivity
                // Integer math in 50 ms units: a position of 2500 and a duration of 10000 give (50
                // * 100) / 200 = 25 percent.
                activity.playbackProgress = ((activity.mediaPlayer!!.currentPosition / 50) * 100 / (activity.mediaPlayer!!.duration / 50))
                (activity.binding.waveformSeekBar as WaveformSeekBar).setProgress(activity.playbackProgress.toFloat())
            }
            1 -> Unit
            2 -> Unit
            else -> {
                val fragment = target as PhonePeFragment
                val totalTime = 480000L
                val remainingTime = millisUntilFinished
                // With 125000 ms left of 480000 the ratio is about 0.26, so the bar shows 26. It
                // falls from 100 toward 0 as time runs out.
                val percentage = ((remainingTime.toFloat() / totalTime) * 100).toInt()
                fragment.binding!!.loadingBar.progress = percentage

                // 125000 ms splits into 2 minutes and 5 seconds, which the zero padding prints as
                // 02:05.
                val minutes = (remainingTime / 60000).toInt()
                val seconds = ((remainingTime % 60000) / 1000).toInt()
                fragment.binding!!.emptyText.text = String.format("Approve payment within: %02d:%02d", minutes, seconds)
            }
        }
    }

    override fun onFinish() {
        when (kind) {
            0 -> {
                val activity = target as SendReplyActivity
                // Pauses only if the player is still playing, then rewinds both the player and the
                // progress so the next play starts at zero.
                if (activity.mediaPlayer!!.isPlaying) with(activity) { pauseAudio() }
                activity.playbackProgress = 0
                (activity.binding.waveformSeekBar as WaveformSeekBar).setProgress(0f)
                activity.mediaPlayer!!.seekTo(0)
                activity.resetPlaybackViews()
            }
            1 -> {
                val binding = target as DetailScreenBinding
                binding.trailingIcon.visibility = View.GONE
                binding.statusText.text =
                    "Something went wrong. Our team is working on a solution, please come back later."
            }
            2 -> {
                val fragment = target as BasicInfoFragment
                // Returns silently when the fragment's binding is already null, for example after
                // its view was destroyed.
                val layout = fragment._binding ?: return
                // Hides the location section only when its container is visible and
                // fragment.location is still blank.
                if (layout.locationContainer.visibility != View.VISIBLE || !fragment.location.isBlank()) {
                    return
                }
                fragment.hideLocationSection()
            }
            else -> {
                val fragment = target as PhonePeFragment
                fragment.binding!!.loadingBar.progress=0
                fragment.binding!!.emptyText.text = "Approve payment within: 00:00"
                // Removes pollRunnable from pollHandler so it no longer fires once the window has
                // ended. The rows below then leave only stickerRow visible.
                fragment.pollHandler.removeCallbacks(fragment.pollRunnable)
                fragment.binding!!.suggestionRow.visibility = View.GONE
                fragment.binding!!.bodyRow.visibility = View.GONE
                fragment.binding!!.attachmentRow.visibility = View.GONE
                fragment.binding!!.stickerRow.visibility = View.VISIBLE
                fragment.binding!!.hintRow.visibility = View.GONE
                fragment.binding!!.optionList.visibility = View.GONE
            }
        }
    }
}
