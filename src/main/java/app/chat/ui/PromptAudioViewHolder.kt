package app.chat.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the adapter and a PromptCardBinding whose root view is the item view.
 */
class PromptAudioViewHolder(
    val adapter: ChatAdapter,
    val binding: PromptCardBinding
) : RecyclerView.ViewHolder(binding.root)
