/*
 * Consumes results of the verification flow, chosen by subType. Value 0 stores a Boolean as the
 * fragment's navigation flag, 1 handles the selfie upload response, and 2 or any other value
 * handles the verify-selfie response. A successful upload either shows out of tries, hands the
 * photo URL to the inappropriate-image flow, or sends it for verification through a new subType 2
 * handler. The verify result is copied into the home ViewModel and data store. The screen then
 * switches to a verified, retry or out-of-tries state. Both paths share the fragment's main
 * handler: Loading posts retryRunnable and each error or success removes it.
 */
package verification

import android.view.View
import androidx.lifecycle.asLiveData
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.ui.profileState.ImageInappropriateFragment
import com.brirafen.app.ui.verification.VerificationFragment
import app.ui.errors.CommonUtils.showConstraintLayoutError
import com.google.gson.JsonObject as JsonWrapper
import app.chat.Resource
import util.ResourceState
import app.chat.AppUtils.showBannerMessage
import app.chat.AppUtils.showToast

class VerificationResultHandler(val fragment: VerificationFragment, private val subType : Int): Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when(subType) {
            // The cast throws ClassCastException if anything but a Boolean arrives here.
            0 -> fragment.navigationEnabled = p1 as Boolean
            1 -> {
                val result = p1 as ApiResponse<*>
                if (result is ApiResponse.Error) {
                    // Removing pending retryRunnable posts ensures none of them runs after the
                    // failure.
                    fragment.mainHandler.removeCallbacks(fragment.retryRunnable)
                    // The error is shown only while navigation is enabled. A backend error with a
                    // non-empty message is rendered into the layout; any other error falls back to
                    // the generic verification-failed banner.
                    if (fragment.navigationEnabled) (result as? ApiResponse.Error)?.run {
                        if (errorResponse.is_backend_error && !errorResponse.message.isNullOrEmpty()) {
                            val context = fragment.requireContext()
                            showConstraintLayoutError(fragment.binding!!.root, "getRoot(...)", result, context, fragment.binding!!.root)
                        } else {
                            showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.getString(R.string.verification_failed))
                        }
                    }
                    // The screen is left after every upload error, whether or not a message was
                    // shown.
                    fragment.navController.navigateUp()
                } else if (result is ApiResponse.Loading) {
                    // Each Loading emission posts retryRunnable onto the main thread again; the
                    // error and success branches remove it.
                    fragment.mainHandler.post(fragment.retryRunnable)
                } else {
                    // Anything other than Error or Loading is cast to Success with non-null data.
                    // Another subtype, or null data, throws here.
                    val data = (result as ApiResponse.Success<*>).data!!
                    println(
                        "image upload success:-" +
                                "$data"
                    )
                    fragment.mainHandler.removeCallbacks(fragment.retryRunnable)
                    // When the upload response map has a "message" key, the flow stops at
                    // showOutOfTries and no verify request is sent.
                    if ((data as HashMap<*, *>).containsKey("message")) {
                        fragment.showOutOfTries()
                    } else {
                        // fromArgs selects the path where the photo URL goes back to the
                        // inappropriate-image flow instead of being verified on this screen.
                        if (fragment.fromArgs) {
                            // toString() on a missing "photo" entry yields the text "null",
                            // whereas the cast on the other branch throws for it.
                            fragment.homeViewModel.inappropriateImageResponse!!.selfie_url = data["photo"].toString()
                            // The stored upload handler's target is cast to
                            // ImageInappropriateFragment. submitAppeal runs only if that
                            // fragment's homeViewModel still holds an inappropriate-image
                            // response.
                            fragment.homeViewModel.profileImageUpload?.let { handler ->
                                (handler.target as ImageInappropriateFragment).run {
                                    if (homeViewModel.inappropriateImageResponse != null)
                                    submitAppeal()
                                }
                            }
                            // After handing over the URL this screen closes, and no verify request
                            // is made on this path.
                            fragment.navController.navigateUp()
                        } else {
                            val map = HashMap<String, Any>()
                        // Only the uploaded photo's URL is sent, under the key selfie_url.
                        map["selfie_url"] = data["photo"] as String
                            val resultHandler = VerificationResultHandler(fragment, 2)
                            // The verify response is observed against the view lifecycle and
                            // processed by the Resource branch below.
                            fragment.selfieViewModel.value.verifySelfie(map).asLiveData().observe(fragment.viewLifecycleOwner) { response -> resultHandler(response) }
                        }
                    }
                }
            }
            else -> {
                // Any subType other than 0 and 1 expects a Resource, whose state picks one of
                // three branches.
                val result = p1 as Resource<*>
            when (result.state) {
                // nothing to do while the request is running
                ResourceState.LOADING -> {}
                ResourceState.ERROR -> {
                    fragment.mainHandler.removeCallbacks(fragment.retryRunnable)
                    showToast(fragment, fragment.getString(R.string.something_went_wrong))
                    // A verify error ends the flow with a generic toast and a return to the
                    // previous screen.
                    fragment.navController.navigateUp()
                }

                ResourceState.SUCCESS -> {
                    // The event is logged for every SUCCESS response, whatever verification status
                    // the response carries.
                    fragment.eventLogger.logEvent("successfully_verified")
                    fragment.mainHandler.removeCallbacks(fragment.retryRunnable)
                    println(
                        "Verify selfie success:-" +
                                "${result.data!!}"
                    )
                    val data = result.data as JsonWrapper
                    // An absent or JSON-null selfie_gesture becomes null. A null or empty value
                    // keeps the gesture already held by the ViewModel.
                    val gesture = data["selfie_gesture"]?.takeIf { !it.isJsonNull }?.asString
                    if (gesture.isNullOrEmpty()) {
                        fragment.homeViewModel.selfieGesture =
                            fragment.homeViewModel.selfieGesture
                    } else {
                        fragment.homeViewModel.selfieGesture = gesture
                    }
                    // These fields are read with asString, asInt and asBoolean directly, so each
                    // must be present and non-null in the response or the read throws.
                    fragment.homeViewModel.verificationStatus = data["verification_status"].asString
                    fragment.homeViewModel.percentageProfileComplete =
                        data["percentage_profile_complete"].asInt
                    fragment.homeViewModel.profileCompleteWithoutSelfie =
                        data["profile_complete_without_selfie"].asInt
                    data["verification_status"].asString
                    fragment.homeViewModel.attemptsLeft = data["attempts_left"].asInt
                    fragment.homeViewModel.selfieVerificationAllowed =
                        data["selfie_verification_allowed"].asBoolean
                    fragment.homeViewModel.verificationMessage = data["message"].asString
                    // A null ViewModel value is persisted as false or an empty string, so the data
                    // store always receives a concrete value.
                    fragment.dataStore.setValue(
                        DataStore.SELFIE_VERIFICATION_ALLOWED,
                        fragment.homeViewModel.selfieVerificationAllowed ?: false
                    )
                    fragment.dataStore.setValue(
                        DataStore.SELFIE_VERIFICATION_MESSAGE,
                        fragment.homeViewModel.verificationMessage ?: ""
                    )
                    // The check runs only after the ViewModel fields above have been updated from
                    // this response.
                    if (fragment.homeViewModel.isVerified()) {
                        fragment.binding!!.apply {
                            followersText.visibility = View.VISIBLE
                            usernameText.text = "Congrats!\nYou\u2019re verified"
                            followersText.text =
                                "Thank you for participating in building a more authentic community"
                            infoCard.visibility = View.GONE
                            verifiedBadge.setImageResource(R.drawable.verified)
                            verifiedBadge.visibility = View.VISIBLE
                            footerBinding.checklistLayout.visibility = View.GONE
                        }
                        fragment.binding!!.headerBinding.apply {
                            instructionsLayout.visibility = View.GONE
                            failureLayout.visibility = View.GONE
                            successLayout.visibility = View.VISIBLE
                            progressLayout.visibility = View.GONE
                            fragment.binding!!.logoImage.visibility = View.GONE
                            fragment.binding!!.followingText.visibility = View.GONE
                            // The done button uses click subType 1, which navigates up.
                            doneButton.setOnClickListener(
                                VerificationClickListener(
                                    fragment,
                                    1
                                )
                            )
                        }
                    } else if (fragment.homeViewModel.selfieVerificationAllowed == true && fragment.homeViewModel.attemptsLeft!! > 0) {
                        // Retry is chosen when verification is still allowed and attempts remain.
                        // For example, attemptsLeft 2 shows the failure header with "2" and the
                        // checklist, while attemptsLeft 0 falls through to out of tries.
                        fragment.binding!!.apply {
                            usernameText.text = "Failed!"
                            followersText.visibility = View.VISIBLE
                            profileImage.visibility = View.VISIBLE
                            thumbnail.visibility = View.VISIBLE
                            verifiedBadge.visibility = View.VISIBLE
                            verifiedBadge.setImageResource(R.drawable.take_selfie)
                            followersText.text =
                                "Sorry, we couldn't verify you. Try again and make sure that"
                            footerBinding.apply {
                                checklistLayout.visibility = View.VISIBLE
                                faceVisibleRow.visibility = View.VISIBLE
                                faceMatchRow.visibility = View.VISIBLE
                                gestureRow.visibility = View.VISIBLE
                                faceVisibleText.text =
                                    "Your face is clearly visible"
                                faceMatchText.text =
                                    "Your face matches the photos uploaded"
                                gestureText.text =
                                    "You copy the hand gesture"
                            }
                        }
                        fragment.binding!!.headerBinding.apply {
                            retryLayout.visibility = View.VISIBLE
                            successLayout.visibility = View.GONE
                            progressLayout.visibility = View.GONE
                            instructionsLayout.visibility = View.GONE
                            failureLayout.visibility = View.VISIBLE
                            // The remaining attempt count is shown as plain digits, e.g. 3 becomes
                            // "3".
                            attemptsText.text = fragment.homeViewModel.attemptsLeft.toString()
                            // Retry uses click subType 0, which moves on only while
                            // navigationEnabled is true.
                            retryButton.setOnClickListener(
                                VerificationClickListener(
                                    fragment,
                                    0
                                )
                            )
                        }
                    } else {
                        // Reached when verification is not allowed, or allowed with zero or fewer
                        // attempts left.
                        fragment.showOutOfTries()
                    }
                }
            }
            }
        }
    }
}
