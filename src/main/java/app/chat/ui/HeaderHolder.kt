package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View

/**
 * Holds no view bindings; it only keeps the adapter with the row view.
 */
class HeaderHolder(val adapter: ProfileAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
}
