/*
 * Shows the user's matching preferences as a list of rows and sends edits to the repository. On
 * view creation it observes the activity-scoped HomeViewModel's status stream. It then either
 * loads settings from the repository or, if HomeViewModel.setting is already held, builds the list
 * at once. applySelections writes chosen flags into that shared setting object and records each
 * changed category in homeViewModel.paramsMap, and submitPreferences posts the map. Because
 * HomeViewModel belongs to the activity, setting and paramsMap outlive this fragment's view, while
 * binding is valid only between onViewCreated and onDestroyView.
 */
package com.brirafen.app.ui.home.menu

import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.helpcenter.PreferencesResetCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.MessageBottomSheet
import app.helpcenter.PreferenceDialogLauncher
import app.helpcenter.PreferenceModel
import app.helpcenter.PreferencesClickListener
import app.helpcenter.PreferencesResultHandler
import app.ui.callbacks.OptionListAdapter
import app.webview.BaseHiltFragment
import app.webview.ObserverAdapter
import com.brirafen.app.R
import com.brirafen.app.databinding.FragmentPreferencesBinding
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.PreferencesViewModel

class PreferencesFragment : BaseHiltFragment(18) {

    /**
     * Set in onViewCreated and cleared in onDestroyView; each binding!! access outside that window
     * throws.
     */
    var binding: FragmentPreferencesBinding? = null

    val preferencesViewModel: PreferencesViewModel by viewModels()

    /**
     * Shared with the activity, so the cached setting and pending paramsMap persist when this
     * fragment's view is rebuilt.
     */
    val homeViewModel: HomeViewModel by activityViewModels()

    lateinit var navController: NavController
    /**
     * Must be assigned before submitPreferences runs, since that method reads isVisible on it
     * unconditionally and a lateinit read before assignment throws.
     */
    lateinit var preferenceMultiSelectDialog: PreferenceMultiSelectDialog
    lateinit var genericBottomDialog: MessageBottomSheet

    var isInitialLoad = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentPreferencesBinding.bind(view)
        navController = findNavController()

        // Observed with viewLifecycleOwner so the observer is removed when the view is destroyed
        // rather than when the fragment is.
        homeViewModel.statusLiveData.observe(
            viewLifecycleOwner, ObserverAdapter(PreferencesResultHandler(this, 1), 21)
        )
        // A cached setting skips the network read; only the else branch builds the list here, and
        // the fetch path hands its result to the handler of kind 0.
        if (homeViewModel.setting == null) {
            preferencesViewModel.repository.getUserSettings().asLiveData().observe(
                viewLifecycleOwner, ObserverAdapter(PreferencesResultHandler(this, 0), 21)
            )
        } else {
            setupSettingsList()
        }

        // The two listeners share one class and differ only by the kind number.
        binding!!.backButton.setOnClickListener(PreferencesClickListener(this, 0))


