/*
 * Reacts to values delivered to a general info screen, choosing its behavior by the branch fixed
 * at construction. Branch 0 handles the state of a profile save: while loading it shows the holder
 * view; on failure it hides the holder, shows an error only when the fragment's isInitialized flag
 * is set, and navigates back; on success it copies the completion and work fields from the save
 * response into the cached self profile in the view model, then navigates back. Branch 1 writes
 * the isInitialized flag that branch 0 reads, so errors are shown only after a true value has
 * arrived there.
 */
package app.helpcenter

import com.brirafen.app.R
import app.chat.AppUtils
import app.chat.Resource
import app.ui.errors.CommonUtils
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.applicationFields.Community
import com.brirafen.app.data.model.applicationFields.Diet
import com.brirafen.app.data.model.applicationFields.Drinking
import com.brirafen.app.data.model.applicationFields.Experience
import com.brirafen.app.data.model.applicationFields.Faith
import com.brirafen.app.data.model.applicationFields.Income
import com.brirafen.app.data.model.applicationFields.Kid
import com.brirafen.app.data.model.applicationFields.Language
import com.brirafen.app.data.model.applicationFields.Pet
import com.brirafen.app.data.model.applicationFields.PoliticalView
import com.brirafen.app.data.model.applicationFields.Qualification
import com.brirafen.app.data.model.applicationFields.RelationshipStatus
import com.brirafen.app.data.model.applicationFields.Settle
import com.brirafen.app.data.model.applicationFields.Smoking
import com.brirafen.app.data.model.applicationFields.Star
import com.brirafen.app.data.model.applicationFields.Study
import com.brirafen.app.data.response.discover.SunSign
import com.brirafen.app.data.response.home.CommunityListResponse
import com.brirafen.app.data.response.home.edit_profile.SaveProfileResponse
import com.brirafen.app.data.response.home.edit_profile.SelfProfileResponse
import com.brirafen.app.ui.home.menu.GeneralInfoFragment

/**
 * The general info screen's save result (branch 0, an ApiResponse) and its loaded flag (branch 1,
 * a Boolean); the older field-chooser branches are in GeneralInfoFieldCallback. A mismatched value
 * throws ClassCastException.
 */
class GeneralInfoCallback(
    @JvmField val fragment: GeneralInfoFragment,
    @JvmField val branch: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        // Any branch other than 0 or 1 ignores the value.
        when (branch) {
            0 -> {
                val apiResponse = value
                if (apiResponse is ApiResponse.Error) {
                    // 8 is View.GONE, hiding the holder for every non-loading outcome.
                    fragment.binding.holder.visibility = 8
                    if (fragment.isInitialized) {
                        val error = apiResponse.errorResponse
                        val errorMessage = apiResponse.errorResponse.message
                        // A generic string is shown unless the error is flagged as a backend error
                        // and carries a non-empty message; for example, is_backend_error true with
                        // message "" still falls back to R.string.error_message.
                        if (!error.is_backend_error || errorMessage == null || errorMessage.length == 0) {
                            AppUtils.showBannerMessage(
                                fragment.requireContext(),
                                fragment.binding.rootLayout,
                                fragment.resources.getString(R.string.error_message)
                            )
                        } else {
                            CommonUtils.showRelativeLayoutError(
                                fragment.binding.rootLayout, "getRoot(...)",
                                apiResponse,
                                fragment.requireContext(), fragment.binding.rootLayout
                            )
                        }
                    }
                    // Navigation back happens even when no error was shown because isInitialized
                    // was false.
                    fragment.navController.navigateUp()
                } else if (apiResponse is ApiResponse.Loading) {
                    // 0 is View.VISIBLE, so the holder stays shown until an error or success value
                    // arrives.
                    fragment.binding.holder.visibility = 0
                } else if (apiResponse is ApiResponse.Success<*>) {
                    fragment.binding.holder.visibility = 8
                    // Success data must be a non-null SaveProfileResponse, otherwise this throws.
                    val selfProfileResponse = apiResponse.data!! as SaveProfileResponse
                    val selfProfileData: SelfProfileResponse? = fragment.homeViewModel.selfProfileData
                    // Without a cached profile, none of the fields are copied, but the screen
                    // still closes.
                    if (selfProfileData != null) {
                        selfProfileData.general_information_filled_completely =
                            selfProfileResponse.general_information_filled_completely
                        selfProfileData.work_filled_completely =
                            selfProfileResponse.work_filled_completely
                        selfProfileData.work_filled_partially =
                            selfProfileResponse.work_filled_partially
                        selfProfileData.can_edit_date_of_birth = selfProfileResponse.can_edit_date_of_birth
                        selfProfileData.user.partial_work = selfProfileResponse.user_info.partial_work
                        selfProfileData.user.old_work_v1 = selfProfileResponse.user_info.old_work_v1
                        selfProfileData.percentage_profile_complete = selfProfileResponse.percentage_profile_complete
                        // The percentage is stored both on the cached profile and directly on the
                        // view model.
                        fragment.homeViewModel.percentageComplete = selfProfileResponse.percentage_profile_complete
                        fragment.homeViewModel.profileCompleteWithoutSelfie = selfProfileResponse.profile_complete_without_selfie
                        // First photo of the user, or an empty string when there is none
                        fragment.homeViewModel.avatar = selfProfileData.user.photos.firstOrNull()?.photo ?: ""
                    }
                    // Set from selfProfileData whether or not it is null.
                    fragment.homeViewModel.selfProfile = fragment.homeViewModel.selfProfileData
                    fragment.navController.navigateUp()
                } else {
                    // Reached for null or any value that is not an Error, Loading or Success.
                    throw NoWhenBranchMatchedException()
                }
            }

            1 -> {
                // A null or non-Boolean value throws here.
                val showProgress = value as Boolean
                // This flag is what branch 0 checks before showing any error message.
                fragment.isInitialized = showProgress
            }
        }
    }
}
