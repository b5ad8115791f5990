/*
 * Holds the photo picker layout's root frame and photo grid, and exposes the frame as the
 * binding's root.
 */
package app.webview

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Views of the photo picker layout (ImagePickerFragment): the frame and its photo grid. */
class ImagePickerBinding(
    private val rootView: FrameLayout,
    @JvmField val photoGrid: RecyclerView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
