/*
 * Builds a TwoTextBinding for a row by requiring five child views in a fixed order, and keeps the
 * root ConstraintLayout and two of the three TextViews. A null lookup ends the run block early
 * with null. The constructor then throws NullPointerException naming the ID that failed, so a
 * layout lacking any of these views fails when the holder is created.
 */
package app.chat.ui

import com.brirafen.app.R
import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TwoTextBinding

class DetailViewHolder2(val owner: ChatAdapter2, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: TwoTextBinding

    init {
        // The ID being looked up is kept so a missing view can be reported by name.
        var id = 2131362438
        val result: TwoTextBinding? = run {
            ViewBindings.findChildViewById<View>(itemView, id) as ConstraintLayout? ?: return@run null
            id = R.id.thirdView
            ViewBindings.findChildViewById<View>(itemView, id) as ConstraintLayout? ?: return@run null
            id = 2131362587
            val textView = ViewBindings.findChildViewById<View>(itemView, id) as TextView? ?: return@run null
            id = 2131363135
            ViewBindings.findChildViewById<View>(itemView, id) as TextView? ?: return@run null
            id = 2131363139
            val secondTextView = ViewBindings.findChildViewById<View>(itemView, id) as TextView? ?: return@run null
            TwoTextBinding(itemView as ConstraintLayout, textView, secondTextView, 1)
        }
        if (result == null) {
            // id was updated before each lookup, so it names the one that returned null.
            val resourceName = itemView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = result
    }
}
