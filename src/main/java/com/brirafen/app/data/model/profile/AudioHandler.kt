package com.brirafen.app.data.model.profile

import android.media.MediaPlayer
import android.os.CountDownTimer
import java.io.File

/**
 * ## AudioHandler
 * This data class is useful to handle audio operations in one place.
 * [reset] this method will clear all fields in this class
 */
data class AudioHandler(
    var mediaPlayer: MediaPlayer? = null,
    var promptAudioFile: File? = null,
    var countDownTimer: CountDownTimer? = null,
    var audioPromptProgress: Float = 0f
) {
    /**
     * Only drops references and zeroes progress; it calls nothing on the player or timer it lets
     * go.
     */
    fun reset() {
        mediaPlayer = null
        countDownTimer = null
        promptAudioFile = null
        audioPromptProgress = 0f
    }
}
