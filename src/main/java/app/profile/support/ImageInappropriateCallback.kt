/*
 * Turns the values delivered to the image-review screen's observers into UI changes and state
 * updates on ImageInappropriateFragment and its homeViewModel. The branch number fixed at
 * construction selects the handler: network results get loading, error and success handling, plain
 * values are stored as flags or image lists, and branch 5 routes the user by profile state. The
 * callback keeps no state of its own, since everything it reads or writes lives on the fragment,
 * its view models and DataStore. Branches therefore build on each other, as when branch 5 keeps
 * the images stored by branches 0 and 1. Each branch casts its argument unchecked, so wiring the
 * wrong branch to an observer fails at runtime with ClassCastException.
 */
package app.profile.support

import android.view.View
import android.widget.LinearLayout
import androidx.navigation.ActionOnlyNavDirections
import app.chat.AppUtils
import app.ui.callbacks.DeferredAction
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.ErrorResponse
import com.brirafen.app.data.model.Image
import com.brirafen.app.data.response.imageInappropriate.InappropriateImageResponse
import com.brirafen.app.ui.profileState.ImageInappropriateFragment

// One callback class for several observers of the fragment; [branch] picks which one this instance is.
class ImageInappropriateCallback(
    private val fragment: ImageInappropriateFragment, private val branch: Int
) : (Any?) -> Unit {

    /**
     * branch never changes after construction, so one instance always handles one kind of value.
     */
    override fun invoke(p1: Any?) {
        when (branch) {
            0 -> {
                // Unchecked cast, so this branch must only be attached to an observer of
                // ApiResponse<InappropriateImageResponse>.
                val response = p1 as ApiResponse<InappropriateImageResponse>
                when (response) {
                    is ApiResponse.Loading -> {
                        // Loading only shows the progress bar; Error and Success both hide it
                        // again before doing anything else.
                        fragment.binding!!.progressBar.visibility = View.VISIBLE
                    }

                    is ApiResponse.Error -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // Banners appear only while shouldRequestPermissions is true, which branch
                        // 6 sets; otherwise an error just hides the spinner.
                        if (fragment.shouldRequestPermissions) {
                            val error = response.errorResponse.message
                            // The server's own message is shown only when the error is flagged as
                            // a backend error and the message is non-empty. A null or false flag,
                            // or an empty message, falls back to the generic
                            // chat_check_status_error string.
                            if (response.errorResponse.is_backend_error == true && !error.isNullOrEmpty()) {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding!!.root as LinearLayout,
                                    response.errorResponse.message
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding!!.root as LinearLayout,
                                    fragment.resources.getString(R.string.chat_check_status_error)
                                )
                            }

                        }
                    }

                    is ApiResponse.Success -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // The response becomes the current review state and isImageChecked is
                        // reset, so branch 1 must run again before the images count as checked.
                        // data is assumed non-null on Success.
                        fragment.homeViewModel.inappropriateImage = response.data!!
                        fragment.homeViewModel.isImageChecked = false
                        // The attempts UI is refreshed from the response just stored, before the
                        // image fragment is shown.
                        fragment.updateAttemptsUi()
                        fragment.showImageFragment()
                    }
                }
            }

            1 -> {
                // Receives the picked image list, marks the images as checked and attaches them to
                // the stored response. If no response is stored yet, the safe call skips the
                // assignment but the flag is still set.
                val images = p1 as MutableList<Image>
                fragment.homeViewModel.isImageChecked = true
                fragment.homeViewModel.inappropriateImage?.images = images
            }

            2 -> {
                // The appeal's checking flag: the progress bar shows while it is sent.
                fragment.binding!!.progressBar.visibility = if (p1 == true) View.VISIBLE else View.GONE

            }

            3 -> {
                // Result of the logout request started by ImageInappropriateDialogCallback branch
                // 4; only the state is used, never the payload.
                val response = p1 as ApiResponse<*>
                when (response) {
                    is ApiResponse.Loading -> {
                        fragment.binding!!.progressBar.visibility = View.VISIBLE
                    }

                    is ApiResponse.Error -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        if (fragment.shouldRequestPermissions) {
                            // Same banner rule as branch 0.
                            val error = response.errorResponse.message
                            if (response.errorResponse.is_backend_error == true && !error.isNullOrEmpty()) {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding!!.root as LinearLayout,
                                    response.errorResponse.message
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding!!.root as LinearLayout,
                                    fragment.resources.getString(R.string.chat_check_status_error)
                                )
                            }
                        }
                    }

                    is ApiResponse.Success -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // On logout success the review state is cleared and only AUTH_TOKEN is
                        // deleted from DataStore; this branch does not navigate.
                        fragment.homeViewModel.inappropriateImage = null
                        fragment.dataStore.deleteValue(DataStore.AUTH_TOKEN)

                    }
                }

            }

            4 -> {
                // The argument is a bare ErrorResponse, possibly null. The spinner is always
                // hidden, but there is no generic fallback banner: nothing is shown unless the
                // backend flag is set and the message is non-empty.
                val response = p1 as ErrorResponse?
                fragment.binding!!.progressBar.visibility = View.GONE
                if (fragment.shouldRequestPermissions && response != null) {
                    if (response.is_backend_error && response.message.isNotEmpty()) {
                        AppUtils.showBannerMessage(
                            fragment.requireContext(),
                            fragment.binding!!.root as LinearLayout,
                            response.message
                        )
                    }
                }
            }

            5 -> {
                // Status result of a review check; the stored response must already be non-null,
                // because its images are copied over.
                val response = p1 as InappropriateImageResponse
                fragment.binding!!.progressBar.visibility = View.GONE
                // Take the new response but keep the images already held locally.
                fragment.homeViewModel.inappropriateImage = response.copy(
                    images = fragment.homeViewModel.inappropriateImage!!.images
                )
                fragment.homeViewModel.inappropriateImage?.gesture_failure =
                    response.gesture_failure
                fragment.homeViewModel.inappropriateImage?.message = response.message
                // Inside with, status, profile_state and message refer to the merged object just
                // stored, which carries the response's values.
                with(fragment.homeViewModel.inappropriateImage!!) {
                    // When status is false, only the message is shown as a toast and the profile
                    // state is left unchanged.
                    if (status) {
                        if (response.gesture_failure) {
                            // Falls back to the view model's statusMessage when the response has
                            // no message.
                            val errorMessage = response.message
                                ?: fragment.homeViewModel.statusMessage
                            fragment.gestureFailureDialog.apply {
                                title = "Oops!"
                                message = errorMessage
                                buttonText = "Okay"
                                // Tapping Okay runs ImageInappropriateDialogCallback branch 2,
                                // which calls fragment.requestPermissions().
                                onButtonClick =
                                    ImageInappropriateDialogCallback(fragment, 2)
                            }.also {
                                AppUtils.showDialogSafely(
                                    fragment.gestureFailureDialog,
                                    fragment.childFragmentManager,
                                    "gesture failure Dialog"
                                )
                            }
                        } else {

                            // The new profile state is persisted to DataStore before the code
                            // routes on it, with a null state stored as an empty string.
                            fragment.homeViewModel.profileState = profile_state
                            fragment.dataStore.setValue(
                                DataStore.PROFILE_STATE, fragment.homeViewModel.profileState ?: ""
                            )
                            // For example, "image_pending_approval" keeps the user here and
                            // refreshes the attempts UI, and "banned_state" navigates to the
                            // banned screen. Any unlisted value, including null, takes the else
                            // path to the user's profile.
                            when (fragment.homeViewModel.profileState) {
                                "image_inappropriate" -> {
                                    fragment.updateAttemptsUi()
                                }

                                "image_pending_approval" -> {
                                    fragment.updateAttemptsUi()
                                }

                                "banned_state" -> {
                                    val action = ActionOnlyNavDirections(R.id.action_imageInappropriateFragment_to_profileBannedFragment)
                                    fragment.navController.navigate(action)
                                }

                                "disabled" -> {
                                    // The visibility check stops a second copy of the dialog from
                                    // being shown while one is already on screen.
                                    if (!fragment.profileDisabledDialog.isVisible) {
                                        fragment.profileDisabledDialog.apply {
                                            title = "Your profile is temporarily paused"
                                            message =
                                                "We’ve noticed some unusual activity on your account and have paused access as a precautionary measure. We want to ensure a positive experience for everyone in our community.\n\nIf you believe this is a mistake, reach out to our support team who can help you get back access to your account."
                                            buttonText = "Support"
                                            onButtonClick = DeferredAction(
                                                1,
                                                fragment,
                                                fragment.profileDisabledDialog
                                            )
                                        }.also {
                                            // Not cancelable, so back press and outside taps do
                                            // not dismiss it; the Support button runs
                                            // DeferredAction branch 1.
                                            it.isCancelable = false
                                            AppUtils.showDialogSafely(
                                                fragment.profileDisabledDialog,
                                                fragment.childFragmentManager,
                                                "AccountDisabledDialog"
                                            )
                                        }
                                    }
                                }

                                else -> {
                                    // Approval path: the image fragment's current list becomes the
                                    // user's photos, and its first photo becomes the avatar, or an
                                    // empty string when that photo is null. first() throws on an
                                    // empty list, so the list must hold at least one image here.
                                    fragment.homeViewModel.avatar =
                                        fragment.imageFragment.images.first().photo
                                            ?: ""
                                    fragment.homeViewModel.selfProfile?.user?.photos =
                                        fragment.imageFragment.images
                                    fragment.homeViewModel.selfProfileData?.user?.photos =
                                        fragment.imageFragment.images
                                    // The review state is cleared before leaving the screen.
                                    fragment.homeViewModel.inappropriateImage = null
                                    val action =
                                        ActionOnlyNavDirections(R.id.action_imageInappropriateFragment_to_myProfileFragment)
                                    fragment.navController.navigate(action)
                                }
                            }
                        }

                    } else {
                        // Checks the merged object's message, which equals response.message, then
                        // shows the stored copy.
                        if (!message.isNullOrEmpty()) {
                            AppUtils.showToast(
                                fragment,
                                fragment.homeViewModel.inappropriateImage!!.message!!
                            )
                        }
                    }
                }
            }

            6 -> {
                // Sets the flag that gates error banners in branches 0 and 3 and in the default
                // branch.
                val isReload = p1 as Boolean
                fragment.shouldRequestPermissions = isReload
            }

            else -> {
                // Default for any other branch number. Its loading and error handling match branch
                // 3.
                val response = p1 as ApiResponse<*>
                when (response) {
                    is ApiResponse.Loading -> {
                        fragment.binding!!.progressBar.visibility = View.VISIBLE
                    }

                    is ApiResponse.Error -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        if (fragment.shouldRequestPermissions) {
                            val error = response.errorResponse.message
                            if (response.errorResponse.is_backend_error == true && !error.isNullOrEmpty()) {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding!!.root as LinearLayout,
                                    response.errorResponse.message
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding!!.root as LinearLayout,
                                    fragment.resources.getString(R.string.chat_check_status_error)
                                )
                            }
                        }
                    }

                    is ApiResponse.Success -> {
                        fragment.homeViewModel.inappropriateImage = null
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // Success here wipes every DataStore value, a broader reset than branch 3,
                        // which deletes only AUTH_TOKEN.
                        fragment.dataStore.clearAllValues()
                    }
                }
            }
        }

    }
}
