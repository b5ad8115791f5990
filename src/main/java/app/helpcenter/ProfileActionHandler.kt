/*
 * Opens a profile's detail from a list. Both kinds take a Profile and a from-top-matches flag, act
 * only on the fragment's first load, store the profile's report options and the profile itself,
 * and then navigate through createConfigState.
 */
package app.helpcenter

import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.discover.ReportOption
import com.brirafen.app.ui.home.menu.RecentPassFragment
import com.brirafen.app.ui.home.menu.RequestedFragment
import app.events.Utils
import app.nav.args.BoughtFromArgs

/**
 * The kind selects the behaviour: 0 for a RecentPassFragment owner, 1 for a RequestedFragment
 * owner (kotlinx's SafeCollector context fold, merged in as the other kind, is in
 * SafeCollectorContextCheck). A mismatched owner or argument type throws ClassCastException.
 */
class ProfileActionHandler(val owner: Any, private val kind: Int) : (Any?, Any?) -> Any?
{
    override fun invoke(p1:Any?, p2:Any?):Any? = when(kind)
{
	    0 ->
{
	val fragment = owner as RecentPassFragment
	val profile = p1 as Profile
	val fromTopMatches = p2 as Boolean
	if (fragment.isFirstLoad)
	{
		// Without a premium or select subscription, the handler navigates to BoughtFromArgs with
		// "recent_passes" and 1 instead.
		if (fragment.homeViewModel.hasPremiumSubscription
				|| fragment.homeViewModel.hasSelectSubscription)
		{
			// recentPassData must be non-null here, or the !! throws.
			fragment.homeViewModel.updateReportOptions(
				fragment.homeViewModel.recentPassData!!.report_options
			)
			// Coming from top matches also clears the stored recentPassResponse.
			if (fromTopMatches) fragment.homeViewModel.recentPassResponse = null
			fragment.homeViewModel.editableProfile = profile
			val action = Utils.createConfigState(
				fromTopMatches, false, false, profile.general_information.ref, -1, false
			)
			fragment.navController?.navigate(action)
		}
		else
		{
			fragment.navController?.navigate(
				BoughtFromArgs(
					"recent_passes", 1
				)
			)
		}
	}
	Unit
}

	    1 ->
{
	val fragment = owner as RequestedFragment
	val profile = p1 as Profile
	val fromTopMatches = p2 as Boolean
	if (fragment.isFirstLoad)
	{
		// Unlike kind 0, a missing recentPassResponse falls back to an empty option list instead
		// of throwing, and no subscription is checked.
		fragment.homeViewModel.updateReportOptions(
			fragment.homeViewModel.recentPassResponse?.report_options ?: ArrayList<ReportOption>())
		fragment.homeViewModel.editableProfile = profile
		val action = Utils.createConfigState(
			fromTopMatches, false, false, profile.general_information.ref, -1, false
		)
		fragment.navController?.navigate(action)
	}
	Unit
}

	else -> Unit
    }
}
