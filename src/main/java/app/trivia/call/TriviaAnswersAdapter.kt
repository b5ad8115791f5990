/*
 * Shows a trivia question's answers in a RecyclerView, one row per Answer, and marks results once
 * both players have chosen. onCreateViewHolder inflates rows into AnswerViewHolder.
 * onBindViewHolder resets each row, attaches an AnswerClickListener and, when both selection ids
 * are non-zero, colours the answers and shows avatars. The selection ids and clickable are shared
 * state: the listener clears clickable on a tap, and replaceAnswers restores everything for the
 * next question.
 */
package app.trivia.call

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.AppUtils
import com.brirafen.app.R
import com.brirafen.app.data.response.trivia.Answer
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import com.google.android.material.imageview.ShapeableImageView

class TriviaAnswersAdapter(
    val context: Context,
    val answers: ArrayList<Answer>,
    val listener: TriviaAudioCallFragment,
    val ownAvatar: String,
    val partnerAvatar: String,
    val ownRefId: String,
    val userRefId: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Zero means no answer chosen yet; both ids must be non-zero before results are drawn.
     */
    var selectedOwnAnswerId = 0
    var selectedPartnerAnswerId = 0
    /**
     * Cleared by AnswerClickListener on the first tap so only one answer per question is sent; set
     * again by replaceAnswers.
     */
    var clickable = true
    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as AnswerViewHolder
        val answer = answers[position]
        // Always initialized here, because AnswerViewHolder's init throws otherwise.
        val binding = holder.binding
        // This is the same adapter, since onCreateViewHolder passes this into each holder.
        val adapter = holder.adapter
        val ownImage = binding.ownImage as ShapeableImageView
        AppUtils.loadImage(ownImage, adapter.ownAvatar)
        val partnerImage = binding.partnerImage as ShapeableImageView
        AppUtils.loadImage(partnerImage, adapter.partnerAvatar)
        val answerLayout = binding.answerLayout as ConstraintLayout
        // Every bind first resets the background and hides both avatars, because recycled rows may
        // still carry marks from an earlier question.
        answerLayout.setBackgroundResource(R.drawable.normal_dark_round_8)
        (binding.answerText as TextView).text = answer.answer
        ownImage.visibility = View.GONE
        partnerImage.visibility = View.GONE
        // A new listener is made per bind so it captures this row's binding and answer.
        answerLayout.setOnClickListener(
            (AnswerClickListener(adapter

            , binding, answer

            , 0)
        ))

        // Results are shown only once both players have answered
        if (adapter.selectedOwnAnswerId == 0 || adapter.selectedPartnerAnswerId == 0) return
        // Correct answers turn green whoever picked them, a wrong answer picked by either player
        // turns red, and the rest stay neutral. For example, with correct id 3, own pick 5 and
        // partner pick 3, row 3 is green and row 5 red.
        if (answer.is_correct) {
            answerLayout.setBackgroundResource(R.drawable.green_round_8)
        } else if (answer.answer_id == adapter.selectedOwnAnswerId || answer.answer_id == adapter.selectedPartnerAnswerId) {
            answerLayout.setBackgroundResource(R.drawable.red)
        } else {
            answerLayout.setBackgroundResource(R.drawable.normal_dark_round_8)
        }
        // Avatars show whose pick a row was; a row both players picked shows both.
        if (answer.answer_id == adapter.selectedOwnAnswerId && answer.answer_id == adapter.selectedPartnerAnswerId) {
            ownImage.visibility = View.VISIBLE
            partnerImage.visibility = View.VISIBLE
        } else if (answer.answer_id == adapter.selectedOwnAnswerId) {
            ownImage.visibility = View.VISIBLE
        } else if (answer.answer_id == adapter.selectedPartnerAnswerId) {
            partnerImage.visibility = View.VISIBLE
        } else {
            partnerImage.visibility = View.GONE
            partnerImage.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_row_answer_trivia, parent, false)
        return AnswerViewHolder(this, inflate)
    }

    /**
     * Loading a new question clears both selections and lets taps count again before
     * notifyDataSetChanged() is called.
     */
    fun replaceAnswers(answers: List<Answer>) {
        // The new answers are copied into the adapter's own list, which is cleared and refilled in
        // place.
        this.answers.clear()
        this.answers.addAll(answers)
        selectedOwnAnswerId = 0
        selectedPartnerAnswerId = 0
        clickable = true
        // Rebinds every row, so the reset in onBindViewHolder removes the previous question's
        // colours and avatars.
        notifyDataSetChanged()
    }
}
