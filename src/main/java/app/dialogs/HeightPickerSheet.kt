/*
 * Shows a bottom sheet with a two-thumb slider that starts at the values of a Height preference,
 * and with labels that show those values as text. onCreate sets the dialog style, onCreateView
 * inflates the layout, onViewCreated finds each required view and builds the binding, and onStart
 * stretches the window once the dialog exists. Slider moves go to a RangeSliderListener that holds
 * the slider and this sheet. Label taps go to HeightClickListener instances that share the sheet
 * and differ only by index. The binding lives only from onViewCreated to onDestroyView, so a read
 * outside that span gets null.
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
import androidx.viewbinding.ViewBindings
import app.chat.AppUtils
import app.helpcenter.PreferenceSettingUpdater
import app.ui.binding.RangeSliderBinding
import com.brirafen.app.data.response.discover.Height
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.RangeSlider

/**
 * Bottom sheet with a two-thumb height slider. minLabel cancels; hintLabel reports the picked range
 * through setHeight (HeightClickListener); both close the sheet.
 */
class HeightPickerSheet(val setHeight: PreferenceSettingUpdater, private val heightPreference: Height) :
    BottomSheetDialogFragment() {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so the fragment keeps no views after its
     * view is gone.
     */
    var binding: RangeSliderBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here because DialogFragment reads it when it builds the dialog,
        // and that happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A window feature has to be requested before the dialog gets its content view, which
        // DialogFragment sets only after onCreateView returns.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.height_picker_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The window is usable only after super.onStart has shown the dialog, so the sizing
        // happens here and not in onCreateView.
        dialog?.window?.apply {
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            // Writing the attributes object back is what makes the window apply the new width and
            // height; changing its fields alone does not.
            attributes = layoutParams
            attributes?.windowAnimations = R.style.SlideUpDialogAnimation
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // id of the view whose lookup failed, reported below
        var missingId = R.id.rangeSlider
        // Each lookup sets missingId first, so the exception below names the first view that was
        // not found; for example, if leftButtonView is absent, missingId still holds its id when
        // the nested ifs fall through.
        val rangeSlider = ViewBindings.findChildViewById<View>(view, R.id.rangeSlider) as RangeSlider?
        if (rangeSlider != null) {
            missingId = R.id.leftButtonView
            val minLabel = ViewBindings.findChildViewById<View>(view, R.id.leftButtonView) as TextView?
            if (minLabel != null) {
                missingId = R.id.textView
                val textView = ViewBindings.findChildViewById<View>(view, R.id.textView) as TextView?
                if (textView != null) {
                    missingId = R.id.messageView
                    if (ViewBindings.findChildViewById<View>(view, R.id.messageView) as TextView? != null) {
                        missingId = 2131362585
                        val maxLabel = ViewBindings.findChildViewById<View>(view, 2131362585) as TextView?
                        if (maxLabel != null) {
                            missingId = R.id.rightButtonView
                            val maxLabel2 = ViewBindings.findChildViewById<View>(view, R.id.rightButtonView) as TextView?
                            if (maxLabel2 != null) {
                                missingId = R.id.titleLabel
                                val titleLabel = ViewBindings.findChildViewById<View>(view, R.id.titleLabel) as TextView?
                                if (titleLabel != null) {
                                    // The root of height_picker_sheet must be a RelativeLayout, or
                                    // this cast throws ClassCastException.
                                    binding = RangeSliderBinding(
                                        view as RelativeLayout,
                                        rangeSlider,
                                        minLabel,
                                        textView,
                                        maxLabel,
                                        maxLabel2,
                                        1
                                    )
                                    // The label found by the numeric id gets the minimum's text
                                    // and the binding's maxLabel gets the maximum's; the slider
                                    // below uses the numeric min_height and max_height fields
                                    // instead.
                                    maxLabel.text = heightPreference.minHeight

                                    binding!!.maxLabel.text = heightPreference.maxHeight

                                    rangeSlider.apply {
                                        // Both values must lie inside the slider's range from the
                                        // layout, because the Material slider rejects values
                                        // outside valueFrom and valueTo.
                                        values = listOf(
                                            heightPreference.min_height.toFloat(),
                                            heightPreference.max_height.toFloat()
                                        )
                                        // Keeps the thumbs at least 4 slider units apart; with
                                        // values 150 and 170, the lower thumb can rise to 166 at
                                        // most.
                                        setMinSeparationValue(4.0f)

                                        // Set thumb radius
                                        haloRadius = 0
                                        thumbRadius = AppUtils.dpToPx(context, 12)

                                        // Set track thickness
                                        trackHeight =
                                            AppUtils.dpToPx(context, 12)
                                    }

                                    // The listener is added after the values are set, so the
                                    // initial values above never reach it.
                                    rangeSlider.addOnChangeListener(
                                        RangeSliderListener(
                                            rangeSlider,
                                            this,
                                        )
                                    )

                                    // The second argument is the only thing that tells the two
                                    // HeightClickListener instances apart.
                                    binding!!.minLabel.setOnClickListener(HeightClickListener(this, 0))

                                    binding!!.hintLabel.setOnClickListener(HeightClickListener(this, 1))

                                    // Returning here skips the throw that the fall-through path
                                    // reaches.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName gives the package:type/name form of the id, so the message names the
        // view instead of showing a bare number.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
