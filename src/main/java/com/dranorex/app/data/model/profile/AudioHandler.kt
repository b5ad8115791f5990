/*
 * Groups the mutable playback state for one audio prompt: player, source file, timer and progress.
 */
package com.dranorex.app.data.model.profile

import android.media.MediaPlayer
import android.os.CountDownTimer
import java.io.File

data class AudioHandler(
    var mediaPlayer: MediaPlayer? = null,
    var promptAudioFile: File? = null,
    var countDownTimer: CountDownTimer? = null,
    var audioPromptProgress: Float = 0f

 ){
/**
 * Only drops the references; it does not stop the player or timer.
 */
fun reset(){
  mediaPlayer = null
  countDownTimer = null
  promptAudioFile = null
  audioPromptProgress = 0f
 }

}
