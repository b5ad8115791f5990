/*
 * Wraps the trivia invite screen's views, which bind looks up with plain findViewById; the root is
 * also public as rootView.
 */
package com.brirafen.app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.brirafen.app.R

/** The trivia invite screen's views. */
class FragmentTriviaInviteBinding(
    val rootView: ConstraintLayout,
    val progressVertical: View,
    val imageViewSender: ImageView,
    val imageViewReceiver: ImageView,
    /** The send-invite button (shown to the sender). */
    val imageView: View,
    /** The accept button (shown to the receiver). */
    val secondView: View,
    /** The decline / close button. */
    val thirdView: View,
    val captionView: TextView,
    /** Shown after an invite was answered. */
    val extraView: View
) : ViewBinding {
    /**
     * Returns the same ConstraintLayout as rootView, typed as View.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Unlike the ViewBindings-based binders, this reports no missing view by resource name. A
         * null from findViewById reaches a non-null constructor parameter and fails there with
         * Kotlin's parameter NullPointerException, and a root that is not a ConstraintLayout fails
         * the cast.
         */
        fun bind(view: View) = FragmentTriviaInviteBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.progressVertical),
            view.findViewById(R.id.imageViewSender),
            view.findViewById(R.id.imageViewReceiver),
            view.findViewById(R.id.imageView),
            view.findViewById(R.id.secondView),
            view.findViewById(R.id.thirdView),
            view.findViewById(R.id.captionView),
            view.findViewById(R.id.extraView)
        )
    }
}
