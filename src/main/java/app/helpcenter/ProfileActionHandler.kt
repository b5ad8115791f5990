package app.helpcenter

import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.discover.ReportOption
import com.brirafen.app.ui.home.menu.RecentPassFragment
import com.brirafen.app.ui.home.menu.RequestedFragment
import app.events.Utils
import app.nav.args.BoughtFromArgs
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

/**
 * The kind selects the behaviour: 0 for a RecentPassFragment owner, 1 for a RequestedFragment
 * owner, anything else for the coroutine context fold. A mismatched owner or argument type throws
 * ClassCastException.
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
	// Navigation happens only on first load. Later calls do nothing and return Unit.
	if (fragment.isFirstLoad)
	{
		// Users without either subscription go to the purchase screen tagged "recent_passes"
		// instead of the profile.
		if (fragment.homeViewModel.hasPremiumSubscription
				|| fragment.homeViewModel.hasSelectSubscription)
		{
			fragment.homeViewModel.updateReportOptions(
				fragment.homeViewModel.recentPassData!!.report_options
			)
			if (fromTopMatches) fragment.homeViewModel.recentPassResponse = null
			fragment.homeViewModel.editableProfile = profile
			val action = Utils.createConfigState(
				fromTopMatches, false, false, profile.general_information.ref, -1, false
			)
			fragment.navController.navigate(action)
		}
		else
		{
			fragment.navController.navigate(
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
		fragment.homeViewModel.countries =
			fragment.homeViewModel.recentPassResponse?.report_options ?: ArrayList<ReportOption>()
		fragment.homeViewModel.editableProfile = profile
		val action = Utils.createConfigState(
			fromTopMatches, false, false, profile.general_information.ref, -1, false
		)
		fragment.navController.navigate(action)
	}
	Unit
}

	else ->
{
	// Counts context elements and checks that emission happens from the collector's own job
	var count = p1 as Int
	val element = p2 as CoroutineContext.Element
	val key = element.key
	val collectElement = (owner as Y8.m_2).b.i(key)
	if (key === Job)
	{
		val collectJob = collectElement as Job?
		var job: Job? = element as Job
		// Climbs the parent chain. It stops at collectJob, at a null parent, or at a job that is
		// not a Z8.s_2.
		while (job != null && job !== collectJob && job is Z8.s_2)
			job = (U8.q0_2.b.get(job) as U8.p_2?)?.parent
		if (job !== collectJob) error("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + job + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
		// A Job counts only when the collector itself has a job.
		if (collectJob != null) count++
	}
	else if (element !== collectElement) count = Int.MIN_VALUE
	else count++
	count
}
    }
}
