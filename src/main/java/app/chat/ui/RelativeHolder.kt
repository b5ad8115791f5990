package app.chat.ui

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The binding's root must be a RelativeLayout, which becomes the item view.
 */
class RelativeHolder(
    val adapter: ChatAdapter, val binding: AddDetailsBinding
) : RecyclerView.ViewHolder( binding.root as RelativeLayout
)
