/*
 * Holds one card view for a MatchesAdapter and builds a LikesCardBinding from it at construction.
 * Six child ids are looked up in a fixed order. The overlay, action layout, action icon, message
 * and title views go into the binding, while the image found by the second lookup is only checked.
 * The first missing id stops construction with a NullPointerException naming it, and the root must
 * be a FrameLayout.
 */
package app.chat.ui

import com.brirafen.app.R
import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class ProfileCardViewHolder(
    val adapter: MatchesAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    // Looks up the child views, failing on the first missing id
    val binding: LikesCardBinding = run {
        // missingId always holds the id about to be checked, so the failure message names the
        // first absent view and no later ids are searched.
        var missingId = R.id.overlayView
        val overlayView = ViewBindings.findChildViewById<View>(itemView, R.id.overlayView)
        if (overlayView != null) {
            missingId = 2131362347
            if ((ViewBindings.findChildViewById<View>(itemView, 2131362347) as ImageView?) != null) {
                missingId = R.id.actionLayout
                val actionLayout = ViewBindings.findChildViewById<View>(itemView, R.id.actionLayout) as LinearLayout?
                if (actionLayout != null) {
                    missingId = R.id.actionIcon
                    val actionIcon = ViewBindings.findChildViewById<View>(itemView, R.id.actionIcon) as ImageView?
                    if (actionIcon != null) {
                        missingId = 2131363092
                        val messageText = ViewBindings.findChildViewById<View>(itemView, 2131363092) as TextView?
                        if (messageText != null) {
                            missingId = R.id.titleText
                            val titleText = ViewBindings.findChildViewById<View>(itemView, R.id.titleText) as TextView?
                            if (titleText != null) {
                                // The cast makes a root that is not a FrameLayout fail with a cast
                                // error instead of the missing-view message.
                                return@run LikesCardBinding(
                                    itemView as FrameLayout,
                                    overlayView,
                                    actionLayout,
                                    actionIcon,
                                    messageText,
                                    titleText
                                )
                            }
                        }
                    }
                }
            }
        }
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
