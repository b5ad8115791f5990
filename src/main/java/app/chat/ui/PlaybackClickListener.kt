/*
 * Handles the pause and play buttons of a ChatAdapter2 audio thumbnail, sharing the player, file,
 * progress and timer held in owner.audioState. Kind 0 pauses through the owner and redraws the
 * waveform. Any other kind plays: it either builds and prepares a new MediaPlayer from the stored
 * file, or resumes the existing player with a fresh countdown.
 */
package app.chat.ui

import android.media.MediaPlayer
import android.util.Log
import android.view.View
import app.chat.AppUtils


class PlaybackClickListener(
    val owner: ChatAdapter2,
    val binding: ThumbnailBinding,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {

            0 -> {
                AppUtils.disableViewBriefly(view!!)
                owner.pauseAudio()
                owner.showWaveform(binding)
            }

            else -> {
                AppUtils.disableViewBriefly(view!!)
                // With no audio file nothing plays, yet the buttons below still switch.
                if (owner.audioState.audioFile != null) {
                    if (owner.audioState.mediaPlayer == null) {
                        // A new player starts from zero progress.
                        owner.audioState.progress = 0
                        val mediaPlayer = MediaPlayer()
                        try {
                            mediaPlayer.setDataSource(owner.audioState.audioFile!!.path)
                            mediaPlayer.prepare()
                            mediaPlayer.setOnPreparedListener(
                                AudioPreparedListener(
                                    owner,
                                    mediaPlayer,
                                    binding
                                )
                            )
                            // Stored only once prepared; after a failure the next click starts afresh.
                            owner.audioState.mediaPlayer = mediaPlayer
                        } catch (e: Exception) {
                            AppUtils.recordException(e)
                            Log.e("StartPlaying", "prepare() failed")
                        }
                    } else {
                        // The countdown covers only the remaining time: a 30000 ms clip at
                        // position 12000 ms gets an 18000 ms timer.
                        owner.audioState.countDownTimer = PlaybackTimer(
                            owner,
                            binding,
                            (owner.audioState.mediaPlayer!!.duration - owner.audioState.mediaPlayer!!.currentPosition).toLong(),
                            1,
                        )
                        owner.audioState.countDownTimer!!.start()
                        owner.audioState.mediaPlayer?.start()
                    }
                }
                // This button swap runs on every play click, including when there is no file or
                // prepare threw.
                binding.nextButton.visibility = View.GONE
                binding.previousButton.visibility = View.VISIBLE
            }

        }

    }
}
