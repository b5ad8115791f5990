/*
 * Binds a row with a ConstraintLayout root to a TwoTextBinding of two text children, looked up in
 * order. The second text is looked up only after the first one is found.
 */
package app.chat.ui

import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TwoTextBinding

class TimeHolder(val adapter: MultiViewAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: TwoTextBinding

    init {
        // missingId tracks the child view that was looked up last, for the error message
        var missingId = 2131362131
        var bound: TwoTextBinding? = null
        val firstText = ViewBindings.findChildViewById<View>(itemView, 2131362131) as TextView?
        if (firstText != null) {
            missingId = 2131362426
            val secondText = ViewBindings.findChildViewById<View>(itemView, 2131362426) as TextView?
            if (secondText != null) {
                bound = TwoTextBinding(itemView as ConstraintLayout, firstText, secondText, 0)
            }
        }
        // When either text is missing, construction throws a NullPointerException carrying the
        // resource name of that view, taken from missingId.
        if (bound == null) {
            val resourceName = itemView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = bound
    }

}
