/*
 * Reacts to each value of the trivia call's Realtime Database node by deserializing it into
 * TriviaFirebaseResponse and updating the fragment it was built with. An end_trivia_call of true
 * leaves the call. Otherwise, if both players have started and question_id is 0, the first
 * question is shown and the countdown starts. If the question id and both answer ids are non-zero,
 * the round is scored, both picks are marked, the ids are reset and TriviaRoundTimer is launched.
 * All the state it reads and changes lives on the fragment, and an update that matches neither
 * case changes nothing.
 */
package app.ui.callbacks2

import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.trivia.call.TriviaRoundTimer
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
    /**
     * Firebase calls this once with the node's current value after attachment and again on every
     * change, so a branch runs again whenever its condition still holds on a later update.
     */
    override fun onDataChange(snapshot: DataSnapshot) {
                println(snapshot)
                Log.d("TAG", snapshot.getValue(TriviaFirebaseResponse::class.java).toString())
                val trivia = snapshot.getValue(TriviaFirebaseResponse::class.java)!!
                with(fragment) {
                    // This is read once per update and throws if the fragment's _binding is null
                    // when the event arrives.
                    val callBinding: TriviaCallBinding = _binding!!
                    val endTrivia = trivia.end_trivia_call!!
                    // The end flag is checked before any other field, so an ended call is left
                    // even if question or answer ids are also set. leaveCall runs on every update
                    // that still carries true.
                    if (endTrivia) {
                        leaveCall()
                    } else {
                        val flag = trivia.has_initiator_started_call!!
                        // The question screen opens only when both sides have started and
                        // question_id is 0.
                        if (flag && trivia.has_receiver_started_call!!
                            && Integer.parseInt(trivia.question_id!!) == 0) {
                            hideWaitingView()
                            callBinding.questionView.visibility = View.VISIBLE
                            callBinding.answersView.visibility = View.VISIBLE
                            callBinding.countdownView.visibility = View.VISIBLE
                            // The countdown length comes from the fragment's callDurationMs,
                            // widened to Long.
                            startCountdown(callDurationMs.toLong())
                            Log.d("questionPosition", currentQuestionIndex.toString() + "Called")
                            // The counter shows questionIndex over the size of questions, for
                            // example "1/5" when questionIndex is 1 and five questions are loaded.
                            callBinding.tvTotalQues.text = "${questionIndex}/${questions!!.size}"
                            callBinding.tvQues.text = questions!![currentQuestionIndex].question
                            // The adapter gets the answers of the question at
                            // currentQuestionIndex, the same entry whose text is set just above.
                            listAdapter.replaceAnswers(questions!![currentQuestionIndex].answers)
                        } else if (Integer.parseInt(trivia.question_id!!) != 0 && Integer.parseInt(trivia.initiator_answer_id!!) != 0 && Integer.parseInt(
                                trivia.receiver_answer_id!!
                            ) != 0) {
                            // This matches only an answer whose id equals both players' ids, so
                            // answerCount rises only when both picked the same correct answer. Ids
                            // 3 and 3, with answer 3 correct, count one; 3 and 4 give null and
                            // count nothing.
                            val ans = questions!![currentQuestionIndex].answers.find {
                                it.answer_id == Integer.parseInt(trivia.initiator_answer_id!!) && it.answer_id == Integer.parseInt(trivia.receiver_answer_id!!)
                            }
                            ans?.let {
                                if (it.is_correct) {
                                    answerCount++
                                }
                                Log.d("TriviaCorrectAnswer", answerCount.toString())
                            }
                            val adapter = listAdapter
                            val initiatorId = Integer.parseInt(
                                trivia.initiator_answer_id!!
                            )
                            val receiverId = Integer.parseInt(
                                trivia.receiver_answer_id!!
                            )
                            // Both picks are set before notifyDataSetChanged, which redraws every
                            // row so the two selections appear together.
                            adapter.selectedOwnAnswerId = initiatorId
                            adapter.selectedPartnerAnswerId = receiverId
                            adapter.notifyDataSetChanged()
                            // One Answers entry is added per handled pair, holding the initiator
                            // id, the receiver id and the question id.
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
                            // The time label and progress bar are cleared and the feedback text is
                            // shown while the round's result is displayed.
                            callBinding.tvTimeLeft.text = ""
                            callBinding.progressBar.progress = 0
                            callBinding.feedbackText.visibility = View.VISIBLE
                            // TriviaRoundTimer runs in the view lifecycle's scope, so the
                            // coroutine is cancelled if the fragment's view is destroyed before it
                            // finishes.
                            this@with.viewLifecycleOwner.lifecycleScope.launch { TriviaRoundTimer(this@with).run() }
                        }
                    }
                }
    }

    override fun onCancelled(error: DatabaseError) {
        // Read errors are ignored
    }
}
