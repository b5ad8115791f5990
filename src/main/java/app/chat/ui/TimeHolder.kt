package app.chat.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TwoTextBinding
import c1.f0_2
import D9.e_2

/**
 * Both text views are required. The first one missing throws a NullPointerException naming its
 * resource.
 */
class TimeHolder(val adapter: MultiViewAdapter, itemView: View) : f0_2(itemView) {
    val binding: TwoTextBinding

    init {
        // missingId tracks the child view that was looked up last, for the error message
        var missingId = 2131362131
        var bound: TwoTextBinding? = null
        val firstText = e_2.m(2131362131, itemView) as TextView?
        if (firstText != null) {
            missingId = 2131362426
            val secondText = e_2.m(2131362426, itemView) as TextView?
            if (secondText != null) {
                // The root must be a ConstraintLayout, or the cast throws.
                bound = TwoTextBinding(itemView as ConstraintLayout, firstText, secondText, 0)
            }
        }
        if (bound == null) {
            val resourceName = itemView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = bound
    }

}
