/*
 * Glide listener tied to one carousel row. When the image loads, it shows that row's button or
 * caption and hides its progress bar. On failure, it only hides the progress bar. Both callbacks
 * return false, so Glide still hands the result or error to the target as usual.
 */
package app.chat

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(val adapter: ImageCarouselAdapter,
                        val holder: BindingViewHolder2) : RequestListener<Drawable> {
    /**
     * On load, shows either the button or the caption depending on isPromptDisable, then hides the
     * progress bar.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        if (adapter.isPromptDisable) {
            // The binding's views are cast to concrete widget types, so a layout that uses other
            // widgets throws ClassCastException here.
            val imageButton = holder.binding.extraView as ImageButton
            imageButton.visibility = View.VISIBLE
        } else {
            val textView = holder.binding.captionView as TextView
            textView.visibility = View.VISIBLE
        }
        val progressBar = holder.binding.valueView as ProgressBar
        progressBar.visibility = View.GONE
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        val progressBar = holder.binding.valueView as ProgressBar
        progressBar.visibility = View.GONE
        return false
    }
}
