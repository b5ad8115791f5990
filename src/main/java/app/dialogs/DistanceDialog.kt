/*
 * Shows a full-screen bottom sheet with one distance slider preset to the distance passed in.
 * onViewCreated verifies each required child view and builds the binding. It then shows the
 * starting distance in km and hooks up DistanceSliderListener for live label changes and
 * DistanceClickListener for cancel and confirm. The binding field is the state those listeners
 * share, and onDestroyView clears it.
 */
package app.dialogs

import com.brirafen.app.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import app.chat.AppUtils
import app.helpcenter.PreferenceSettingUpdater
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.Slider
import androidx.viewbinding.ViewBindings
import app.ui.binding.ViewSetBinding

public class DistanceDialog(val setDistance: PreferenceSettingUpdater, val distance: Int) : BottomSheetDialogFragment() {

    /**
     * Read by both listeners through !!, so it must stay set while the view is alive.
     */
    var binding: ViewSetBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here so the style applies before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.distance_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // Makes the window full screen; done in onStart, once the window exists.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.attributes.windowAnimations = R.style.SlideUpDialogAnimation
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // id of the view being looked up, reported if it is missing
        var id = R.id.distanceLabel
        // The views are checked one at a time. The first one missing drops through to the throw
        // with its id stored in id.
        val distanceLabel = ViewBindings.findChildViewById<View>(view, R.id.distanceLabel) as TextView?
        if (distanceLabel != null) {
            // The slider is looked up by a raw numeric id instead of an R.id constant. The same
            // number stays in id for the error message.
            id = 2131362153
            val slider = ViewBindings.findChildViewById<View>(view, 2131362153) as Slider?
            if (slider != null) {
                id = R.id.leftButtonView
                val cancelButton = ViewBindings.findChildViewById<View>(view, R.id.leftButtonView) as TextView?
                if (cancelButton != null) {
                    id = R.id.messageView
                    // messageView must exist but is not kept in the binding.
                    if ((ViewBindings.findChildViewById<View>(view, R.id.messageView) as TextView?) != null) {
                        id = R.id.rightButtonView
                        val confirmButton = ViewBindings.findChildViewById<View>(view, R.id.rightButtonView) as TextView?
                        if (confirmButton != null) {
                            id = R.id.titleLabel
                            // titleLabel is checked the same way and not kept.
                            if ((ViewBindings.findChildViewById<View>(view, R.id.titleLabel) as TextView?) != null) {
                                binding = ViewSetBinding(view as RelativeLayout, distanceLabel, slider,
                                        cancelButton, confirmButton, 9)
                                // Distances above 50 show as "50+ km". For example, 50 shows "50
                                // km" and 51 shows "50+ km".
                                distanceLabel.text = if (distance > 50) "50+ km" else distance.toString() + " km"

                                (binding!!.slider as Slider).apply {
                                    // The Material Slider requires this value to fit the range and
                                    // step set in the layout.
                                    value = distance.toFloat()
                                    haloRadius = 0
                                    thumbRadius = AppUtils.dpToPx(context, 12)
                                    trackHeight = AppUtils.dpToPx(context, 12)
                                    // Once the listener is added, leftButtonView is wired to
                                    // cancel (0) and rightButtonView to confirm (1).
                                    addOnChangeListener(DistanceSliderListener(this@DistanceDialog))
                                }

                                (binding!!.cancelButton as TextView).setOnClickListener(DistanceClickListener(this@DistanceDialog, 0))
                                (binding!!.confirmButton as TextView).setOnClickListener(DistanceClickListener(this@DistanceDialog, 1))
                                return
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup failed; names the missing view's resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
