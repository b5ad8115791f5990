/*
 * Shows a reply screen whose layout depends on the message type passed in the starting intent, and
 * hands clicks and layout changes to ReplyClickListener and ReplyLayoutListener. onCreate builds
 * the view binding by hand, copies the intent extras into fields, and picks one of three layouts:
 * image, audio prompt, or question and answer. The audio path keeps a MediaPlayer, a
 * CountDownTimer and an audio File in fields that setupWaveform, pauseAudio and releaseMediaPlayer
 * share, and onStop releases them. Hilt reaches the activity through generatedComponent and the
 * overridden view-model factory.
 */
package com.brirafen.app.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBindings
import app.webview.ReplyClickListener
import app.webview.ReplyLayoutListener
import app.chat.AppUtils
import com.squareup.picasso.Picasso
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import com.brirafen.app.R
import com.brirafen.app.data.enums.MessageType
import com.google.android.material.imageview.ShapeableImageView
import com.masoudss.lib.WaveformSeekBar
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import java.io.File

class SendReplyActivity : AppCompatActivity(R.layout.activity_send_reply), GeneratedComponentManager<Any> {

    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * Loads the URL with Picasso, center-cropped and fitted to the view's laid-out size, with
         * no callback. Any exception thrown while building or starting the request is recorded
         * through AppUtils and logged, so it does not reach the caller.
         */
        @JvmStatic
        fun loadImage(imageView: ShapeableImageView, imageUrl: String?) {
            try {
                val request = Picasso.get().load(imageUrl)
                request.centerCrop()
                request.fit()
                request.into(imageView, null)
            } catch (ex: Exception) {
                AppUtils.recordException(ex)
                Log.i("Exception", ex.toString())
            }
        }
    }

    var image: String? = null
    var question: String? = null
    var answer: String? = null
    var hint: String? = null

    /**
     * Volatile so the instance created under the lock in generatedComponent() is seen by threads that skip the
     * synchronized block.
     */
    @Volatile
    var componentManager: ActivityComponentManager? = null
    var refId: String? = null
    val lock = Any()
    var audioUrl: String? = null
    var injected = false
    var questionId: String? = null
    lateinit var binding: SendReplyBinding
    var answerId: String? = null
    var mediaPlayer: MediaPlayer? = null
    var messageType: MessageType? = null
    var audioFile: File? = null
    var hasSelectSubscription: Boolean = false
    var imagePrompt: String? = null
    var imagePromptId: String? = null
    var countDownTimer: CountDownTimer? = null
    var fromDestination: String? = null
    /**
     * Position given to the waveform each time setupWaveform runs.
     */
    var playbackProgress: Int = 0
    /**
     * Count of notes taken from the intent; 0 switches the counter to a buy label, and 1 picks the
     * singular wording.
     */
    var invitesLeft: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only API level 26 leaves the orientation unspecified; every other level is locked to
        // portrait. It is set before super.onCreate runs.
        requestedOrientation = if (Build.VERSION.SDK_INT == 26)
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        // Slide-up entry; onBackPressed plays the matching slide-down exit.
        overridePendingTransition(R.anim.slide_up, R.anim.nothing)
        val itemLayout = layoutInflater.inflate(R.layout.activity_send_reply, null, false)

        // Every required view must be present; the id of the first missing one is reported.
        var missingId = R.id.txtLink
        // missingId is moved to each id just before its lookup, so when a lookup returns null and
        // the block ends early, it still holds that id. For example, if questionLayout is absent,
        // the exception names questionLayout. Lookups whose result is not kept only check that the
        // view exists.
        val itemBinding = run bind@{
            val txtLink = ViewBindings.findChildViewById<TextView>(itemLayout, R.id.txtLink) ?: return@bind null
            missingId = R.id.iconView
            val iconView = ViewBindings.findChildViewById<ImageView>(itemLayout, R.id.iconView) ?: return@bind null
            missingId = R.id.answerTxtBox
            val answerTxtBox = ViewBindings.findChildViewById<EditText>(itemLayout, R.id.answerTxtBox) ?: return@bind null
            missingId = 2131362323
            ViewBindings.findChildViewById<ScrollView>(itemLayout, 2131362323) ?: return@bind null
            missingId = R.id.questionLayout
            val secretTxtLink = ViewBindings.findChildViewById<RelativeLayout>(itemLayout, R.id.questionLayout) ?: return@bind null
            missingId = R.id.questionText
            val fbTexwrapper = ViewBindings.findChildViewById<TextView>(itemLayout, R.id.questionText) ?: return@bind null
            missingId = R.id.messageImage
            val sendRepImage = ViewBindings.findChildViewById<ShapeableImageView>(itemLayout, R.id.messageImage) ?: return@bind null
            missingId = R.id.subscriptionText
            val subscriptionText = ViewBindings.findChildViewById<TextView>(itemLayout, R.id.subscriptionText) ?: return@bind null
            missingId = 2131362388
            ViewBindings.findChildViewById<ImageView>(itemLayout, 2131362388) ?: return@bind null
            missingId = R.id.coreLayout
            val coreLayout = ViewBindings.findChildViewById<LinearLayout>(itemLayout, R.id.coreLayout) ?: return@bind null
            missingId = 2131362430
            ViewBindings.findChildViewById<ConstraintLayout>(itemLayout, 2131362430) ?: return@bind null
            missingId = R.id.buySubscriptionContainer
            val buySubscriptionContainer = ViewBindings.findChildViewById<ConstraintLayout>(itemLayout, R.id.buySubscriptionContainer) ?: return@bind null
            missingId = R.id.labelsRow
            val labelsRow = ViewBindings.findChildViewById<ConstraintLayout>(itemLayout, R.id.labelsRow) ?: return@bind null
            missingId = 2131362441
            ViewBindings.findChildViewById<FrameLayout>(itemLayout, 2131362441) ?: return@bind null
            missingId = 2131362470
            ViewBindings.findChildViewById<LinearLayout>(itemLayout, 2131362470) ?: return@bind null
            missingId = R.id.closeSend
            val closeSend = ViewBindings.findChildViewById<ImageView>(itemLayout, R.id.closeSend) ?: return@bind null
            missingId = R.id.link
            val link = ViewBindings.findChildViewById<ImageView>(itemLayout, R.id.link) ?: return@bind null
            missingId = R.id.instagramLayout
            val instagramLayout = ViewBindings.findChildViewById<LinearLayout>(itemLayout, R.id.instagramLayout) ?: return@bind null
            missingId = R.id.cancelLink
            val cancelLink = ViewBindings.findChildViewById<ImageView>(itemLayout, R.id.cancelLink) ?: return@bind null
            missingId = R.id.body
            val body = ViewBindings.findChildViewById<ConstraintLayout>(itemLayout, R.id.body) ?: return@bind null
            missingId = 2131363196
            val labelText = ViewBindings.findChildViewById<TextView>(itemLayout, 2131363196) ?: return@bind null
            missingId = R.id.wrapper
            val wrapper = ViewBindings.findChildViewById<ConstraintLayout>(itemLayout, R.id.wrapper) ?: return@bind null
            missingId = R.id.firstNoteTxt
            val firstNoteTxt = ViewBindings.findChildViewById<TextView>(itemLayout, R.id.firstNoteTxt) ?: return@bind null
            missingId = R.id.sendAnswerTitle
            val sendAnswerTitle = ViewBindings.findChildViewById<TextView>(itemLayout, R.id.sendAnswerTitle) ?: return@bind null
            missingId = 2131363379
            val waveformSeekBar = ViewBindings.findChildViewById<WaveformSeekBar>(itemLayout, 2131363379) ?: return@bind null

            // Reached only when every lookup succeeded. The root is cast to ConstraintLayout, so a
            // root of another type throws ClassCastException.
            SendReplyBinding(
                itemLayout as ConstraintLayout, txtLink, iconView, answerTxtBox,
                secretTxtLink, fbTexwrapper, sendRepImage, subscriptionText, coreLayout,
                buySubscriptionContainer, labelsRow, closeSend, link,
                instagramLayout, cancelLink, body, labelText, wrapper,
                firstNoteTxt, sendAnswerTitle, waveformSeekBar
            )
        } ?: throw NullPointerException("Missing required view with ID: " + itemLayout.resources.getResourceName(missingId))

        binding = itemBinding
        setContentView(binding.root as ConstraintLayout)

        // The extras bundle is required: a missing bundle, message type or audio path throws
        // NullPointerException. A type string that names no MessageType constant makes valueOf
        // throw IllegalArgumentException.
        val bundles = intent.extras!!
        invitesLeft = bundles.getInt("SEND_REPLY_INVITESLEFT")
        messageType = MessageType.valueOf(bundles.getString("SEND_REPLY_MESSAGETYPE")!!)

        val sAudioFilePath = bundles.getString("SEND_REPLY_AUDIOFILEPATH")!!
        // An empty path means there is no recording, so audioFile stays null and the waveform is
        // not set up later. A non-empty path goes through Uri.parse and back to a string before it
        // becomes the File path.
        if (sAudioFilePath.isNotEmpty()) {
            audioFile = File(Uri.parse(sAudioFilePath).toString())
        }

        window.statusBarColor = resources.getColor(R.color.f_six)
        fromDestination = bundles.getString("FROM_DESTINATION")

        question = bundles.getString("SEND_REPLY_QUESTION")
        answer = bundles.getString("SEND_REPLY_ANSWER")
        image = bundles.getString("SEND_REPLY_IMAGE")
        imagePrompt = bundles.getString("SEND_REPLY_IMAGE_PROMPT")
        imagePromptId = bundles.getString("SEND_REPLY_IMAGE_PROMPT_ID")
        hint = bundles.getString("SEND_REPLY_HINT")
        refId = bundles.getString("SEND_REPLY_REFID")
        answerId = bundles.getString("SEND_REPLY_ANSWERID")
        questionId = bundles.getString("SEND_REPLY_QUESTIONID")
        audioUrl = bundles.getString("SEND_REPLY_AUDIOURL")
        hasSelectSubscription = bundles.getBoolean("HAS_SELECT_SUBSCRIPTION", false)
        (binding.txtLink as TextView).text = invitesLeft.toString()
        // Example: 3 shows "3" with "Notes left", 1 shows "1" with "Note left", and 0 clears the
        // number and shows "Buy Notes".
        if (invitesLeft == 0) {
            (binding.txtLink as TextView).text = ""
            (binding.baseView as TextView).setText("Buy Notes")
        } else {
            (binding.baseView as TextView).setText(if (invitesLeft == 1) "Note left" else "Notes left")
        }
        // A selected subscription hides the body view; otherwise the body stays visible and gets
        // the click listener set below.
        if (hasSelectSubscription) {
            (binding.body as ConstraintLayout).visibility = View.GONE
        } else {
            (binding.body as ConstraintLayout).visibility = View.VISIBLE
        }
        // Each listener gets this activity and its own integer code: 0 here, 1 and 2 on the audio
        // controls, and 3 and 4 further down.
        binding.closeButton.setOnClickListener(ReplyClickListener(this, 0))
        // Types are compared by their string names. Because messageType came from valueOf, it is
        // not null here. Each branch shows exactly one of gotoSubscriptions, core and parent and
        // hides the other two.
        if (MessageType.image_message.toString() == messageType.toString()) {
            (binding.gotoSubscriptions as LinearLayout).visibility = View.GONE
            (binding.core as ConstraintLayout).visibility = View.VISIBLE
            (binding.parent as LinearLayout).visibility = View.GONE
            // The prompt row appears only for a non-null, non-empty prompt.
            if (imagePrompt.isNullOrEmpty()) {
                (binding.secretTxtLink as RelativeLayout).visibility = View.GONE
            } else {
                (binding.secretTxtLink as RelativeLayout).visibility = View.VISIBLE
                binding.secretLinkTxt.text = imagePrompt
            }
            loadImage(binding.sendRepImage as ShapeableImageView, image)
        } else if (MessageType.audio_prompt.toString() == messageType.toString()) {
            (binding.gotoSubscriptions as LinearLayout).visibility = View.GONE
            (binding.core as ConstraintLayout).visibility = View.GONE
            (binding.parent as LinearLayout).visibility = View.VISIBLE
            binding.questionText.text = this.question
            // Without a recording from the intent, the waveform is left untouched.
            if (audioFile != null)
                setupWaveform()
            binding.noteImage.setOnClickListener(ReplyClickListener(this, 1))
            binding.cancelLink.setOnClickListener(ReplyClickListener(this, 2))
        } else {
            (binding.gotoSubscriptions as LinearLayout).visibility = View.VISIBLE
            (binding.core as ConstraintLayout).visibility = View.GONE
            (binding.parent as LinearLayout).visibility = View.GONE
            (binding.sendAnswerTitle as TextView).text = question
            (binding.firstNoteTxt as TextView).text = answer
        }
        (binding.answerTxtBox as EditText).hint = " " + this.hint
        (binding.answerTxtBox as EditText).requestFocus()
        binding.closeSend.setOnClickListener(ReplyClickListener(this, 3))
        (binding.body as ConstraintLayout).setOnClickListener(ReplyClickListener(this, 4))
        // A one-element array, starting at -1, serves as a mutable holder that the layout listener
        // receives along with this activity. The listener sits on the root's tree observer, so it
        // runs on every global layout pass.
        val statusBarHeight = intArrayOf(-1)
        (binding.root as ConstraintLayout).viewTreeObserver
            .addOnGlobalLayoutListener(ReplyLayoutListener(0, this, statusBarHeight))
    }

    /**
     * Stops playback only when it is running, cancelling the timer first; the !! requires a timer
     * to exist whenever the player is playing. It then releases the player and clears both the
     * player and the audio file, so a later setupWaveform returns at once.
     */
    fun releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                countDownTimer!!.cancel()
                mediaPlayer!!.stop()
            }
            mediaPlayer!!.release()
        }
        mediaPlayer = null
        audioFile = null
    }

    public override fun onStop() {
        super.onStop()
        // Runs on every stop, so leaving the screen drops the player and the recording reference.
        releaseMediaPlayer()
    }

    fun setupWaveform() {
        // Direct calls need this guard; onCreate already checks the file before calling.
        if (audioFile == null) return
        (binding.waveformSeekBar as WaveformSeekBar).setSampleFrom(audioFile!!)
        (binding.waveformSeekBar as WaveformSeekBar).isEnabled = false
        (binding.waveformSeekBar as WaveformSeekBar).progress = playbackProgress.toFloat()
        // The seek bar above is disabled, so it only displays progress. With audio ready, the note
        // image is shown and the cancel control is hidden.
        binding.noteImage.visibility = View.VISIBLE
        binding.cancelLink.visibility = View.GONE
    }

    /** Playback ended: the play button comes back and the pause button goes. */
    fun resetPlaybackViews() {
        binding.playButton.visibility = View.VISIBLE
        binding.pauseButton.visibility = View.GONE
    }

    /**
     * Acts only on a player that is playing. Before the end, it pauses and cancels the timer and
     * keeps the player for resuming. At or past the end, for example at position 5000 of a 5000 ms
     * track, it releases and nulls the player and leaves the timer and audio file as they are.
     */
    fun pauseAudio() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                val currentPosition = mediaPlayer!!.currentPosition
                if (currentPosition < mediaPlayer!!.duration) {
                    mediaPlayer!!.pause()
                    countDownTimer!!.cancel()
                } else {
                    mediaPlayer!!.release()
                    mediaPlayer = null
                }
            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so the slide-down exit replaces the default closing animation.
        overridePendingTransition(R.anim.nothing, R.anim.slide_down)
    }

    /**
     * Wraps the default factory with Hilt's activity factory, so view models requested from this
     * activity are built through it.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    // The component manager is created once, guarded by double-checked locking.
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }
}
