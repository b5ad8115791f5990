package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardItemBinding

/**
 * Holds the adapter and a CardItemBinding whose root view is the item view.
 */
class PromptAudioViewHolder(
    val adapter: ChatAdapter,
    val binding: CardItemBinding
) : RecyclerView.ViewHolder(binding.root)
