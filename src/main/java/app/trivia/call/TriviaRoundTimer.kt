/*
 * After a 5-second pause, moves the trivia to the next question, or saves the results once the
 * last question number has been reached.
 */
package app.trivia.call

import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import kotlinx.coroutines.delay

class TriviaRoundTimer(private val fragment: TriviaAudioCallFragment) {

    suspend fun run() {
        delay(5000)
        fragment.currentQuestionIndex++

        if (fragment.questionIndex == fragment.questions!!.size) {
            fragment.saveResults()
        }else{
            // With 7 questions and questionIndex 3, questionIndex becomes 4, the counter shows
            // 4/7, and questions[3] is loaded.
            fragment.questionIndex++
            fragment.binding.questionCountText.text = "${fragment.questionIndex}/${fragment.questions!!.size}"
            fragment.binding.tvQues.text = fragment.questions!![fragment.currentQuestionIndex].question
            fragment.listAdapter.replaceAnswers(fragment.questions!![fragment.currentQuestionIndex].answers)
            fragment.startCountdown(fragment.callDurationMs.toLong())
        }

    }
}
