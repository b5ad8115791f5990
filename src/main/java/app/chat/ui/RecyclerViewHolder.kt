/*
 * Holds one row that contains a nested RecyclerView and binds it into a LinkedUsersBinding at
 * construction. It checks the divider and then the list by id. A missing view raises a
 * NullPointerException naming that id, and the root must be a LinearLayout.
 */
package app.chat.ui

import com.brirafen.app.R
import androidx.viewbinding.ViewBindings
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder(
    val adapter: MatchesAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    // Looks up the child views, failing on the first missing id
    val binding: LinkedUsersBinding = run {
        var missingId = R.id.dividerView
        // The divider is checked first, so when both views are missing the message names the
        // divider.
        val dividerView = ViewBindings.findChildViewById<View>(itemView, R.id.dividerView)
        if (dividerView != null) {
            missingId = 2131362863
            val recyclerView = ViewBindings.findChildViewById<View>(itemView, 2131362863) as RecyclerView?
            if (recyclerView != null) {
                return@run LinkedUsersBinding(itemView as LinearLayout, dividerView, recyclerView)
            }
        }
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
