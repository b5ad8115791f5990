/*
 * A full-screen bottom sheet that shows a title, an optional message and two buttons, filled from
 * public fields that the caller sets before the sheet's view is created. onViewCreated copies
 * those fields into the views once, so changes made later do not reach the screen. It finds each
 * required child view in turn, builds the binding from them and gives both buttons an
 * ActionDialogClickListener. That listener picks leftCallback or rightCallback by button index.
 * The binding exists only between onViewCreated and onDestroyView.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import app.callbacks.TitleLineRunnable
import app.login.OtpFragmentAction
import app.ui.binding.ActionDialogBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brirafen.app.R

class ActionDialog : BottomSheetDialogFragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null whenever the fragment has
     * no view.
     */
    var binding : ActionDialogBinding? = null
    var title = ""
    var message = ""
    var leftButtonText = ""
    var rightButtonText = ""
    /**
     * Invoked by the left button before the sheet is dismissed; when null the button only
     * dismisses.
     */
    var leftCallback : OtpFragmentAction? = null
    /**
     * Invoked by the right button before dismissal; when null the button only dismisses.
     */
    var rightCallback : (()->Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called here and not
        // in a later callback.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ) : View {
        // requestFeature only works before the window gets its content, so the title bar is
        // dropped here, before the layout is inflated.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.action_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep them once its view is destroyed.
        binding = null
    }

    override fun onStart() {

        super.onStart()
        // The dialog window is set up by super.onStart, so the size is applied after it; both
        // dimensions become MATCH_PARENT and the sheet fills the screen.
        dialog?.window?.apply {
            // Assigning the edited attributes back to the window makes it apply the new width and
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
        var id = 2131362286
        // Views are checked in this order: guideline, icon, left button, message, right button,
        // title. The first one that is missing leaves id pointing at it and control falls through
        // to the throw.
        if (ViewBindings.findChildViewById<View>(view, 2131362286) as Guideline? != null) {
            id = R.id.iconIV
            val iconView = ViewBindings.findChildViewById<View>(view, R.id.iconIV) as ImageView?
            if (iconView != null) {
                id = R.id.leftButtonView
                val leftButtonView = ViewBindings.findChildViewById<View>(view, R.id.leftButtonView) as TextView?
                if (leftButtonView != null) {
                    id = R.id.messageView
                    val messageView = ViewBindings.findChildViewById<View>(view, R.id.messageView) as TextView?
                    if (messageView != null) {
                        id = R.id.rightButtonView
                        val rightButtonView = ViewBindings.findChildViewById<View>(view, R.id.rightButtonView) as TextView?
                        if (rightButtonView != null) {
                            id = R.id.titleLabel
                            val titleView = ViewBindings.findChildViewById<View>(view, R.id.titleLabel) as TextView?
                            if (titleView != null) {
                                // All six lookups succeeded, so the binding is built from them and
                                // kept until onDestroyView.
                                ActionDialogBinding(view as RelativeLayout, iconView, leftButtonView, messageView,
                                        rightButtonView, titleView, 1).apply {
                                    binding = this
                                    titleView.text = this@ActionDialog.title
                                    (this.titleText as TextView).post(TitleLineRunnable(this@ActionDialog, 6))
                                    (this.messageTv as TextView).apply {
                                        this.text = this@ActionDialog.message
                                        // An empty message hides the view with GONE so it takes no
                                        // space: a message of "" gives GONE, and "Retry?" gives
                                        // VISIBLE.
                                        this.visibility = if (this@ActionDialog.message.length > 0)View.VISIBLE else View.GONE
                                    }
                                    (this.leftButton as TextView).apply {
                                        this.text = leftButtonText
                                        // Index 0 makes the listener run leftCallback; the right
                                        // button's index 1 makes it run rightCallback.
                                        this.setOnClickListener(ActionDialogClickListener(this@ActionDialog, 0))
                                    }
                                    (this.rightButton as TextView).apply {
                                        this.text = rightButtonText
                                        this.setOnClickListener(ActionDialogClickListener(this@ActionDialog, 1))
                                    }
                                }
                                // Returning here skips the throw below, which is meant only for a
                                // missing view.
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of that id goes into the
        // exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
