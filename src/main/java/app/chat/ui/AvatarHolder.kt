package app.chat.ui

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ui.binding.ImageRowBinding
import c1.f0_2
import D9.e_2

/**
 * Needs one image view, and a RelativeLayout root. Without the image, construction throws a
 * NullPointerException naming its resource.
 */
class AvatarHolder(itemView: View) : f0_2(itemView){
    val binding: ImageRowBinding

    init {
        val image = e_2.m(2131363101, itemView) as ImageView?
        if (image == null) {
            val resourceName = itemView.resources.getResourceName(2131363101)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = ImageRowBinding(itemView as RelativeLayout, image, 1)
    }

}
