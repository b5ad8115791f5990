package app.chat.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * binding.root, the card, is the item view for this holder.
 */
class InflateViewHolder(
    val adapter: ChatAdapter,
    val binding: PromptCardBinding,
) :
    RecyclerView.ViewHolder(binding.root)
