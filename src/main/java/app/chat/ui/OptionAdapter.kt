/*
 * Drives the ice breaker answer list, where kind 0 always shows three slots. Each slot is filled
 * from breakers by position, and the remaining slots show an add prompt. Row and icon clicks go
 * through IndexClickListener, which calls primary, secondary or selection with the row position.
 * Those fields hold the add, edit and remove callbacks passed to the public constructor.
 */
package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirafen.app.R
import com.brirafen.app.data.model.IceBreaker

// kind 0 lists the ice breaker answers, kind 1 lists the UPI apps to pick from
class OptionAdapter private constructor(
    val kind: Int,
    val breakers: Any,
    var primary: Any,
    val secondary: Any,
    var selection: Any?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(
        breakers: List<IceBreaker>,
        addIceBreaker: (Int) -> Any?,
        editIceBreaker: (Int) -> Any?,
        removeIceBreaker: (Int) -> Any?,
    ) : this(0, breakers, addIceBreaker, editIceBreaker, removeIceBreaker)


    override fun getItemCount(): Int {
        return when (kind) {
            // Three rows however many breakers exist; slots past the list become add prompts.
            0 -> 3
            else -> (primary as List<*>).size
        }
    }

    /**
     * The viewType argument is unused; the layout follows this.kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, kind: Int): RecyclerView.ViewHolder {
        return when (this.kind) {
            0 -> {
                val root = LayoutInflater.from(parent.context).inflate(R.layout.get_answer_item_layout, parent, false)
                AnswerViewHolder(this, root)
            }

            else -> {
                // Inflated with no parent, so layout_ attributes on app_row's root are dropped,
                // and wrapped in a holder with no fields.
                val root = LayoutInflater.from(parent.context).inflate(R.layout.app_row, null)
                return object : RecyclerView.ViewHolder(root) {}
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                holder as AnswerViewHolder
                val owner = holder.owner
                // With two breakers, rows 0 and 1 show their question and answer and click to edit
                // (kind 0). Row 2 reads Add Answer 3 and clicks to add (kind 1).
                if ((owner.breakers as List<IceBreaker>).size > position) {
                    val breaker = (owner.breakers as List<IceBreaker>)[position]
                    (holder.binding.questionText as TextView).visibility = View.VISIBLE
                    (holder.binding.questionText as TextView).text = breaker.question
                    (holder.binding.answerText as TextView).text = breaker.answer
                    (holder.binding.answerText as TextView).visibility = View.VISIBLE
                    (holder.binding.addLabel as TextView).visibility = View.GONE
                    (holder.binding.root as ConstraintLayout).setOnClickListener(IndexClickListener(owner, position, 0))
                    (holder.binding.actionIcon as ImageView).visibility = View.VISIBLE
                } else {
                    (holder.binding.questionText as TextView).text = "Add Answer ${position + 1}"
                    (holder.binding.answerText as TextView).visibility = View.GONE
                    (holder.binding.addLabel as TextView).visibility = View.VISIBLE
                    (holder.binding.root as ConstraintLayout).setOnClickListener(IndexClickListener(owner, position, 1))
                    (holder.binding.actionIcon as ImageView).visibility = View.GONE
                }
                (holder.binding.actionIcon as ImageView).setOnClickListener(IndexClickListener(owner, position, 2))
                // The remove label follows the action icon, so it shows only on filled slots. The
                // icon's own click, kind 2, calls the remove callback.
                holder.binding.root.findViewById<View>(R.id.removeLabel).visibility = (holder.binding.actionIcon as ImageView).visibility

            }

        }
    }


}
