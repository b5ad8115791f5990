/*
 * A full-screen confirmation bottom sheet with one text and two buttons, both handled by
 * ConfirmDialogClickListener. The left button only dismisses, while the right one runs
 * rightCallback and then dismisses. Callers set message, the button texts, largeText and the
 * callback before the view is created, because onViewCreated copies them into the views only once.
 * The alias properties read and write those same fields, so either set of names gives the same
 * result. The binding exists only between onViewCreated and onDestroyView.
 */
package app.dialogs

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.ui.binding.TitleOnlyBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brirafen.app.R

class ConfirmDialog : BottomSheetDialogFragment() {

    /**
     * Assigned in onViewCreated and cleared in onDestroyView, so it is null whenever no view
     * exists.
     */
    private var binding : TitleOnlyBinding? = null
    var message = ""
    var leftButtonText = ""
    var rightButtonText = ""
    var rightCallback : (()->Unit)? = null
    /**
     * Read once in onViewCreated: true sets the message to 22sp and false sets it to 18sp.
     */
    var largeText = false

    // HelpCenterFragment's names for the fields above: the logout prompt uses the large text.
    var logoutMode: Boolean
        get() = largeText
        set(value) { largeText = value }
    var negativeText: String
        get() = leftButtonText
        set(value) { leftButtonText = value }
    var positiveText: String
        get() = rightButtonText
        set(value) { rightButtonText = value }
    /**
     * Setting this also replaces rightCallback, so whichever of the two was assigned last is the
     * one the right button runs.
     */
    var listener: (() -> Any?)? = null
        set(value) {
            field = value
            // Wraps the action so it fits the () -> Unit type of rightCallback and its return
            // value is dropped; assigning null clears rightCallback as well.
            rightCallback = value?.let { action -> { action(); Unit } }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ) : View {
        // requestFeature has to come before the window gets content, so it runs here ahead of
        // inflation.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.confirm_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {

        super.onStart()
        // The window exists once super.onStart has shown the dialog, so the size change and the
        // animation style are applied after it.
        dialog?.window?.apply {
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            attributes.windowAnimations = R.style.DialogAnimationVerticalPlacement
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // id of the view that is looked up next, reported if it is missing
        var id = 2131362286
        // Views are checked in this order: guideline, left button, message, right button. The
        // first one missing falls through to the throw with its id.
        if (ViewBindings.findChildViewById<View>(view, 2131362286) as Guideline? != null) {
            id = R.id.leftButtonView
            val leftButtonView = ViewBindings.findChildViewById<View>(view, R.id.leftButtonView) as TextView?
            if (leftButtonView != null) {
                id = R.id.messageView
                val messageView = ViewBindings.findChildViewById<View>(view, R.id.messageView) as TextView?
                if (messageView != null) {
                    id = R.id.rightButtonView
                    val rightButtonView = ViewBindings.findChildViewById<View>(view, R.id.rightButtonView) as TextView?
                    if (rightButtonView != null) {
                        // All four lookups succeeded, so the binding is built and kept until
                        // onDestroyView.
                        TitleOnlyBinding(view as ConstraintLayout, leftButtonView, messageView, rightButtonView).apply {
                            binding = this
                            this.titleText.text = this@ConfirmDialog.message
                            if (largeText) {
                                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                            } else {
                                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                            }
                            leftButtonView.text = leftButtonText
                            // Index 0 only dismisses; the right button's index 1 runs
                            // rightCallback first.
                            leftButtonView.setOnClickListener(ConfirmDialogClickListener(this@ConfirmDialog, 0))
                            rightButtonView.text = rightButtonText
                            rightButtonView.setOnClickListener(ConfirmDialogClickListener(this@ConfirmDialog, 1))
                        }
                        // Returning skips the throw, which is meant only for a missing view.
                        return
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the missing view's resource name goes into the
        // exception text.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
