/*
 * Feeds a chat RecyclerView from chatList. getItemViewType maps each message to one of twelve
 * view-type constants, using its type string and, for plain messages, whether the neighbouring
 * messages share the sender. onCreateViewHolder inflates the holder for that type, and
 * onBindViewHolder casts the holder back and fills it, so both must keep the same type-to-holder
 * mapping. One AudioPlaybackState is shared by every row, so a single file and player are tracked
 * at a time; releaseAudio and pauseAudio act on it, and media binds reuse it. updateMessages
 * replaces the list and redraws all rows.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.content.res.ColorStateList
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.chat.AppInfo
import app.chat.AppUtils
import app.ui.callbacks.ChatFragmentHandler
import app.webview.ClickActionListener
import com.brirafen.app.R
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.ui.home.ChatFragment
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import java.io.File

/**
 * own_ref_id is compared with each sender_ref_id to split sent from received rows, and
 * partner_ref_id groups received runs. A null chatFragment hides the second text on missed-call
 * rows.
 */
class ChatAdapter2(
    val context: Context,
        var chatList: ArrayList<ChatMessage>,
        val own_ref_id:String,
        val partner_ref_id:String,
        val partnerName:String,
        val userAvatar:String,
        val ownAvatar:String,
        val useCompactLayout:Boolean,
        val onReactionClicked:ChatFragmentHandler,
        val chatFragment: ChatFragment?,
        val chatAdapterInterface: Any?,
        val appInfo: AppInfo
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Playback state kept once per adapter rather than per row: the player, the file it plays, the
     * saved progress handed to the waveform, and the timer that is cancelled on pause or release.
     */
    class AudioPlaybackState {
        var mediaPlayer: MediaPlayer? = null
        var audioFile: File? = null
        var progress: Int = 0
        var countDownTimer: CountDownTimer? = null
    }
    val audioState = AudioPlaybackState()

    // Margins from the inflated layout, kept so a recycled holder can get them back.
    private var defaultSentMarginEnd: Int? = null
    /**
     * Both margins stay null until an image row with a question is first bound. Restoring is
     * skipped while they are null, because rows bound before then still carry their inflated
     * margins.
     */
    private var defaultReceivedMarginStart: Int? = null


    override fun getItemCount(): Int = chatList.size


    /**
     * Type checks come first, so date, server, missed-call, audio and media messages get their own
     * view type whatever their sender; only the remaining messages are grouped into FIRST, MIDDLE
     * and LAST. Example: with own messages at positions 2, 3 and 4, position 3 is SENT_MIDDLE.
     * With own messages only at 3 and 4, position 3 has no own message before it and is
     * SENT_FIRST. With none around it, it is SENT_LAST.
     */
    override fun getItemViewType(position: Int): Int {
        val message = chatList[position]
        // The neighbour flags compare the neighbours with own_ref_id or partner_ref_id, not with
        // the current message's sender. The size checks keep the next index inside the list.
        val previousIsSameSender = ((position - 1) > 0 && chatList[position - 1].sender_ref_id == own_ref_id)
        val nextIsSameSender = (chatList.size > position + 1 && chatList[position + 1].sender_ref_id == own_ref_id)
        val previousIsPartner = ((position - 1) > 0 && chatList[position - 1].sender_ref_id == partner_ref_id)
        val nextIsPartner = (chatList.size > position + 1 && chatList[position + 1].sender_ref_id == partner_ref_id)
        return when {
            message.type == "date" -> VIEW_TYPE_DATE
            message.type == "server" -> VIEW_TYPE_TITLE

            // Missed-call entries are split by sender: the user's own become THUMBNAIL rows and
            // anyone else's become DESCRIPTION rows.
            message.type == "trivia_missed_call" && message.sender_ref_id == own_ref_id ->
                VIEW_TYPE_THUMBNAIL
            message.type == "trivia_missed_call" ->
                VIEW_TYPE_DESCRIPTION

            message.type == "audio" -> VIEW_TYPE_WAVEFORM

            (message.type == "image" || message.type == "audio_prompt" || message.type == "settle" || message.type == "icebreaker" || message.type == "story")==true -> VIEW_TYPE_MEDIA

            // Any other message from own_ref_id is a sent bubble. Every other sender, not only
            // partner_ref_id, falls to the received branch.
            message.sender_ref_id == own_ref_id -> {
                when {
                    nextIsSameSender && previousIsSameSender -> VIEW_TYPE_SENT_MIDDLE
                    nextIsSameSender -> VIEW_TYPE_SENT_FIRST
                    else -> VIEW_TYPE_SENT_LAST
                }
            }
            else -> {
                when {
                    nextIsPartner && previousIsPartner -> VIEW_TYPE_RECEIVED_MIDDLE
                    nextIsPartner -> VIEW_TYPE_RECEIVED_FIRST
                    else -> VIEW_TYPE_RECEIVED_LAST
                }
            }
        }
    }



    /**
     * Each branch casts the holder to the class that onCreateViewHolder makes for that type; a
     * holder of any other class would throw a ClassCastException here.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val message=chatList[position]
        when (viewHolder.itemViewType) {
            VIEW_TYPE_DATE -> {
                var msg=""
                // Prefers timestampCreated, in millis, over the ISO created_at string. If
                // formatting throws, the exception is recorded and the row shows empty text
                // instead of failing the bind.
                try {
                    val msgDate = if(message.timestampCreated==null)AppUtils.formatIsoDate(message.created_at) else AppUtils.formatMillisDate(message.timestampCreated)
                    msg=msgDate
                }catch (e: Exception){
                    AppUtils.recordException(e)
                    e.printStackTrace()
                }

                val textViewHolder = viewHolder as TextViewHolder
                textViewHolder.binding.titleText.text = msg
            }



            VIEW_TYPE_TITLE -> {
                val textViewHolder = viewHolder as TextViewHolder
                textViewHolder.binding.titleText.text = message.content ?: ""
            }
            VIEW_TYPE_MEDIA -> {
                val waveformViewHolder = viewHolder as WaveformViewHolder
                val imageUrl=message.content_v1

                println("Invite:- $imageUrl")
                val title=message.question
                val invitationType=message.type!!
                val subTitle=message.message
                // The caption is content_v1 when present, otherwise content. It fills the sent or
                // the received content bubble at the end of this branch.
                val timeStamp=if(message.content_v1!=null) message.content_v1 else message.content

                val binding = waveformViewHolder.binding
                println("invitationType:-$invitationType")
                println("Content:-$timeStamp")
                println("Message: $subTitle")
                binding.invitationLayout.visibility = View.VISIBLE
                // The sent bubble is re-tinted only for this one app name. Otherwise the tint is
                // left untouched, so a recycled holder keeps whatever tint it had.
                if (appInfo.appName == "Anbe") {
                    binding.sentContentText.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.sent_content_tint))
                }
                // Every media branch sets all three of textLayout, imageLayout and
                // audioPromptLayout, so a recycled holder never shows the layout of its previous
                // message.
                if (invitationType == "image") {
                    binding.textLayout.visibility = View.GONE
                    binding.imageLayout.visibility = View.VISIBLE
                    binding.audioPromptLayout.visibility = View.GONE
                    try {
                        // The picture is loaded from message.message and cropped to fill the view;
                        // Picasso completes the load asynchronously. An exception thrown while
                        // setting this up is recorded and skips the question and margin steps
                        // below.
                        val request = Picasso.get().load(subTitle)
                        request.centerCrop()
                        request.fit()
                        request.into(binding.invitationImage, null)
                        if (!title.isNullOrEmpty()) {
                            binding.imageQuestionLayout.visibility = View.VISIBLE
                            binding.imageQuestionText.text = title
                            // Pull both content bubbles flush against the question area
                            val sentParams = binding.sentContentLayout.layoutParams as ViewGroup.MarginLayoutParams
                            // On the first call the inflated margin is saved before it is zeroed.
                            // Later binds keep that saved value, so it is never overwritten with
                            // zero.
                            if (defaultSentMarginEnd == null) defaultSentMarginEnd = sentParams.marginEnd
                            sentParams.marginEnd = 0
                            binding.sentContentLayout.layoutParams = sentParams
                            val receivedParams = binding.receivedContentLayout.layoutParams as ViewGroup.MarginLayoutParams
                            if (defaultReceivedMarginStart == null) defaultReceivedMarginStart = receivedParams.marginStart
                            receivedParams.marginStart = 0
                            binding.receivedContentLayout.layoutParams = receivedParams
                        } else {
                            // Without a question the margins go back to the saved values, undoing
                            // the zeroing that a recycled holder may carry from an earlier
                            // question image.
                            binding.imageQuestionLayout.visibility = View.GONE
                            binding.imageQuestionText.text = ""
                            defaultSentMarginEnd?.let {
                                val sentParams = binding.sentContentLayout.layoutParams as ViewGroup.MarginLayoutParams
                                sentParams.marginEnd = it
                                binding.sentContentLayout.layoutParams = sentParams
                            }
                            defaultReceivedMarginStart?.let {
                                val receivedParams = binding.receivedContentLayout.layoutParams as ViewGroup.MarginLayoutParams
                                receivedParams.marginStart = it
                                binding.receivedContentLayout.layoutParams = receivedParams
                            }
                        }
                    } catch (e: Exception) {
                        AppUtils.recordException(e)
                    }
                } else if (invitationType == "audio_prompt") {
                    binding.textLayout.visibility = View.GONE
                    binding.imageLayout.visibility = View.GONE
                    binding.audioPromptLayout.visibility = View.VISIBLE
                    binding.audioQuestionText.text = title ?: ""
                    // The previous and next buttons get listeners built with this adapter and the
                    // row binding, told apart by 0 and 1.
                    binding.previousButton.setOnClickListener(PlaybackClickListener(this, binding, 0))
                    binding.nextButton.setOnClickListener(PlaybackClickListener(this, binding, 1))
                    // The waveform is redrawn only when the shared state holds a file, because
                    // showWaveform requires a non-null file.
                    if (audioState.audioFile != null) {
                        showWaveform(binding)
                    }
                } else {
                    binding.textLayout.visibility = View.VISIBLE
                    binding.imageLayout.visibility = View.GONE
                    binding.audioPromptLayout.visibility = View.GONE
                    binding.questionText.text = title
                    binding.messageText.text = subTitle
                }
                // useCompactLayout picks the sent bubble, otherwise the received bubble, and the
                // other bubble is hidden. The chosen bubble ends up visible only when the caption
                // is non-empty, which overrides its first visibility setting.
                if (useCompactLayout) {
                    binding.sentContentLayout.visibility = View.VISIBLE
                    binding.receivedContentLayout.visibility = View.GONE
                    binding.sentContentText.text = timeStamp
                    binding.sentContentLayout.visibility = if (!timeStamp.isNullOrEmpty()) View.VISIBLE else View.GONE
                } else {
                    binding.sentContentLayout.visibility = View.GONE
                    binding.receivedContentLayout.visibility = View.VISIBLE
                    binding.receivedContentText.text = timeStamp
                    binding.receivedContentLayout.visibility = if (timeStamp.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }

            VIEW_TYPE_WAVEFORM -> {

            }
            // The three sent and three received grouping types each share one holder class. The
            // type is passed on so bindMessage knows the row's place in its run.
            VIEW_TYPE_SENT_FIRST -> {
                val sentMessageViewHolder=viewHolder as SentMessageViewHolder
                sentMessageViewHolder.bindMessage(message,VIEW_TYPE_SENT_FIRST)
            }
            VIEW_TYPE_SENT_MIDDLE -> {
                val sentMessageViewHolder=viewHolder as SentMessageViewHolder
                sentMessageViewHolder.bindMessage(message,VIEW_TYPE_SENT_MIDDLE)

            }

            VIEW_TYPE_SENT_LAST -> {
                val sentMessageViewHolder=viewHolder as SentMessageViewHolder
                sentMessageViewHolder.bindMessage(message,VIEW_TYPE_SENT_LAST)

            }

            VIEW_TYPE_RECEIVED_FIRST -> {
                val receivedMessageViewHolder=viewHolder as ReceivedMessageViewHolder
                receivedMessageViewHolder.bindMessage(message,VIEW_TYPE_RECEIVED_FIRST)

            }

            VIEW_TYPE_RECEIVED_MIDDLE -> {
                val receivedMessageViewHolder=viewHolder as ReceivedMessageViewHolder
                receivedMessageViewHolder.bindMessage(message,VIEW_TYPE_RECEIVED_MIDDLE)

            }
            VIEW_TYPE_RECEIVED_LAST -> {
                val receivedMessageViewHolder=viewHolder as ReceivedMessageViewHolder
                receivedMessageViewHolder.bindMessage(message,VIEW_TYPE_RECEIVED_LAST)

            }
            VIEW_TYPE_THUMBNAIL -> {
                val thumbnailViewHolder = viewHolder as TitleViewHolder
                var msg=""
                try {
                    val msgDate = if(message.timestampCreated==null)AppUtils.formatIsoDate(message.created_at) else AppUtils.formatMillisDate(message.timestampCreated)
                    msg=msgDate
                }catch (e: Exception){
                    AppUtils.recordException(e)
                    e.printStackTrace()
                }

                thumbnailViewHolder.binding.titleText.text = msg

            }
            VIEW_TYPE_DESCRIPTION -> {

                val detailViewHolder=viewHolder as DetailViewHolder2
                var msg=""
                try {
                    val msgDate = if(message.timestampCreated==null)AppUtils.formatIsoDate(message.created_at) else AppUtils.formatMillisDate(message.timestampCreated)
                    msg=msgDate
                }catch (e: Exception){
                    AppUtils.recordException(e)
                    e.printStackTrace()
                }
                detailViewHolder.binding.firstText.text=msg
                // The second text appears only when the adapter was given a ChatFragment. Its
                // listener is a ClickActionListener built with this adapter and 1.
                detailViewHolder.binding.secondText.visibility=if(chatFragment!=null)View.VISIBLE else View.GONE
                detailViewHolder.binding.secondText.setOnClickListener(ClickActionListener(this,1))
            }


        }
    }

    /**
     * View types that use the same layout share a holder class: DATE and TITLE both use
     * simple_text, and the sent or received layout serves all three places in a run. Any type
     * without its own branch, which includes VIEW_TYPE_WAVEFORM, gets a sent-message holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val viewHolder=when (viewType) {
            VIEW_TYPE_DATE -> {
                val inflatedView = LayoutInflater.from(context).inflate(R.layout.simple_text, parent, false)
                TextViewHolder(inflatedView)

            }
            VIEW_TYPE_TITLE -> {
                val inflatedView = LayoutInflater.from(context).inflate(R.layout.simple_text, parent, false)
                TextViewHolder(inflatedView)

            }
            VIEW_TYPE_MEDIA -> {
                val inflatedView = LayoutInflater.from(context).inflate(R.layout.thumbnail_horizontal, parent, false)
                WaveformViewHolder(this,inflatedView)

            }

            VIEW_TYPE_SENT_FIRST -> {
                val inflatedView = LayoutInflater.from(context).inflate(R.layout.sent_message, parent, false)
                SentMessageViewHolder(this,inflatedView)

            }
            VIEW_TYPE_SENT_MIDDLE -> {
                val inflatedView = LayoutInflater.from(context).inflate(R.layout.sent_message, parent, false)
                SentMessageViewHolder(this,inflatedView)

            }
            VIEW_TYPE_SENT_LAST -> {
                val inflatedView = LayoutInflater.from(context).inflate(R.layout.sent_message, parent, false)
                SentMessageViewHolder(this,inflatedView)

            }

            VIEW_TYPE_RECEIVED_FIRST -> {
                val inflatedView = LayoutInflater.from(context).inflate(R.layout.received_message, parent, false)
                ReceivedMessageViewHolder(this,inflatedView)
            }

            VIEW_TYPE_RECEIVED_MIDDLE -> {
                val inflatedView = LayoutInflater.from(context).inflate(R.layout.received_message, parent, false)
                ReceivedMessageViewHolder(this,inflatedView)
            }
            VIEW_TYPE_RECEIVED_LAST -> {
                val inflatedView = LayoutInflater.from(context).inflate(R.layout.received_message, parent, false)
                ReceivedMessageViewHolder(this,inflatedView)
            }
            VIEW_TYPE_THUMBNAIL -> {
                val inflatedView = LayoutInflater.from(context).inflate(2131558675, parent, false)
                TitleViewHolder(inflatedView)

            }
            VIEW_TYPE_DESCRIPTION -> {
                val inflatedView = LayoutInflater.from(context).inflate(R.layout.simple_text_two, parent, false)
                DetailViewHolder2(this,inflatedView)

            }
            else-> {

                val inflatedView = LayoutInflater.from(context).inflate(R.layout.sent_message, parent, false)
                SentMessageViewHolder(this,inflatedView)
            }
        }
        return viewHolder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }


    /**
     * Cancels the timer and stops the player only while it is playing, then releases the player
     * either way. Clearing audioFile makes later media binds skip showWaveform. With no player,
     * this only clears the two fields.
     */
    fun releaseAudio() {
        val state = audioState
        state.mediaPlayer?.let {
            if (it.isPlaying) {
                state.countDownTimer?.cancel()
                it.stop()
            }
            it.release()
        }
        state.mediaPlayer = null
        state.audioFile = null
    }

    /**
     * Requires audioState.audioFile to be non-null, since the !! throws otherwise. Restores the
     * waveform to the saved progress as a float, shows the next button and hides the previous one.
     */
    fun showWaveform(holder: ThumbnailBinding) {
        holder.waveform.setSampleFrom(audioState.audioFile!!)
        holder.waveform.setProgress(audioState.progress.toFloat())
        holder.nextButton.visibility = View.VISIBLE
        holder.previousButton.visibility = View.GONE
    }

    /**
     * Acts only on a player that is playing. Before the end it pauses and cancels the timer,
     * keeping the player. At or past the duration it releases the player and clears it, while
     * leaving audioFile set.
     */
    fun pauseAudio() {
        val state = audioState
        state.mediaPlayer?.let {
            if (it.isPlaying) {
                if (it.currentPosition < it.duration) {
                    it.pause()
                    state.countDownTimer?.cancel()
                } else {
                    it.release()
                    state.mediaPlayer = null
                }
            }
        }
    }



    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter. Then redraws every row, which also recomputes the neighbour-based view
     * types.
     */
    fun updateMessages(messages: List<ChatMessage>) {
        chatList=ArrayList(messages)
        notifyDataSetChanged()
    }

    companion object {
        /**
         * View-type keys handed to RecyclerView. Each must stay distinct, since one number selects
         * both the holder that is created and the bind branch that fills it.
         */
        private const val VIEW_TYPE_DATE = 1
        private const val VIEW_TYPE_TITLE = 2
        private const val VIEW_TYPE_WAVEFORM = 3
        private const val VIEW_TYPE_SENT_FIRST = 4
        private const val VIEW_TYPE_SENT_MIDDLE = 5
        private const val VIEW_TYPE_SENT_LAST = 6
        private const val VIEW_TYPE_RECEIVED_FIRST = 7
        private const val VIEW_TYPE_RECEIVED_MIDDLE = 8
        private const val VIEW_TYPE_RECEIVED_LAST = 9
        private const val VIEW_TYPE_MEDIA = 10
        private const val VIEW_TYPE_THUMBNAIL = 11
        private const val VIEW_TYPE_DESCRIPTION = 12
    }

}
