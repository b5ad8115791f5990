/*
 * Holds the views of the Matches list rows. Most classes take their views as constructor
 * arguments, so whoever builds them does the lookups and decides which view fills each slot. Only
 * RequestedProfileBinding looks up its own children, through bind. Slot names follow a shared
 * pattern rather than the content, so titleView is an ImageView in LikesCardBinding but a TextView
 * in MatchMessageBinding: check the type, not the name.
 */
package app.chat.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.brirafen.app.R

/**
 * One conversation row of the Matches list (DetailViewHolder): avatar, name, last message, time,
 * and the unread marker.
 */
class MatchMessageBinding(
    val container: LinearLayout,
    val leadingView: ImageView,
    val titleView: TextView,
    val bodyView: TextView,
    val markerView: View,
    val captionView: TextView
) : ViewBinding {
    override fun getRoot(): View = container
}

/**
 * The "likes received" card at the top of the Matches list (ProfileCardViewHolder): the blurred
 * avatar (titleView) inside bodyView with its two caption lines, and the empty state (leadingView).
 */
class LikesCardBinding(
    val container: FrameLayout,
    val leadingView: View,
    val bodyView: LinearLayout,
    val titleView: ImageView,
    val captionView: TextView,
    val markerView: TextView
) : ViewBinding {
    override fun getRoot(): View = container
}

/**
 * The horizontal list of linked users in the Matches list (RecyclerViewHolder).
 */
class LinkedUsersBinding(
    val root: LinearLayout,
    val divider: View,
    val recyclerView: RecyclerView
) : ViewBinding {
    override fun getRoot(): View = root
}

/**
 * A linked user's bubble in the horizontal Matches list (ItemViewHolder): unread dot, avatar, name.
 */
class LinkedUserBinding(
    val root: RelativeLayout,
    val unreadView: View,
    val avatarView: ImageView,
    val nameText: TextView
) : ViewBinding {
    override fun getRoot(): View = root
}

/**
 * A requested profile row (ProfileViewHolder, layout earned_commission_list_design).
 */
class RequestedProfileBinding(
    val cardLayout: View,
    val avatar: ImageView,
    val nameText: TextView,
    val locationText: TextView,
    val onlineDot: View,
    val requestButton: View,
    val divider: View
) : ViewBinding {
    override fun getRoot(): View = cardLayout

    companion object {
        /**
         * The inflated row root is also used as cardLayout. Every id must exist under it, or the
         * constructor's non-null parameter check throws.
         */
        fun bind(view: View) = RequestedProfileBinding(
            view,
            view.findViewById(R.id.avatar),
            view.findViewById(R.id.nameText),
            view.findViewById(R.id.locationText),
            view.findViewById(R.id.onlineDot),
            view.findViewById(R.id.requestButton),
            view.findViewById(R.id.divider)
        )
    }
}
