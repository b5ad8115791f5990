/*
 * Shows a slide-up reply screen whose content is chosen from the launching Intent's extras: an
 * image with an optional prompt, an audio prompt with a waveform and play/pause controls, or a
 * question-and-answer pair. onCreate first copies the extras into the public fields and then fills
 * the binding. The close, play, pause, send and layout listeners each receive the activity itself,
 * so they can reach those fields and methods. Audio state is held in mediaPlayer, progressTimer
 * and audioFile; pauseAudio and releasePlayer tear it down, and releasePlayer runs on every
 * onStop.
 */
package com.dranorex.app.ui

import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.dranorex.app.R
import com.dranorex.app.base.BaseLayoutActivity
import com.dranorex.app.base.CloseListener
import com.dranorex.app.base.LayoutListener
import com.dranorex.app.base.PauseAudioListener
import com.dranorex.app.base.PlayAudioListener
import com.dranorex.app.base.SendClickListener
import com.dranorex.app.data.enums.MessageType
import com.dranorex.app.databinding.SendReplyBinding
import e.l.a.t
import e.l.a.x
import java.io.File

class SendReplyActivity : BaseLayoutActivity(R.layout.activity_send_reply) {

    lateinit var binding: SendReplyBinding

    /**
     * Filled from the SEND_REPLY_MESSAGETYPE extra; it decides which of the three layouts onCreate
     * shows.
     */
    var messageType: MessageType? = null
    /**
     * Applied to the waveform in setupAudioWaveform; it starts at 0.
     */
    var audioProgress: Int = 0

    var invitesLeft = 0
    var question: String? = null
    var answer: String? = null
    var imageUrl: String? = null
    var imagePrompt: String? = null
    var hint: String? = null

    var audioUrl: String? = null
    var answerId: String? = null
    var questionId: String? = null

    var mediaPlayer: MediaPlayer? = null
    var progressTimer: CountDownTimer? = null
    var audioFile: File? = null
    var refId: String? = null

    var hasSelectSubscription: Boolean = false

