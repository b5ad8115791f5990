/*
 * Mutable holder for one audio playback: the player, the file it plays, the countdown timer that
 * drives progress, and the current progress value.
 */
package app.chat.ui

import android.media.MediaPlayer
import android.os.CountDownTimer
import java.io.File

data class AudioPlaybackState(
    var mediaPlayer: MediaPlayer? = null,
    var audioFile: File? = null,
    var countDownTimer: CountDownTimer? = null,
    var progress: Int = 0
) {
    override fun toString(): String =
        "AudioHandler(mediaPLayer=$mediaPlayer, audioFile=$audioFile, countDowntimer=$countDownTimer, progress=$progress)"
}
