/*
 * Handles the reset, close and apply buttons of the search filter dialog, with the button chosen
 * by kind. Reset puts both sliders back to the view model's defaults, clears the four selection
 * labels and restores their arrow icons, and flags the pending selection's view model so the next
 * apply falls back to defaults. Apply copies the dialog's picked ids and slider values into the
 * view model, sends a save_search request built from the pending selection's view model, observes
 * it on that fragment's view lifecycle and closes the dialog.
 */
package app.dialogs

import com.brirafen.app.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.chat.AppUtils
import app.ui.callbacks.FragmentResponseHandler
import app.webview.ObserverAdapter
import com.brirafen.app.data.response.discover.AgeRange
import com.brirafen.app.data.response.discover.Height
import com.brirafen.app.data.response.subscriptions.select.setting.SelectSetting
import com.google.android.material.slider.RangeSlider

// kind 0 resets the filters, 1 closes the dialog, anything else applies and saves the search
class FilterClickListener(
    val fragment: SearchFilterDialog,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val dialog = fragment
                // Reset is ignored while dismissable is false, and view!! assumes onClick is given
                // the clicked view.
                if (!dialog.dismissable) return
                AppUtils.disableViewBriefly(view!!)
                val age = dialog.pendingSelection?.selectViewModel
                if (age != null) {
                    // The flag is only read and cleared by apply, so resetting and then closing
                    // without applying leaves it set for the next apply.
                    age.isFilterApplied = true
                }
                val binding = dialog.binding!!
                val slider = dialog.selectViewModel
                (binding.primaryAction as RangeSlider).setValues(
                    slider.minAgeDefault.toFloat(),
                    slider.maxAgeDefault.toFloat()
                )
                (binding.secondaryAction as RangeSlider).setValues(
                    slider.minHeightDefault.toFloat(),
                    slider.maxHeightDefault.toFloat()
                )
                (binding.labelTwo as TextView).text = null
                (binding.labelOne as TextView).text = null
                (binding.overlayTwo as TextView).text = null
                (binding.overlayOne as TextView).text = null
                // SelectionListener sets these same four labels and icons, with a cross icon, when
                // a faith, status, state or country is picked; here they go back to empty text and
                // the arrow.
                binding.iconThree.setImageResource(R.drawable.right_arrow)
                binding.iconFour.setImageResource(R.drawable.right_arrow)
                (binding.baseView as ImageView).setImageResource(R.drawable.right_arrow)
                binding.iconTwo.setImageResource(R.drawable.right_arrow)
            }
            1 -> {
                // Closing skips the dismissable check and saves nothing.
                fragment.dismiss()
            }
            else -> {
                val dialog = fragment
                if (!dialog.dismissable) return
                AppUtils.disableViewBriefly(view!!)
                val sliderPrimary = dialog.selectViewModel
                // The view model's filter fields carry the ids under these names: maxHeightFilter
                // holds the faith, minHeightFilter the relationship status, minAgeFilter the
                // country and maxAgeFilter the state. The request map below reads them back as
                // faith_id, relationship_status_id, country_id and state_id, so both places must
                // change together.
                sliderPrimary.maxHeightFilter = dialog.faithId
                sliderPrimary.minHeightFilter = dialog.statusId
                sliderPrimary.minAgeFilter = dialog.countryId
                sliderPrimary.maxAgeFilter = dialog.stateId
                sliderPrimary.setting?.stateList = dialog.stateList
                // A slider value is written only if the dialog field is non-null and the setting
                // already has that range object. The age slider's ends arrive in selectedAgeMax
                // and selectedHeight, and the height slider's ends arrive in selectedMinHeight and
                // selectedAgeMin.
                if (dialog.selectedMinHeight != null) {
                    val current = sliderPrimary.setting?.height
                    if (current != null) {
                        current.min_height = dialog.selectedMinHeight!!
                    }
                }
                if (dialog.selectedAgeMin != null) {
                    val current2 = sliderPrimary.setting?.height
                    if (current2 != null) {
                        current2.max_height = dialog.selectedAgeMin!!
                    }
                }
                if (dialog.selectedAgeMax != null) {
                    val current3 = sliderPrimary.setting?.age_range
                    if (current3 != null) {
                        current3.min_age = dialog.selectedAgeMax!!
                    }
                }
                if (dialog.selectedHeight != null) {
                    val current4 = sliderPrimary.setting?.age_range
                    if (current4 != null) {
                        current4.max_age = dialog.selectedHeight!!
                    }
                }
                // The request is built from pendingSelection's view model, not from the
                // dialog.selectViewModel written above; with no pending selection nothing is sent
                // and the dialog just closes.
                val slider2 = dialog.pendingSelection
                if (slider2 != null) {
                    val sliderSecondary = slider2.selectViewModel
                    if (sliderSecondary.isFilterApplied) {
                        // A reset was requested: fall back to the default ranges and clear the selections
                        val current6 = sliderSecondary.setting
                        if (current6 != null) {
                            current6.height =
                                Height(sliderSecondary.minHeightDefault, sliderSecondary.maxHeightDefault)
                        }
                        val current7 = sliderSecondary.setting
                        if (current7 != null) {
                            current7.age_range =
                                AgeRange(sliderSecondary.minAgeDefault, sliderSecondary.maxAgeDefault)
                        }
                        sliderSecondary.minAgeFilter = null
                        sliderSecondary.maxAgeFilter = null
                        sliderSecondary.minHeightFilter = null
                        sliderSecondary.maxHeightFilter = null
                        // The whole setting is replaced after the defaults were written into the
                        // old one, so the map below reads height and age from the new
                        // SelectSetting.
                        sliderSecondary.setting = SelectSetting()
                    }
                    val slider2Current = slider2.selectViewModel
                    val slider2Info = HashMap<String, Any?>()
                    slider2Info.put("save_search", true)
                    slider2Info.put("min_height", slider2Current.setting?.height?.min_height)
                    slider2Info.put("max_height", slider2Current.setting?.height?.max_height)
                    slider2Info.put("age_from", slider2Current.setting?.age_range?.min_age)
                    // The top of the age slider means "55+", sent as 100
                    if (slider2Current.setting?.age_range?.max_age!! >= 55) {
                        slider2Info.put("age_to", 100)
                    } else {
                        slider2Info.put("age_to", slider2Current.setting?.age_range?.max_age)
                    }
                    // Ids that are null or 0 are left out of the map, so the request carries only
                    // the filters that were picked.
                    if (slider2Current.maxHeightFilter != null && slider2Current.maxHeightFilter != 0) {
                        slider2Info.put("faith_id", slider2Current.maxHeightFilter)
                    }
                    if (slider2Current.minAgeFilter != null && slider2Current.minAgeFilter != 0) {
                        slider2Info.put("country_id", slider2Current.minAgeFilter)
                    }
                    if (slider2Current.maxAgeFilter != null && slider2Current.maxAgeFilter != 0) {
                        slider2Info.put("state_id", slider2Current.maxAgeFilter)
                    }
                    if (slider2Current.minHeightFilter != null && slider2Current.minHeightFilter != 0) {
                        slider2Info.put("relationship_status_id", slider2Current.minHeightFilter)
                    }
                    @Suppress("UNCHECKED_CAST") slider2Current.fetchSelectList(slider2Info as HashMap<String, Any>).observe(
                        slider2.getViewLifecycleOwner(),
                        ObserverAdapter(FragmentResponseHandler(slider2, 1), 10)
                    )
                    // Cleared after the request is sent, so a later apply uses the picked values
                    // again instead of the defaults.
                    sliderSecondary.isFilterApplied = false
                }
                dialog.dismiss()
            }
        }
    }
}
