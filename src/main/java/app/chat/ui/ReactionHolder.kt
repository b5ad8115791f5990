package app.chat.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ImageTwoTextBinding
import c1.f0_2
import D9.e_2

/**
 * Looks up views by id in a fixed order. The first absent view aborts construction with a
 * NullPointerException naming its resource.
 */
class ReactionHolder(val adapter: DiscoverAdapter, itemView: View) : f0_2(itemView) {
    val binding: ImageTwoTextBinding

    init {
        // missingId tracks the child view that was looked up last, for the error message
        var missingId = 2131362292
        var bound: ImageTwoTextBinding? = null
        if ((e_2.m(2131362292, itemView) as ConstraintLayout?) != null) {
            missingId = 2131362919
            val image = e_2.m(2131362919, itemView) as ImageView?
            if (image != null) {
                missingId = 2131362920
                val firstText = e_2.m(2131362920, itemView) as TextView?
                if (firstText != null) {
                    missingId = 2131362922
                    val secondText = e_2.m(2131362922, itemView) as TextView?
                    if (secondText != null) {
                        // The root must itself be a ConstraintLayout, or this cast throws
                        // ClassCastException.
                        bound = ImageTwoTextBinding(itemView as ConstraintLayout, image, firstText, secondText, 0)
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
