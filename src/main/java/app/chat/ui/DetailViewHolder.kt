/*
 * Holds one row view for a MatchesAdapter and builds a MatchMessageBinding from it when the holder
 * is constructed. Six child ids are looked up in a fixed order. The avatar, name, message, status
 * and time views go into the binding, while the first two lookups only confirm that those views
 * exist. The first missing id stops construction with a NullPointerException that names it, so a
 * holder can only be built over a layout that has every view.
 */
package app.chat.ui

import com.brirafen.app.R
import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class DetailViewHolder(val adapter: MatchesAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Looks up the child views, failing on the first missing id
    val binding: MatchMessageBinding = run {
        // missingId is set just before each lookup, so on a miss it still holds the id that was
        // not found, and the nesting means no later id is searched.
        var missingId = 2131362578
        if ((ViewBindings.findChildViewById<View>(itemView, 2131362578) as RelativeLayout?) != null) {
            missingId = 2131362621
            if ((ViewBindings.findChildViewById<View>(itemView, 2131362621) as ConstraintLayout?) != null) {
                missingId = R.id.avatarView
                val avatarView = ViewBindings.findChildViewById<View>(itemView, R.id.avatarView) as ImageView?
                if (avatarView != null) {
                    missingId = 2131362823
                    val nameText = ViewBindings.findChildViewById<View>(itemView, 2131362823) as TextView?
                    if (nameText != null) {
                        missingId = R.id.messageText
                        val messageText = ViewBindings.findChildViewById<View>(itemView, R.id.messageText) as TextView?
                        if (messageText != null) {
                            missingId = R.id.statusView
                            val statusView = ViewBindings.findChildViewById<View>(itemView, R.id.statusView)
                            if (statusView != null) {
                                missingId = R.id.timeText
                                val timeText = ViewBindings.findChildViewById<View>(itemView, R.id.timeText) as TextView?
                                if (timeText != null) {
                                    // itemView is cast to LinearLayout here, so a root of any
                                    // other type fails with a cast error instead of the
                                    // missing-view message.
                                    return@run MatchMessageBinding(
                                        itemView as LinearLayout,
                                        avatarView,
                                        nameText,
                                        messageText,
                                        statusView,
                                        timeText
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; the id is turned into its resource name for the
        // message.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
