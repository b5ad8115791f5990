/*
 * Shows a full-screen bottom sheet that displays a single drawable. The caller assigns icon before
 * the view is created, and onViewCreated then puts it into the myIcon ImageView. If the layout
 * lacks myIcon, onViewCreated throws with that view's resource name.
 */
package app.dialogs

import com.brirafen.app.R
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.viewbinding.ViewBindings

public class IconBottomSheet : BottomSheetDialogFragment() {

    /**
     * Has no default and is read only once, in onViewCreated.
     */
    lateinit var icon: Drawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.icon_bottom_sheet, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // Fills the whole screen; set in onStart, when the dialog window is available.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.attributes.windowAnimations = R.style.SlideUpDialogAnimation
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val myIcon = ViewBindings.findChildViewById<View>(view, R.id.myIcon) as ImageView?
        if (myIcon == null) {
            val resourceName = view.resources.getResourceName(R.id.myIcon)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val root = view as ConstraintLayout
        // Throws UninitializedPropertyAccessException if icon was never assigned before the view
        // was created.
        myIcon.setImageDrawable(icon)
    }

}
