/*
 * Receives a picker's chosen value and, when it differs from the current Setting field, writes it
 * back, queues it in homeViewModel.paramsMap and calls fragment.submitPreferences. Mode picks the
 * field: 0 distance, 1 height, any other value age range.
 */
package app.helpcenter

import com.brirafen.app.data.response.discover.AgeRange
import com.brirafen.app.data.response.discover.Height
import com.brirafen.app.data.response.discover.Setting
import com.brirafen.app.ui.home.menu.PreferencesFragment

class PreferenceSettingUpdater(
    private val setting: Setting,
    private val fragment: PreferencesFragment,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // The casts are unchecked, so a value of the wrong type for this mode throws
                // ClassCastException; the mode must match the dialog that calls back.
                val selectedDistance = value as Int
                if (setting.distance_limit != selectedDistance) {
                    setting.distance_limit = selectedDistance
                    // Distances above 50 are sent as -1
                    fragment.homeViewModel.paramsMap.put(
                        "distance_limit",
                        if (selectedDistance > 50) -1 else selectedDistance
                    )
                    fragment.submitPreferences()
                }
            }
            1 -> {
                val selectedHeight = value as Height
                // An unchanged value returns without queuing or submitting, so saving the same
                // choice again sends no request.
                if (setting.height != selectedHeight) {
                    setting.height = selectedHeight
                    fragment.homeViewModel.paramsMap.put("height", setting.height)
                    fragment.submitPreferences()
                }
            }
            else -> {
                val selectedAgeRange = value as AgeRange
                if (setting.age_range != selectedAgeRange) {
                    setting.age_range = selectedAgeRange
                    fragment.homeViewModel.paramsMap.put("age_range", setting.age_range)
                    fragment.submitPreferences()
                }
            }
        }
    }
}
