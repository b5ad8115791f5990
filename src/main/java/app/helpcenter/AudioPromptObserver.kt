/*
 * Handles the LiveData results for the audio-prompt editing screen. Each instance is a
 * one-argument callback whose behaviour is fixed by caseIndex when it is built. The upload case
 * shows or hides the fragment's progress panel and reports errors only while canRecord is true. On
 * success it writes the new audio URL into the cached self profile. It then either saves the whole
 * user and chains a new instance with index 1 to observe that save, or, when no profile is cached,
 * sends only the question id and URL through updateVoicePrompt. The save case refreshes
 * homeViewModel's completion fields and navigates back.
 */
package app.helpcenter

import android.view.View
import androidx.lifecycle.asLiveData
import com.brirafen.app.R
import app.chat.AppUtils
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.AudioPrompt
import com.brirafen.app.data.response.discover.AudioResponse
import com.brirafen.app.data.response.home.edit_profile.SaveProfileResponse
import app.ui.errors.CommonUtils
import com.brirafen.app.ui.home.menu.EditAudioPromptFragment
import com.brirafen.app.viewmodels.EditProfileViewModel
import app.webview.ObserverAdapter
import app.webview.ResponseCallback
import kotlin.jvm.internal.Ref

// Index 0 handles the audio upload result, 1 the profile save result, any other value updates canRecord.
class AudioPromptObserver(
    val fragment: EditAudioPromptFragment,
    val caseIndex: Int,
) : Function1<Any?, Unit> {
    /**
     * Dispatches on caseIndex, and the input must match the case: an ApiResponse for cases 0 and
     * 1, a Boolean otherwise. Any other input makes the cast throw ClassCastException. Every
     * branch reads fragment.binding with !!, so each call needs the fragment's view binding to
     * still be set.
     */
    override fun invoke(input: Any?): Unit {
        when (caseIndex) {
            0 -> {
                val response = input as ApiResponse<*>
                if (response is ApiResponse.Error) {
                    // The loader is hidden on every error, even when no message is shown
                    // afterwards.
                    fragment.binding!!.centerPanel.visibility = View.GONE
                    // While canRecord is false, errors are silent apart from hiding the loader.
                    if (fragment.canRecord) {
                        // Only errors flagged as backend errors supply their own text. For
                        // example, is_backend_error false with message "x" gives null here, so the
                        // generic network banner is shown instead.
                        val errorMsg =
                            if (response.errorResponse.is_backend_error) response.errorResponse.message else null
                        if (!errorMsg.isNullOrEmpty()) {
                            val context = fragment.requireContext()
                            val rootLayout = fragment.binding!!.rootLayout
                            // The whole response is handed over so the helper can render its error
                            // against the root layout.
                            CommonUtils.showRelativeLayoutError(
                                rootLayout,
                                "getRoot(...)",
                                response,
                                context,
                                rootLayout,
                            )
                        } else {
                            val context = fragment.requireContext()
                            val rootLayout = fragment.binding!!.rootLayout
                            AppUtils.showBannerMessage(
                                context,
                                rootLayout,
                                fragment.getResources().getString(R.string.generic_network_error),
                            )
                        }
                    }
                } else if (response is ApiResponse.Loading) {
                    fragment.binding!!.centerPanel.visibility = View.VISIBLE
                } else {
                    if (response !is ApiResponse.Success) {
                        // This is reached only if ApiResponse has a subtype other than Error,
                        // Loading and Success.
                        throw NoWhenBranchMatchedException()
                    }
                    fragment.binding!!.centerPanel.visibility = View.GONE
                    // A successful upload must carry an AudioResponse; null data throws here.
                    val audioPrompt = (response.data!! as AudioResponse).audio_url
                    // With an empty URL or a questionId of 0, nothing is saved and the screen just
                    // stays with the loader hidden.
                    if (audioPrompt.isNotEmpty() && fragment.args.questionId != 0) {
                        // Shared with the voice prompt callback, which reads the prompt back from it
                        val audioPromptRef = Ref.ObjectRef<AudioPrompt?>()
                        // An existing prompt object is changed in place, so anything else holding
                        // the same cached profile sees the new URL and question.
                        val audioPromptObj = fragment.homeViewModel.selfProfileData?.user?.audio_prompt
                        audioPromptRef.element = audioPromptObj
                        if (audioPromptObj != null) {
                            audioPromptObj.audio_url = audioPrompt
                            audioPromptObj.question = fragment.args.question
                            audioPromptObj.question_id = fragment.args.questionId
                        } else {
                            // With no existing prompt, a new one is built from the navigation
                            // arguments.
                            audioPromptRef.element = AudioPrompt(
                                audioPrompt,
                                fragment.args.question,
                                fragment.args.questionId,
                            )
                        }
                        // audioPromptObj can be null either because no profile is cached or
                        // because the user had no prompt. This check separates the two: a cached
                        // profile saves the whole user, and no profile posts just the two prompt
                        // fields.
                        if (fragment.homeViewModel.selfProfileData != null) {
                            fragment.homeViewModel.selfProfileData!!.user.audio_prompt = audioPromptRef.element
                            // The save is observed on the view lifecycle, so the chained case-1
                            // instance stops receiving results once the fragment's view is
                            // destroyed.
                            fragment.editProfileViewModel.saveProfile(
                                fragment.homeViewModel.selfProfileData!!.user
                            ).observe(
                                fragment.getViewLifecycleOwner(),
                                ObserverAdapter(
                                    AudioPromptObserver(
                                        fragment,
                                        1,
                                    ),
                                    14,
                                ),
                            )
                        } else {
                            // In this branch the ref always holds the prompt just built from the
                            // arguments, so both fields carry the URL and question id checked
                            // non-empty and non-zero above.
                            val mapOf2 =
                                hashMapOf<String, Any>(
                                    Pair(
                                        "question_id",
                                        audioPromptRef.element!!.question_id!!,
                                    ),
                                    Pair("audio_url", audioPromptRef.element!!.audio_url!!),
                                )
                            val editProfileViewModel = fragment.editProfileViewModel
                            // The repository flow is turned into LiveData. The shared ref is
                            // passed to the callback so it can read the prompt that was sent.
                            editProfileViewModel.repository.updateVoicePrompt(mapOf2).asLiveData()
                                .observe(
                                    fragment.getViewLifecycleOwner(),
                                    ObserverAdapter(
                                        ResponseCallback(6, fragment, audioPromptRef),
                                        14,
                                    ),
                                )
                        }
                    }
                }
                return
            }
            1 -> {
                val response = input as ApiResponse<*>
                // Error and Loading handling is the same as in case 0, including the canRecord
                // gate.
                if (response is ApiResponse.Error) {
                    fragment.binding!!.centerPanel.visibility = View.GONE
                    if (fragment.canRecord) {
                        val errorMsg =
                            if (response.errorResponse.is_backend_error) response.errorResponse.message else null
                        if (!errorMsg.isNullOrEmpty()) {
                            val context = fragment.requireContext()
                            val rootLayout = fragment.binding!!.rootLayout
                            CommonUtils.showRelativeLayoutError(
                                rootLayout,
                                "getRoot(...)",
                                response,
                                context,
                                rootLayout,
                            )
                        } else {
                            val context = fragment.requireContext()
                            val rootLayout = fragment.binding!!.rootLayout
                            AppUtils.showBannerMessage(
                                context,
                                rootLayout,
                                fragment.getResources().getString(R.string.generic_network_error),
                            )
                        }
                    }
                } else if (response is ApiResponse.Loading) {
                    fragment.binding!!.centerPanel.visibility = View.VISIBLE
                } else {
                    if (response !is ApiResponse.Success) {
                        throw NoWhenBranchMatchedException()
                    }
                    fragment.binding!!.centerPanel.visibility = View.GONE
                    // selfProfileData already holds the new audio prompt. Copying it into
                    // selfProfile makes the flags below reflect the saved state.
                    fragment.homeViewModel.selfProfile = fragment.homeViewModel.selfProfileData
                    // The completion figures come from the server's save response, not from local
                    // calculation.
                    fragment.homeViewModel.percentageComplete =
                        (response.data!! as SaveProfileResponse).percentage_profile_complete
                    fragment.homeViewModel.profileCompleteWithoutSelfie =
                        (response.data!! as SaveProfileResponse).profile_complete_without_selfie
                    // The flags are refreshed only when ownInfo2 is already loaded; otherwise this
                    // step is skipped.
                    fragment.homeViewModel.ownInfo2?.let { ownInfo2 ->
                        ownInfo2.has_all_photos =
                            fragment.homeViewModel.selfProfile!!.user.photos.size >= 4
                        ownInfo2.has_audio_prompt =
                            fragment.homeViewModel.selfProfile!!.user.audio_prompt != null
                        // A null icebreakers list counts as empty.
                        ownInfo2.has_icebreakers =
                            !fragment.homeViewModel.selfProfile!!.user.icebreakers.isNullOrEmpty()
                        // A null or empty story both count as no story.
                        ownInfo2.has_story = !fragment.homeViewModel.selfProfile!!.user.story.isNullOrEmpty()
                    }
                    // Pops back to edit profile and keeps it, because inclusive is false.
                    fragment.navController?.popBackStack(R.id.editProfileV3Fragment, false)
                }
                return
            }
            else -> {
                // For any index other than 0 and 1, the Boolean input becomes the canRecord flag
                // that gates error messages in cases 0 and 1.
                fragment.canRecord = input as Boolean
                return
            }
        }
    }
}
