/*
 * Handles asynchronous results for the trivia call fragment, with kind deciding how result is cast
 * and applied. API results arrive as ApiResponse values. Loading shows the loading view, and Error
 * hides the waiting view and reports the error only while the fragment is active. Kind 2 starts a
 * new round from the server's question list and marks this side as started in Firebase, which
 * chains into kind 3 to grey out the action button. Kind 1 stores the active flag, and the
 * remaining kinds show the round summary and restart the countdown.
 */
package app.trivia.call

import android.view.View
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.trivia.AcceptTriviaRequest
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment

class TriviaResponseHandler(
    private val fragment: TriviaAudioCallFragment,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            RESPONSE_CALL_AGAIN -> {
                // A result that is not an ApiResponse makes this cast throw ClassCastException.
                val data = result as ApiResponse<*>
                if(data is ApiResponse.Success){
                    fragment.hideWaitingView()
                    fragment.leaveCall()
                }else if(data is ApiResponse.Error){
                    fragment.hideWaitingView()
                    if (fragment.isActive) {
                        val error = data.errorResponse
                        // The server's own message is shown only when it is flagged as a backend
                        // error and carries text; otherwise the generic error string is shown as a
                        // banner.
                        if (error.is_backend_error && !error.message.isNullOrEmpty()) {
                            CommonUtils.showConstraintLayoutError(fragment.binding.root, "getRoot(...)", data, fragment.requireContext(),fragment.binding.root)
                        } else {
                            AppUtils.showBannerMessage(fragment.requireContext(),fragment.binding.root,fragment.resources.getString(R.string.generic_error_string))
                        }
                    }
                }else if(data is ApiResponse.Loading){
                    fragment.binding.loadingView.visibility = View.VISIBLE
                }
            }

            RESPONSE_ACTIVE_STATUS -> {
                    // This flag decides whether the Error branches of the other kinds show
                    // anything at all.
                    fragment.isActive = result as Boolean
            }

            RESPONSE_ANOTHER_ROUND -> {
                val data = result as ApiResponse<AcceptTriviaRequest>
                if(data is ApiResponse.Success){
                    fragment.hideWaitingView()
                    // The non-null assertion throws if a Success arrives without data; when status
                    // is false, the waiting view is hidden and nothing else changes.
                    if(data.data!!.status){
                        // The previous countdown is cancelled before the new round's questions are
                        // installed, so it cannot fire into the new round.
                        fragment.countDownTimerCall.cancel()

                        fragment.binding.callDurationText.text = "TRIVIA"

                        val callDuration = data.data.agora_details.duration
                        fragment.questionCount = data.data.round_number
                        fragment.questions = data.data.question_list
                        fragment.binding.questionCountText.text = "1/7"
                        val startedHandler = TriviaResponseHandler(fragment, SET_IS_STARTED)
                        // The Firebase key depends on whether this user started the call, and a
                        // successful write runs a second handler of kind SET_IS_STARTED.
                        fragment.firebaseRoot.child(if(fragment.navArgs.isInitiator) "has_initiator_started_call" else "has_receiver_started_call").setValue(true).addOnSuccessListener { startedHandler(it) }
                    }
                }else if(data is ApiResponse.Error){
                    fragment.hideWaitingView()
                }else if(data is ApiResponse.Loading){
                    fragment.binding.loadingView.visibility = View.VISIBLE
                }

            }

            SET_IS_STARTED -> {
                // The cast only checks the Firebase success value; the value itself is not used.
                result as Void?
                fragment.binding.actionButton.setBackgroundResource(R.drawable.bg_disabled_action_button)
                fragment.binding.actionButton.setTextColor(
                    fragment.requireActivity().resources.getColor(R.color.feature_option_grey_4)
                )
                fragment.binding.actionButton.text = "Waiting for ${fragment.navArgs.partnerName}..."
            }


            else -> {
                val data = result as ApiResponse<*>
                if(data is ApiResponse.Success){
                    fragment.hideWaitingView()
                    fragment.binding.actionButton.setBackgroundResource(R.drawable.button_bg_new)

                    val typedValue = fragment.requireActivity().resources.getColor(R.color.feature_white)
                    fragment.binding.actionButton.setTextColor(typedValue)
                    fragment.binding.preCallView.visibility = View.GONE
                    fragment.binding.questionCountText.visibility = View.GONE
                    fragment.binding.countdownView.visibility = View.GONE
                    fragment.binding.ongoingControls.visibility = View.VISIBLE
                    // Feedback depends only on the number of correct answers: for example 5 gives
                    // "Go team!", and 0 to 2 or anything above 7 falls to the encouragement line.
                    val feedback = when (fragment.answerCount) {
                        3 -> "Not bad at all!"
                        4 -> "Good job! You make a \ngood team"
                        5 -> "Go team!"
                        6 -> "Woah! You guys are \nawesome."
                        7 -> "Wow! That’s a perfect \nscore!"
                        else -> "Don’t give up, you’ve \ngot this!"
                    }
                    fragment.binding.feedbackText.text = feedback
                    // questions must still be set here; the assertion throws if a reset has
                    // already set it to null.
                    fragment.binding.answerCountText.text = "${fragment.answerCount}/${fragment.questions!!.size}"

                    // This uses the same below-3 test as the reset click handler, so the label
                    // matches what the next click will do.
                    fragment.binding.actionButton.text = if(fragment.questionCount < 3) "Start Another Round" else "End Trivia"
                    // The new timer is stored on the fragment so that the next
                    // RESPONSE_ANOTHER_ROUND result can cancel it.
                    fragment.countDownTimerCall = QuestionCountdownTimer(fragment, fragment.tickIntervalMs).start()

                    fragment.resetFirebaseState()
                }else if(data is ApiResponse.Error){
                    fragment.hideWaitingView()

                    if (fragment.isActive) {
                        val error = data.errorResponse
                        if (error.is_backend_error && !error.message.isNullOrEmpty()) {
                            CommonUtils.showConstraintLayoutError(fragment.binding.root, "getRoot(...)", data, fragment.requireContext(), fragment.binding.root)
                        } else {
                            AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding.root, fragment.resources.getString(R.string.generic_error_string))
                        }
                    }
                }else if(data is ApiResponse.Loading){
                    fragment.binding.loadingView.visibility = View.VISIBLE
                }

            }
        }
    }

    companion object {
        private const val RESPONSE_CALL_AGAIN = 0
        private const val RESPONSE_ACTIVE_STATUS = 1
        private const val SET_IS_STARTED = 3
        /**
         * This is the only public kind, because the click handler builds a handler with it to
         * receive another-round results.
         */
        const val RESPONSE_ANOTHER_ROUND = 2
    }
}
