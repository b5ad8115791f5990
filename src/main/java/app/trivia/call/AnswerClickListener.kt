/*
 * Handles a tap on a trivia answer row. It first locks the adapter against further taps, then
 * highlights the row and shows the tapping player's avatar. Finally it writes the chosen answer id
 * and current question id through the fragment's firebaseRoot.
 */
package app.trivia.call

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirafen.app.R
import com.brirafen.app.data.response.trivia.Answer
import com.google.android.material.imageview.ShapeableImageView

/**
 * The click on a trivia answer row (kind 0): first is the TriviaAnswersAdapter, second the row's
 * binding and third the Answer.
 */
class AnswerClickListener(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kinds other than 0 do nothing.
        when (kind) {
            0 -> {
                val answersAdapter = first as TriviaAnswersAdapter
                // Only the first tap counts until replaceAnswers sets clickable back to true;
                // later taps return here.
                if (!answersAdapter.clickable) return
                answersAdapter.clickable = false
                val itemRowBinding = second as AnswerRowBinding
                (itemRowBinding.answerLayout as ConstraintLayout).setBackgroundResource(R.drawable.dark_orange_round_8)
                // Which avatar appears depends on whether ownRefId matches userRefId: equal shows
                // ownImage, otherwise partnerImage.
                if (answersAdapter.ownRefId == answersAdapter.userRefId) {
                    (itemRowBinding.ownImage as ShapeableImageView).visibility = View.VISIBLE
                } else {
                    (itemRowBinding.partnerImage as ShapeableImageView).visibility = View.VISIBLE
                }
                val triviaListener = answersAdapter.listener
                val answer = third as Answer
                val answerMap = HashMap<String, String>()
                // The answer key follows the player's role, initiator_answer_id or
                // receiver_answer_id, and question_id is written alongside it, so updateChildren
                // changes only those two children.
                if (triviaListener.navArgs.isInitiator) {
                    answerMap["initiator_answer_id"] = answer.answer_id.toString()
                    // questions must be non-null and currentQuestionIndex in range, or this line
                    // throws.
                    answerMap["question_id"] =
                        triviaListener.questions!![triviaListener.currentQuestionIndex].id.toString()
                } else {
                    answerMap["receiver_answer_id"] = answer.answer_id.toString()
                    answerMap["question_id"] =
                        triviaListener.questions!![triviaListener.currentQuestionIndex].id.toString()
                }
                val rootRef = triviaListener.firebaseRoot
                rootRef.updateChildren(answerMap as Map<String, Any>)
            }
        }
    }
}
