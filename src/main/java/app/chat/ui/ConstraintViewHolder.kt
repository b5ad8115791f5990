package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.CardBinding

/**
 * The binding root must be a ConstraintLayout, or construction throws ClassCastException.
 */
class ConstraintViewHolder(
    val adapter: ChatAdapter,
    val binding: CardBinding,
) :
    RecyclerView.ViewHolder(binding.rootView as ConstraintLayout)
