package app.chat.ui

import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.CardBinding
import c1.f0_2

/**
 * The binding root must be a ConstraintLayout, or construction throws ClassCastException.
 */
class ConstraintViewHolder(
    val adapter: ChatAdapter,
    val binding: CardBinding,
) :
    f0_2(binding.rootView as ConstraintLayout)
