/*
 * Holds the views of four kinds of chat rows: sent and received messages, plain text lines and
 * ice-breaker answers. The views are found elsewhere and passed in, so nothing is looked up here.
 * Each class implements ViewBinding only by returning its root, so a holder can treat any of them
 * as the row's top view. The constructors take views by position, so callers must keep the
 * declared order; two views of the same type passed in the wrong order would still compile but
 * bind to the wrong widget.
 */
package app.chat.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * The views of a sent_message row, as SentMessageViewHolder looks them up: the heart shown when the
 * partner liked it, the quoted message block and the text with its time.
 */
class SentMessageBinding(
    val root: ConstraintLayout,
    val animationView: ImageView,
    val previousText: TextView,
    val nameText: TextView,
    val previousLayout: ConstraintLayout,
    val messageText: TextView,
    val timeText: TextView
) : ViewBinding {
    /**
     * getRoot returns the root passed to the constructor, unchanged, and holders use it as the
     * row's item view.
     */
    override fun getRoot(): View = root
}

/**
 * The views of a received_message row, as ReceivedMessageViewHolder looks them up: the heart to
 * like it (imageView), the quoted block (secondView with captionView and labelView), the bubble
 * (thirdView) with its text (valueView) and time (extraView).
 */
class ReceivedMessageBinding(
    val root: ConstraintLayout,
    val imageView: ImageView,
    val captionView: TextView,
    val labelView: TextView,
    val secondView: ConstraintLayout,
    val valueView: TextView,
    val thirdView: ConstraintLayout,
    val extraView: TextView
) : ViewBinding {
    override fun getRoot(): View = root
}

/**
 * A simple_text row (a chat date or server line): the root is the text itself.
 */
class SimpleTextBinding(
    val root: TextView,
    val titleText: TextView
) : ViewBinding {
    /**
     * root and titleText are separate parameters, so getRoot always returns root, whichever
     * TextView was passed as titleText.
     */
    override fun getRoot(): View = root
}

/**
 * An ice-breaker answer row (AnswerViewHolder, get_answer_item_layout): the add label and button,
 * the question and its answer.
 */
class AnswerBinding(
    val root: ConstraintLayout,
    val addLabel: TextView,
    val actionIcon: ImageView,
    val questionText: TextView,
    val answerText: TextView
) : ViewBinding {
    override fun getRoot(): View = root
}
