/*
 * Drives a thumbnail's waveform from the owner's media player, ticking every 50 ms. Each tick
 * writes the percentage played to both audioState.progress and the seek bar. On finish it pauses a
 * player that is still playing, resets progress to 0, rewinds and calls showWaveform. The two
 * kinds differ only in the order of those reset steps, and owner.audioState.mediaPlayer must stay
 * non-null for the whole countdown.
 */
package app.chat.ui

import android.os.CountDownTimer


class PlaybackTimer(val owner: ChatAdapter2, val binding: ThumbnailBinding, millisInFuture: Long, kind: Int) : CountDownTimer(millisInFuture,50) {
    val kind = kind

    override fun onTick(millisUntilFinished: Long) {
        when (kind) {
            0 -> {
                // Integer math: at 3000 of 10000 ms, 3000/50*100 = 6000 and 10000/50 = 200, giving
                // 30; a duration under 50 ms makes the divisor 0 and throws ArithmeticException.
                val progress = owner.audioState.mediaPlayer!!.currentPosition / 50 * 100 / (owner.audioState.mediaPlayer!!.duration / 50)
                owner.audioState.progress = progress
                binding.waveform.progress = progress.toFloat()
            }

            else -> {
                val progress = owner.audioState.mediaPlayer!!.currentPosition / 50 * 100 / (owner.audioState.mediaPlayer!!.duration / 50)
                owner.audioState.progress = progress
                binding.waveform.progress = progress.toFloat()
            }
        }
    }

    override fun onFinish() {
        when (kind) {
            0 -> {
                if (owner.audioState.mediaPlayer!!.isPlaying) {
                    owner.pauseAudio()
                }
                owner.audioState.progress = 0
                binding.waveform.setProgress(0.0f)
                owner.audioState.mediaPlayer!!.seekTo(0)
                owner.showWaveform(binding)
            }

            else -> {
                if (owner.audioState.mediaPlayer!!.isPlaying) {
                    owner.pauseAudio()
                }
                binding.waveform.setProgress(0.0f)
                owner.audioState.mediaPlayer!!.seekTo(0)
                owner.audioState.progress = 0
                owner.showWaveform(binding)
            }
        }
    }
}
