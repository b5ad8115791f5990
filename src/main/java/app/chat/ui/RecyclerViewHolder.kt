package app.chat.ui

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.image.HomeBinding
import viewutil.ViewFinder

class RecyclerViewHolder(
    val adapter: MatchesAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    // Looks up the child views, failing on the first missing id
    val binding: HomeBinding = run {
        // missingId is updated before each lookup, so the exception names the first id not found.
        var missingId = 2131362154
        val dividerView = ViewFinder.find(2131362154, itemView)
        if (dividerView != null) {
            missingId = 2131362863
            val recyclerView = ViewFinder.find(2131362863, itemView) as RecyclerView?
            if (recyclerView != null) {
                // This throws ClassCastException if the root is not a LinearLayout.
                return@run HomeBinding(itemView as LinearLayout, dividerView, recyclerView, 4)
            }
        }
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
