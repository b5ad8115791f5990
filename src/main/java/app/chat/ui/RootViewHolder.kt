/*
 * Holds a ThumbnailRowBinding for a ChatAdapter row, using its rootLayout as the item view.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ThumbnailRowBinding

class RootViewHolder(
    val adapter: ChatAdapter,
    val binding: ThumbnailRowBinding,
) :
    RecyclerView.ViewHolder(binding.rootLayout)
