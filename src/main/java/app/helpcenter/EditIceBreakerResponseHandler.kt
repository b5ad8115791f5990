/*
 * Handles values passed to invoke on behalf of EditIceBreakerFragment. Arity 0 handles the states
 * of a save request, and any other arity records whether the fragment is editable. isEditable, set
 * by the Boolean path, decides whether errors are shown, so it must arrive before an Error state
 * for a banner to appear. A successful save refreshes the shared homeViewModel's profile and
 * completion flags, then navigates back.
 */
package app.helpcenter

import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.edit_profile.SaveProfileResponse
import com.brirafen.app.ui.home.menu.EditIceBreakerFragment

class EditIceBreakerResponseHandler(
    val fragment: EditIceBreakerFragment,
    val arity: Int
) : ((Any) -> Unit) {

    override fun invoke(value: Any) {
        // The value is cast with as to the type the arity expects, so a mismatched value throws
        // ClassCastException.
        when (arity) {
            0 -> onApplyChanges(value as ApiResponse<*>)
            else -> onSetEditingMode(value as Boolean)
        }
    }

    private fun onSetEditingMode(booleanValue: Boolean) {
        fragment.isEditable = booleanValue
    }

    private fun onApplyChanges(apiResponse: ApiResponse<*>) {
        when (apiResponse) {
            is ApiResponse.Error -> {
                // The progress panel is hidden on every outcome except Loading. binding!! throws
                // if binding is null at that moment.
                fragment.binding!!.centerPanel.visibility = View.GONE
                if (fragment.isEditable) {
                    // Only backend errors that carry a non-empty message go to
                    // CommonUtils.showConstraintLayoutError. Every other error shows the generic
                    // server_error string.
                    if (apiResponse.errorResponse.is_backend_error && !apiResponse.errorResponse.message.isNullOrEmpty()) {
                        val context = fragment.requireContext()
                        val rootView = fragment.binding!!.root as ConstraintLayout
                        CommonUtils.showConstraintLayoutError(
                            rootView,
                            "getRoot(...)",
                            apiResponse,
                            context,
                            rootView
                        )
                    } else {
                        val context = fragment.requireContext()
                        val rootView = fragment.binding!!.root as ConstraintLayout
                        val e = fragment.resources.getString(R.string.server_error)
                        AppUtils.showBannerMessage(
                            context,
                            rootView,
                            e
                        )
                    }
                }
            }

            is ApiResponse.Loading -> {
                fragment.binding!!.centerPanel.visibility = View.VISIBLE
            }

            is ApiResponse.Success<*> -> {
                fragment.binding!!.centerPanel.visibility = View.GONE
                // selfProfile is replaced with selfProfileData first, because the ownInfo2 flags
                // below are computed from selfProfile.
                fragment.homeViewModel.selfProfile = fragment.homeViewModel.selfProfileData
                fragment.homeViewModel.percentageComplete =
                    (apiResponse.data!! as SaveProfileResponse).percentage_profile_complete
                fragment.homeViewModel.profileCompleteWithoutSelfie =
                    (apiResponse.data!! as SaveProfileResponse).profile_complete_without_selfie
                // All three flag assignments are skipped when ownInfo2 is null. has_all_photos
                // needs at least four photos, so three gives false and four gives true.
                fragment.homeViewModel.ownInfo2?.has_all_photos =
                    fragment.homeViewModel.selfProfile!!.user.photos.size >= 4
                fragment.homeViewModel.ownInfo2?.has_audio_prompt =
                    fragment.homeViewModel.selfProfile!!.user.audio_prompt != null
                fragment.homeViewModel.ownInfo2?.has_icebreakers =
                    !fragment.homeViewModel.selfProfile!!.user.icebreakers.isNullOrEmpty()
                // Pops back to editProfileV3Fragment without removing it. Nothing happens if
                // navController is null.
                fragment.navController?.popBackStack(R.id.editProfileV3Fragment, false)
            }
        }
    }
}
