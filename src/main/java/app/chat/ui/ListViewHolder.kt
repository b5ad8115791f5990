package app.chat.ui

import android.view.View
import c1.f0_2

/**
 * Keeps its owning adapter but looks up no child views of its own.
 */
class ListViewHolder(val owner: MultiViewAdapter, itemView: View) : f0_2(itemView)
