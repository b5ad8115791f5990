/*
 * Turns view-model events from the profile editor into UI updates, with one branch per caseId
 * fixed at construction. Cases 0, 2 and 3 take ApiResponse states for loading the profile, saving
 * it and changing the hide-first-name setting. Case 1 takes an Int and offers a Replace action.
 * The last branch takes a Boolean and stores it in isRecyclerEnabled. The Replace dialog and every
 * error message check that flag, so it works as a gate shared by the other branches. footerGroup
 * acts as the progress indicator for all three request branches.
 */
package app.helpcenter

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.Image
import com.brirafen.app.data.response.home.edit_profile.SaveProfileResponse
import com.brirafen.app.data.response.home.edit_profile.SelfProfileResponse
import com.brirafen.app.ui.home.menu.EditProfileFragment

class EditProfileResponseHandler(
    private val fragment: EditProfileFragment,
    private val caseId: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        // The argument type depends on the case: ApiResponse for 0, 2 and 3, Int for 1, Boolean
        // otherwise. A mismatch throws at the cast.
        when (caseId) {
        0 -> {
                val state = p1 as ApiResponse<*>
                val binding = fragment.binding
                when(state) {
                
                    is ApiResponse.Loading -> {
                        // Show a loading spinner
                        (binding.contentGroup as NestedScrollView).setVisibility(View.GONE)
                        binding.footerGroup.setVisibility(View.VISIBLE)

                    }
                    is ApiResponse.Success -> {
                        // The nullable cast stores null when the success carries no data, and
                        // populateProfile runs after the store either way.
                        fragment.getHomeViewModel().selfProfile = state.data as SelfProfileResponse?
                        fragment.populateProfile()
                    }
                    is ApiResponse.Error -> {
                        // Show an error message
                        binding.footerGroup.setVisibility(View.GONE)
                        // The footer is hidden on every error, but a message appears only while
                        // isRecyclerEnabled is true.
                        if (fragment.isRecyclerEnabled) {
                            val messageServer =
                                state.errorResponse.message
                            // The server's text is used only when the backend marks the error as
                            // its own and sends a non-empty message. For example, is_backend_error
                            // true with message "" falls back to the generic banner.
                            if ((state.errorResponse.is_backend_error
                                        && messageServer != null && messageServer.length != 0)
                            ) {
                                // The literal "getRoot(...)" is passed as a plain string argument,
                                // and rootLayout is given twice.
                                CommonUtils.showRelativeLayoutError(
                                    binding.rootLayout, "getRoot(...)",
                                    state, fragment.requireContext(), binding.rootLayout
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(), binding.rootLayout,
                                    fragment.getResources().getString(R.string.something_went_wrong)
                                )
                            }
                        }
                    }
                }
        }
        1 -> {
                val type = p1 as Int
                if (fragment.isRecyclerEnabled) {
                    fragment.actionBottomDialog.firstActionText = "Replace"
                    // The chosen type is passed to EditProfileActionHandler with case 0, which
                    // runs when the user taps Replace.
                    fragment.actionBottomDialog.firstAction = EditProfileActionHandler(type, 0, fragment)
                    fragment.actionBottomDialog.secondActionText = "Cancel"
                    // This uses the fragment's own child fragment manager, while
                    // EditProfileDialogHandler shows its sheet through the host fragment's
                    // manager.
                    AppUtils.showDialogSafely(
                        fragment.actionBottomDialog,
                        fragment.getChildFragmentManager(), "ReplaceDialog"
                    )
                }
        }
        2 -> {
                // Handles the result of saving the profile.
                val state = p1 as ApiResponse<*>
                val binding = fragment.binding
                when (state) {
                    is ApiResponse.Loading -> {
                        binding.footerGroup.setVisibility(View.VISIBLE)
                    }
                    is ApiResponse.Success -> {
                        // The cast is non-nullable, so a success with null data throws here.
                        val resp_obj = state.data as SaveProfileResponse
                        val selfProfileData = fragment.getHomeViewModel().selfProfileData

                        // The completion flags are copied only when a cached profile already
                        // exists; with no cached profile none of these fields change.
                        if (selfProfileData != null) {

                            selfProfileData.general_information_filled_completely =
                                resp_obj.general_information_filled_completely
                            selfProfileData.work_filled_partially =
                                resp_obj.work_filled_partially
                            selfProfileData.can_edit_date_of_birth =
                                resp_obj.can_edit_date_of_birth
                            selfProfileData.percentage_profile_complete =
                                resp_obj.percentage_profile_complete
                            // hide_first_name comes from the switch's current state, not from the
                            // save response.
                            selfProfileData.hide_first_name =
                                (binding.panelLayout as SwitchCompat).isChecked
                            fragment.getHomeViewModel().percentageComplete =
                                resp_obj.percentage_profile_complete
                            fragment.getHomeViewModel().profileCompleteWithoutSelfie =
                                resp_obj.profile_complete_without_selfie
                            // The avatar becomes an empty string when the Image returned by
                            // y8.D_2.s has a null photo.
                            fragment.getHomeViewModel().avatar =
                                (y8.D_2.s(selfProfileData.user.photos) as Image).photo ?: ""
                        }
                        // selfProfile is pointed at selfProfileData, so the info2 flags below read
                        // the object that was just updated.
                        fragment.getHomeViewModel().selfProfile =
                            fragment.getHomeViewModel().selfProfileData

                        val info2 = fragment.getHomeViewModel().ownInfo2

                        if (info2 != null) {
                            // Exactly four or more photos count as complete. For example, 3 photos
                            // gives false and 4 gives true.
                            info2.has_all_photos = fragment.getHomeViewModel().selfProfile!!.user.photos.size >= 4
                            info2.has_audio_prompt =
                                fragment.getHomeViewModel().selfProfile!!.user.audio_prompt != null
                            info2.has_icebreakers =
                                fragment.getHomeViewModel().selfProfile!!.user.icebreakers!!.size > 0
                            // A story counts only when it is non-null and non-empty, so "" gives
                            // false.
                            info2.has_story =
                                fragment.getHomeViewModel().selfProfile!!.user.story != null && fragment.getHomeViewModel().selfProfile!!.user.story!!.length != 0
                        }

                        if (fragment.isFromSignup) {
                            fragment.navController.p(R.id.friend_on_signup, false)
                        }

                        // Views are bound after both view-model objects and the signup navigation
                        // step, and the footer is hidden last.
                        fragment.bindProfileViews()

                        binding.footerGroup.setVisibility(View.GONE)
                    }
                    is ApiResponse.Error -> {
                        binding.footerGroup.setVisibility(View.GONE)
                        if (fragment.isRecyclerEnabled) {
                            val messageServer =
                                state.errorResponse.message
                            if ((state.errorResponse.is_backend_error
                                        && messageServer != null && messageServer.length != 0)
                            ) {
                                CommonUtils.showRelativeLayoutError(
                                    binding.rootLayout, "getRoot(...)",
                                    state, fragment.requireContext(), binding.rootLayout
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(), binding.rootLayout,
                                    fragment.getResources().getString(R.string.something_went_wrong)
                                )
                            }
                        }
                    }
                }
        }
        3 -> {
                // Handles the result of changing the hide-first-name setting.
                val state = p1 as ApiResponse<*>
                val binding = fragment.binding
                when (state) {
                    is ApiResponse.Loading -> {
                        binding.footerGroup.setVisibility(View.VISIBLE)
                    }
                    is ApiResponse.Success -> {
                        // The event is logged only on success, never on loading or error.
                        fragment.eventLogger.logEvent("hide_first_name")
                        binding.footerGroup.setVisibility(View.GONE)
                        System.out.println((binding.panelLayout as SwitchCompat).isChecked)
                        (binding.panelLayout as SwitchCompat).isChecked =
                            (binding.panelLayout as SwitchCompat).isChecked
                        // The switch state is written to the view model and the cached profile
                        // only on success. An error leaves both as they were.
                        fragment.getHomeViewModel().hideFirstName =
                            (binding.panelLayout as SwitchCompat).isChecked
                        val selfProfile = fragment.getHomeViewModel().selfProfile
                        if (selfProfile != null) {
                            selfProfile.hide_first_name =
                                (binding.panelLayout as SwitchCompat).isChecked
                        }
                    }
                    is ApiResponse.Error -> {
                        binding.footerGroup.setVisibility(View.GONE)
                        if (fragment.isRecyclerEnabled) {
                            val messageServer =
                                state.errorResponse.message
                            if (state.errorResponse.is_backend_error && messageServer != null && messageServer.length != 0) {
                                CommonUtils.showRelativeLayoutError(
                                    binding.rootLayout, "getRoot(...)",
                                    state, fragment.requireContext(), binding.rootLayout
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(), binding.rootLayout,
                                    fragment.getResources().getString(R.string.something_went_wrong)
                                )
                            }
                        }
                    }
                }
        }
        else -> {
                // This flag gates the Replace dialog and every error message in this class, and it
                // also enables or disables the switch.
                val isEnabled = p1 as Boolean
                fragment.isRecyclerEnabled = isEnabled
                (fragment.binding.panelLayout as SwitchCompat).setEnabled(
                    isEnabled
                )
        }
        }
    }
}
