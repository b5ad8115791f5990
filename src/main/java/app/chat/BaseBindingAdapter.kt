/*
 * Base RecyclerView adapter: the item count comes from getItems(), and every view type gets a
 * BindingViewHolder around a fresh getBinding(); binding data is left to subclasses.
 */
package app.chat

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseBindingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    final override fun getItemCount(): Int  = getItems().size

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        BindingViewHolder(getBinding())

    abstract fun getBinding(): ViewBinding
    abstract fun getItems(): List<Any>
}
