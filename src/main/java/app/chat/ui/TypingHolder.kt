/*
 * Holds a TitleOnlyBinding built from the row view by its bind method, and keeps no other state.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import app.ui.binding.TitleOnlyBinding

class TypingHolder(val adapter: MultiViewAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: TitleOnlyBinding = TitleOnlyBinding.bind(itemView)

}
