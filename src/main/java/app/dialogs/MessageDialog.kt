/*
 * A full-screen bottom sheet that shows one message and a single button, with both texts taken
 * from fields the caller sets before the view is created. onViewCreated finds the button and then
 * the message view. If either is missing it throws and names that view; otherwise it fills both
 * and attaches a ClickActionListener to the button. onStart stretches the window to fill the
 * screen once the dialog exists.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.binding.MessageDialogBinding
import com.brirafen.app.R
import androidx.viewbinding.ViewBindings
import app.webview.ClickActionListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MessageDialog : BottomSheetDialogFragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it never outlives the fragment's view.
     */
    private var binding : MessageDialogBinding? = null
    var message = ""
    var buttonText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ) : View {
        // The title bar has to be removed before the window gets content, which is why this
        // happens before inflating.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.message_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Assigning the edited attributes back makes the window take the full width and
            // height.
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            attributes.windowAnimations = R.style.DialogAnimationVerticalPlacement
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // id of the view that is looked up next, reported if it is missing
        var id = R.id.back_button
        // The button is looked up first and the message view second; id records which one is being
        // checked.
        val button = ViewBindings.findChildViewById<View>(view, R.id.back_button) as TextView?
        if (button != null) {
            id = R.id.messageView
            val messageView = ViewBindings.findChildViewById<View>(view, R.id.messageView) as TextView?
            if (messageView != null) {
                MessageDialogBinding(view as RelativeLayout, button, messageView, 5).apply {
                    binding = this
                    (this.secondView as TextView).text = this@MessageDialog.message
                    button.text = this@MessageDialog.buttonText
                    button.setOnClickListener(ClickActionListener(this@MessageDialog, 8))
                }
                // Returning skips the throw, which runs only when a view is missing.
                return
            }
        }
        // Reached only when a lookup returned null; the resource name of that id goes into the
        // exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
