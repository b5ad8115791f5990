/*
 * Holds the gesture-verification screen's camera preview, capture and cancel buttons and shaped
 * image view, all found by the caller; getRoot returns the constraint root.
 */
package bindings

import android.widget.ImageView
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.imageview.ShapeableImageView

/** Binding of the gesture-verification camera screen (layout 2131558516). */
class FragmentGestureBinding(
    private val rootView: ConstraintLayout,
    val previewView: PreviewView,
    val captureButton: ImageView,
    val cancelButton: ImageView,
    val image: ShapeableImageView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
