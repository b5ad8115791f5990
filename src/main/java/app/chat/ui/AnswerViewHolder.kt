/*
 * Builds an AnswerBinding for one ice breaker answer row by looking up each child view by ID when
 * the holder is created. If any view is missing, it fails at once with that view's resource name.
 */
package app.chat.ui

import androidx.viewbinding.ViewBindings
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirafen.app.R

class AnswerViewHolder(
    val owner: OptionAdapter,
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    val binding: AnswerBinding = run {
        val root = itemView

        val i1 = R.id.addInfoText
        val textView = ViewBindings.findChildViewById<View>(root, i1) as TextView? ?: missingView(root, i1)

        val i2 = R.id.btn_add
        val imageView = ViewBindings.findChildViewById<View>(root, i2) as ImageView? ?: missingView(root, i2)

        // llTravel and llactive are looked up only to check that they exist; neither is passed to
        // AnswerBinding.
        val i3 = R.id.llTravel
        ViewBindings.findChildViewById<View>(root, i3) as ConstraintLayout? ?: missingView(root, i3)

        val i4 = R.id.llactive
        ViewBindings.findChildViewById<View>(root, i4) as FrameLayout? ?: missingView(root, i4)

        val i5 = R.id.name
        val textView2 = ViewBindings.findChildViewById<View>(root, i5) as TextView? ?: missingView(root, i5)

        val i6 = R.id.tvSubTitle
        val textView3 = ViewBindings.findChildViewById<View>(root, i6) as TextView? ?: missingView(root, i6)

        // The item view itself must be a ConstraintLayout, since it becomes the binding's root.
        AnswerBinding(root as ConstraintLayout, textView, imageView, textView2, textView3)
    }
}

/**
 * Returns Nothing, so each elvis expression above yields a non-null view of the cast type.
 */
private fun missingView(root: View, id: Int): Nothing {
    throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(id)}")
}
