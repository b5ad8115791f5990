/*
 * Holds a ProfileImageBinding whose root, which must be a ConstraintLayout, is the item view.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.constraintlayout.widget.ConstraintLayout

class ConstraintViewHolder(
    val adapter: ChatAdapter,
    val binding: ProfileImageBinding,
) :
    RecyclerView.ViewHolder(binding.root as ConstraintLayout)