        binding!!.resetButton.setOnClickListener(PreferencesClickListener(this, 1))


    }

    /** Sends the reset in the view's scope; PreferencesResetCoroutine observes its result (kind 3). */
    @Suppress("UNCHECKED_CAST")
    fun resetPreferences() {
        viewLifecycleOwner.lifecycleScope.launch(block = PreferencesResetCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Copies the dialog's selections for the given preference into the current settings
     * and records every changed category in the pending update map before submitting.
     */
    fun applySelections(title: String, selections: List<Pair<Any?, Boolean>>) {
        // When setting is null nothing is copied, but submitPreferences still runs and sends any
        // entries left in paramsMap from earlier calls.
        val setting = homeViewModel.setting
        if (setting != null) {
            // Stays false when no flag flips, so an unchanged dialog leaves paramsMap untouched
            // for that category.
            var changed = false
            when (title) {
                "Speaks" -> {
                    // Selections are matched to list items by position, so the list must have at
                    // least as many items as selections or the index throws; a shorter selection
                    // list leaves the remaining items as they were.
                    for ((index, selection) in selections.withIndex()) {
                        if (setting.language[index].is_selected != selection.second) {
                            setting.language[index].is_selected = selection.second
                            changed = true
                        }
                    }
                    if (changed) {
                        // Stores only the selected items. For example, with language [A selected,
                        // B not] and selections [(a, true), (b, true)], B flips, and the entry
                        // becomes [A, B].
                        homeViewModel.paramsMap["language"] = setting.language.filter { it.is_selected }
                    }
                }

                "Status" -> {
                    for ((index, selection) in selections.withIndex()) {
                        if (setting.relationship_status[index].is_selected != selection.second) {
                            setting.relationship_status[index].is_selected = selection.second
                            changed = true
                        }
                    }
                    if (changed) {
                        homeViewModel.paramsMap["relationship_status"] =
                            setting.relationship_status.filter { it.is_selected }
                    }
                }

                "Drinking" -> {
                    for ((index, selection) in selections.withIndex()) {
                        if (setting.drinking[index].is_selected != selection.second) {
                            setting.drinking[index].is_selected = selection.second
                            changed = true
                        }
                    }
                    if (changed) {
                        homeViewModel.paramsMap["drinking"] = setting.drinking.filter { it.is_selected }
                    }
                }

                "Smoking" -> {
                    for ((index, selection) in selections.withIndex()) {
                        if (setting.smoking[index].is_selected != selection.second) {
                            setting.smoking[index].is_selected = selection.second
                            changed = true
                        }
                    }
                    if (changed) {
                        homeViewModel.paramsMap["smoking"] = setting.smoking.filter { it.is_selected }
                    }
                }

                "Faith" -> {
                    for ((index, selection) in selections.withIndex()) {
                        if (setting.faith[index].is_selected != selection.second) {
                            setting.faith[index].is_selected = selection.second
                            changed = true
                        }
                    }
                    if (changed) {
                        homeViewModel.paramsMap["faith"] = setting.faith.filter { it.is_selected }
                    }
                }

                "Industry" -> {
                    for ((index, selection) in selections.withIndex()) {
                        if (setting.industry[index].is_selected != selection.second) {
                            setting.industry[index].is_selected = selection.second
                            changed = true
                        }
                    }
                    if (changed) {
                        homeViewModel.paramsMap["industry"] = setting.industry.filter { it.is_selected }
                    }
                }

                "Qualifications" -> {
                    for ((index, selection) in selections.withIndex()) {
                        if (setting.highest_qualification[index].is_selected != selection.second) {
                            setting.highest_qualification[index].is_selected = selection.second
                            changed = true
                        }
                    }
                    if (changed) {
                        homeViewModel.paramsMap["highest_qualification"] =
                            setting.highest_qualification.filter { it.is_selected }
                    }
                }

                else -> {
                    for ((index, selection) in selections.withIndex()) {
                        if (setting.experience[index].is_selected != selection.second) {
                            setting.experience[index].is_selected = selection.second
                            changed = true
                        }
                    }
                    if (changed) {
                        homeViewModel.paramsMap["experience"] = setting.experience.filter { it.is_selected }
                    }
                }
            }
        }
        // Called whether or not anything changed; submitPreferences decides from paramsMap alone
        // whether to send.
        submitPreferences()
    }

    fun setupSettingsList() {
        // Precondition: setting must already be loaded, or the !! throws.
        val setting = homeViewModel.setting!!
        val prefs = listOf(
            PreferenceModel(
                title = "Age",
                isFeatureRequired = false,
                value = setting.getAgeRangeString(),
                onClick = PreferenceDialogLauncher(setting, this, 2),
            ),
            PreferenceModel(
                title = "Distance",
                isFeatureRequired = false,
                value = setting.getDistanceLimitString()
                 ,
                onClick = PreferenceDialogLauncher(setting, this, 3),
            ),

            PreferenceModel(
                title = "Faith",
                isFeatureRequired = false,
                value = buildString {
                    // Shows the first selected name, or the first item's name when none is
                    // selected; an empty list makes the [0] fallback throw.
                    append(
                        (setting.faith.firstOrNull { it.is_selected } ?: setting.faith[0]).name
                    )
                    val selectedCount = setting.faith.count { it.is_selected }
                    // For example, with items B, D and E selected, the row reads "B + 2"; with one
                    // selected, only "B".
                    if (selectedCount > 1) append(" + ${selectedCount - 1}")
                },
                onClick = PreferenceDialogLauncher(this, setting, 4),
            ),
            PreferenceModel(
                title = "Speaks",
                isFeatureRequired = false,
                value =   buildString {
                    append(
                        (setting.language.firstOrNull { it.is_selected } ?: setting.language[0]).name
                    )
                    val selectedCount = setting.language.count { it.is_selected }
                    if (selectedCount > 1) append(" + ${selectedCount - 1}")
                },
                onClick = PreferenceDialogLauncher(this, setting, 5),
            ),
            PreferenceModel(
                title = "Status",
                isFeatureRequired = (!homeViewModel.isPaidUser && !homeViewModel.hasPremiumAccess),
                value =  buildString {
                    append(
                        (setting.relationship_status.firstOrNull { it.is_selected }
                            ?: setting.relationship_status[0]).name
                    )
                    val selectedCount = setting.relationship_status.count { it.is_selected }
                    if (selectedCount > 1) append(" + ${selectedCount - 1}")
                },
                onClick = PreferenceDialogLauncher(this, setting, 6),
            ),
            PreferenceModel(
                title = "Height",
                isFeatureRequired = (!homeViewModel.isPaidUser && !homeViewModel.hasPremiumAccess),
                value = setting.getHeightString(),
                onClick = PreferenceDialogLauncher(setting, this, 7),
            ),
            PreferenceModel(
                title = "Smoking",
                isFeatureRequired = (!homeViewModel.isPaidUser && !homeViewModel.hasPremiumAccess),
                value = buildString {
                    append(
                        (setting.smoking.firstOrNull { it.is_selected } ?: setting.smoking[0]).name
                    )
                    val selectedCount = setting.smoking.count { it.is_selected }
                    if (selectedCount > 1) append(" + ${selectedCount - 1}")
                },
                onClick = PreferenceDialogLauncher(this, setting, 0),
            ),
            PreferenceModel(
                title = "Drinking",
                isFeatureRequired = (!homeViewModel.isPaidUser && !homeViewModel.hasPremiumAccess),
                value = buildString {
                    append(
                        (setting.drinking.firstOrNull { it.is_selected } ?: setting.drinking[0]).name
                    )
                    val selectedCount = setting.drinking.count { it.is_selected }
                    if (selectedCount > 1) append(" + ${selectedCount - 1}")
                },
                onClick = PreferenceDialogLauncher(this, setting, 1),
            ),
        )

        binding!!.settingsList.apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter is replaced each time this runs, so calling it again after new settings
            // arrive redraws every row from the current setting.
            adapter = OptionListAdapter(this@PreferencesFragment, prefs, 4)
        }
    }

    fun submitPreferences() {
        // An empty map means nothing to send, so the dialog is only closed. Entries are not
        // removed here after sending, so later calls resend earlier categories too.
        if (homeViewModel.paramsMap.isEmpty()) {
            if (preferenceMultiSelectDialog.isVisible) {
                preferenceMultiSelectDialog.dismiss()
            }
            return
        }
        // The dialog is dismissed before the request starts, so the result is handled with no
        // dialog on screen.
        if (preferenceMultiSelectDialog.isVisible) {
            preferenceMultiSelectDialog.dismiss()
        }
        // The update is observed for the view's lifetime with kind 2; if the view is destroyed
        // first, the result is not delivered to this fragment.
        preferencesViewModel.repository.updateSettings(homeViewModel.paramsMap).asLiveData().observe(
            viewLifecycleOwner, ObserverAdapter(PreferencesResultHandler(this, 2), 21)
        )
    }

    override fun onResume() {
        super.onResume()
        requireActivity().window.apply {
            // Dark status bar icons over a white bar are applied on every resume, because resume
            // also follows returning from another screen that may have changed the window; binding
            // is non-null here since onResume follows onViewCreated.
            WindowInsetsControllerCompat(this, binding!!.root).isAppearanceLightStatusBars = true
            statusBarColor = ResourcesCompat.getColor(resources, R.color.white, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // instance itself may live on.
        binding = null
    }

}
