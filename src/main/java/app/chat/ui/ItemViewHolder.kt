/*
 * Holds a chat list row and builds its LinkedUserBinding during construction, so a layout missing
 * any of the three required child views fails at once.
 */
package app.chat.ui

import com.brirafen.app.R
import androidx.viewbinding.ViewBindings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(
    val adapter: MultiViewAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    // Binds the row's child views; a missing one fails with its resource name.
    val binding: LinkedUserBinding = run {
        // missingId is advanced before each lookup, so when the chain falls through it names the
        // first child that was not found.
        var missingId = R.id.statusView
        val view = ViewBindings.findChildViewById<View>(itemView, R.id.statusView)
        if (view != null) {
            missingId = 2131363320
            val imageView = ViewBindings.findChildViewById<View>(itemView, 2131363320) as ImageView?
            if (imageView != null) {
                missingId = 2131363322
                val textView = ViewBindings.findChildViewById<View>(itemView, 2131363322) as TextView?
                if (textView != null) {
                    // The row's root must be a RelativeLayout; any other root type throws a
                    // ClassCastException here.
                    return@run LinkedUserBinding(itemView as RelativeLayout, view, imageView, textView)
                }
            }
        }
        // getResourceName throws its own exception if missingId is not a known resource.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
