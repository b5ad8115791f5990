package app.chat.ui

import app.ui.binding.ThumbnailRowBinding
import c1.f0_2

/**
 * binding.rootLayout becomes the item view passed to the base holder.
 */
class RootViewHolder(
    val adapter: ChatAdapter,
    val binding: ThumbnailRowBinding,
) :
    f0_2(binding.rootLayout)
