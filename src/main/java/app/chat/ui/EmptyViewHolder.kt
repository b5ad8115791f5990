package app.chat.ui

import android.view.View
import recycler.ItemViewHolder

/**
 * This adds no view lookups and only keeps the adapter reference.
 */
class EmptyViewHolder(
    val adapter: MatchesAdapter,
    itemView: View
) : ItemViewHolder(itemView)
