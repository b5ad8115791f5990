/*
 * Function object that a multi-select dialog calls on save; it passes the key and the
 * name-to-selected pairs straight to fragment.applySelections.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.PreferencesFragment

class PreferenceMultiSelectListener(
    private val fragment: PreferencesFragment,
    private val mode: Int
) : (String, List<Pair<String, Boolean>>) -> Unit {

    override fun invoke(key: String, selection: List<Pair<String, Boolean>>) {
        fragment.applySelections(key, selection)
    }
}
