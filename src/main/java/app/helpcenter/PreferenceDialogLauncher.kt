/*
 * Opens one preference editor dialog for PreferencesFragment, chosen by mode. Modes 0, 1, 4, 5 and
 * 6 reuse the fragment's single preferenceMultiSelectDialog, fill it with name-to-selected pairs
 * from one Setting list, and wire its save to PreferenceMultiSelectListener. Modes 2 and 3, and
 * any other value, build a new age, distance or height picker whose result goes to
 * PreferenceSettingUpdater. Each dialog is shown through AppUtils.showDialogSafely on the child
 * fragment manager under its own tag.
 */
package app.helpcenter

import app.chat.AppUtils
import com.brirafen.app.R
import com.brirafen.app.data.response.discover.Setting
import com.brirafen.app.ui.home.menu.PreferencesFragment
import app.dialogs.AgeRangeDialog
import app.dialogs.DistanceDialog
import app.dialogs.HeightPickerSheet

class PreferenceDialogLauncher(
    private val setting: Setting,
    private val fragment: PreferencesFragment,
    private val mode: Int
) : () -> Unit {

    /**
     * Same as the primary constructor with the first two parameters swapped, so callers may pass
     * the fragment first.
     */
    constructor(fragment: PreferencesFragment, setting: Setting, mode: Int) : this(setting, fragment, mode)

    override fun invoke() {
        // Mode map: 0 smoking, 1 drinking, 2 age range, 3 distance, 4 faith, 5 language shown as
        // "Speaks", 6 relationship status, anything else height.
        when (mode) {
            0 -> {
                // All multi-select modes share this dialog object, so icon, title, list and save
                // callback must all be overwritten here before it is shown.
                val dialog = fragment.preferenceMultiSelectDialog
                dialog.iconResId = R.drawable.smoking
                dialog.title = "Smoking"
                // Each option becomes its name paired with its is_selected flag, in the Setting
                // list's order, collected into a new mutable list.
                dialog.list = setting.smoking
                    .map { it.name to it.is_selected }
                    .toMutableList()
                // The number given to PreferenceMultiSelectListener is its own code, not this
                // launcher's mode: smoking gets 4 here, drinking 2, faith 0, language 1 and status
                // 3.
                dialog.onSaveClicked = PreferenceMultiSelectListener(
                    fragment,
                    4
                )
                AppUtils.showDialogSafely(
                    dialog,
                    fragment.childFragmentManager,
                    "Smoking"
                )
            }
            1 -> {
                val dialog = fragment.preferenceMultiSelectDialog
                dialog.iconResId = R.drawable.drinking
                dialog.title = "Drinking"
                dialog.list = setting.drinking
                    .map { it.name to it.is_selected }
                    .toMutableList()
                dialog.onSaveClicked = PreferenceMultiSelectListener(
                    fragment,
                    2
                )
                AppUtils.showDialogSafely(
                    dialog,
                    fragment.childFragmentManager,
                    "Drinking"
                )
            }
            2 -> {
                // Bounds are clamped into 18..56 before the dialog opens: min_age 16 and max_age
                // 60 open as 18 and 56, while values already inside the range stay as they are.
                val minAge = setting.age_range.min_age.coerceAtLeast(18)
                val maxAge = setting.age_range.max_age.coerceAtMost(56)
                // Updater mode 2 falls into PreferenceSettingUpdater's age-range branch, which
                // expects an AgeRange back from the dialog.
                val dialog = AgeRangeDialog(
                    PreferenceSettingUpdater(
                        setting,
                        fragment,
                        2
                    ),
                    minAge,
                    maxAge
                )
                AppUtils.showDialogSafely(dialog, fragment.childFragmentManager, "Age Selector")
            }
            3 -> {
                val previousDistance = setting.distance_limit
                // Updater mode 0 is the distance branch, which expects an Int back from the
                // dialog.
                val dialog2 = DistanceDialog(
                    PreferenceSettingUpdater(
                        setting,
                        fragment,
                        0
                    ),
                    previousDistance
                )
                AppUtils.showDialogSafely(dialog2, fragment.childFragmentManager, "Distance Selector")
            }
            4 -> {
                val dialog = fragment.preferenceMultiSelectDialog
                dialog.iconResId = R.drawable.faith
                dialog.title = "Faith"
                dialog.list = setting.faith
                    .map { it.name to it.is_selected }
                    .toMutableList()
                dialog.onSaveClicked = PreferenceMultiSelectListener(
                    fragment,
                    0
                )
                AppUtils.showDialogSafely(
                    dialog,
                    fragment.childFragmentManager,
                    "Faith"
                )
            }
            5 -> {
                val dialog = fragment.preferenceMultiSelectDialog
                dialog.iconResId = R.drawable.language
                dialog.title = "Speaks"
                dialog.list = setting.language
                    .map { it.name to it.is_selected }
                    .toMutableList()
                dialog.onSaveClicked = PreferenceMultiSelectListener(
                    fragment,
                    1
                )
                AppUtils.showDialogSafely(
                    dialog,
                    fragment.childFragmentManager,
                    "Speaks"
                )
            }
            6 -> {
                val dialog = fragment.preferenceMultiSelectDialog
                dialog.iconResId = R.drawable.current_status
                dialog.title = "Status"
                dialog.list = setting.relationship_status
                    .map { it.name to it.is_selected }
                    .toMutableList()
                dialog.onSaveClicked = PreferenceMultiSelectListener(
                    fragment,
                    3
                )
                AppUtils.showDialogSafely(
                    dialog,
                    fragment.childFragmentManager,
                    "Status"
                )
            }
            else -> {
                // Reached for mode 7 and for any number outside 0..6, negatives included; updater
                // mode 1 expects a Height back.
                val heightDialog = HeightPickerSheet(
                    PreferenceSettingUpdater(
                        setting,
                        fragment,
                        1
                    ),
                    setting.height
                )
                AppUtils.showDialogSafely(heightDialog, fragment.childFragmentManager, "Height Selector")
            }
        }
    }
}
