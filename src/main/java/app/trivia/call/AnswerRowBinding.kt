/*
 * Holds the views of one trivia answer row. All of them are passed in already found, so no lookup
 * or missing-view check happens here, and getRoot exposes rootView as the binding root.
 */
package app.trivia.call

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.imageview.ShapeableImageView

/**
 * View binding of a trivia answer row (R.layout.item_row_answer_trivia): the two avatars that mark
 * who chose it, the tappable answer layout (R.id.tick) and its text (R.id.option).
 */
class AnswerRowBinding(
    val rootView: ConstraintLayout,
    val ownImage: ShapeableImageView,
    val partnerImage: ShapeableImageView,
    val answerLayout: ConstraintLayout,
    val answerText: TextView,
    val kind: Int,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
