/*
 * Shows a bottom sheet with a title, a message and one button, whose texts come from public fields
 * the caller sets before showing it. The texts are saved in onSaveInstanceState and read back in
 * onCreateView, so they survive recreation. onButtonClick is not saved, so after recreation it is
 * null and the button does nothing. onViewCreated needs four views and throws, naming the first
 * one it cannot find.
 */
package app.dialogs

import com.brirafen.app.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MessageSheet : BottomSheetDialogFragment() {

    var title = ""
    var message = ""
    var buttonText = ""
    /**
     * Invoked only on a button tap; the sheet does not dismiss itself, so the callback must do
     * that if needed.
     */
    var onButtonClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The bundle is null on first creation, so the caller's values stay; on recreation, each
        // missing key falls back to an empty string.
        savedInstanceState?.let {
            title = it.getString("title", "")
            message = it.getString("message", "")
            buttonText = it.getString("buttonText", "")
        }
        return inflater.inflate(R.layout.message_sheet, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("message", message)
        outState.putString("buttonText", buttonText)
    }


    override fun onStart() {
        super.onStart()
        // The window exists only after super.onStart has shown the dialog, and writing the
        // attributes back is what applies the full-screen size.
        dialog?.window?.apply {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = layoutParams
            attributes?.windowAnimations = R.style.SlideUpDialogAnimation
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // id of the view whose lookup failed, reported below
        var missingId = R.id.back_button
        // Lookups run in the order back_button, the numeric-id image, messageView, titleLabel, and
        // missingId is updated before each one so the exception names the first missing view.
        val button = ViewBindings.findChildViewById<Button>(view, R.id.back_button)
        if (button != null) {
            missingId = 2131362330
            val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131362330)
            if (imageView != null) {
                missingId = R.id.messageView
                val textView = ViewBindings.findChildViewById<TextView>(view, R.id.messageView)
                if (textView != null) {
                    missingId = R.id.titleLabel
                    val textView2 = ViewBindings.findChildViewById<TextView>(view, R.id.titleLabel)
                    if (textView2 != null) {
                        // The texts are applied only once all four views are found, so nothing is
                        // set on a path that ends in the throw.
                        textView2.text = title
                        textView.text = message
                        button.text = buttonText
                        button.setOnClickListener {
                            onButtonClick?.invoke()
                        }
                        return
                    }
                }
            }
        }

        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
