/*
 * Shows the image at imageUrl full screen in a zoomable view. The constructor's layout id supplies
 * the layout. onViewCreated then checks for imgPreview and builds the binding. It loads the image
 * with Glide, attaches a click listener to the root and a touch listener to the image, and clears
 * the window background. imageUrl is read only once, there, so changing it later does not reload
 * the image.
 */
package app.dialogs

import com.brirafen.app.R
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import app.webview.ClickActionListener
import app.ui.binding.LayoutBinding
import com.bumptech.glide.Glide
import com.jsibbold.zoomage.ZoomageView
import androidx.viewbinding.ViewBindings

public class ZoomImageDialog : DialogFragment(R.layout.zoom_image_dialog) {

    var binding: LayoutBinding? = null
    var imageUrl: String? = null
    @JvmField var isZoomEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenImageDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The super call inflates the layout id given to the DialogFragment constructor.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // Full screen like the sheets, but no slide animation is set here.
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val layout = view as RelativeLayout
        val imgPreview = ViewBindings.findChildViewById<View>(view, R.id.imgPreview) as ZoomageView?
        if (imgPreview == null) {
            val resourceName = view.resources.getResourceName(R.id.imgPreview)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = LayoutBinding(layout, layout, imgPreview, 6)
        layout.setOnClickListener(ClickActionListener(this, 9))

        // Glide loads the image off the main thread and sets it into imgPreview when ready.
        Glide.with(requireContext())
                .load(imageUrl)
                .into(binding!!.imgPreview as ZoomageView)

        (binding!!.imgPreview as ZoomageView).setOnTouchListener(DialogTouchListener(this))

        // Both checks are needed because the dialog, or its window, can be null, for example when
        // the fragment is not shown as a dialog.
        if (dialog != null && (dialog as Dialog).window != null) {
            (dialog as Dialog).window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
