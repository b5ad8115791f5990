/*
 * Builds the rows of a RecyclerView from likesYouList and invitesList. getItemCount and
 * getItemViewType map each position to a ViewType code, onCreateViewHolder inflates a holder for
 * that code, and onBindViewHolder fills the holder from the lists and flags. When
 * showingPlaceholder is set, the list is a fixed three-row skeleton; otherwise a header row and an
 * Ads row come first, then the likes (or a single empty cell), then a trailing loader. Row heights
 * are derived from AppUtils.requestCounter, and user taps go out only through the constructor
 * callbacks.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.chat.AppUtils
import com.brirafen.app.R
import androidx.core.content.res.ResourcesCompat
import com.brirafen.app.data.model.Profile
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import jp.wasabeef.picasso.transformations.BlurTransformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

/**
 * inviteClicked fires from the header's invite card, upgradeAccount from the Ads subtitle, and
 * likeClicked receives an index into likesYouList; isFreeUser is read each time the Ads row is
 * bound.
 */
class ProfileAdapter(
    val context: Context,
    val isFreeUser: Boolean,
    val inviteClicked: () -> Unit,
    val upgradeAccount: () -> Unit,
    val likeClicked: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The type values are the codes RecyclerView is given, so each must stay distinct; Loader has
     * no explicit branch in onCreateViewHolder and reaches RetryHolder through else.
     */
    sealed class ViewType(val type: Int) {
        object LIKES_YOU : ViewType(1)
        object Loader : ViewType(2)
        object Ads : ViewType(0)
        object LovePigeonWhatYouDid : ViewType(3)

        object EmptyState : ViewType(5)
        object DateNightsHeader : ViewType(4)
        object LoadingState : ViewType(6)
    }

    /**
     * Both lists are read on every bind and are mutated by callers directly, and RecyclerView only
     * redraws after the caller notifies the adapter of a change.
     */
    val likesYouList = ArrayList<Profile>()
    val invitesList = ArrayList<Profile>()
    /**
     * When true, overrides the lists entirely and gives three rows, EmptyState, Ads and
     * LoadingState, whatever likesYouList holds.
     */
    var showingPlaceholder = false
    /**
     * Only read for the header's help text.
     */
    var reviewCount = 0
    /**
     * Starts true, so the Loader row's progress bar shows until a caller clears this flag.
     */
    var isLoading = true
    // Set by the Likes tab while more pages of likes can be fetched.
    var hasMorePages = true

    override fun getItemCount(): Int {
        return when {
            showingPlaceholder -> 3
            // invites header, likes header, likes and the loader
            else -> likesYouList.size + 3
        }
    }

    /**
     * Positions 0 and 1 are fixed. From position 2, an empty likesYouList yields one
     * LovePigeonWhatYouDid cell, since the count is then 3. Otherwise likes fill positions 2 to
     * size+1 and the Loader sits at size+2. For example, 4 likes give a count of 7: positions 2 to
     * 5 show likes 0 to 3 and position 6 is the Loader.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            showingPlaceholder -> when (position) {
                0 -> ViewType.EmptyState.type
                1 -> ViewType.Ads.type
                else -> ViewType.LoadingState.type
            }
            else -> when (position) {
                0 -> ViewType.DateNightsHeader.type
                1 -> ViewType.Ads.type
                else -> when {
                    likesYouList.isEmpty() -> ViewType.LovePigeonWhatYouDid.type
                    position == likesYouList.size + 2 -> ViewType.Loader.type
                    else -> ViewType.LIKES_YOU.type
                }
            }
        }
    }

    /**
     * The inflater comes from the adapter's context, and every holder except FooterHolder2 also
     * receives the adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            ViewType.EmptyState.type -> EmptyStateHolder(this, inflater.inflate(R.layout.item_empty_state, parent, false))
            ViewType.DateNightsHeader.type -> HeaderHolder(this, inflater.inflate(R.layout.item_love_pigeon_home, parent, false))
            ViewType.LIKES_YOU.type -> LoadingHolder(this, inflater.inflate(R.layout.item_today_match, parent, false))
            ViewType.LovePigeonWhatYouDid.type -> ActionHolder(this, inflater.inflate(R.layout.item_chat, parent, false))
            ViewType.Ads.type -> FooterHolder(this, inflater.inflate(R.layout.item_add_on, parent, false))
            ViewType.LoadingState.type -> FooterHolder2(inflater.inflate(R.layout.item_love_pigeon_loading_state, parent, false))
            else -> RetryHolder(this, inflater.inflate(R.layout.item_loader, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // holder.itemViewType is compared against the ViewType codes returned by getItemViewType.
        when (holder.itemViewType) {
            ViewType.EmptyState.type -> {
                val emptyStateHolder = holder as EmptyStateHolder
                val binding = emptyStateHolder.binding

                // Sets the height to requestCounter less 30dp; the existing params are edited and
                // then reassigned so the new height takes effect.
                val layoutParams = binding.root.layoutParams
                layoutParams.height =
                    AppUtils.requestCounter - AppUtils.dpToPx(context, 30)
                binding.root.layoutParams = layoutParams

            }
            ViewType.LoadingState.type -> {
                val emptyStateHolder = holder as FooterHolder2
                val binding = emptyStateHolder.binding

                val layoutParams = binding.root.layoutParams
                // Integer division happens before the 1.6 scale, and 40 is subtracted as raw
                // pixels; for example, a requestCounter of 2000 gives (1000 - 40) * 1.6 = 1536.
                layoutParams.height =
                    (((AppUtils.requestCounter/2) - 40) * 1.6).toInt()
                binding.root.layoutParams = layoutParams

            }

            ViewType.DateNightsHeader.type -> {
                val headerHolder = holder as HeaderHolder
                val binding = headerHolder.binding
                val containerParams = binding.containerList.layoutParams
                containerParams.height =
                    AppUtils.requestCounter - AppUtils.dpToPx(context, 100)
                binding.containerList.layoutParams = containerParams

                // With no invites, the shimmer and chat header show in place of the invite card,
                // and this branch sets no click listener.
                if(invitesList.isEmpty()){
                    binding.shimmerLayout.visibility = View.VISIBLE
                    binding.chatHeader.visibility = View.VISIBLE
                    binding.invitesLayout.visibility = View.GONE
                }else{
                    binding.containerList.setOnClickListener {
                        inviteClicked.invoke()
                    }

                    binding.shimmerLayout.visibility = View.GONE
                    binding.chatHeader.visibility = View.GONE
                    binding.invitesLayout.visibility = View.VISIBLE

                    val topInvite = invitesList.first()
                    // Cleared first so that rebinding a recycled holder does not stack avatars
                    // from an earlier bind.
                    binding.reviewLayout.removeAllViews()

                    // small avatars of up to three further invites
                    val size: Int = Math.min(invitesList.size - 1, 3)
                    // size excludes the top invite, so avatar i shows invitesList[i+1]; one invite
                    // gives size 0 and no avatars, while five give 3 avatars showing entries 1 to
                    // 3.
                    for (i in 0..<size) {
                        val imageView = ImageView(context)
                        val padding = AppUtils.dpToPx(context, 1)
                        imageView.background = ResourcesCompat.getDrawable(
                            context.resources, R.drawable.background_selected_list,
                            null
                        )
                        imageView.setPadding(padding, padding, padding, padding)
                        val layoutParams = LinearLayout.LayoutParams(AppUtils.dpToPx(context, 36), AppUtils.dpToPx(context, 36))

                        // Each avatar's left margin grows by 16dp per index, and the last one also
                        // gets a 16dp right margin; with three avatars the left margins are 0, 16
                        // and 32dp.
                        layoutParams.setMargins(AppUtils.dpToPx(context, 16*i), 0, 0, 0)
                        if (i == size -1){
                            layoutParams.setMargins(AppUtils.dpToPx(context, 16*i), 0, AppUtils.dpToPx(context, 16), 0)
                        }
                        imageView.layoutParams = layoutParams

                        // Uses the first photo when the profile has any, otherwise the avatar; the
                        // same rule picks the top invite's image below.
                        val builder = Picasso.get()
                            .load(if (invitesList[i+1].photos.isNotEmpty()) invitesList[i+1].photos[0].photo else invitesList[i+1].avatar)

                        builder.placeholder(R.drawable.image_placeholder)
                        builder.transform(
                            RoundedCornersTransformation(AppUtils.dpToPx(context, 36), 0)
                        )
                        builder.centerCrop()
                        builder.fit()
                        builder.into(imageView, null)

                        binding.reviewLayout.addView(imageView)
                    }

                    val imageViewBuilder = Picasso.get()
                        .load(if (topInvite.photos.isNotEmpty()) topInvite.photos[0]?.photo else topInvite.avatar)

                    imageViewBuilder.centerCrop()
                    imageViewBuilder.fit()
                    imageViewBuilder.transform(
                        RoundedCornersTransformation(AppUtils.dpToPx(context, 16), 0)
                    )
                    imageViewBuilder.into(binding.firstProfile, null)

                    // Counts above 25 read as 25+, and only counts above 1 take the plural, so 30
                    // gives "Tap to review 25+ notes" and 1 gives "Tap to review 1 note".
                    val helpText = buildString {
                        append("Tap to review ")
                        if (reviewCount > 25) {
                            append("25+")
                        } else {
                            append(reviewCount)
                        }
                        append(if (reviewCount > 1) " notes" else " note")
                    }
                    binding.shadowText.setText(helpText)
                }
            }


            ViewType.LIKES_YOU.type -> {
                val loadingHolder = holder as LoadingHolder
                val binding = loadingHolder.binding
                // Offset by 2 for the header and Ads rows that precede the likes in
                // getItemViewType.
                val like = likesYouList[position - 2]

                val layoutParams = binding.root.layoutParams
                // Same formula as the LovePigeonWhatYouDid cell, so the empty cell matches a like
                // card: requestCounter is halved with integer division, 20dp is subtracted, and
                // the result is scaled by 1.6.
                layoutParams.height = (((AppUtils.requestCounter/2) - AppUtils.dpToPx(context, 20)) * 1.6).toInt()
                binding.root.layoutParams = layoutParams
                binding.root.setOnClickListener {
                    // Passes the index into likesYouList, using the position captured at bind time.
                    likeClicked.invoke(position - 2)
                }

                // The name inside general_information wins, and the top-level first_name is used
                // only when that one is null.
                binding.title.text = like.general_information.first_name ?: like.first_name

                val transformations = ArrayList<Transformation>()
                // The blur is added only for profiles with an avatar, ahead of the 16dp rounded
                // corners, which always apply.
                if(like.avatar != null)
                    transformations.add(BlurTransformation(context, 100))

                transformations.add(RoundedCornersTransformation(AppUtils.dpToPx(context, 16), 0))

                // Loads the avatar when present and the first photo otherwise, so the blur added
                // above applies exactly to avatar images and photos show unblurred.
                val builder = Picasso.get()
                    .load(like.avatar ?: (like.photos)[0].photo)

                builder.centerCrop()
                builder.fit()
                builder.transform(transformations)
                builder.into(binding.imageView, null)

            }


            ViewType.Ads.type -> {
                val footerHolder = holder as FooterHolder
                val binding = footerHolder.binding
                // The subtitle shows only for non-free users, and the title shows only when
                // likesYouList is non-empty and the user is not free.
                if (isFreeUser) {
                    binding.subtitle.visibility = View.GONE
                } else {
                    binding.subtitle.visibility = View.VISIBLE
                }
                if (likesYouList.isEmpty()) {
                    binding.title.visibility = View.GONE
                } else {
                    if (isFreeUser) {
                        binding.title.visibility = View.GONE
                    } else {
                        binding.title.visibility = View.VISIBLE
                    }
                }

                binding.subtitle.setOnClickListener {
                    upgradeAccount.invoke()
                }

            }

            ViewType.LovePigeonWhatYouDid.type -> {
                val actionHolder = holder as ActionHolder
                val binding = actionHolder.binding

                val layoutParams = binding.root.layoutParams
                layoutParams.height = ((AppUtils.requestCounter / 2 - AppUtils.dpToPx(context, 20)) * 1.6).toInt()
                binding.root.layoutParams = layoutParams
            }

            // The progress bar reflects isLoading at bind time, so a later change shows only after
            // this row is rebound.
            ViewType.Loader.type -> {
                val retryHolder = holder as RetryHolder
                if (isLoading) {
                    retryHolder.binding.pb.visibility = View.VISIBLE
                } else {
                    retryHolder.binding.pb.visibility = View.GONE
                }
            }
        }
    }
}
