package app.chat.ui

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ThumbnailRowBinding
import c1.f0_2
import D9.e_2

/**
 * The inner ConstraintLayout must exist but is not kept. The first absent view throws a
 * NullPointerException naming its resource.
 */
class ImageMessageHolder(val adapter: MultiViewAdapter, itemView: View) : f0_2(itemView) {
    val binding: ThumbnailRowBinding

    init {
        // missingId tracks the child view that was looked up last, for the error message
        var missingId = 2131362275
        var bound: ThumbnailRowBinding? = null
        if ((e_2.m(2131362275, itemView) as ConstraintLayout?) != null) {
            missingId = 2131362817
            val image = e_2.m(2131362817, itemView) as ImageView?
            if (image != null) {
                missingId = 2131363321
                val firstText = e_2.m(2131363321, itemView) as TextView?
                if (firstText != null) {
                    missingId = 2131363327
                    val secondText = e_2.m(2131363327, itemView) as TextView?
                    if (secondText != null) {
                        // The root must be a RelativeLayout, or the cast throws
                        // ClassCastException.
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
