/*
 * Builds a TitleOnlyBinding by requiring a ConstraintLayout and two TextViews under the row in
 * order, and keeps only the root and the first TextView. A missing view makes the constructor
 * throw NullPointerException with that view's resource name.
 */
package app.chat.ui

import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TitleOnlyBinding

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: TitleOnlyBinding

    init {
        // The root is cast before any lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException rather than the missing-view error.
        val layout = itemView as ConstraintLayout
        // The ID being looked up is kept so a missing view can be reported by name.
        var id = 2131362576
        val result: TitleOnlyBinding? = run {
            ViewBindings.findChildViewById<View>(itemView, id) as ConstraintLayout? ?: return@run null
            id = 2131362587
            val textView = ViewBindings.findChildViewById<View>(itemView, id) as TextView? ?: return@run null
            id = 2131363135
            ViewBindings.findChildViewById<View>(itemView, id) as TextView? ?: return@run null
            TitleOnlyBinding(layout, textView, 2)
        }
        if (result == null) {
            val resourceName = itemView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = result
    }
}
