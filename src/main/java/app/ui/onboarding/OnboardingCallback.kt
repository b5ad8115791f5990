/*
 * Handles the onboarding screen's asynchronous results, with id choosing the behaviour: resuming
 * at the first unfinished step, recording the initialized flag, building steps once application
 * fields arrive, or reacting to a profile update response. The id 0 and id 2 paths chain together.
 * When no step reports pending input and the fields are not loaded yet, id 0 fetches them and
 * attaches an id 2 callback, which builds the steps and then navigates. The update path drives the
 * progress bar, error banners, view model state and the final navigation or completion.
 */
package app.ui.onboarding

import android.view.View
import androidx.lifecycle.asLiveData
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.applicationFields.ApplicationFields
import com.brirafen.app.data.response.onboarding.UpdateProfileResponse
import com.brirafen.app.ui.onBoarding.OnboardingFragment
import app.navigation.PhotoReviewArgs
import android.view.ViewGroup
import app.chat.AppUtils
import kotlinx.coroutines.flow.map

class OnboardingCallback(
    private val fragment: OnboardingFragment,
    private val id: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (id) {
            0 -> {
                val b = fragment
                // Stop at the first step that still needs input
                for (s in b.steps) {
                    // check() may yield null, so only an explicit true counts; the first pending
                    // step wins and later steps are not examined.
                    if (s.check() == true) {
                        b.navigateToCurrentStep()
                        return
                    }
                }
                // Reaching here means no step reported pending input; steps are built only when
                // the fields are missing, otherwise the fragment navigates at once.
                if (b.applicationFields == null) {
                    // Non-success responses become null so the id 2 callback skips them, and the
                    // observer is tied to the view lifecycle so it stops when the view is
                    // destroyed.
                    b.onboardingViewModel.repository.getApplicationFields()
                        .map { (it as? ApiResponse.Success)?.data }
                        .asLiveData()
                        .observe(b.viewLifecycleOwner, CallbackObserver(OnboardingCallback(b, 2)))
                } else {
                    b.navigateToCurrentStep()
                }
            }
            1 -> fragment.initialized = p1 as Boolean
            2 -> {
                (p1 as ApplicationFields?)?.let { fields ->
                    val b = fragment
                    // Requires a profile already present in profileLiveData, since its value is
                    // forced non-null here; a null field list never reaches this point.
                    b.buildSteps(fields, b.homeViewModel.profileLiveData.value!!)
                    b.applicationFields = fields
                    b.navigateToCurrentStep()
                }
            }
            else -> {
                val response = (p1 as ApiResponse<*>)
                val b = fragment
                if (response is ApiResponse.Error) {
                    b.binding!!.progressBar.visibility = View.GONE
                    // Errors that arrive before the screen is marked initialized only hide the
                    // progress bar, and no banner is shown.
                    if (b.initialized) {
                        val errorResponse = response.errorResponse
                        // The server's own message is shown only when it is flagged as a backend
                        // error and is non-empty; every other error gets the fixed fallback text.
                        if (errorResponse.is_backend_error && !errorResponse.message.isNullOrEmpty()) {
                            AppUtils.showBannerMessage(
                                b.requireContext(),
                                b.binding!!.root as ViewGroup,
                                errorResponse.message
                            )
                        } else {
                            AppUtils.showBannerMessage(
                                b.requireContext(),
                                b.binding!!.root as ViewGroup,
                                "Something went wrong contact team@support.example"
                            )
                        }
                    }
                } else if (response is ApiResponse.Loading) {
                    b.binding!!.progressBar.visibility = View.VISIBLE
                } else if (response is ApiResponse.Success) {
                    b.binding!!.progressBar.visibility = View.GONE
                    val d = response.data!! as UpdateProfileResponse
                    // The response fields are copied into homeViewModel before any navigation or
                    // persistence, so those values are in place whichever branch follows.
                    b.homeViewModel.userId = d.id
                    b.homeViewModel.refToken = d.auth_token
                    b.homeViewModel.ref = d.ref
                    b.homeViewModel.firstName = d.first_name
                    b.homeViewModel.age = d.age
                    b.homeViewModel.chatToken = d.gender
                    b.homeViewModel.avatar = d.avatar
                    b.homeViewModel.verificationStatus = d.verification_status
                    val percentageComplete = d.percentage_profile_complete
                    b.homeViewModel.percentageComplete = percentageComplete
                    b.homeViewModel.profileCompleteWithoutSelfie = d.profile_complete_without_selfie
                    b.homeViewModel.hasSubscription = d.has_subscription
                    b.homeViewModel.profileState = d.profile_state
                    b.homeViewModel.premiumFlag = d.selfie_verification_allowed
                    b.homeViewModel.lastError = d.selfie_verification_message
                    b.homeViewModel.isPremium = d.can_make_video_call
                    b.homeViewModel.canMakeAudioCall = d.can_make_audio_call
                    b.homeViewModel.canStartTrivia = d.can_play_trivia
                    b.homeViewModel.chatId = d.instagram_reel_webpage_url
                    b.homeViewModel.deviceToken = d.selfie_gesture

                    // An inappropriate image takes priority over stage completion; when neither
                    // holds, nothing happens beyond copying the state.
                    if (d.profile_state == "image_inappropriate") {
                       val action = PhotoReviewArgs(b.args.useFirebaseFaceRecognition)
                       b.navController.navigate(action)
                   } else if (d.application_stage == "completed") {
                       b.eventLogger.logEvent("applied_full")
                       // On completion the cached profile JSON is blanked, and the profile state
                       // and the call and selfie values are written to the data store; a null
                       // profile state is stored as an empty string.
                       b.dataStore.setValue(DataStore.USER_PROFILE, "");
                       b.dataStore.setValue(DataStore.PROFILE_STATE, d.profile_state ?: "");
                       b.dataStore.setValue(DataStore.CAN_MAKE_AUDIO_CALL, d.can_make_audio_call);
                       b.dataStore.setValue(DataStore.CAN_MAKE_VIDEO_CALL, d.can_make_video_call);
                       b.dataStore.setValue(DataStore.CAN_MAKE_TRIVIA_CALL, d.can_play_trivia);
                       b.dataStore.setValue(DataStore.SELFIE_VERIFICATION_ALLOWED, d.selfie_verification_allowed);
                       b.dataStore.setValue(DataStore.SELFIE_VERIFICATION_MESSAGE, d.selfie_verification_message);
                       b.binding!!.contentLayout.visibility = View.VISIBLE
                   }

                }
            }
        }
    }
}
