/*
 * Row holder for ButtonOrProfileAdapter that binds its item view to a MatchesFragmentBinding once,
 * at construction.
 */
package app.chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MatchesFragmentBinding

class BindingViewHolder(
    val adapter: ButtonOrProfileAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val binding: MatchesFragmentBinding = MatchesFragmentBinding.bind(itemView)
}
