package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View

/**
 * Keeps the adapter with the row view and its bound views.
 */
class EmptyStateHolder(val adapter: ProfileAdapter, itemView: View) : RecyclerView.ViewHolder(itemView){
    val binding = RootOnlyBinding(itemView)
}
