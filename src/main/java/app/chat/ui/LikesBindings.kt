package app.chat.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.brirafen.app.R

/*
 * The rows of ProfileAdapter (the Likes tab), looked up by id when each holder is built.
 */

/** A row whose only bound view is its root (empty, loading and "what you did" rows). */
class RootOnlyBinding(val root: View) : ViewBinding {
    override fun getRoot(): View = root
}

/** item_love_pigeon_home: the notes header, with the top note and the avatars of the next ones. */
class NotesHeaderBinding(val root: View) : ViewBinding {
    val containerList: View = root.findViewById(R.id.containerList)
    val shimmerLayout: View = root.findViewById(R.id.shimmerLayout)
    val chatHeader: View = root.findViewById(R.id.chatHeader)
    val invitesLayout: View = root.findViewById(R.id.invitesLayout)
    val reviewLayout: ViewGroup = root.findViewById(R.id.reviewLayout)
    val firstProfile: ImageView = root.findViewById(R.id.firstProfile)
    val shadowText: TextView = root.findViewById(R.id.shadowText)
    override fun getRoot(): View = root
}

/** item_today_match: one profile that liked the user. */
class LikeCardBinding(val root: View) : ViewBinding {
    val title: TextView = root.findViewById(R.id.title)
    val imageView: ImageView = root.findViewById(R.id.imageView)
    override fun getRoot(): View = root
}

/** item_add_on: the upgrade row. */
class UpgradeRowBinding(val root: View) : ViewBinding {
    val title: View = root.findViewById(R.id.title)
    val subtitle: View = root.findViewById(R.id.subtitle)
    override fun getRoot(): View = root
}

/** item_loader: the paging spinner. */
class LoaderRowBinding(val root: View) : ViewBinding {
    val pb: View = root.findViewById(R.id.pb)
    override fun getRoot(): View = root
}
