/*
 * Drives one RecyclerView in one of three fixed modes, each with its own data shape and listener:
 * 0 for a list of MatchedUser, 1 for a list of Profile and 2 for a SelectListResponse. The primary
 * constructor is private, so an adapter is made only through the three typed constructors, each of
 * which pairs a mode with items and a listener of the types that later casts expect. items is a
 * public var, so any replacement must keep that type. getItemCount and getItemViewType lay out the
 * positions, onCreateViewHolder inflates a layout for each view type, and onBindViewHolder fills
 * it, reading items and showProgress back through the holder's reference to this adapter. In mode
 * 2 the attach and detach callbacks also write into the SelectFragment listener.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.billing.TaggedHolder
import app.chat.AppUtils
import app.helpcenter.ProfileActionHandler
import app.ui.callbacks.MatchesCallbackLambda
import app.ui.callbacks.SelectFragment
import app.webview.ClickActionListener
import com.brirafen.app.R
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.home.chat.MatchedUser
import com.brirafen.app.data.response.select.SelectListResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

/**
 * mode picks the branch in every override; any value other than 0 or 1 falls into the else
 * branches, which treat items as a SelectListResponse.
 */
class MultiViewAdapter private constructor(
    val mode: Int,
    val context: Context,
    var items: Any,
    val listener: Any
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read at bind time by the trailing progress cell in every mode, so a change shows only after
     * that cell is bound again.
     */
    var showProgress = true
    // The Requested list's paging code names the same flag.
    var hasMoreData: Boolean
        get() = showProgress
        set(value) { showProgress = value }

    /**
     * Mode 1, backed by a list of Profile.
     */
    constructor(
        context: Context,
        requestedList: List<Profile>,
        viewProfile: ProfileActionHandler
    ) : this(1, context, requestedList, viewProfile)

    /**
     * Mode 0, backed by a list of MatchedUser.
     */
    constructor(
        context: Context,
        linkedConnections: List<MatchedUser>,
        chat_with_linked_connection: MatchesCallbackLambda
    ) : this(0, context, linkedConnections, chat_with_linked_connection)

    /**
     * Mode 2, backed by a SelectListResponse; only this mode's listener is read by the attach and
     * detach callbacks.
     */
    constructor(
        context: Context,
        selectListResponse: SelectListResponse,
        selectInterface: SelectFragment
    ) : this(2, context, selectListResponse, selectInterface)




    /* ---------------- RecyclerView ---------------- */

    override fun getItemCount(): Int = when (mode) {
        // One extra slot for the trailing progress cell, so an empty list still yields 1.
        0 -> (items as List<MatchedUser>).size + 1
        // Same layout as mode 0: the profiles, then one progress cell.
        1 -> (items as List<Profile>).size + 1
        else -> {
            val data = items as SelectListResponse
            val hasHeader = !data.box_message.isNullOrEmpty() || !data.know_more_message.isNullOrEmpty()
            // The top row and the trailing placeholder make 2, and the message row adds a third
            // when either text is non-empty; for example, 4 users with only a box message give 7.
            data.users.size + if (hasHeader) 3 else 2
        }
    }

    /**
     * Maps a position to the view type that onCreateViewHolder and onBindViewHolder switch on; the
     * same numbers mean different cells in each mode.
     */
    override fun getItemViewType(position: Int): Int = when (mode) {

        0 -> {
            // The slot just past the last item, matching the +1 in getItemCount, is the progress
            // cell (type 2), and every other position is a match item (type 1).
            val isProgress = position == (items as List<*>).size
            if (isProgress) 2 else 1
        }

        1 -> {
            val isProgress = position == (items as List<*>).size
            // Mode 1 numbers its cells differently: progress is type 1 and profiles are type 4.
            if (isProgress) 1 else 4
        }

        else -> {
            val data = items as SelectListResponse
            val hasBox = !data.box_message.isNullOrEmpty()
            val hasKnowMore = !data.know_more_message.isNullOrEmpty()
            // showHeader is true only when both messages are empty, which is the layout without
            // the message row.
            val showHeader = !(hasBox || hasKnowMore)

            when {
                // Without the message row, 0 is the top row, users fill 1 to size, and size+1 is
                // the placeholder; with 3 users that is positions 1 to 3, then 4.
                showHeader -> when (position) {
                    0 -> 0
                    data.users.size + 1 -> 2
                    else -> 3
                }
                else -> when (position) {
                    0 -> 0
                    1 -> 1
                    // With the message row every user moves down by one, so 3 users fill 2 to 4
                    // and the placeholder sits at 5.
                    data.users.size + 2 -> 2
                    else -> 3
                }
            }
        }
    }

    /**
     * Inflates per mode and view type; the holders that bind data get this adapter so they can
     * read items, context and showProgress.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (mode) {

            0 -> {
                // Type 2 gets the progress layout, and type 1 falls through to ItemViewHolder over
                // grid_layout_affiliate.
                if (viewType == 2) PlaceholderHolder(
                    this, LayoutInflater.from(context).inflate(R.layout.item_added_profile, parent, false)
                ) else if (viewType == 0) ProfileGridHolder(
                    LayoutInflater.from(context).inflate(R.layout.grid_layout_affiliate, parent, false)
                ) else ItemViewHolder(
                    this, LayoutInflater.from(context).inflate(R.layout.grid_layout_affiliate, parent, false)
                )
            }

            // Mode 1 sends type 1 to the progress layout and every other type to the profile row
            // layout.
            1 -> if (viewType == 1) {
                ListViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_added_profile, parent, false))
            } else ProfileViewHolder(
                this, LayoutInflater.from(context).inflate(R.layout.earned_commission_list_design, parent, false)
            )

            else -> {
                // This branch inflates from the parent's context, while modes 0 and 1 use the
                // adapter's context.
                val inflater = LayoutInflater.from(parent.context)
                when (viewType) {
                    0 -> TypingHolder(
                        this, inflater.inflate(R.layout.item_typing_indicator, parent, false)
                    )
                    1 -> TimeHolder(
                        this, inflater.inflate(R.layout.item_time_view, parent, false)
                    )
                    2 -> PlaceholderHolder(
                        this, inflater.inflate(R.layout.item_added_profile, parent, false)
                    )
                    3 -> ImageMessageHolder(
                        this, inflater.inflate(R.layout.item_image_match_view, parent, false)
                    )

                    else -> throw IllegalArgumentException("Unknown view type $viewType")
                }
            }
        }

    /* ---------------- Binding ---------------- */

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (mode) {

            0 -> when (holder.itemViewType) {

                // Binds the match at this position; tapping the whole row goes to ClickHandler
                // with action 0 and the bound user.
                1 -> (holder as ItemViewHolder).apply {
                    val user = (adapter.items as List<MatchedUser>)[position]
                    // Glide: Load avatar
                    Glide.with(adapter.context).load(user.avatar)
                        .transform(CenterCrop(), CircleCrop())
                        .into(binding.avatarView)

                    // Unread indicator
                    binding.unreadView.visibility = if (user.unread) View.VISIBLE else View.GONE

                    // Name
                    binding.nameText.text = user.first_name

                    // Click to open chat
                    binding.root.setOnClickListener(ClickHandler(adapter, position, 0, user))
                }

                2 -> (holder as PlaceholderHolder).apply {
                    // TaggedHolder.bind gives the root as first and the bar as second, and each is
                    // cast to a concrete view type.
                    val progressBinding = TaggedHolder.bind(itemView)
                    val root = progressBinding.first as FrameLayout
                    // The root is resized on every bind to wrap its width and fill the parent's
                    // height, and then the bar follows showProgress.
                    val layoutParams = root.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    root.layoutParams = layoutParams
                    val progressBar = progressBinding.second as ProgressBar
                    if (adapter.showProgress) progressBar.visibility = View.VISIBLE
                    else progressBar.visibility = View.GONE
                }

            }

            1 -> when (holder.itemViewType) {

                // Progress cell for mode 1, hidden with GONE once showProgress is false.
                1 -> (holder as ListViewHolder).apply {
                    val progressBar =
                        TaggedHolder.bind(
                            itemView
                        ).second as ProgressBar
                    if (owner.showProgress) progressBar.visibility = View.VISIBLE
                    else progressBar.visibility = View.GONE
                }

                4 -> (holder as ProfileViewHolder).apply {
                    // Profiles map one to one onto positions because the only extra cell comes
                    // last; the avatar falls back to the url of the first photo.
                    val profileModel = (owner.items as List<Profile>)[position]
                    // Glide: Load avatar
                    Glide.with(owner.context)
                        .load(profileModel.avatar ?: profileModel.photos.firstOrNull()?.photo)
                        .transform(CenterCrop(), CircleCrop())
                        .into(binding.avatar)
                    holder.binding.nameText.text =
                        profileModel.general_information.first_name.toString()
                    holder.binding.locationText.text =
                        profileModel.general_information.location?.summary

                    // The dot depends only on last_seen being present, not on its value.
                    binding.onlineDot.visibility =
                        if (profileModel.last_seen != null) View.VISIBLE else View.GONE

                    // INVISIBLE rather than GONE keeps the button's space after a request is sent,
                    // and the next line also disables it.
                    binding.requestButton.visibility =
                        if (profileModel.has_sent_request) View.INVISIBLE else View.VISIBLE
                    binding.requestButton.isEnabled = !profileModel.has_sent_request

                    // Only the last profile hides its divider; with 5 profiles that is position 4.
                    holder.binding.divider.visibility =
                        if (position == (owner.items as List<Profile>).lastIndex) View.INVISIBLE else View.VISIBLE
                    // The card and the request button share ItemClickListener and are told apart
                    // by action 0 and action 1.
                    binding.cardLayout.setOnClickListener(ItemClickListener(owner, position, 0))

                    // Request click
                    binding.requestButton.setOnClickListener(ItemClickListener(owner, position, 1))
                }
            }

            else -> when (holder.itemViewType) {
                // Top row of mode 2, which always shows the same string resource.
                0 ->  (holder as TypingHolder).apply {
                    binding.titleText.text = adapter.context.getString(R.string.base_pair_does_not_match)
                }

                1 -> (holder as TimeHolder).apply {
                    val boxMessage = (adapter.items as SelectListResponse).box_message
                    val knowMore = (adapter.items as SelectListResponse).know_more_message
                    if(boxMessage.isNullOrEmpty() && knowMore.isNullOrEmpty()){
                        binding.firstText.visibility = View.GONE
                        binding.secondText.visibility = View.GONE
                    }else {
                        // Each text is set from its own field even when only one is non-empty, and
                        // both are then made visible.
                        binding.firstText.text =
                            (adapter.items as SelectListResponse).box_message

                        val spannableStringBuilder = (adapter.items as SelectListResponse).know_more_message

                        val textViewBlogCity = binding.secondText

                        textViewBlogCity.text = spannableStringBuilder
                        binding.firstText.visibility = View.VISIBLE
                        binding.secondText.visibility = View.VISIBLE

                        // Only the second text is clickable; ClickActionListener gets this adapter
                        // and action 5.
                        textViewBlogCity.setOnClickListener(
                            ClickActionListener(
                                adapter,
                                5
                            )
                        )
                    }

                }
                // Trailing placeholder, whose bar is shown while showProgress is true.
                2 -> (holder as PlaceholderHolder).apply {
                    val progressBar =
                        TaggedHolder.bind(
                            itemView
                        ).second as ProgressBar
                    if (adapter.showProgress) progressBar.visibility = View.VISIBLE
                    else progressBar.visibility = View.GONE
                }
                3 -> (holder as ImageMessageHolder).apply {
                    val boxMessage = (adapter.items as SelectListResponse).box_message
                    val knowMore = (adapter.items as SelectListResponse).know_more_message
                    val screenWidthPx = AppUtils.screenWidth
                    // Subtracts the rows above the users: 1 when only the top row is there, 2 with
                    // the message row; for example, position 3 with the message row reads
                    // users[1].
                    val extractAtPos =  if(boxMessage.isNullOrEmpty() && knowMore.isNullOrEmpty()){
                        position-1
                    }else{
                        position-2
                    }
                    val modelAtPos = (adapter.items as SelectListResponse).users[extractAtPos]
                    // Needs a non-null first photo; an empty photos list or a null entry throws
                    // before anything is drawn.
                    val imageUrl = modelAtPos.photos[0]!!.photo
                    val title = modelAtPos.general_information.first_name
                    val subtitle = modelAtPos.userDistance

// height = 48% of the screen width
                    val targetHeightPx = (screenWidthPx * 0.48).toInt()

// Apply height
                    val layoutParams = binding.iconImage.layoutParams
                    // With a 1080 px screen, toInt truncates 518.4 to 518 px, so the card height
                    // follows the device width.
                    layoutParams.height = targetHeightPx
                    binding.iconImage.layoutParams = layoutParams
                    // Picasso fits and center-crops into the resized view, shows a placeholder
                    // while loading, and rounds the corners with a 25 dp radius converted to
                    // pixels and a margin of 0.
                    val request = Picasso.get().load(imageUrl)
                    request.fit()
                    request.centerCrop()
                    request.placeholder(R.drawable.placeholder)
                    request.transform(
                        RoundedCornersTransformation(
                            AppUtils.dpToPx(
                                adapter.context,
                                25
                            ), 0
                        )
                    )
                    // A null callback means nothing is told when loading ends.
                    request.into(binding.iconImage, null)
                    // Tapping the image goes to ClickHandler with action 2; it gets the raw
                    // adapter position but the user taken from the adjusted index.
                    binding.iconImage.setOnClickListener(
                        ClickHandler(
                            adapter,
                            position,
                            2,
                            modelAtPos
                        )
                    )
                    // The first name goes into subtitleText and userDistance into titleText.
                    binding.subtitleText.text = title
                    binding.titleText.text = subtitle
                }

            }
        }
    }

    /**
     * In mode 2, each attach writes the holder's position into the fragment's searchCount, and
     * attaching the top row hides the fragment's own title; the fragment's binding must be
     * non-null at that point.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        when (mode) {
            2 -> {
                val itemPosition = holder.bindingAdapterPosition
                (listener as SelectFragment).searchCount = itemPosition
                if (holder.bindingAdapterPosition == 0) {
                    listener.binding!!.titleText.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Mirror of attach: the detached holder's position overwrites searchCount, and the fragment's
     * title is shown again when the top row leaves the window.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        when (mode) {
            2 -> {
                val itemPosition = holder.bindingAdapterPosition
                (listener as SelectFragment).searchCount = itemPosition
                if (holder.bindingAdapterPosition == 0) {
                    listener.binding!!.titleText.visibility = View.VISIBLE
                }
            }
        }
    }


}
