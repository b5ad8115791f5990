package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardItemBinding

/**
 * binding.card, not a layout root, is the item view for this holder.
 */
class InflateViewHolder(
    val adapter: ChatAdapter,
    val binding: CardItemBinding,
) :
    RecyclerView.ViewHolder(binding.card)