    /**
     * The slide-down exit animation mirrors the slide-up entry set in onCreate.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // On API level 26 exactly, the orientation is left unspecified; every other level is
        // locked to portrait. This is set before super.onCreate.
        requestedOrientation =
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_up, R.anim.nothing)


        binding = SendReplyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The extras are required: launching without extras or without SEND_REPLY_MESSAGETYPE
        // throws here, and a name that matches no MessageType makes valueOf throw
        // IllegalArgumentException.
        val bundle = intent.extras!!
        invitesLeft = bundle.getInt("SEND_REPLY_INVITESLEFT")
        messageType = MessageType.valueOf(bundle.getString("SEND_REPLY_MESSAGETYPE")!!)

        // A missing audio path fails the !! and is caught, which leaves audioFile null, the same
        // as an empty path. Otherwise the parsed string is used unchanged as the file path.
        try {
            val audioPath = bundle.getString("SEND_REPLY_AUDIOFILEPATH")!!
            if (audioPath.isNotEmpty())
                audioFile = File(Uri.parse(audioPath).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }


        window.statusBarColor = resources.getColor(R.color.f_six)

        question = bundle.getString("SEND_REPLY_QUESTION")
        answer = bundle.getString("SEND_REPLY_ANSWER")
        imageUrl = bundle.getString("SEND_REPLY_IMAGE")
        imagePrompt = bundle.getString("SEND_REPLY_IMAGE_PROMPT")
        hint = bundle.getString("SEND_REPLY_HINT")

        refId = bundle.getString("SEND_REPLY_REFID")
        answerId = bundle.getString("SEND_REPLY_ANSWERID")
        questionId = bundle.getString("SEND_REPLY_QUESTIONID")
        audioUrl = bundle.getString("SEND_REPLY_AUDIOURL")

        hasSelectSubscription = bundle.getBoolean("HAS_SELECT_SUBSCRIPTION", false)

        binding.invitesLeft.text = invitesLeft.toString()

        // Users with the select subscription do not see the invite counter.
        binding.layoutInviteCount.visibility = if (hasSelectSubscription) View.GONE else View.VISIBLE

        binding.closeIcon.setOnClickListener(CloseListener(this))

        // set visibility of reply type
        if (messageType.toString() == MessageType.image_message.toString()) {
            binding.replyType.visibility = View.GONE
            binding.layoutImage.visibility = View.VISIBLE
            binding.layoutAudio.visibility = View.GONE

            when {
                // A null or empty prompt hides the prompt area.
                imagePrompt.isNullOrEmpty() -> binding.imagePromptLayout.visibility = View.GONE
                else -> {
                    binding.imagePromptLayout.visibility = View.VISIBLE
                    binding.imagePromptText.text = imagePrompt

                }
            }

            loadImage(binding.inviteImage, imageUrl)

        } else if (messageType.toString() == MessageType.audio_prompt.toString()) {
            binding.replyType.visibility = View.GONE
            binding.layoutImage.visibility = View.GONE
            binding.layoutAudio.visibility = View.VISIBLE

            binding.audioQuestion.text = question

            // Without a local audio file the waveform is not set up, but the play and pause
            // listeners are still attached.
            if (audioFile != null)
                setupAudioWaveform()

            binding.playAudioPrompt.setOnClickListener(PlayAudioListener(this))
            binding.pauseAudioPrompt.setOnClickListener(PauseAudioListener(this))

        } else {
            binding.replyType.visibility = View.VISIBLE
            binding.layoutImage.visibility = View.GONE
            binding.layoutAudio.visibility = View.GONE

            // setup the answer type interface
            binding.userQuestion.text = question
            binding.userAnswer.text = answer


        }

        binding.editText.hint = hint
        binding.editText.requestFocus()

        // setup listener
        binding.sendButton.setOnClickListener(SendClickListener(this))

        // A one-element mutable holder, starting at -1, that is handed to LayoutListener together
        // with the activity.
        val previousHeight = intArrayOf(-1)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, previousHeight))

    }

    /**
     * Cancels the progress timer and stops the player only while it is playing, then always
     * releases it. Both mediaPlayer and audioFile are then nulled, so a later setupAudioWaveform
     * call does nothing until audioFile is set again.
     */
    fun releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                progressTimer!!.cancel()
                mediaPlayer!!.stop()
            }
            mediaPlayer!!.release()
        }
        mediaPlayer = null
        audioFile = null
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    /**
     * The seek bar takes its samples from audioFile and is disabled, so it only displays progress
     * and cannot be dragged. Play is shown and pause is hidden.
     */
    fun setupAudioWaveform() {
        if (audioFile != null) {
            binding.waveformSeekBar.apply {
                setSampleFrom(audioFile!!)
                isEnabled = false
                setProgress(audioProgress)
            }
            binding.playAudioPrompt.visibility = View.VISIBLE
            binding.pauseAudioPrompt.visibility = View.GONE
        }
    }

    /**
     * Acts only while playing. Before the end, it pauses and cancels the timer, so the position is
     * kept for resuming. At or past the duration, it releases the player instead and sets it to
     * null.
     */
    fun pauseAudio() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                val currentPos = mediaPlayer!!.currentPosition
                if (currentPos < mediaPlayer!!.duration) {
                    mediaPlayer!!.pause()
                    progressTimer!!.cancel()
                } else {
                    mediaPlayer!!.release()
                    mediaPlayer = null
                }
            }
        }
    }

    /**
     * Any exception from the request chain is logged at info level and swallowed, so a failed load
     * does not stop onCreate.
     */
    fun loadImage(view: ImageView, url: String?) {
        try {
            val request: x = t.d().f(url)
            request.a()
            request.e_3 = true
            request.d(view, null)
        } catch (e: Exception) {
            Log.i("Exception", e.toString())
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
