/*
 * Row holder that keeps a card binding; its root, cast to ConstraintLayout, is the item view.
 */
package app.chat

import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.CardBinding
import androidx.recyclerview.widget.RecyclerView

class BindingViewHolder2(val binding: CardBinding) : RecyclerView.ViewHolder(binding.rootView as ConstraintLayout)
