/*
 * Routes a click to one of seven behaviours chosen by an integer code, and reads target, position
 * and data as different types for each code. Each branch casts target and data to the types its
 * code expects, so a mismatched pairing fails with a ClassCastException when the click happens,
 * not when the handler is built. Most branches call disableBriefly on the clicked view. Several
 * also check a flag on the fragment before acting. The secondary constructor fixes code 4 for the
 * preference multi-select dialog, with its list adapter as data.
 */
package app.chat.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.chat.disableBriefly
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import kotlinx.coroutines.launch
import app.dialogs.DismissDelayCoroutine
import app.dialogs.ItemListAdapter
import app.dialogs.ListDialogFragment
import app.events.Utils
import app.nav.args.BoughtFromArgs
import app.helpcenter.PreferenceModel
import app.ui.binding.CaptionRowBinding
import app.ui.callbacks.MatchesCallbackLambda
import app.ui.callbacks.SelectFragment
import com.brirafen.app.R
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.home.chat.MatchedUser
import com.brirafen.app.data.response.home.chat.Message
import com.brirafen.app.data.response.select.SelectListResponse
import com.brirafen.app.ui.home.menu.PreferenceMultiSelectDialog
import com.brirafen.app.ui.home.menu.PreferencesFragment
import com.brirafen.app.ui.onBoarding.FieldSelectorFragment
import com.brirafen.app.ui.onBoarding.OnboardingFragment

// Click listener shared by several lists; [type] selects which behaviour runs.
class ClickHandler(
    val target: Any,
    val position: Int,
    val type: Int,
    val data: Any
) : View.OnClickListener {

    /**
     * Builds a code-4 handler: the dialog becomes target and the adapter becomes data, so onClick
     * can toggle dialog.items and refresh that adapter.
     */
    constructor(position: Int, dialog: PreferenceMultiSelectDialog, adapter: ItemListAdapter) :
        this(dialog, position, 4, adapter)

    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                // The view is force-unwrapped here, so a null view throws before the match
                // listener runs.
                v!!.disableBriefly()
                ((target as MultiViewAdapter).listener as MatchesCallbackLambda).invoke(data as MatchedUser, position)
            }
            1 -> {
                v!!.disableBriefly()
                (target as MatchesAdapter).chat_with_user.invoke(position, data as Message)
            }
            2 -> {
                val adapter = target as MultiViewAdapter
                val fragment = adapter.listener as SelectFragment
                // In this mode the adapter's items must be a SelectListResponse; this flag is
                // OR-ed with the view model's own subscription flag below.
                val hasSelectSubscription = (adapter.items as SelectListResponse).has_select_subscription

                val item = data as Profile
                // Clicks do nothing unless the fragment reports firstLoad; this branch never calls
                // disableBriefly.
                if (fragment.firstLoad) {
                    fragment.eventLogger.logEvent("select_profile_open")
                    // The adapter position is shifted down by one before it is passed on, so
                    // adapter position 3 arrives as position 2.
                    val realPosition = position - 1

                    // Either subscription source unlocks the profile. The view model gets the
                    // report options (selectList must be non-null) and the clicked profile before
                    // navigation.
                    if (hasSelectSubscription || fragment.homeViewModel.hasSelectSubscription) {
                        fragment.homeViewModel.setCountries(fragment.homeViewModel.selectList!!.report_options)
                        fragment.homeViewModel.editableProfile = item
                        fragment.navController.navigate(
                            Utils.createConfigState(
                                false,
                                false,
                                false,
                                item.general_information.ref,
                                -1,
                                false,
                                isFromSelect = true,
                                position = realPosition,
                            )
                        )
                    } else {
                        // Without a subscription, it navigates with BoughtFromArgs tagged
                        // select_tab and 0 instead of opening the profile.
                        fragment.navController.navigate(BoughtFromArgs("select_tab", 0))
                    }
                }
            }
            3 -> {
                v!!.disableBriefly()
                val textView = target as TextView
                // Marks the tapped TextView as selected and white, then reports the position
                // through the dialog's optional onItemSelected callback.
                textView.isSelected = true
                textView.setTextColor(ResourcesCompat.getColor(textView.resources, R.color.white, null))
                val dialog = data as ListDialogFragment
                dialog.onItemSelected?.invoke(position)
                // The dismiss coroutine runs in the dialog's lifecycleScope, so it is cancelled if
                // the dialog's lifecycle is destroyed first.
                dialog.lifecycleScope.launch(block = DismissDelayCoroutine(dialog, null))
            }
            4 -> {
                v!!.disableBriefly()
                val dialog = target as PreferenceMultiSelectDialog

                // Position 0 is an exclusive option: tapping it clears every other entry and flips
                // itself, so [(A,false),(B,true),(C,true)] becomes [(A,true),(B,false),(C,false)].
                if (position == 0) {
                    // The range 1..lastIndex is empty for a one-item list, so only item 0 flips.
                    for (i in 1 .. dialog.items.lastIndex)
                        dialog.items[i] = dialog.items[i].first to false
                    dialog.items[0] = dialog.items[0].first to !dialog.items[0].second
                    (data as ItemListAdapter).notifyDataSetChanged()
                } else {
                    // Other positions toggle themselves. For example, with [(A,false),(B,true)],
                    // tapping B gives all false, so item 0 is recomputed to true.
                    dialog.items[position] = dialog.items[position].first to !dialog.items[position].second
                    // Item 0 is checked only while no item at all is checked
                    dialog.items[0] = dialog.items[0].first to dialog.items.all { !it.second }
                    (data as ItemListAdapter).run {
                        // Only the toggled row and row 0 can change here, so just those two rows
                        // are refreshed, not the whole list.
                        notifyItemChanged(position)
                        notifyItemChanged(0)
                    }
                }
            }
            5 -> {
                val fragment = target as PreferencesFragment
                // This check comes before disableBriefly, so clicks ignored during a non-initial
                // load leave the view enabled.
                if (!fragment.isInitialLoad) return
                v!!.disableBriefly()
                // data must be the preference list that matches the rows, and it is indexed by the
                // clicked position.
                val preference = (data as List<PreferenceModel>)[position]
                // A locked preference navigates with BoughtFromArgs tagged preferences_screen and
                // 1; an unlocked one is applied through setPreference.
                if (preference.isPreferenceLocked) {
                    fragment.navController.navigate(BoughtFromArgs("preferences_screen", 1))
                } else {
                    preference.setPreference()
                }
            }
            6 -> {
                val fragment = target as FieldSelectorFragment
                if (!fragment.visible) return
                v!!.disableBriefly()
                // After one caption is chosen, enabled stays false, so later taps on any row
                // sharing this fragment are dropped after the brief disable.
                if (!fragment.enabled) return
                fragment.enabled = false
                val binding = data as CaptionRowBinding
                // Styles the chosen caption as filled with white text before the choice is
                // reported.
                binding.caption.setBackgroundResource(R.drawable.rounded_theme_12_filled)
                binding.caption.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.white))
                // The choice is forwarded only while inviteState is set. Its target must be an
                // OnboardingFragment, and a null currentStep or onSelected skips the callback.
                fragment.homeViewModel.inviteState?.let {
                    (it.target as OnboardingFragment).currentStep?.onSelected?.invoke(position)
                }
            }
        }
    }
}
