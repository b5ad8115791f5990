/*
 * Row holder that only keeps its MatchesAdapter and binds no child views.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View

class EmptyViewHolder(
    val adapter: MatchesAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView)
