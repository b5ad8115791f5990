/*
 * Keeps the search filter dialog's picked age and height ranges in step with two range sliders and
 * shows each picked range as text.
 */
package app.dialogs

import com.brirafen.app.data.response.discover.Height
import com.google.android.material.slider.RangeSlider
import app.ui.binding.SearchFilterBinding

/**
 * The two public constructors differ only in parameter order, which selects kind 0 for the age
 * slider and kind 1 for the height slider.
 */
class SliderListener private constructor(
    val kind: Int,
    val slider: RangeSlider,
    val fragment: SearchFilterDialog,
    val binding: SearchFilterBinding
) : RangeSlider.OnChangeListener {

    // Listener for the age range slider
    constructor(fragment: SearchFilterDialog, slider: RangeSlider, binding: SearchFilterBinding) :
        this(0, slider, fragment, binding)

    // Listener for the height range slider
    constructor(slider: RangeSlider, fragment: SearchFilterDialog, binding: SearchFilterBinding) :
        this(1, slider, fragment, binding)

    override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) {
        when (kind) {
            0 -> {
                val sliderChild = slider as RangeSlider
                // Values are read from the slider this listener was built with. For ends of 25 and
                // 60, the dialog gets 25 and 60 and the header shows 25-55+, because any upper end
                // above 54 is shown as 55+.
                fragment.selectedAgeMax = this.slider.values[0].toInt()
                fragment.selectedHeight = this.slider.values[1].toInt()
                val startText = this.slider.values[0].toInt().toString()
                val endText = if (this.slider.values[1].toInt() > 54) "55+" else this.slider.values[1].toInt().toString()
                binding.headerText.text = "$startText-$endText"
            }
            else -> {
                val sliderChild = slider as RangeSlider
                val height = Height(this.slider.values[1].toInt(), this.slider.values[0].toInt())
                fragment.selectedMinHeight = height.min_height
                fragment.selectedAgeMin = height.max_height
                println(height)
                binding.footerText.text = "${height.minHeight}-${height.maxHeight}"
            }
        }
    }
}
