package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.billing.TaggedHolder

class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: TaggedHolder

    init {
        // The root itself is the TextView, so it is passed as both views. Any other root type
        // throws ClassCastException.
        val view = itemView as TextView
        binding = TaggedHolder(4, view, view)
    }
}
