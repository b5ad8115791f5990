/*
 * Updates the value labels of either the age sheet or the height sheet while their range slider
 * moves. The constructor used fixes which sheet it serves: the AgeRangeDialog form sets type 0 and
 * the HeightPickerSheet form sets type 1. onValueChange casts owner back to match that type. It
 * reads the slider captured at construction, not the one passed to the callback.
 */
package app.dialogs

import com.brirafen.app.data.response.discover.Height
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.RangeSlider

public class RangeSliderListener : RangeSlider.OnChangeListener {
    val type: Int
    val owner: BottomSheetDialogFragment
    val slider: RangeSlider

    constructor(owner: AgeRangeDialog, slider: RangeSlider) {
        type = 0
        this.owner = owner
        this.slider = slider
    }

    constructor(slider: RangeSlider, owner: HeightPickerSheet) {
        type = 1
        this.slider = slider
        this.owner = owner
    }

    override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) {
        // 0: age range, otherwise height range
        when (type) {
            0 -> {
                val owner = this.owner as AgeRangeDialog
                owner.binding!!.valueLabel.text = this.slider.values[0].toInt().toString()
                // Above 55 shows "55+ yrs"; for example, 60 reads "55+ yrs".
                owner.binding!!.maxLabel.text = if (this.slider.values[1].toInt() > 55)
                    "55+ yrs"
                else this.slider.values[1].toInt().toString() + " yrs"
            }
            else -> {
                val minIndex = this.slider.values[0].toInt()
                val maxIndex = this.slider.values[1].toInt()
                val range = Height(maxIndex, minIndex)
                val owner = this.owner as HeightPickerSheet
                // The labels use Height's minHeight and maxHeight text rather than the raw thumb
                // numbers.
                owner.binding!!.valueLabel.text = range.minHeight
                owner.binding!!.maxLabel.text = range.maxHeight
            }
        }
    }
}
