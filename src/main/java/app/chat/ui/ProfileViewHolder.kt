/*
 * Holds a MultiViewAdapter row whose views are bound once through RequestedProfileBinding.bind at
 * construction.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View

class ProfileViewHolder(val owner: MultiViewAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding = RequestedProfileBinding.bind(itemView)
}
