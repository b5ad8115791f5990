/*
 * Supplies the help center's navigation actions. The FAQ, settings and subscription screens take
 * no arguments, while Buy Notes gets an anonymous NavDirections whose Bundle records which entry
 * point the user came from.
 */
package com.brirafen.app.ui.home.menu

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brirafen.app.R

/** The help center's navigation actions (Safe Args form). */
object HelpCenterFragmentDirections {
    fun actionHelpFragmentToFAQFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_helpFragment_to_FAQFragment)

    fun actionHelpFragmentToSettingsPageFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_helpFragment_to_settingsPageFragment)

    fun actionHelpFragmentToSubscriptionManagerFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_helpFragment_to_subscriptionManagerFragment)

    /** Opens Buy Notes; brought_from tells that screen where the user came from. */
    fun actionHelpFragmentToBuyNotesFragment(fromHome: Boolean): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.action_helpFragment_to_buyNotesFragment
        // This getter runs on every read, so each access returns a new Bundle holding "home" when
        // fromHome is true and "help_center" otherwise.
        override val arguments: Bundle
            get() = Bundle().apply { putString("brought_from", if (fromHome) "home" else "help_center") }
    }
}
