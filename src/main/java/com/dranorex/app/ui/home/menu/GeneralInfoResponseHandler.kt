/*
 * Turns each state of the save request into UI updates on the fragment it holds. Loading shows the
 * progress overlay. Error hides it, shows the backend message or a generic one, and calls
 * navController.h(). Success hides it, merges the returned completeness flags, percentage and work
 * objects into homeViewModel's cached profile, records that profile as savedProfileResponse, and
 * calls navController.h(). Any other value does nothing.
 */
package com.dranorex.app.ui.home.menu

import android.view.View
import com.dranorex.app.R
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.home.edit_profile.SaveProfileResponse
import common.app.core.util.showMessage

class GeneralInfoResponseHandler(private val it: GeneralInfoFragment) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        p1.run {
            if (p1 is ApiResponse.Error) {
                it.binding.itemProgressBar.visibility = View.GONE
                val errorMessage = p1.errorResponse.message
                // The server text is used only when the error is a backend error and its message
                // is non-empty; otherwise the generic error_message string is shown.
                if (p1.errorResponse.is_backend_error() && !errorMessage.isNullOrEmpty()) {
                    showMessage(it.requireContext(), it.binding.root, errorMessage)
                } else {
                    showMessage(
                        it.requireContext(),
                        it.binding.root,
                        it.resources.getString(R.string.error_message)
                    )
                }
                it.navController.h()
            } else if (p1 is ApiResponse.Loading) {
                it.binding.itemProgressBar.visibility = View.VISIBLE
            } else if (p1 is ApiResponse.Success) {
                it.binding.itemProgressBar.visibility = View.GONE
                // data is force-unwrapped and cast, so a Success carrying null or any type other
                // than SaveProfileResponse throws here.
                val profileData = p1.data!! as SaveProfileResponse
                it.run {
                    // When the cache is null, nothing is merged and the profile values on
                    // homeViewModel are left unchanged.
                    homeViewModel.selfProfileResponse?.run {
                        general_information_filled_completely =
                            profileData.general_information_filled_completely
                        work_filled_completely = profileData.work_filled_completely
                        work_filled_partially = profileData.work_filled_partially
                        can_edit_date_of_birth = profileData.can_edit_date_of_birth
                        user.partial_work = profileData.user_info.partial_work
                        user.old_work_v1 = profileData.user_info.old_work_v1
                        percentage_profile_complete = profileData.percentage_profile_complete

                        homeViewModel.profilePercentage = profileData.percentage_profile_complete
                        homeViewModel.profileCompleteWithoutSelfie = profileData.profile_complete_without_selfie
                        // Falls back to an empty string when the profile has no photos.
                        homeViewModel.profilePhoto = user.photos.firstOrNull()?.photo ?: ""

                    }
                    // Assigns the same object reference, so both properties then point at one
                    // merged profile.
                    homeViewModel.savedProfileResponse = homeViewModel.selfProfileResponse
                    navController.h()
                }
            }
        }
    }
}
