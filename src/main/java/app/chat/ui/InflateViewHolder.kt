package app.chat.ui

import app.ui.binding.CardItemBinding
import c1.f0_2

/**
 * binding.card, not a layout root, is the item view for this holder.
 */
class InflateViewHolder(
    val adapter: ChatAdapter,
    val binding: CardItemBinding,
) :
    f0_2(binding.card)
