/*
 * Builds and fills the rows of one RecyclerView list that mixes chat message rows with profile
 * sections, choosing each row's layout by the integer viewType stored on its RecyclerViewType
 * entry. onCreateViewHolder inflates the layout for a type, checks that its required child views
 * exist and wraps them in a binding and holder that keep a reference back to this adapter.
 * onBindViewHolder switches on the same type, reads that type's payload field from the entry and
 * sets text, visibility, padding, images and click listeners. Two AudioHandler instances hold the
 * player state that question-audio rows (type 0) and prompt-audio rows (type 6) read while
 * binding. setPromptAudioFile and handleAudioLifecycle are the outside entry points that change
 * that state, and attach and detach events report row positions to profileListener.
 */
package app.chat.ui

import com.brirafen.app.R
import androidx.viewbinding.ViewBindings
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.AppUtils
import androidx.core.content.res.ResourcesCompat
import app.ui.binding.FlowRowBinding
import app.ui.binding.ImageRowBinding
import app.ui.binding.ThumbnailRowBinding
import app.ui.binding.WaveformPlayerBinding
import com.brirafen.app.data.enums.MessageType
import com.brirafen.app.data.model.profile.AudioHandler
import com.brirafen.app.data.model.profile.RecyclerViewType
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Picasso
import com.masoudss.lib.WaveformSeekBar
import com.nex3z.flowlayout.FlowLayout

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * The list is read by position on every count, type and bind call, so callers that change viewList
 * must notify the adapter. showControls is read during binding of types 2, 6, 8, 9 and 13 to show
 * or hide the edit or options icon and the replyLabel view that follows it. profileListener
 * receives setTab, onRefresh and onBoost from the attach and detach callbacks.
 */
