/*
 * Row holder that keeps only its adapter and view, and binds nothing.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View

class PlaceholderHolder(val adapter: MultiViewAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
}
