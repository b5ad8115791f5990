package app.ui.callbacks2

import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.trivia.call.NextQuestionTask
import app.ui.binding.TriviaCallBinding
import com.brirafen.app.data.response.trivia.Answers
import com.brirafen.app.data.response.trivia.TriviaFirebaseResponse
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.launch

/**
 * The trivia call's Realtime Database listener (CallbackHandler kind 20 before the split): drives
 * the question, answer and end states of [TriviaAudioCallFragment] from the call's node. Every `!!`
 * throws if the field is absent, and parseInt throws NumberFormatException on a non-numeric id.
 */
class TriviaStateListener(private val fragment: TriviaAudioCallFragment) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
                println(snapshot)
                Log.d("TAG", snapshot.getValue(TriviaFirebaseResponse::class.java).toString())
                val trivia = snapshot.getValue(TriviaFirebaseResponse::class.java)!!
                with(fragment) {
                    val callBinding: TriviaCallBinding = binding!!
                    val endTrivia = trivia.end_trivia_call!!
                    if (endTrivia) {
                        endCall()
                    } else {
                        val flag = trivia.has_initiator_started_call!!
                        // The question screen opens only when both sides have started and
                        // question_id is 0.
                        if (flag && trivia.has_receiver_started_call!!
                            && Integer.parseInt(trivia.question_id!!) == 0) {
                            callBinding.waitingContainer.visibility = View.GONE
                            callBinding.waitingTitle.visibility = View.GONE
                            callBinding.waitingSubtitle.visibility = View.GONE
                            callBinding.questionContainer.visibility = View.VISIBLE
                            callBinding.answersList.visibility = View.VISIBLE
                            callBinding.timerContainer.visibility = View.VISIBLE
                            startCountdown(countdownDuration)
                            Log.d("questionPosition", questionPosition.toString() + "Called")
                            binding!!.questionText.text = questions!![questionPosition].question
                            listAdapter.setAnswers(questions!![questionPosition].answers)
                        } else if (Integer.parseInt(trivia.question_id!!) != 0 && Integer.parseInt(trivia.initiator_answer_id!!) != 0 && Integer.parseInt(
                                trivia.receiver_answer_id!!
                            ) != 0) {
                            val ans = questions!![questionPosition].answers.find {
                                it.answer_id == Integer.parseInt(trivia.initiator_answer_id!!) && it.answer_id == Integer.parseInt(trivia.receiver_answer_id!!)
                            }
                            ans?.let {
                                if (it.is_correct) {
                                    correctAnswers++
                                }
                                Log.d("TriviaCorrectAnswer", correctAnswers.toString())
                            }
                            val adapter = listAdapter
                            val initiatorId = Integer.parseInt(
                                trivia.initiator_answer_id!!
                            )
                            val receiverId = Integer.parseInt(
                                trivia.receiver_answer_id!!
                            )
                            adapter.initiatorAnswerId = initiatorId
                            adapter.receiverAnswerId = receiverId
                            adapter.notifyAnswersChanged()
                            answers.add(
                                Answers(
                                    Integer.parseInt(trivia.initiator_answer_id!!),
                                    Integer.parseInt(trivia.receiver_answer_id!!),
                                    Integer.parseInt(trivia.question_id!!).toInt()
                                )
                            )
                            // Both ids are written back as "0". The update this write triggers
                            // then fails this branch's non-zero check, so the same answer pair is
                            // not counted twice.
                            val resetAnswers =
                                hashMapOf(
                                    "initiator_answer_id" to "0",
                                    "receiver_answer_id" to "0"
                                )
                            firebaseRoot.updateChildren(resetAnswers as Map<String, Any>)
                            // The countdown is cancelled before the next-question task is
                            // launched, so the old timer cannot fire during the result overlay.
                            countdowntimer.cancel()
                            binding!!.timerText.text = ""
                            binding!!.timerProgress.progress = 0
                            binding!!.resultOverlay.visibility = View.VISIBLE
                            this@with.lifecycleScope.launch(block = NextQuestionTask(this@with, null))
                        }
                    }
                }
    }

    override fun onCancelled(error: DatabaseError) {
        // Read errors are ignored
    }
}
