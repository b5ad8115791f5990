/*
 * Holds an ImageRowBinding for a ChatAdapter row, using its rootLayout as the item view.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ImageRowBinding

class FrameViewHolder(
    val adapter: ChatAdapter,
    val binding: ImageRowBinding,
) :
    RecyclerView.ViewHolder(binding.rootLayout)
