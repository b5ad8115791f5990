/*
 * Holds a MultiViewAdapter row view with no binding or state of its own.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View

class ListViewHolder(val owner: MultiViewAdapter, itemView: View) : RecyclerView.ViewHolder(itemView)
