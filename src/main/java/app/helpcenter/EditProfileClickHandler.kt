/*
 * Handles taps on the edit-profile screen, but only while isRecyclerEnabled holds: kind 0 adds or
 * edits the voice prompt, and any other kind logs an event and opens a preview of the user's own
 * profile.
 */
package app.helpcenter

import android.view.View
import com.brirafen.app.data.response.home.edit_profile.SelfProfileResponse
import com.brirafen.app.ui.home.menu.EditProfileFragment
import app.chat.AppUtils
import app.events.Utils

class EditProfileClickHandler(private val fragment: EditProfileFragment, private val response: SelfProfileResponse, private val kind: Int, ) : View.OnClickListener
{
    override fun onClick(v:View?)
    {
        when(kind)
{
	0 ->
{
	if (fragment.isRecyclerEnabled)
	{
		// This throws if the click delivers a null view.
		AppUtils.disableViewBriefly(v!!)
		fragment.homeViewModel.isQueued = false
		// If the fragment has no prompt, adding one starts; otherwise the response's prompt is
		// edited, and nothing happens if that prompt is null.
		if (fragment.audioPrompt == null) fragment.onVoicePromptAdded()
		else
			response.user.audio_prompt?.let { fragment.openVoicePromptEditor(it) }
	}
}
	else ->
{
	if (fragment.isRecyclerEnabled)
	{
		AppUtils.disableViewBriefly(v!!)
		fragment.eventLogger.logEvent("profile_previewed")
		fragment.homeViewModel.isQueued = false
		fragment.homeViewModel.editableProfile = null
		val action = Utils.createConfigState(
			false, true, false, response.user.general_information.ref, -1, false
		)
		fragment.navController.navigate(action)
	}
}
}
    }
}
