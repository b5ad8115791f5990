package app.chat.ui

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.billing.TaggedHolder

/**
 * The tagged binding's first element must be a RelativeLayout, which becomes the item view.
 */
class RelativeHolder(
    val adapter: ChatAdapter, val binding: TaggedHolder
) : RecyclerView.ViewHolder( binding.first as RelativeLayout
)
