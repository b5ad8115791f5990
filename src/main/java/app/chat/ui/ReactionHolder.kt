/*
 * Builds an ImageTwoTextBinding for a row whose root is a ConstraintLayout. A ConstraintLayout
 * child is checked for presence first, then an image and two text children are looked up in order,
 * each only after the previous one was found.
 */
package app.chat.ui

import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ImageTwoTextBinding

class ReactionHolder(val adapter: DiscoverAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: ImageTwoTextBinding

    /**
     * missingId is set to each ID just before its lookup, so it always holds the view currently
     * being searched for.
     */
    init {
        // missingId tracks the child view that was looked up last, for the error message
        var missingId = 2131362292
        var bound: ImageTwoTextBinding? = null
        if ((ViewBindings.findChildViewById<View>(itemView, 2131362292) as ConstraintLayout?) != null) {
            missingId = 2131362919
            val image = ViewBindings.findChildViewById<View>(itemView, 2131362919) as ImageView?
            if (image != null) {
                missingId = 2131362920
                val firstText = ViewBindings.findChildViewById<View>(itemView, 2131362920) as TextView?
                if (firstText != null) {
                    missingId = 2131362922
                    val secondText = ViewBindings.findChildViewById<View>(itemView, 2131362922) as TextView?
                    if (secondText != null) {
                        bound = ImageTwoTextBinding(itemView as ConstraintLayout, image, firstText, secondText, 0)
                    }
                }
            }
        }
        // bound stays null if any lookup failed, and the lookups after the failed one never run.
        // The thrown NullPointerException names the resource in missingId, which is the first view
        // not found.
        if (bound == null) {
            val resourceName = itemView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = bound
    }
}
