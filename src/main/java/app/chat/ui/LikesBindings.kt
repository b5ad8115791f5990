/*
 * Hand-written ViewBinding holders that resolve their child views once, in the constructor, so
 * binding a recycled row needs no more lookups. Because every property is non-null, an id missing
 * from the given root makes construction throw a NullPointerException at once rather than later,
 * when the view is used. The holders keep no state beyond these references; the adapter fills them
 * in on every bind.
 */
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
class RootOnlyBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView
}

/** item_love_pigeon_home: the notes header, with the top note and the avatars of the next ones. */
class NotesHeaderBinding(private val rootView: View) : ViewBinding {
    val containerList: View = rootView.findViewById(R.id.containerList)
    val shimmerLayout: View = rootView.findViewById(R.id.shimmerLayout)
    val chatHeader: View = rootView.findViewById(R.id.chatHeader)
    val invitesLayout: View = rootView.findViewById(R.id.invitesLayout)
    val reviewLayout: ViewGroup = rootView.findViewById(R.id.reviewLayout)
    val firstProfile: ImageView = rootView.findViewById(R.id.firstProfile)
    val shadowText: TextView = rootView.findViewById(R.id.shadowText)
    override fun getRoot(): View = rootView
}

/** item_today_match: one profile that liked the user. */
class LikeCardBinding(private val rootView: View) : ViewBinding {
    val title: TextView = rootView.findViewById(R.id.title)
    val imageView: ImageView = rootView.findViewById(R.id.imageView)
    override fun getRoot(): View = rootView
}

/** item_add_on: the upgrade row. */
class UpgradeRowBinding(private val rootView: View) : ViewBinding {
    val title: View = rootView.findViewById(R.id.title)
    val subtitle: View = rootView.findViewById(R.id.subtitle)
    override fun getRoot(): View = rootView
}

/** item_loader: the paging spinner. */
class LoaderRowBinding(private val rootView: View) : ViewBinding {
    val pb: View = rootView.findViewById(R.id.pb)
    override fun getRoot(): View = rootView
}
