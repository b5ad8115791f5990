/*
 * Dispatches edit-profile menu taps by kind: 0 shows the audio action dialog, 1 opens interest
 * selection, 2 and 4 open general information with true or false, 3 navigates up, and any other
 * kind saves the profile.
 */
package app.helpcenter

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import com.brirafen.app.R
import com.brirafen.app.ui.home.menu.EditProfileFragment
import app.chat.AppUtils
import com.brirafen.app.ui.home.menu.EditProfileFragmentDirections

class EditProfileMenuClickHandler(val fragment: EditProfileFragment, private val kind: Int) : View.OnClickListener
{
	override fun onClick(v: View?)
	{
		when (kind)
	{
		0 ->
		{
			if (fragment.isRecyclerEnabled)
			{
				// The dialog actions map Update, Replace and Delete to EditProfileAction kinds 0,
				// 1 and 2, and the dialog is shown under the tag ReplaceDialog.
				fragment.audioActionBottomDialog.apply {
					firstActionText = "Update"
					firstAction = EditProfileAction(fragment, 0)
					secondActionText = "Replace"
					secondAction = EditProfileAction(fragment, 1)
					thirdActionText = "Delete"
					thirdAction = EditProfileAction(fragment, 2)
				}.let {
					AppUtils.showDialogSafely(
						it, fragment.childFragmentManager, "ReplaceDialog"
					)
				}
			}
		}

		1 ->
		{
			if (fragment.isRecyclerEnabled)
			{
				AppUtils.disableViewBriefly(v!!)
				fragment.homeViewModel.isQueued = false
				fragment.navController.navigate(ActionOnlyNavDirections(R.id.interest_selection_frag))
			}
		}

		2 ->
		{
			if (fragment.isRecyclerEnabled)
			{
				AppUtils.disableViewBriefly(v!!)
				fragment.homeViewModel.isQueued = false
				fragment.navController.navigate(
					EditProfileFragmentDirections.actionEditProfileFragmentToGeneralInformationFragment(
						true
					)
				)
			}
		}

		// Back navigation is the only branch that runs without the isRecyclerEnabled check.
		3 ->
		{
			AppUtils.disableViewBriefly(v!!)
			fragment.navController.navigateUp()
		}

		4 ->
		{
			if (fragment.isRecyclerEnabled)
			{
				AppUtils.disableViewBriefly(v!!)
				fragment.homeViewModel.isQueued = false
				fragment.navController.navigate(
					EditProfileFragmentDirections.actionEditProfileFragmentToGeneralInformationFragment(
						false
					)
				)
			}
		}

		else ->
		{
			// Like the dialog branch, saving leaves isQueued unchanged.
			if (fragment.isRecyclerEnabled)
			{
				AppUtils.disableViewBriefly(v!!)
				fragment.saveProfile()
			}
		}
	}
	}
}
