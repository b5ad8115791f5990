/*
 * Row holder for ChatAdapter that uses a FlowRowBinding's root as its item view.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FlowRowBinding

class PromptViewHolder(
    val adapter: ChatAdapter,
    val binding: FlowRowBinding
) : RecyclerView.ViewHolder(binding.root)
