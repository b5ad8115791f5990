/*
 * Handles the my-story screen's save response and its error-display flag, chosen by kind. On
 * success it copies selfProfileData into selfProfile, records the completion values from the
 * SaveProfileResponse, recomputes the ownInfo2 completeness flags and pops back to
 * editProfileV3Fragment. Errors are shown only while injected2, set by the other kind, is true.
 */
package app.helpcenter

import android.view.View
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.edit_profile.SaveProfileResponse
import com.brirafen.app.ui.home.menu.MyStoryFragment

// kind 0: save-story response, otherwise: error-display flag
class MyStoryResponseHandler(
    val fragment: MyStoryFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                when (val response = p1 as ApiResponse<*>) {
                    is ApiResponse.Loading -> {
                        fragment.binding!!.progressLayout.visibility = View.VISIBLE
                    }

                    is ApiResponse.Success -> {
                        fragment.binding!!.progressLayout.visibility = View.GONE
                        // selfProfile must be set first, because the photo, audio and icebreaker
                        // flags below read it; the !! there throws if selfProfileData was null.
                        fragment.homeViewModel.selfProfile = fragment.homeViewModel.selfProfileData
                        fragment.homeViewModel.percentageComplete = (response.data as SaveProfileResponse).percentage_profile_complete
                        fragment.homeViewModel.profileCompleteWithoutSelfie = (response.data as SaveProfileResponse).profile_complete_without_selfie
                        // Four or more photos count as complete: 3 photos gives false, while 4 or
                        // 5 give true. When ownInfo2 is null, these four flag updates are skipped.
                        fragment.homeViewModel.ownInfo2?.has_all_photos = fragment.homeViewModel.selfProfile!!.user.photos.size >= 4
                        fragment.homeViewModel.ownInfo2?.has_audio_prompt = fragment.homeViewModel.selfProfile!!.user.audio_prompt != null
                        // A null or empty icebreaker list gives false.
                        fragment.homeViewModel.ownInfo2?.has_icebreakers = !fragment.homeViewModel.selfProfile!!.user.icebreakers.isNullOrEmpty()
                        // Story completeness comes from the server response rather than the local
                        // profile, and a null or empty story gives false.
                        fragment.homeViewModel.ownInfo2?.has_story = !(response.data as SaveProfileResponse).story.isNullOrEmpty()
                        // Passing false keeps editProfileV3Fragment on the stack, and nothing
                        // happens if navController is null.
                        fragment.navController?.popBackStack(
                            R.id.editProfileV3Fragment,
                            false
                        )

                    }

                    is ApiResponse.Error -> {
                        fragment.binding!!.progressLayout.visibility = View.GONE
                        // With injected2 false, an error only hides the progress view. Otherwise a
                        // non-empty backend message goes to the constraint-layout error view, and
                        // anything else shows the deu_ruim banner.
                        if (!fragment.injected2) return
                        val message = response.errorResponse.message
                        if (response.errorResponse.is_backend_error && message != null && message.isNotEmpty()) {
                            CommonUtils.showConstraintLayoutError(
                                fragment.binding!!.root, "getRoot(...)", response, fragment.requireContext(),
                                fragment.binding!!.root
                            )
                        } else {
                            AppUtils.showBannerMessage(
                                fragment.requireContext(),
                                fragment.binding!!.root,
                                fragment.resources.getString(R.string.deu_ruim)
                            )
                        }
                    }
                }
            }

            else -> {
                fragment.injected2 = p1 as Boolean
            }
        }

    }
}
