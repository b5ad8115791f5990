package app.chat.ui

import android.view.View
import android.widget.TextView
import app.billing.TaggedHolder
import c1.f0_2

class TextViewHolder(itemView: View) : f0_2(itemView) {
    val binding: TaggedHolder

    init {
        // The root itself is the TextView, so it is passed as both views. Any other root type
        // throws ClassCastException.
        val view = itemView as TextView
        binding = TaggedHolder(4, view, view)
    }
}
