package app.chat

import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.CardBinding
import c1.f0_2

/**
 * The binding root must be a ConstraintLayout, or construction throws ClassCastException.
 */
class BindingViewHolder2(val binding: CardBinding) : f0_2(binding.rootView as ConstraintLayout)
