/*
 * Routes clicks on the reply screen to one of five actions chosen by actionId. Action 0 goes back,
 * 1 starts or resumes audio playback with a timer, 2 pauses it, 3 returns the typed reply with
 * result code 100, and any other value skips with code 101. The player, timer and binding it uses
 * all live on SendReplyActivity, so every listener built for that activity works on the same
 * player and timer.
 */
package app.webview

import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import com.brirafen.app.ui.SendReplyActivity
import app.ui.errors.CommonUtils

class ReplyClickListener(private val activity: SendReplyActivity, private val actionId: Int) :
    View.OnClickListener {


    /**
     * Handles the clicks of the reply screen, selected by [actionId]:
     * back, audio playback, sending the reply and skipping it.
     */
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                // With no audio file nothing plays, yet the play and pause buttons are still
                // swapped below.
                if (activity.audioFile != null) {
                    val mp = activity.mediaPlayer
                    // No player yet: a new one is created, prepared synchronously and started from
                    // the beginning, with the progress reset to zero.
                    if (mp == null) {
                        activity.playbackProgress = 0
                        activity.mediaPlayer = MediaPlayer()
                        try {
                            activity.mediaPlayer!!.setDataSource(activity.audioFile!!.path)
                            activity.mediaPlayer!!.prepare()
                            activity.mediaPlayer!!.setOnPreparedListener(
                                AudioPreparedListener(
                                    activity
                                )
                            )
                            activity.mediaPlayer!!.start()
                        } catch (e: Exception) {
                            CommonUtils.recordException(e)
                            e.printStackTrace()
                            // The failed player is dropped, so the next tap starts afresh.
                            activity.mediaPlayer = null
                        }
                    } else {
                        // An existing player resumes with a timer for the remaining time. For
                        // example, a 30000 ms clip paused at 12000 ms gets an 18000 ms countdown.
                        activity.countDownTimer = ExpiryCountdownTimer(
                            activity,
                            (mp.duration - activity.mediaPlayer!!.currentPosition).toLong()
                        )
                        activity.countDownTimer!!.start()

                        activity.mediaPlayer!!.start()
                    }
                }
                activity.binding.playButton.visibility = View.GONE
                activity.binding.pauseButton.visibility = View.VISIBLE
            }
            2 -> {
                activity.pauseAudio()
                activity.countDownTimer?.cancel()
            }
            3 -> {
                // An empty message makes the tap do nothing. The sent text has leading and
                // trailing spaces and control characters trimmed.
                if (activity.binding.messageInput.text.toString().isNotEmpty()) {
                    val data = Intent()
                    data.putExtra("SEND_REPLY_REFID", activity.refId)
                    data.putExtra("SEND_REPLY_MESSAGE", activity.binding.messageInput.text.toString().trim { it <= ' ' })
                    data.putExtra("FROM_DESTINATION", activity.fromDestination)
                    data.putExtra(
                        "SEND_REPLY_MESSAGETYPE",
                        activity.messageType.toString()
                    )
                    data.putExtra("SEND_REPLY_QUESTIONID", activity.questionId)
                    data.putExtra("SEND_REPLY_ANSWERID", activity.answerId)
                    data.putExtra("SEND_REPLY_AUDIOURL", activity.audioUrl)
                    data.putExtra("SEND_REPLY_IMAGE", activity.image)
                    data.putExtra(
                        "SEND_REPLY_IMAGE_PROMPT_ID",
                        activity.imagePromptId
                    )
                    // Code 100 marks a sent reply. The player is released before the screen
                    // closes.
                    activity.setResult(100, data)
                    activity.releaseMediaPlayer()
                    activity.onBackPressed()
                }
            }
            else -> {
                val intent = Intent().apply {
                    this.putExtra("FROM_DESTINATION", activity.fromDestination)
                }
                // Code 101 marks a skip and carries only the origin destination.
                activity.setResult(101, intent)
                activity.releaseMediaPlayer()
                activity.onBackPressed()
            }
        }
    }
}
