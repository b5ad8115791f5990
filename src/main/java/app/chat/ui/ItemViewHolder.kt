package app.chat.ui

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.adapters.BaseViewHolder
import app.ui.views.ViewLookup
import com.google.firebase.messaging.o_2

class ItemViewHolder(
    val adapter: MultiViewAdapter,
    itemView: View
) : BaseViewHolder(itemView) {
    // Binds the row's child views; a missing one fails with its resource name.
    val binding: o_2 = run {
        // missingId always holds the ID currently being looked up. The exception therefore names
        // the first child that is absent.
        var missingId = 2131362853
        val view = ViewLookup.findChildViewById(2131362853, itemView)
        if (view != null) {
            missingId = 2131363320
            val imageView = ViewLookup.findChildViewById(2131363320, itemView) as ImageView?
            if (imageView != null) {
                missingId = 2131363322
                val textView = ViewLookup.findChildViewById(2131363322, itemView) as TextView?
                if (textView != null) {
                    return@run o_2(9, itemView as RelativeLayout, view, imageView, textView)
                }
            }
        }
        // Reached only when a lookup returned null.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
