/*
 * Finds the icebreaker editor's seven child views under a root and wraps them; secondView is the
 * same EditText as answerEditText.
 */
package com.brirafen.app.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R

/**
 * View binding of the icebreaker answer editor (2131558510): the question, the answer field with
 * its character counter, the hint, send and back buttons and the centre panel.
 */
class EditIceBreakerBinding private constructor(
    private val rootView: View,
    val questionView: TextView,
    val answerEditText: EditText,
    val characterText: TextView,
    val hintView: TextView,
    val sendView: View,
    val backImage: ImageView,
    val centerPanel: View,
) : ViewBinding {
    /** The answer field under the name the save handler reads. */
    val secondView: EditText get() = answerEditText

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): EditIceBreakerBinding {
            // The order of these ids must match the indexes and casts in the constructor call
            // below, so adding or moving an id means changing both.
            val ids = intArrayOf(R.id.questionView, R.id.answerEditText, R.id.characterText, R.id.hintView,
                R.id.sendView, R.id.backImage, R.id.centerPanel)
            // map runs eagerly in id order, so the first missing view throws and names its
            // resource, and later ids are not searched.
            val views = ids.map { id ->
                ViewBindings.findChildViewById<View>(view, id)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
            // A found view of the wrong class fails here with ClassCastException; sendView and
            // centerPanel accept any View, and the root is used without a cast.
            return EditIceBreakerBinding(view, views[0] as TextView, views[1] as EditText, views[2] as TextView,
                views[3] as TextView, views[4], views[5] as ImageView, views[6])
        }
    }
}
