/*
 * Pairs a FlowRowBinding's root item view with its owning ChatAdapter.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FlowRowBinding

class PlainHolder(
    val adapter: ChatAdapter,
    val binding: FlowRowBinding
) : RecyclerView.ViewHolder(binding.root) {
}
