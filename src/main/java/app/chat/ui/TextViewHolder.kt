/*
 * Wraps a row whose root is itself a TextView, passing that view as both SimpleTextBinding
 * arguments.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView

class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: SimpleTextBinding

    init {
        val view = itemView as TextView
        binding = SimpleTextBinding(view, view)
    }
}
