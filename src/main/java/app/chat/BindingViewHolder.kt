/*
 * Holds a ViewBinding and uses its root view as itemView.
 */
package app.chat

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BindingViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
