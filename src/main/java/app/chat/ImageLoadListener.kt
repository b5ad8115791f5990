package app.chat

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import p2.e_2
import q2.c_2
import Y1.a_2

class ImageLoadListener(val adapter: ImageCarouselAdapter,
                        val holder: BindingViewHolder2) : e_2<Drawable> {
    /**
     * On load, shows either the button or the caption depending on promptHidden, then hides the
     * progress bar.
     */
    override fun a(resource: Drawable, model: Any, dataSource: a_2) {
        if (adapter.promptHidden) {
            val imageButton = holder.binding.extraView as ImageButton
            imageButton.visibility = View.VISIBLE
        } else {
            val textView = holder.binding.captionView as TextView
            textView.visibility = View.VISIBLE
        }
        val progressBar = holder.binding.valueView as ProgressBar
        progressBar.visibility = View.GONE
    }

    /**
     * On failure only the progress bar is hidden; the button and caption keep their current
     * visibility.
     */
    override fun b(target: c_2) {
        val progressBar = holder.binding.valueView as ProgressBar
        progressBar.visibility = View.GONE
    }
}
