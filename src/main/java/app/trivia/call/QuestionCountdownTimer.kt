/*
 * Per-question mode writes remaining seconds and progress into the fragment's binding on each
 * tick. On finish it advances the fragment's question state and restarts itself through the
 * fragment, or saves results after the last question. Fixed mode only shows seconds and ends the
 * trivia when done. Both modes read and mutate the fragment directly, so its binding and question
 * list must exist while a timer runs.
 */
package app.trivia.call

import android.os.CountDownTimer
import android.view.View
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import java.util.concurrent.TimeUnit

/**
 * Countdown for the trivia call: mode 0 times each question,
 * mode 1 is a fixed 30-second countdown.
 */
class QuestionCountdownTimer : CountDownTimer {
    val mode: Int
    val fragment: TriviaAudioCallFragment

    constructor(
        millisInFuture: Long,
        fragment: TriviaAudioCallFragment,
        countDownInterval: Long
    ) :
        super(millisInFuture, countDownInterval) {
        this.mode = 0
        this.fragment = fragment
    }

    constructor(
        fragment: TriviaAudioCallFragment,
        countDownInterval: Long,
    ) :
        super(30000, countDownInterval) {
        this.mode = 1
        this.fragment = fragment
    }

    override fun onTick(millisUntilFinished: Long) {
        when (mode) {
            0 -> {
                // toSeconds truncates and % 60 keeps only the seconds part, so 4,999 ms shows
                // "04", and anything under 1,000 ms or any whole minute left shows "00".
                val timeText =
                    "%02d".format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60)

                val elapsed = fragment.callDurationMs - millisUntilFinished
                // With callDurationMs 10000 and 4000 ms left, elapsed is 6000 and percent is 60.
                val percent = ((elapsed.toFloat() / fragment.callDurationMs) * 100.0).toInt()
                with(fragment.binding) {

                    // On "00" the digits are cleared, progress resets and the countdown layout
                    // appears in their place.
                    if (timeText == "00") {
                        tvWaiting.text = ""
                        progressBar.progress = 0
                        lnCountdown.visibility = View.VISIBLE
                    } else {
                        tvWaiting.text = timeText
                        progressBar.progress = percent
                        lnCountdown.visibility = View.GONE
                    }
                }
            }
            else -> {
                val timeText =
                    "%02d".format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60)
                fragment.binding.tvTimeLeft.text = timeText
            }
        }
    }

    override fun onFinish() {
        when (mode) {
            0 -> {
                // 1️⃣ First advance the current question
                fragment.currentQuestionIndex++
                // 2️⃣ Then check max
                if (fragment.questionIndex == fragment.questions!!.size) {
                    // Reached once questionIndex equals the question count, e.g. 5 of 5. Saving
                    // and returning skips the restart, so no further countdown runs; questions!!
                    // throws if the list is null.
                    fragment.saveResults()
                    return
                }
                // 3️⃣ Then show next question
                fragment.questionIndex++
                fragment.binding.tvTotalQues.text =
                    "${fragment.questionIndex}/${fragment.questions!!.size}"
                // The question text is read at currentQuestionIndex, advanced above, while the
                // label shows questionIndex after its increment, so 3 of 5 becomes "4/5".
                fragment.binding.tvQues.text =
                    fragment.questions!![fragment.currentQuestionIndex].question
                fragment.listAdapter.replaceAnswers(
                    fragment.questions!![fragment.currentQuestionIndex].answers
                )
                // Restarts the per-question countdown with the full duration for the new question.
                fragment.startCountdown(fragment.callDurationMs.toLong())
            }
            else -> fragment.endTrivia()
        }
    }
}
