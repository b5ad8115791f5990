/*
 * Builds a ThumbnailRowBinding for a chat row by looking up four children in turn: the background
 * layout, which is only checked for presence, then an image and two texts. Each lookup runs only
 * if the one before it succeeded. The binding is made only when all four are found, with the root
 * cast to RelativeLayout.
 */
package app.chat.ui

import com.brirafen.app.R
import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ThumbnailRowBinding

class ImageMessageHolder(val adapter: MultiViewAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: ThumbnailRowBinding

    init {
        // missingId tracks the child view that was looked up last, for the error message
        var missingId = R.id.backgroundLayout
        var bound: ThumbnailRowBinding? = null
        if ((ViewBindings.findChildViewById<View>(itemView, R.id.backgroundLayout) as ConstraintLayout?) != null) {
            missingId = R.id.secondImage
            val image = ViewBindings.findChildViewById<View>(itemView, R.id.secondImage) as ImageView?
            if (image != null) {
                // missingId is advanced before each lookup, so when a lookup fails it still names
                // that view. For example, a missing second text leaves it at the last ID set, and
                // the exception reports that resource.
                missingId = 2131363321
                val firstText = ViewBindings.findChildViewById<View>(itemView, 2131363321) as TextView?
                if (firstText != null) {
                    missingId = 2131363327
                    val secondText = ViewBindings.findChildViewById<View>(itemView, 2131363327) as TextView?
                    if (secondText != null) {
                        bound = ThumbnailRowBinding(itemView as RelativeLayout, image, firstText, secondText)
                    }
                }
            }
        }
        if (bound == null) {
            val resourceName = itemView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = bound
    }

}
