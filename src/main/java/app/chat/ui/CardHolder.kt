/*
 * Wraps an IcebreakerCardBinding, whose root must be a CardView, together with its ChatAdapter.
 */
package app.chat.ui

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

class CardHolder(
    val adapter: ChatAdapter, val binding: IcebreakerCardBinding
) : RecyclerView.ViewHolder(
    binding.root as CardView
)
