/*
 * Binds one recent-pass row by looking up all its views by id once, when the holder is built.
 * Binding a row later reads these fields instead of searching the view tree again.
 */
package app.chat.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.brirafen.app.R

/**
 * One recent pass (item_button_or_profile) in ButtonOrProfileAdapter's profile mode.
 */
class RecentPassViewHolder(val adapter: ButtonOrProfileAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The binding is built from the holder's own itemView, so one set of lookups serves every
     * later bind of this recycled holder.
     */
    val binding = RecentPassBinding(itemView)
}

class RecentPassBinding(private val rootView: View) : ViewBinding {
    /**
     * Every lookup runs in the initializer; if the layout lacks one of these ids, findViewById
     * returns null and assigning it to a non-null property throws during construction.
     */
    val cardLayout: View = rootView.findViewById(R.id.cardLayout)
    val avatarView: ImageView = rootView.findViewById(R.id.avatarView)
    val nameText: TextView = rootView.findViewById(R.id.nameText)
    val locationText: TextView = rootView.findViewById(R.id.locationText)
    val onlineDot: View = rootView.findViewById(R.id.onlineDot)
    val requestIcon: View = rootView.findViewById(R.id.requestIcon)
    val requestLabel: View = rootView.findViewById(R.id.requestLabel)
    val divider: View = rootView.findViewById(R.id.divider)
    override fun getRoot(): View = rootView
}
