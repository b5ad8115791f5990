package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import actiondialog.ActionDialogBinding
import viewutil.ViewFinder

class ProfileCardViewHolder(
    val adapter: MatchesAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    // Looks up the child views, failing on the first missing id
    val binding: ActionDialogBinding = run {
        // missingId is set before each lookup, so the thrown message names the first missing id.
        var missingId = 2131362202
        val overlayView = ViewFinder.find(2131362202, itemView)
        if (overlayView != null) {
            missingId = 2131362347
            // This ImageView is required but not kept in the binding.
            if ((ViewFinder.find(2131362347, itemView) as ImageView?) != null) {
                missingId = 2131362494
                val actionLayout = ViewFinder.find(2131362494, itemView) as LinearLayout?
                if (actionLayout != null) {
                    missingId = 2131362495
                    val actionIcon = ViewFinder.find(2131362495, itemView) as ImageView?
                    if (actionIcon != null) {
                        missingId = 2131363092
                        val messageText = ViewFinder.find(2131363092, itemView) as TextView?
                        if (messageText != null) {
                            missingId = 2131363229
                            val titleText = ViewFinder.find(2131363229, itemView) as TextView?
                            if (titleText != null) {
                                // Unlike DetailViewHolder, the root here must be a FrameLayout.
                                return@run ActionDialogBinding(
                                    itemView as FrameLayout,
                                    overlayView,
                                    actionLayout,
                                    actionIcon,
                                    messageText,
                                    titleText,
                                    5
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
