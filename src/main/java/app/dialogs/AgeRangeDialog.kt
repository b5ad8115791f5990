/*
 * Shows a full-screen bottom sheet with a two-thumb age slider, seeded from the minAge and maxAge
 * given at construction. onViewCreated checks every required child view and builds the binding. It
 * then sets the starting labels, configures the slider and wires the change listener and the two
 * buttons. After that, RangeSliderListener and AgeRangeClickListener read the slider and labels
 * only through the public binding field. onDestroyView clears that field, so those listeners
 * depend on it staying set between view creation and view destruction.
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
import app.ui.binding.RangeSliderBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.RangeSlider
import androidx.viewbinding.ViewBindings

public class AgeRangeDialog(val setAge: PreferenceSettingUpdater, val minAge: Int, val maxAge: Int) : BottomSheetDialogFragment() {

    /**
     * Null before onViewCreated and after onDestroyView, so the listeners' !! accesses throw
     * outside that span.
     */
    var binding: RangeSliderBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the theme is in place before the dialog itself is built.
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.age_range_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // Stretches the window to fill the screen in both directions. This runs in onStart,
            // once the dialog window exists.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.attributes.windowAnimations = R.style.SlideUpDialogAnimation
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // id of the view being looked up, reported if it is missing
        var id = R.id.slider
        // Each required view is checked in turn. The first one missing falls through to the throw
        // at the end, with its id still held in id.
        val slider = ViewBindings.findChildViewById<View>(view, R.id.slider) as RangeSlider?
        if (slider != null) {
            id = R.id.leftButtonView
            val minLabel = ViewBindings.findChildViewById<View>(view, R.id.leftButtonView) as TextView?
            if (minLabel != null) {
                id = R.id.maxLabel
                val maxLabel = ViewBindings.findChildViewById<View>(view, R.id.maxLabel) as TextView?
                if (maxLabel != null) {
                    id = R.id.messageView
                    // messageView is only checked for presence and is not kept in the binding.
                    if ((ViewBindings.findChildViewById<View>(view, R.id.messageView) as TextView?) != null) {
                        id = R.id.valueLabel
                        val valueLabel = ViewBindings.findChildViewById<View>(view, R.id.valueLabel) as TextView?
                        if (valueLabel != null) {
                            id = R.id.rightButtonView
                            val hintLabel = ViewBindings.findChildViewById<View>(view, R.id.rightButtonView) as TextView?
                            if (hintLabel != null) {
                                id = R.id.titleLabel
                                // titleLabel is likewise only checked, not stored.
                                if ((ViewBindings.findChildViewById<View>(view, R.id.titleLabel) as TextView?) != null) {
                                    binding = RangeSliderBinding(view as RelativeLayout, slider, minLabel,
                                            maxLabel, valueLabel, hintLabel, 0)

                                    binding!!.valueLabel.text = minAge.toString()
                                    // Any top value of 56 or more shows as "55+ yrs", so a stored
                                    // maxAge of 100 from an earlier 55+ confirm reads back the
                                    // same way.
                                    binding!!.maxLabel.text = if (maxAge >= 56)
                                        "55+ yrs"
                                    else maxAge.toString() + " yrs"

                                    binding!!.slider.apply {
                                        // Thumbs start at minAge and maxAge. The 4f minimum
                                        // separation keeps them at least 4 apart, so from 30 the
                                        // closest top value is 34.
                                        values = mutableListOf(minAge.toFloat(), maxAge.toFloat())
                                        setMinSeparationValue(4f)
                                        haloRadius = 0
                                        thumbRadius = AppUtils.dpToPx(context, 12)
                                        trackHeight = AppUtils.dpToPx(context, 12)
                                        // Live label updates go through RangeSliderListener's age
                                        // mode.
                                        addOnChangeListener(RangeSliderListener(this@AgeRangeDialog, this))
                                    }

                                    // leftButtonView, bound as minLabel, cancels with action 0.
                                    // hintLabel, which is rightButtonView, confirms with action 1.
                                    binding!!.minLabel.setOnClickListener(AgeRangeClickListener(this@AgeRangeDialog, 0))
                                    binding!!.hintLabel.setOnClickListener(AgeRangeClickListener(this@AgeRangeDialog, 1))
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. It reports the resource name of the missing view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
