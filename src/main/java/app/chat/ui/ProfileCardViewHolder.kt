package app.chat.ui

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
        // missingId is set before each lookup, so the thrown message names the first missing id.
        var missingId = 2131362202
        val overlayView = ViewBindings.findChildViewById<View>(itemView, 2131362202)
        if (overlayView != null) {
            missingId = 2131362347
            // This ImageView is required but not kept in the binding.
            if ((ViewBindings.findChildViewById<View>(itemView, 2131362347) as ImageView?) != null) {
                missingId = 2131362494
                val actionLayout = ViewBindings.findChildViewById<View>(itemView, 2131362494) as LinearLayout?
                if (actionLayout != null) {
                    missingId = 2131362495
                    val actionIcon = ViewBindings.findChildViewById<View>(itemView, 2131362495) as ImageView?
                    if (actionIcon != null) {
                        missingId = 2131363092
                        val messageText = ViewBindings.findChildViewById<View>(itemView, 2131363092) as TextView?
                        if (messageText != null) {
                            missingId = 2131363229
                            val titleText = ViewBindings.findChildViewById<View>(itemView, 2131363229) as TextView?
                            if (titleText != null) {
                                // Unlike DetailViewHolder, the root here must be a FrameLayout.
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
