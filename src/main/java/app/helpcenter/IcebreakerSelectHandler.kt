/*
 * Handles a tap on an icebreaker at an Int position: kind 0 navigates to add an icebreaker there,
 * and other kinds open editing of the fragment's icebreaker at that position. Both copy the
 * response's icebreaker questions into phoneCodeList.
 */
package app.helpcenter

import com.brirafen.app.ui.home.menu.EditProfileFragment
import com.brirafen.app.data.response.home.edit_profile.SelfProfileResponse
import app.nav.args.AddedIcebreakerNavArgs
import app.nav.args.StartEditIceBreaker

class IcebreakerSelectHandler(val fragment: EditProfileFragment, private val response: SelfProfileResponse, private val kind: Int) : (Any?) -> Any?
{
    override fun invoke(p1:Any?):Any? = when(kind)
{
	0 ->
{
	// A non-Int argument throws ClassCastException even when isRecyclerEnabled is false, because
	// the cast comes before the check.
	val actualPosition = p1 as Int
	if (fragment.isRecyclerEnabled)
	{
		fragment.homeViewModel.isQueued = false
		fragment.homeViewModel.phoneCodeList = response.icebreaker_questions
		fragment.eventLogger.logEvent("added_icebreaker")
		fragment.navController.navigate(
			AddedIcebreakerNavArgs(
				actualPosition
			)
		)
	}
	Unit
}

	else ->
{
	val actualPosition = p1 as Int
	if (fragment.isRecyclerEnabled)
	{
		fragment.homeViewModel.isQueued = false
		fragment.homeViewModel.phoneCodeList = response.icebreaker_questions
		val icebreaker = fragment.iceBreakerList[actualPosition]
		// The hint is found by question_id in the view model's stored profile, and is empty when
		// either is missing.
		val hint =
			fragment.homeViewModel.selfProfileResponse?.icebreaker_questions?.find { it.question_id == icebreaker.question_id }?.hint
				?: ""
		val action = StartEditIceBreaker(
			icebreaker.question_id, icebreaker.question, icebreaker.answer, actualPosition, hint
		)
		fragment.navController.navigate(action)
	}
	Unit
}
}
}
