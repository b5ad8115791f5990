/*
 * Wraps a row whose root is a RelativeLayout in an ImageRowBinding holding its one image child. If
 * that image is absent, construction throws a NullPointerException naming the missing resource,
 * and a root that is not a RelativeLayout throws a ClassCastException.
 */
package app.chat.ui

import com.brirafen.app.R
import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ui.binding.ImageRowBinding

class AvatarHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val binding: ImageRowBinding

    init {
        val image = ViewBindings.findChildViewById<View>(itemView, R.id.resourceName) as ImageView?
        if (image == null) {
            val resourceName = itemView.resources.getResourceName(R.id.resourceName)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = ImageRowBinding(itemView as RelativeLayout, image, 1)
    }

}
