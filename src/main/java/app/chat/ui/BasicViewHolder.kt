/*
 * Row holder that keeps its owning MultiViewAdapter alongside the item view.
 */
package app.chat.ui

import android.view.View
import app.adapters.BaseViewHolder

class BasicViewHolder(val adapter: MultiViewAdapter, itemView: View) : BaseViewHolder(itemView)
