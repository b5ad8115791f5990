package app.chat.ui

import app.ui.binding.ImageRowBinding
import c1.f0_2

/**
 * binding.rootLayout becomes the item view passed to the base holder.
 */
class FrameViewHolder(
    val adapter: ChatAdapter,
    val binding: ImageRowBinding,
) :
    f0_2(binding.rootLayout)