class ChatAdapter(
    val context: Context,
    val viewList: ArrayList<RecyclerViewType>,
    val showControls: Boolean,
    @JvmField val profileListener: DiscoverActions
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Overwritten with each type-0 holder as it is bound, so it holds only the most recently bound
     * one; handleAudioLifecycle(false) calls refreshView on it.
     */
    var activeAnimator: AudioPromptViewHolder? = null
    /**
     * Overwritten with each type-6 holder as it is bound; handleAudioLifecycle(false) calls
     * flushPending on it before pausing audio.
     */
    var recordingHelper: AudioPromptHolder? = null
    /**
     * Shared by every type-0 row of type audio_prompt. Binding checks its promptAudioFile and
     * mediaPlayer to choose which play or cover icon to show.
     */
    val questionAudioHandler = AudioHandler()
    /**
     * Shared by every type-6 row in the same way. setPromptAudioFile(file, false) writes its file,
     * and handleAudioLifecycle pauses or releases its player.
     */
    val promptAudioHandler = AudioHandler()

    /**
     * Count comes straight from viewList, so an empty list shows no rows and calls no bind code.
     */
    override fun getItemCount(): Int {
        return viewList.size
    }

    /**
     * The stored viewType is returned as is and must be one that onCreateViewHolder handles: 0 to
     * 6 or 8 to 13. Any other value, including 7, makes onCreateViewHolder throw
     * IllegalArgumentException.
     */
    override fun getItemViewType(position: Int): Int {
        return viewList[position].viewType
    }

    /**
     * Switches on the entry's viewType, casts the holder to the class that onCreateViewHolder made
     * for that type and reads one payload field with !!. An entry whose field for its type is null
     * throws NullPointerException here. Most branches set both states of each view they touch, so
     * a recycled holder does not keep values from an earlier row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewList[position].viewType) {
            0 -> {
                val viewHolder = holder as AudioPromptViewHolder
                // Type 0 reads requestObject. Its invitation_type decides which of the four
                // layouts below is filled.
                val requestObject = viewList[position].requestObject!!
                val adapter = viewHolder.adapter
                // Remembers this holder as the adapter's activeAnimator, so after a scroll only
                // the last bound type-0 row gets refreshView on pause.
                adapter.activeAnimator = viewHolder
                val binding = viewHolder.binding

                val overlayView = binding.overlayView as ConstraintLayout
                // The overlay is made visible first, and every branch below sets it again: from
                // reply_message in three branches, and always GONE for plain text.
                overlayView.visibility = View.VISIBLE
                val controlsView = binding.controlsView as ConstraintLayout

                // Branches are tried in order and compare with ignoreCase false, so the case must
                // match exactly. Image and audio come first; the third branch takes every other
                // value except icebreaker, settle and story, which fall to else. Example: "story"
                // fails the first three tests and reaches else, where the footer becomes "My
                // Story".
                when {
                    /* ================= 1. IMAGE MESSAGE ================= */
                    requestObject.invitation_type.equals(
                        MessageType.image_message.toString(),
                        false
                    ) -> {
                        // Hide certain panels
                        binding.leftPanel.visibility = View.GONE
                        // Each branch shows at most one of the left, right and center panels:
                        // image shows right, audio center, plain text none (it shows controlsView
                        // instead) and else shows left.
                        binding.rightPanel.visibility = View.VISIBLE
                        binding.centerPanel.visibility = View.GONE
                        controlsView.visibility = View.GONE

                        // 1. Image Loading
                        try {
                            // message is handed to Picasso as the image location. centerCrop needs
                            // a target size, and fit supplies it from the view's measured size.
                            val request = Picasso.get().load(requestObject.message)
                            request.centerCrop()
                            request.fit()
                            // No callback is passed, so a failed load only shows in the image view
                            // and not through the catch below.
                            request.into(binding.muteIcon as ShapeableImageView, null)

                            // 2. Caption / Gap Logic
                            val question = requestObject.question
                            // The caption gap is shown only when question has text; the overlay's
                            // start margin is then set to zero.
                            if (!question.isNullOrEmpty()) {
                                (binding.gapView as RelativeLayout).visibility = View.VISIBLE
                                binding.titleText.text = question

                                val params =
                                    overlayView.layoutParams as ViewGroup.MarginLayoutParams
                                params.marginStart = 0
                                overlayView.layoutParams = params
                            }
                        } catch (e: Exception) {
                            // Any exception from the load or caption steps is recorded, and
                            // binding goes on with the reply banner and label below.
                            AppUtils.recordException(e)
                        }

                        // 3. Reply Message Banner
                        val replyMessage = requestObject.reply_message
                        // The reply banner shows only when reply_message is neither null nor
                        // empty.
                        overlayView.visibility =
                            if (replyMessage.isNullOrEmpty()) View.GONE else View.VISIBLE

                        // Label
                        binding.labelText.text = requestObject.reply_message
                        // Label width is AppUtils.requestCounter minus a truncated quarter of it.
                        // Example: 1000 gives 1000 - 250 = 750; 1001 gives 1001 - 250 = 751.
                        binding.labelText.maxWidth =
                            AppUtils.requestCounter - (AppUtils.requestCounter * (25.0 / 100.0)).toInt()
                    }

                    /* ================= 2. AUDIO PROMPT ================= */
                    requestObject.invitation_type.equals(
                        MessageType.audio_prompt.toString(),
                        false
                    ) -> {
                        // Layout Visibility
                        binding.leftPanel.visibility = View.GONE
                        // Audio prompts use only the center panel; the image and controls views
                        // stay hidden.
                        binding.rightPanel.visibility = View.GONE
                        binding.centerPanel.visibility = View.VISIBLE
                        controlsView.visibility = View.GONE

                        // Question text
                        val header = if (requestObject.question != null) requestObject.question else ""
                        binding.timeText.text = header

                        // Listeners
                        binding.coverImage.setOnClickListener(app.webview.ClickActionListener(viewHolder, 4))
                        // Listeners are created anew on every bind. setOnClickListener keeps one
                        // listener per view, so the older ones are replaced.
                        binding.playImage.setOnClickListener(EditActionClickListener(2, adapter, viewHolder))

                        // Reply Message Banner
                        val replyMessage = requestObject.reply_message
                        overlayView.visibility =
                            if (replyMessage.isNullOrEmpty()) View.GONE else View.VISIBLE

                        // Label
                        binding.labelText.text = requestObject.reply_message
                        binding.labelText.maxWidth =
                            AppUtils.requestCounter - (AppUtils.requestCounter * (25.0 / 100.0)).toInt()

                        // Playback State Logic
                        if (adapter.questionAudioHandler.promptAudioFile != null) {
                            // This runs only when question audio has been set through
                            // setPromptAudioFile(file, true). If the shared player is playing, the
                            // play icon is hidden and the cover shown; otherwise the holder's
                            // showAudioPrompt restores the idle look. With no file, both icons
                            // keep whatever visibility they already had.
                            val mediaPlayer = adapter.questionAudioHandler.mediaPlayer
                            if (mediaPlayer != null && mediaPlayer.isPlaying) {
                                binding.playImage.visibility = View.GONE
                                binding.coverImage.visibility = View.VISIBLE
                            } else {
                                viewHolder.showAudioPrompt()
                            }
                        }
                    }

                    /* ================= 3. PLAIN TEXT ================= */
                    !requestObject.invitation_type.equals(MessageType.icebreaker.toString(), false) &&
                        !requestObject.invitation_type.equals(MessageType.settle.toString(), false) &&
                        !requestObject.invitation_type.equals(MessageType.story.toString(), false) -> {
                        // Every type other than image, audio prompt, icebreaker, settle or story
                        // lands here: all three panels hidden and controlsView shown.
                        binding.leftPanel.visibility = View.GONE
                        binding.rightPanel.visibility = View.GONE
                        binding.centerPanel.visibility = View.GONE
                        controlsView.visibility = View.VISIBLE

                        // Plain text shows reply_message as the body, not message, and hides the
                        // overlay whether or not the reply is empty.
                        binding.infoText.text = requestObject.reply_message
                        overlayView.visibility = View.GONE
                    }

                    /* ================= 4. ICEBREAKER / SETTLE / STORY ================= */
                    else -> {
                        // Layout Visibility
                        binding.leftPanel.visibility = View.VISIBLE
                        // Icebreaker, settle and story rows show only the left panel; the footer
                        // gets "My Story" for story and question for the other two, and message
                        // fills durationText.
                        binding.rightPanel.visibility = View.GONE
                        binding.centerPanel.visibility = View.GONE
                        controlsView.visibility = View.GONE

                        // Footer Text
                        val footer = if (requestObject.invitation_type.equals(
                                MessageType.story.toString(),
                                false
                            )
                        ) "My Story" else requestObject.question
                        (binding.footerView as TextView).text = footer

                        // Message content
                        binding.durationText.text = requestObject.message

                        // Banner
                        val replyMessage = requestObject.reply_message
                        // Same reply banner rule as the image and audio branches: shown only for a
                        // non-empty reply_message.
                        overlayView.visibility =
                            if (replyMessage.isNullOrEmpty()) View.GONE else View.VISIBLE

                        binding.labelText.text = requestObject.reply_message
                    }
                }
            }

            1 -> {
                val viewHolder = holder as NotificationHolder
                val profileDetails = viewList[position].profileNameRV!!
                // Type 1 reads profileNameRV and writes to the binding that onCreateViewHolder
                // stored on the holder's notificationInfo property.
                val binding = viewHolder.notificationInfo

                // Verified Badge
                binding.verifiedText.visibility = if (profileDetails.isVerified) {
                    // The verified badge follows isVerified directly: VISIBLE when true, GONE when
                    // false.
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Designation
                val designationText = binding.designationText
                // Text is cleared before the check, so a null or empty designation leaves an
                // empty, hidden view and not the previous row's value.
                designationText.text = ""
                if (!profileDetails.designation.isNullOrEmpty()) {
                    designationText.text = profileDetails.designation
                    designationText.visibility = View.VISIBLE
                } else {
                    designationText.visibility = View.GONE
                }

                // College String
                val collegeText = binding.collegeText
                // Same clear-then-fill rule as designation, driven by collegeString.
                collegeText.text = ""
                if (!profileDetails.collegeString.isNullOrEmpty()) {
                    collegeText.text = profileDetails.collegeString
                    collegeText.visibility = View.VISIBLE
                } else {
                    collegeText.visibility = View.GONE
                }
            }

            2 -> {
                val viewHolder = holder as ConstraintViewHolder
                val profileDetails = viewList[position].profileImageRV!!
                // Type 2 reads profileImageRV. Just below, indexOfFirst scans the whole viewList
                // for the first type-2 entry on each bind and gives -1 if none exists. Example:
                // types [12, 1, 2, 2] give 2, so only the row at position 2 is highlighted.
                val adapter = viewHolder.adapter

                // Position of the first profile image
                val currentImagePosition =
                    adapter.viewList.indexOfFirst { it.viewType == 2 }

                // Layout Height Calculation
                val layoutHeight = (AppUtils.pendingSyncCount * (50.0 / 100.0)).toInt()
                val holderBinding = viewHolder.binding
                val imageLayout = holderBinding.imageLayout as RelativeLayout
                val layoutParams = imageLayout.layoutParams
                // A new BooleanRef is made on each bind and shared only with the options listener
                // made below, so its value does not outlive a rebind of the row.
                val isEditing = Ref.BooleanRef()
                layoutParams.height = layoutHeight
                imageLayout.layoutParams = layoutParams

                // Image Loading
                val imageContext = adapter.context
                val extraView = holderBinding.extraView as ImageView
                // The placeholder shows while loading. CenterCrop runs before RoundedCorners, so
                // the 25dp radius, turned into pixels by AppUtils.dpToPx, rounds the cropped
                // bitmap. ImageLoadListener receives the result of the request.
                Glide.with(imageContext)
                    .load(profileDetails.image)
                    .placeholder(2131230898)
                    .transform(CenterCrop(), RoundedCorners(AppUtils.dpToPx(imageContext, 25)))
                    .listener(ImageLoadListener())
                    .into(extraView)

                // Tapping the image passes code 1 and this row's profileImageRV to the listener.
                extraView.setOnClickListener(EditActionClickListener(1, adapter, profileDetails))

                // Caption Logic
                val question = profileDetails.question
                val valueView = holderBinding.valueView as RelativeLayout
                // The caption container shows only when question has text; otherwise it is hidden
                // and the caption text is left unchanged.
                if (!question.isNullOrEmpty()) {
                    valueView.visibility = View.VISIBLE
                    (holderBinding.captionView as TextView).text = profileDetails.question
                } else {
                    valueView.visibility = View.GONE
                }

                // Primary Image Logic
                val bound = viewHolder.bindingAdapterPosition
                val labelView = holderBinding.labelView as TextView
                val secondView = holderBinding.secondView as ConstraintLayout
                // Only the row whose position equals the index of the first type-2 entry in viewList
                // gets the highlighted background and the location label. Every other type-2 row
                // gets a transparent background and a hidden label. Both branches set both views,
                // so a recycled holder never keeps the other state.
                if (currentImagePosition == bound) {
                    secondView.setBackgroundResource(2131230896)
                    labelView.visibility = View.VISIBLE
                } else {
                    secondView.setBackgroundResource(android.R.color.transparent)
                    labelView.visibility = View.GONE
                }

                // Location text is set on every type-2 row, even where the label is hidden.
                labelView.text = profileDetails.location

                // More Options Button
                val imageViewVisibility = if (adapter.showControls) View.VISIBLE else View.GONE
                // The options icon and the replyLabel view, found by id from the row's root on
                // each bind, share one visibility that comes from showControls.
                val imageView = holderBinding.imageView as ImageView
                imageView.visibility = imageViewVisibility
                holderBinding.root.findViewById<View>(com.brirafen.app.R.id.replyLabel).visibility = imageViewVisibility

                // The options listener gets code 3, the BooleanRef, the row data, the holder and
                // the adapter.
                imageView.setOnClickListener(
                    ClickActionListener(3, isEditing, profileDetails, viewHolder, adapter)
                )
            }

            3 -> {
                val viewHolder = holder as PlainHolder
                // Type 3 reads basics, a list of pairs. Below, the flow layout is emptied first,
                // so rebinding a recycled row does not add duplicate children.
                val basics = viewList[position].basics!!
                val flowLayoutBinding = viewHolder.binding

                // Clear existing views
                flowLayoutBinding.flowLayout.removeAllViews()

                // Each pair holds a drawable resource id and a label; one child view is inflated
                // per pair and added in list order. An empty list leaves the flow layout empty.
                for (item in basics) {
                    val flowLayout = flowLayoutBinding.flowLayout
                    val image = item.first
                    val text = item.second
                    val adapter = viewHolder.adapter

                    // With a null parent, the inflated root's own layout attributes are not turned
                    // into layout params; FlowLayout supplies defaults in addView.
                    val plugBinding = LayoutInflater.from(adapter.context)
                        .inflate(2131558691, null)

                    val textView = plugBinding.findViewById<TextView>(2131362820)
                    val imageView = plugBinding.findViewById<View>(2131362254) as ImageView

                    // ResourcesCompat.getDrawable is called with no theme and throws
                    // Resources.NotFoundException when the pair's id names no drawable.
                    imageView.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            adapter.context.resources,
                            image,
                            null
                        )
                    )

                    textView.text = text

                    flowLayout.addView(plugBinding)
                }
            }

            4 -> {
                val viewHolder = holder as RelativeViewHolder
                // Type 4 reads report_block, and its first entry's boolean alone decides whether
                // the options layout shows. The details layout is then hidden on every bind.
                val report_block = viewList[position].report_block!!
                val binding = viewHolder.binding
                val optionsLayout = binding.optionsLayout as LinearLayout
                optionsLayout.visibility = if (report_block[0].second) View.VISIBLE else View.GONE
                (binding.detailsLayout as ConstraintLayout).visibility = View.GONE
                val adapter = viewHolder.adapter
                // Four listeners share this adapter and differ only by code: 2 for the options
                // layout and 3, 4 and 5 for the three action texts.
                optionsLayout.setOnClickListener(DiscoverClickListener(adapter, 2))
                (binding.firstActionText as TextView).setOnClickListener(DiscoverClickListener(adapter, 3))
                (binding.secondActionText as TextView).setOnClickListener(DiscoverClickListener(adapter, 4))
                (binding.thirdActionText as TextView).setOnClickListener(DiscoverClickListener(adapter, 5))

                val state = report_block[0].second
                val rootLayout = binding.rootLayout as RelativeLayout
                // Short-circuit: index 1 is read only when the first flag is false, so the list
                // needs two entries unless the first flag is true. Bottom padding is 116dp when
                // either flag is true, else 80dp. Example: flags (false, true) give 116dp.
                if (state || report_block[1].second) {
                    rootLayout.setPadding(0, 0, 0, AppUtils.dpToPx(adapter.context, 116))
                } else {
                    rootLayout.setPadding(0, 0, 0, AppUtils.dpToPx(adapter.context, 80))
                }
            }

            5 -> {
                val viewHolder = holder as PromptViewHolder
                // Type 5 repeats type 3's fill-a-flow-layout steps but reads work and uses the
                // PromptViewHolder binding.
                val work = viewList[position].work!!
                val flowLayoutBinding = viewHolder.binding

                flowLayoutBinding.flowLayout.removeAllViews()

                for (item in work) {
                    val flowLayout = flowLayoutBinding.flowLayout
                    val image = item.first
                    val text = item.second
                    val adapter = viewHolder.adapter

                    // Each pair inflates a fresh child with a null parent, like type 3; the flow
                    // layout was emptied above, so the child count equals the size of work.
                    val plugBinding = LayoutInflater.from(adapter.context)
                        .inflate(2131558691, null)
                    val textView = plugBinding.findViewById<TextView>(2131362820)
                    val imageView = plugBinding.findViewById<View>(2131362254) as ImageView

                    imageView.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            adapter.context.resources,
                            image,
                            null
                        )
                    )

                    textView.text = text
                    flowLayout.addView(plugBinding)
                }
            }

            6 -> {
                val viewHolder = holder as AudioPromptHolder
                // Type 6 reads audioPromptRV. A new BooleanRef is shared only with the edit
                // listener made below.
                val vibeQuestion = viewList[position].audioPromptRV!!
                val isEditing = Ref.BooleanRef()
                val adapter = viewHolder.adapter
                val binding = viewHolder.binding

                // With controls, the edit icon shows and the container has no padding; without
                // them, the icon is hidden and a 20dp bottom padding replaces it.
                if (adapter.showControls) {
                    (binding.editIcon as ImageView).visibility = View.VISIBLE
                    (binding.container as RelativeLayout).setPadding(0, 0, 0, 0)
                } else {
                    (binding.editIcon as ImageView).visibility = View.GONE
                    (binding.container as RelativeLayout).setPadding(0, 0, 0, AppUtils.dpToPx(adapter.context, 20))
                }
                // replyLabel copies the edit icon's visibility, so both appear or vanish together.
                binding.root.findViewById<View>(com.brirafen.app.R.id.replyLabel).visibility = (binding.editIcon as ImageView).visibility

                // The holder handles pausing when the screen pauses
                adapter.recordingHelper = viewHolder

                // Caption
                (binding.questionText as TextView).text = vibeQuestion.question ?: ""

                // Play
                (binding.playIcon as ImageView).setOnClickListener(EditActionClickListener(0, adapter, viewHolder))

                // Pause
                (binding.pauseIcon as ImageView).setOnClickListener(app.webview.ClickActionListener(viewHolder, 3))

                // Edit
                (binding.editIcon as ImageView).setOnClickListener(
                    ClickActionListener(1, isEditing, adapter, viewHolder, vibeQuestion)
                )

                // Playback State Logic
                if (adapter.promptAudioHandler.promptAudioFile != null) {
                    // Runs only after setPromptAudioFile(file, false). A playing shared player
                    // shows pause and hides play; a stopped or missing player makes the holder
                    // call showWaveform. With no file, the play and pause icons keep their earlier
                    // state.
                    val mediaPlayer = adapter.promptAudioHandler.mediaPlayer
                    if (mediaPlayer != null && mediaPlayer.isPlaying) {
                        val playerBinding = viewHolder.binding
                        (playerBinding.playIcon as ImageView).visibility = View.GONE
                        (playerBinding.pauseIcon as ImageView).visibility = View.VISIBLE
                    } else {
                        viewHolder.showWaveform()
                    }
                }
            }

            8 -> {
                val viewHolder = holder as InflateViewHolder
                // Type 8 reads settleDown as a plain string and shows it as the title.
                val vibePrompt = viewList[position].settleDown!!
                val isEditing = Ref.BooleanRef()
                val binding = viewHolder.binding

                // Title
                binding.title.text = vibePrompt

                // Controls Visibility
                val adapter = viewHolder.adapter
                // Same controls rule as type 6: icon shown with no padding, or icon hidden with
                // 20dp bottom padding.
                if (adapter.showControls) {
                    binding.icon.visibility = View.VISIBLE
                    binding.container.setPadding(0, 0, 0, 0)
                } else {
                    binding.icon.visibility = View.GONE
                    binding.container.setPadding(0, 0, 0, AppUtils.dpToPx(adapter.context, 20))
                }
                // replyLabel follows the icon's visibility. The edit listener below gets code 4
                // and the title string.
                binding.root.findViewById<View>(com.brirafen.app.R.id.replyLabel).visibility = binding.icon.visibility

                // Click Listener
                binding.icon.setOnClickListener(
                    ClickActionListener(4, isEditing, adapter, vibePrompt, viewHolder)
                )
            }

            9 -> {
                val viewHolder = holder as CardHolder
                // Type 9 reads icebreaker, and its question and answer go to two text views.
                val icebreaker = viewList[position].icebreaker!!
                val isEditing = Ref.BooleanRef()
                val binding = viewHolder.binding

                // Data Binding
                (binding.questionText as TextView).text = icebreaker.question
                (binding.answerText as TextView).text = icebreaker.answer

                // Controls Visibility
                val adapter = viewHolder.adapter
                // Same controls and padding rule as types 6 and 8, applied to editIcon; its
                // listener gets code 2 and the icebreaker item.
                val editIcon = binding.editIcon as ImageView
                val container = binding.container as RelativeLayout
                if (adapter.showControls) {
                    editIcon.visibility = View.VISIBLE
                    container.setPadding(0, 0, 0, 0)
                } else {
                    editIcon.visibility = View.GONE
                    container.setPadding(0, 0, 0, AppUtils.dpToPx(adapter.context, 20))
                }
                // replyLabel mirrors editIcon, so it is hidden exactly when showControls is false.
                binding.root.findViewById<View>(com.brirafen.app.R.id.replyLabel).visibility = editIcon.visibility

                // Click Listener
                editIcon.setOnClickListener(
                    ClickActionListener(2, isEditing, adapter, icebreaker, viewHolder)
                )
            }

            10 -> {
                val viewHolder = holder as RelativeHolder
                val add_detail = viewList[position].add_detail!!
                // A new inner adapter is made on every bind, with this adapter passed in as its
                // tips.
                val innerAdapter = DiscoverAdapter()
                val adapter = viewHolder.adapter
                innerAdapter.tips = adapter
                var value = false

                // value becomes true when any pair's boolean is false. Example: [(a, true), (b,
                // false)] shows the list; all true, or an empty list, hides it.
                for (item in add_detail) {
                    if (!item.second)
                        value = true
                }

                val recyclerView = viewHolder.binding.recyclerView as RecyclerView
                if (value) {
                    recyclerView.visibility = View.VISIBLE

                    // Update Adapter Items
                    val list = innerAdapter.items as ArrayList<Any?>
                    // The inner list is cleared and refilled with every pair, including those
                    // whose boolean is true; the count test above only decides visibility.
                    list.clear()
                    list.addAll(add_detail)
                    innerAdapter.notifyDataSetChanged()

                    // Horizontal list
                    val linearLayout = LinearLayoutManager(adapter.context, 0, false)

                    // The layout manager and the adapter are replaced on each bind, so the list
                    // shows only this bind's items.
                    recyclerView.apply {
                        layoutManager = linearLayout
                        this.adapter = innerAdapter
                    }
                } else {
                    // When hidden, the recycler view keeps whatever adapter an earlier bind gave
                    // it.
                    recyclerView.visibility = View.GONE
                }
            }

            11 -> {
                val viewHolder = holder as FrameViewHolder
                // Type 11 reads no payload and only sets the image's listener with code 0.
                viewHolder.binding.imageView.setOnClickListener(DiscoverClickListener(viewHolder.adapter, 0))
            }

            12 -> {
                val viewHolder = holder as RootViewHolder
                // Type 12 reads profileNameRV, the same field as type 1, but fills name and age
                // into this holder's subtitle and title.
                val profileDetail = viewList[position].profileNameRV!!
                val binding = viewHolder.binding

                binding.subtitleText.text = profileDetail.name
                binding.titleText.text = profileDetail.age

                // INVISIBLE, not GONE, so the icon keeps its space in the layout when
                // showReportBlock is false.
                val iconImageVisibility = if (profileDetail.showReportBlock) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

                binding.iconImage.apply {
                    visibility = iconImageVisibility
                    setOnClickListener(DiscoverClickListener(viewHolder.adapter, 1))
                }
                // optionsLabel follows the icon's visibility; the icon's listener uses code 1.
                binding.root.findViewById<View>(com.brirafen.app.R.id.optionsLabel).visibility = iconImageVisibility
            }

            13 -> {
                val viewHolder = holder as PromptAudioViewHolder
                // Type 13 reads addStory as a string; its layout and rules match type 8, but its
                // edit listener gets code 5.
                val viewText = viewList[position].addStory!!
                val isEditing = Ref.BooleanRef()
                val binding = viewHolder.binding

                // Title
                binding.title.text = viewText

                // Controls Visibility
                val adapter = viewHolder.adapter
                // Icon shown with no padding when controls are on; otherwise hidden with a 20dp
                // bottom padding.
                if (adapter.showControls) {
                    binding.icon.visibility = View.VISIBLE
                    binding.container.setPadding(0, 0, 0, 0)
                } else {
                    binding.icon.visibility = View.GONE
                    binding.container.setPadding(0, 0, 0, AppUtils.dpToPx(adapter.context, 20))
                }
                // replyLabel takes the icon's visibility, as in types 6, 8 and 9.
                binding.root.findViewById<View>(com.brirafen.app.R.id.replyLabel).visibility = binding.icon.visibility

                // Click Listener
                binding.icon.setOnClickListener(
                    ClickActionListener(5, isEditing, adapter, viewText, viewHolder)
                )
            }
        }
    }

    // Each layout is inflated and its child views looked up by id; the first missing id is reported.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The inflater comes from the parent's context, so views are inflated with the
        // RecyclerView's theme.
        val inflater = LayoutInflater.from(parent.context)
        // Each viewType gets its own layout and binding; the holder classes receive this adapter,
        // which bind code later reads as viewHolder.adapter.
        when (viewType) {
            0 -> {
                // Inflated with a null parent and no attach; RecyclerView gives the root default
                // layout params when it adds the view.
                val view = inflater.inflate(2131558584, null, false)
                // missingId is updated before each lookup. A missing view returns from the labeled
                // run block, and control falls through to the throw, which names the last id
                // tried.
                var missingId = 0
                // A successful path returns the holder from the whole function, so leaving the run
                // block can only mean a required view was not found.
                run bind@{
                    missingId = R.id.questionLayout
                    val questionLayout = ViewBindings.findChildViewById<View>(view, R.id.questionLayout) as RelativeLayout? ?: return@bind
                    missingId = R.id.questionText
                    val questionText = ViewBindings.findChildViewById<View>(view, R.id.questionText) as TextView? ?: return@bind
                    missingId = 2131362336
                    // Some lookups only check that a view exists; such views are not passed to the
                    // binding.
                    if (ViewBindings.findChildViewById<View>(view, 2131362336) as ImageView? == null) return@bind
                    missingId = 2131362375
                    val firstText = ViewBindings.findChildViewById<View>(view, 2131362375) as TextView? ?: return@bind
                    missingId = 2131362376
                    val secondText = ViewBindings.findChildViewById<View>(view, 2131362376) as TextView? ?: return@bind
                    missingId = R.id.messageImage
                    val messageImage = ViewBindings.findChildViewById<View>(view, R.id.messageImage) as ShapeableImageView? ?: return@bind
                    missingId = 2131362379
                    if (ViewBindings.findChildViewById<View>(view, 2131362379) as LinearLayout? == null) return@bind
                    missingId = 2131362380
                    val firstIcon = ViewBindings.findChildViewById<View>(view, 2131362380) as ImageView? ?: return@bind
                    missingId = R.id.secondIcon
                    val secondIcon = ViewBindings.findChildViewById<View>(view, R.id.secondIcon) as ImageView? ?: return@bind
                    missingId = R.id.thirdText
                    val thirdText = ViewBindings.findChildViewById<View>(view, R.id.thirdText) as TextView? ?: return@bind
                    missingId = R.id.waveformSeekBar
                    val waveformSeekBar = ViewBindings.findChildViewById<View>(view, R.id.waveformSeekBar) as WaveformSeekBar? ?: return@bind
                    missingId = 2131362385
                    if (ViewBindings.findChildViewById<View>(view, 2131362385) as ConstraintLayout? == null) return@bind
                    missingId = 2131362386
                    if (ViewBindings.findChildViewById<View>(view, 2131362386) as FrameLayout? == null) return@bind
                    missingId = R.id.container
                    if (ViewBindings.findChildViewById<View>(view, R.id.container) as RelativeLayout? == null) return@bind
                    missingId = R.id.firstPanel
                    val firstPanel = ViewBindings.findChildViewById<View>(view, R.id.firstPanel) as LinearLayout? ?: return@bind
                    missingId = R.id.firstContainer
                    val firstContainer = ViewBindings.findChildViewById<View>(view, R.id.firstContainer) as ConstraintLayout? ?: return@bind
                    missingId = R.id.secondPanel
                    val secondPanel = ViewBindings.findChildViewById<View>(view, R.id.secondPanel) as LinearLayout? ?: return@bind
                    missingId = R.id.thirdPanel
                    val thirdPanel = ViewBindings.findChildViewById<View>(view, R.id.thirdPanel) as LinearLayout? ?: return@bind
                    missingId = R.id.secondContainer
                    val secondContainer = ViewBindings.findChildViewById<View>(view, R.id.secondContainer) as ConstraintLayout? ?: return@bind
                    missingId = R.id.fourthText
                    val fourthText = ViewBindings.findChildViewById<View>(view, R.id.fourthText) as TextView? ?: return@bind
                    missingId = R.id.fifthText
                    val fifthText = ViewBindings.findChildViewById<View>(view, R.id.fifthText) as TextView? ?: return@bind

                    // Arguments must follow the binding constructor's parameter order, and the
                    // root is cast to RelativeLayout, which throws ClassCastException if the
                    // layout's root has another type.
                    val binding = WaveformPlayerBinding(
                        view as RelativeLayout, questionLayout, questionText,
                        firstText, secondText, messageImage, firstIcon, secondIcon,
                        thirdText, waveformSeekBar, firstPanel, firstContainer, secondPanel,
                        thirdPanel, secondContainer, fourthText, fifthText
                    )
                    return AudioPromptViewHolder(this, binding)
                }
                // getResourceName turns the recorded id into its resource name for the message.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            1 -> {
                val view = inflater.inflate(R.layout.item_chat_8, null, false)
                var missingId = 0
                run bind@{
                    missingId = 2131363141
                    val firstText = ViewBindings.findChildViewById<View>(view, 2131363141) as TextView? ?: return@bind
                    missingId = 2131363143
                    val secondText = ViewBindings.findChildViewById<View>(view, 2131363143) as TextView? ?: return@bind
                    missingId = 2131363332
                    val thirdText = ViewBindings.findChildViewById<View>(view, 2131363332) as TextView? ?: return@bind

                    // Type 1 builds its holder from the root view alone and assigns the binding
                    // afterwards through notificationInfo, the property that bind reads for this
                    // type.
                    val root = view as RelativeLayout
                    val mBinding = NotificationInfoBinding(root, firstText, secondText, thirdText)
                    val newMessage = NotificationHolder(root)
                    newMessage.notificationInfo = mBinding
                    return newMessage
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            2 -> {
                val view = inflater.inflate(R.layout.item_chat_7, null, false)
                var missingId = 0
                run bind@{
                    missingId = R.id.backgroundLayout
                    val backgroundLayout = ViewBindings.findChildViewById<View>(view, R.id.backgroundLayout) as ConstraintLayout? ?: return@bind
                    missingId = R.id.imageLayout
                    val imageLayout = ViewBindings.findChildViewById<View>(view, R.id.imageLayout) as RelativeLayout? ?: return@bind
                    missingId = R.id.firstImage
                    val firstImage = ViewBindings.findChildViewById<View>(view, R.id.firstImage) as ImageView? ?: return@bind
                    missingId = R.id.questionLayout
                    val questionLayout = ViewBindings.findChildViewById<View>(view, R.id.questionLayout) as RelativeLayout? ?: return@bind
                    missingId = R.id.questionText
                    val questionText = ViewBindings.findChildViewById<View>(view, R.id.questionText) as TextView? ?: return@bind
                    missingId = R.id.locationText
                    val locationText = ViewBindings.findChildViewById<View>(view, R.id.locationText) as TextView? ?: return@bind
                    missingId = R.id.secondImage
                    val secondImage = ViewBindings.findChildViewById<View>(view, R.id.secondImage) as ImageView? ?: return@bind

                    val binding = ProfileImageBinding(
                        view as ConstraintLayout, backgroundLayout, imageLayout, firstImage,
                        questionLayout, questionText, locationText, secondImage
                    )
                    return ConstraintViewHolder(this, binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            3 -> {
                val view = inflater.inflate(R.layout.item_chat_5, null, false)
                var missingId = 0
                run bind@{
                    missingId = R.id.flowLayout
                    val flowLayout = ViewBindings.findChildViewById<View>(view, R.id.flowLayout) as FlowLayout? ?: return@bind
                    missingId = 2131362330
                    if (ViewBindings.findChildViewById<View>(view, 2131362330) as ImageView? == null) return@bind
                    missingId = R.id.container
                    if (ViewBindings.findChildViewById<View>(view, R.id.container) as LinearLayout? == null) return@bind
                    missingId = 2131363146
                    if (ViewBindings.findChildViewById<View>(view, 2131363146) as TextView? == null) return@bind

                    // Types 3 and 5 share FlowRowBinding and differ in layout, in the flow layout
                    // id and in the last argument, 0 here and 1 for type 5.
                    val binding = FlowRowBinding(view as RelativeLayout, flowLayout, 0)
                    return PlainHolder(this, binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            4 -> {
                val view = inflater.inflate(2131558578, null, false)
                var missingId = 0
                run bind@{
                    missingId = 2131361930
                    val firstText = ViewBindings.findChildViewById<View>(view, 2131361930) as TextView? ?: return@bind
                    missingId = R.id.secondText
                    val secondText = ViewBindings.findChildViewById<View>(view, R.id.secondText) as TextView? ?: return@bind
                    missingId = R.id.detailsLayout
                    val detailsLayout = ViewBindings.findChildViewById<View>(view, R.id.detailsLayout) as ConstraintLayout? ?: return@bind
                    missingId = R.id.optionsLayout
                    val optionsLayout = ViewBindings.findChildViewById<View>(view, R.id.optionsLayout) as LinearLayout? ?: return@bind
                    missingId = 2131362877
                    val thirdText = ViewBindings.findChildViewById<View>(view, 2131362877) as TextView? ?: return@bind

                    val binding = ReportBlockBinding(
                        view as RelativeLayout, firstText, secondText, detailsLayout, optionsLayout, thirdText
                    )
                    return RelativeViewHolder(this, binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            5 -> {
                val view = inflater.inflate(2131558581, null, false)
                var missingId = 0
                run bind@{
                    missingId = 2131362330
                    if (ViewBindings.findChildViewById<View>(view, 2131362330) as ImageView? == null) return@bind
                    missingId = R.id.container
                    if (ViewBindings.findChildViewById<View>(view, R.id.container) as LinearLayout? == null) return@bind
                    missingId = 2131363146
                    if (ViewBindings.findChildViewById<View>(view, 2131363146) as TextView? == null) return@bind
                    // For type 5 the flow layout is looked up last, after three presence checks.
                    missingId = 2131363401
                    val flowLayout = ViewBindings.findChildViewById<View>(view, 2131363401) as FlowLayout? ?: return@bind

                    val binding = FlowRowBinding(view as RelativeLayout, flowLayout, 1)
                    return PromptViewHolder(this, binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            6 -> {
                val view = inflater.inflate(R.layout.item_chat_4, null, false)
                var missingId = 0
                run bind@{
                    missingId = R.id.firstIcon
                    val firstIcon = ViewBindings.findChildViewById<View>(view, R.id.firstIcon) as ImageView? ?: return@bind
                    missingId = 2131362336
                    if (ViewBindings.findChildViewById<View>(view, 2131362336) as ImageView? == null) return@bind
                    missingId = R.id.container
                    val container = ViewBindings.findChildViewById<View>(view, R.id.container) as RelativeLayout? ?: return@bind
                    missingId = 2131362441
                    if (ViewBindings.findChildViewById<View>(view, 2131362441) as FrameLayout? == null) return@bind
                    missingId = 2131362730
                    val secondIcon = ViewBindings.findChildViewById<View>(view, 2131362730) as ImageView? ?: return@bind
                    missingId = R.id.thirdIcon
                    val thirdIcon = ViewBindings.findChildViewById<View>(view, R.id.thirdIcon) as ImageView? ?: return@bind
                    missingId = R.id.captionText
                    val questionText = ViewBindings.findChildViewById<View>(view, R.id.captionText) as TextView? ?: return@bind
                    missingId = 2131363379
                    val waveformSeekBar = ViewBindings.findChildViewById<View>(view, 2131363379) as WaveformSeekBar? ?: return@bind

                    // AudioPromptBinding gets the container and the four lookups that type-6
                    // binding uses; the two presence-only views are left out.
                    val binding = AudioPromptBinding(
                        view as RelativeLayout, firstIcon, container, secondIcon, thirdIcon,
                        questionText, waveformSeekBar
                    )
                    return AudioPromptHolder(this, binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            8 -> {
                val view = inflater.inflate(2131558579, null, false)
                var missingId = 0
                run bind@{
                    missingId = 2131362336
                    if (ViewBindings.findChildViewById<View>(view, 2131362336) as ImageView? == null) return@bind
                    missingId = R.id.container
                    val container = ViewBindings.findChildViewById<View>(view, R.id.container) as RelativeLayout? ?: return@bind
                    missingId = R.id.captionText
                    if (ViewBindings.findChildViewById<View>(view, R.id.captionText) as TextView? == null) return@bind
                    missingId = R.id.icon
                    val icon = ViewBindings.findChildViewById<View>(view, R.id.icon) as ImageView? ?: return@bind
                    missingId = 2131362993
                    val title = ViewBindings.findChildViewById<View>(view, 2131362993) as TextView? ?: return@bind

                    // The card root is cast to CardView; two lookups here are presence checks
                    // only.
                    val binding = PromptCardBinding(view as CardView, container, icon, title)
                    return InflateViewHolder(this, binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            9 -> {
                val view = inflater.inflate(R.layout.item_chat_6, null, false)
                var missingId = 0
                run bind@{
                    missingId = R.id.title
                    val firstText = ViewBindings.findChildViewById<View>(view, R.id.title) as TextView? ?: return@bind
                    missingId = R.id.editIcon
                    val editIcon = ViewBindings.findChildViewById<View>(view, R.id.editIcon) as ImageView? ?: return@bind
                    missingId = 2131362336
                    if (ViewBindings.findChildViewById<View>(view, 2131362336) as ImageView? == null) return@bind
                    missingId = R.id.container
                    val container = ViewBindings.findChildViewById<View>(view, R.id.container) as RelativeLayout? ?: return@bind
                    missingId = R.id.captionText
                    val secondText = ViewBindings.findChildViewById<View>(view, R.id.captionText) as TextView? ?: return@bind

                    val binding = IcebreakerCardBinding(view as CardView, firstText, editIcon, container, secondText)
                    return CardHolder(this, binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            10 -> {
                val view = inflater.inflate(R.layout.item_chat_3, null, false)
                // Types 10 and 11 need only one child view each, so they test it directly and
                // throw without the missingId pattern.
                val recyclerView = ViewBindings.findChildViewById<View>(view, 2131362864) as RecyclerView?
                if (recyclerView == null) {
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(2131362864)
                    )
                }
                // Passing this adapter lets the type-10 bind hand it to the inner adapter as tips.
                val binding = AddDetailsBinding(view as RelativeLayout, recyclerView)
                return RelativeHolder(this, binding)
            }

            11 -> {
                val view = inflater.inflate(R.layout.item_chat_2, null, false)
                val imageView = ViewBindings.findChildViewById<View>(view, 2131362865) as ImageView?
                if (imageView == null) {
                    throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(2131362865)
                    )
                }
                // The last argument 0 is passed unchanged into ImageRowBinding.
                val binding = ImageRowBinding(view as RelativeLayout, imageView, 0)
                return FrameViewHolder(this, binding)
            }

            12 -> {
                val view = inflater.inflate(R.layout.item_chat, null, false)
                var missingId = 0
                run bind@{
                    missingId = R.id.firstText
                    val firstText = ViewBindings.findChildViewById<View>(view, R.id.firstText) as TextView? ?: return@bind
                    missingId = R.id.container
                    if (ViewBindings.findChildViewById<View>(view, R.id.container) as ConstraintLayout? == null) return@bind
                    missingId = 2131362620
                    val secondText = ViewBindings.findChildViewById<View>(view, 2131362620) as TextView? ?: return@bind
                    missingId = 2131363110
                    if (ViewBindings.findChildViewById<View>(view, 2131363110) as TableLayout? == null) return@bind
                    missingId = R.id.headerImage
                    val iconImage = ViewBindings.findChildViewById<View>(view, R.id.headerImage) as ImageView? ?: return@bind

                    val binding = ThumbnailRowBinding(view as RelativeLayout, firstText, secondText, iconImage)
                    return RootViewHolder(this, binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            13 -> {
                val view = inflater.inflate(2131558580, null, false)
                var missingId = 0
                run bind@{
                    missingId = R.id.title
                    val title = ViewBindings.findChildViewById<View>(view, R.id.title) as TextView? ?: return@bind
                    missingId = 2131362336
                    if (ViewBindings.findChildViewById<View>(view, 2131362336) as ImageView? == null) return@bind
                    missingId = R.id.container
                    val container = ViewBindings.findChildViewById<View>(view, R.id.container) as RelativeLayout? ?: return@bind
                    missingId = R.id.captionText
                    if (ViewBindings.findChildViewById<View>(view, R.id.captionText) as TextView? == null) return@bind
                    missingId = 2131363086
                    val icon = ViewBindings.findChildViewById<View>(view, 2131363086) as ImageView? ?: return@bind

                    val binding = PromptCardBinding(view as CardView, title, container, icon)
                    return PromptAudioViewHolder(this, binding)
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }

            else -> throw java.lang.IllegalArgumentException("Unknown view type $viewType")
        }
    }

    /**
     * setTab receives the position for every holder; onRefresh runs only when it is 0.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION, -1, when the holder is no longer
        // tied to an adapter item, and setTab receives that value too.
        val currentImagePosition = holder.bindingAdapterPosition
        profileListener.setTab(currentImagePosition)
        // Position 0 is the first entry of viewList, so onRefresh fires each time that first row
        // is attached.
        if (holder.bindingAdapterPosition == 0) {
            profileListener.onRefresh()
        }
    }

    /**
     * Same as onViewAttachedToWindow, but onBoost runs instead when the position is 0.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // On detach after removal the position can already be NO_POSITION, so onBoost fires only
        // while the holder still maps to position 0.
        val currentImagePosition = holder.bindingAdapterPosition
        profileListener.setTab(currentImagePosition)
        if (holder.bindingAdapterPosition == 0) {
            profileListener.onBoost()
        }
    }

    /**
     * true stops, releases and clears both players and files; false flushes the last type-6
     * holder, refreshes the last type-0 holder and pauses any playing player while keeping it.
     * Once cleared, the next bind skips both playback-state blocks because promptAudioFile is
     * null.
     */
    fun handleAudioLifecycle(isDestroy: Boolean) {
        if (isDestroy) {
            // Prompt
            if (promptAudioHandler.mediaPlayer != null) {
                // The countdown timer is cancelled before stop, so it does not keep running for a
                // stopped player. release runs whether or not the player was playing.
                if (promptAudioHandler.mediaPlayer!!.isPlaying) {
                    promptAudioHandler.countDownTimer?.cancel()
                    promptAudioHandler.mediaPlayer!!.stop()
                }
                promptAudioHandler.mediaPlayer!!.release()
            }
            // Both fields are set to null even when they already were, so calling this twice is
            // harmless.
            promptAudioHandler.mediaPlayer = null
            promptAudioHandler.promptAudioFile = null

            // Question
            if (questionAudioHandler.mediaPlayer != null) {
                if (questionAudioHandler.mediaPlayer!!.isPlaying) {
                    questionAudioHandler.countDownTimer?.cancel()
                    questionAudioHandler.mediaPlayer!!.stop()
                }
                questionAudioHandler.mediaPlayer!!.release()
            }
            questionAudioHandler.mediaPlayer = null
            questionAudioHandler.promptAudioFile = null
        } else {
            // Either holder may be null if no row of its type has been bound yet; the safe calls
            // then skip it.
            recordingHelper?.flushPending()
            activeAnimator?.refreshView()

            // pause prompt audio
            if (promptAudioHandler.mediaPlayer != null) {
                // Only a playing player is paused and its timer cancelled; the player stays set,
                // so binding still finds it and shows the idle state.
                if (promptAudioHandler.mediaPlayer!!.isPlaying) {
                    promptAudioHandler.countDownTimer?.cancel()
                    promptAudioHandler.mediaPlayer!!.pause()
                }
            }

            // pause question audio
            if (questionAudioHandler.mediaPlayer != null) {
                if (questionAudioHandler.mediaPlayer!!.isPlaying) {
                    questionAudioHandler.countDownTimer?.cancel()
                    questionAudioHandler.mediaPlayer!!.pause()
                }
            }
        }
    }

    /**
     * true writes the question handler, read by type-0 audio rows; false writes the prompt
     * handler, read by type-6 rows. Passing null clears the file, so binding then skips the
     * playback-state block.
     */
    fun setPromptAudioFile(file: File?, questionAudio: Boolean) {
        if (questionAudio) {
            questionAudioHandler.promptAudioFile = file
        } else {
            promptAudioHandler.promptAudioFile = file
        }
        // Rebinds every row, so the new file shows at once. Example: setPromptAudioFile(f, false)
        // while no player is playing makes each bound type-6 row call showWaveform.
        notifyDataSetChanged()
    }
}
