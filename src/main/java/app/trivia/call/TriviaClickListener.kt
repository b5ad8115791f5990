/*
 * Handles clicks on the trivia call screen, with kind choosing the action: 2 toggles the local
 * microphone mute, 0 asks to exit, 1 ends trivia, and any other value resets the round. Each
 * branch first briefly disables the clicked view. A reset clears the fragment's question and
 * answer state. It then either asks the repository for another round, routing the result to a
 * TriviaResponseHandler in RESPONSE_ANOTHER_ROUND mode, or ends trivia once questionCount reaches
 * 3.
 */
package app.trivia.call

import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import app.chat.AppUtils
import com.brirafen.app.R
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment

class TriviaClickListener(
    private val fragment: TriviaAudioCallFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            CALL_ICON -> {
                AppUtils.disableViewBriefly(v)
                // The mute state and the icon are both chosen from isMuted before it is
                // flipped below, so this step must stay ahead of the flip.
                fragment.mRtcEngine.muteLocalAudioStream(!fragment.isMuted)

                fragment.binding.muteIcon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        fragment.resources,
                        if (fragment.isMuted) R.drawable.muted_icon else R.drawable.unmuted_icon,
                        null
                    )
                )

                fragment.isMuted = !fragment.isMuted
            }

            EVENT_END -> {
                AppUtils.disableViewBriefly(v)
                fragment.askExitTrivia()
            }

            BACK_BUTTON -> {
                AppUtils.disableViewBriefly(v)
                fragment.endTrivia()
            }

            else -> {
                AppUtils.disableViewBriefly(v)
                resetRound()
            }
        }

    }

    companion object {
        private const val CALL_ICON = 2
        private const val EVENT_END = 0
        private const val BACK_BUTTON = 1
    }

    private fun resetRound() {
        fragment.answers.clear()
        fragment.questions = null
        fragment.currentQuestionIndex = 0
        // questionIndex is the 1-based number shown as "n/size", while currentQuestionIndex
        // indexes the question list, so after a reset the two differ by one.
        fragment.questionIndex = 1
        fragment.answerCount = 0

        // questionCount is filled from the server's round_number, so rounds 1 and 2 can ask for
        // another round and round 3 or later ends trivia.
        if (fragment.questionCount < 3) {
            val handler = TriviaResponseHandler(fragment, TriviaResponseHandler.RESPONSE_ANOTHER_ROUND)
            // Observing with viewLifecycleOwner ties the LiveData observer to the fragment's view,
            // so the handler stops receiving results once that view is destroyed.
            fragment.triviaViewModel.repository.startAnotherRound(fragment.navArgs.conversationId.toInt()).asLiveData()
                .observe(fragment.viewLifecycleOwner, Observer { handler(it) })
        } else {
            fragment.endTrivia()
        }


    }
}
