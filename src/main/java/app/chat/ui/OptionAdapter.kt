package app.chat.ui

import androidx.recyclerview.widget.RecyclerView
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.helpcenter.EditProfileResponseHandler
import app.helpcenter.IcebreakerSelectHandler
import com.brirafen.app.R
import com.brirafen.app.data.model.IceBreaker
import com.cashfree.pg.core.api.CFTheme
import com.cashfree.pg.core.api.utils.CFUPIApp
import S2.z

// kind 0 lists the ice breaker answers, kind 1 lists the UPI apps to pick from
class OptionAdapter private constructor(
    val kind: Int,
    val breakers: Any,
    var primary: Any,
    val secondary: Any,
    var selection: Any?,
) : RecyclerView.Adapter() {

    /**
     * In ice breaker mode, the add, edit and remove handlers land in primary, secondary and
     * selection.
     */
    constructor(
        breakers: List<IceBreaker>,
        addIceBreaker: IcebreakerSelectHandler,
        editIceBreaker: IcebreakerSelectHandler,
        removeIceBreaker: EditProfileResponseHandler,
    ) : this(0, breakers, addIceBreaker, editIceBreaker, removeIceBreaker)

    /**
     * In UPI mode, breakers holds the listener, primary holds the app list, which starts empty,
     * and secondary holds the theme. selection holds the chosen app id and stays null until it is
     * set.
     */
    constructor(theme: CFTheme, listener: M5.e_2) : this(
        1,
        listener,
        ArrayList<CFUPIApp>(),
        theme,
        null,
    )

    override fun a(): Int {
        return when (kind) {
            // There are always three rows. Rows past the end of the list show an add prompt.
            0 -> 3
            else -> (primary as ArrayList<CFUPIApp>).size
        }
    }

    override fun i(parent: ViewGroup, kind: Int): RecyclerView.ViewHolder {
        return when (this.kind) {
            0 -> {
                val root = LayoutInflater.from(parent.context).inflate(R.layout.get_answer_item_layout, parent, false)
                AnswerViewHolder(this, root)
            }

            else -> {
                // The row is inflated with no parent, so layout params on the XML root are not
                // applied.
                val root = LayoutInflater.from(parent.context).inflate(R.layout.app_row, null)
                return z(root)
            }
        }
    }

    override fun g(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                holder as AnswerViewHolder
                val owner = holder.owner
                // Positions inside the list show that answer and edit it on click. Later positions
                // show a one-based add label, so position 1 reads "Add Answer 2".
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

            }

            else -> {
                holder as z
                val view = holder.a
                val selected = view.findViewById<RelativeLayout>(R.id.llLayout)
                val icon = view.findViewById<ImageView>(R.id.ivIcon)
                val name = view.findViewById<TextView>(R.id.tvName)
                val selector = view.findViewById<AppCompatRadioButton>(R.id.radioUPIApp)
                // Index 0 colours the checked state and index 1 the unchecked one, matching the
                // order of the states array.
                val intArray = IntArray(2)
                // Color.parseColor throws IllegalArgumentException if the theme colour string is
                // malformed.
                intArray[0] = Color.parseColor((secondary as CFTheme).getNavigationBarBackgroundColor())
                intArray[1] = Color.GRAY
                val navigationText = Color.parseColor(secondary.getPrimaryTextColor())

                val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))

                name.setTextColor(navigationText)

                v0.b.c(selector, ColorStateList(states, intArray))
                // Rows are recycled, so the checked state is set on every bind. The radio ends up
                // checked only when selection equals this app's id.
                if (h3.c_2.f(selection as String?) || !(selection as String).equals((primary as ArrayList<CFUPIApp>)[position].getAppId())) {
                    selector.setChecked(false)
                } else {
                    selector.setChecked(true)
                }
                name.text = (primary as ArrayList<CFUPIApp>)[position].getDisplayName()
                // The icon arrives as base64 without line breaks. Invalid base64 makes decode
                // throw, and bytes that are not an image give a null bitmap, which clears the
                // icon.
                val decodedString = Base64.decode((primary as ArrayList<CFUPIApp>)[position].getBase64Icon(), Base64.NO_WRAP)
                val bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                icon.setImageBitmap(bitmap)
                selected.setOnClickListener(ClickHandler(this, position, 8, selector))
            }
        }
    }

    override fun m(holder: RecyclerView.ViewHolder) {
        when (kind) {
            1 -> {
                holder as z
                val view = holder.a
                val selector = view.findViewById<AppCompatRadioButton?>(R.id.radioUPIApp)
            }

            else -> return
        }
    }

}
