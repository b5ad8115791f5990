/*
 * Finds the safety tips screen's back arrow, loading bar and tips list under any root view, and
 * fails on the first one that is absent.
 */
package com.brirafen.app.databinding

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R

/** View binding of fragment_safety_tips: the back arrow, the loading bar and the tips list. */
class FragmentSafetyTipsBinding private constructor(
    private val rootView: View,
    val arrowClick: View,
    val progressHorizontal: ProgressBar,
    val tipsList: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentSafetyTipsBinding {
            // Each step sets missingId before its lookup, so the exception names the view that was
            // not found.
            var missingId = R.id.arrowClick
            val arrowClick = ViewBindings.findChildViewById<View>(view, missingId)
            if (arrowClick != null) {
                missingId = R.id.progressHorizontal
                val progress = ViewBindings.findChildViewById<ProgressBar>(view, missingId)
                if (progress != null) {
                    missingId = R.id.tipsList
                    val list = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
                    // The root is stored without a cast, so any view type can serve as the root.
                    if (list != null) return FragmentSafetyTipsBinding(view, arrowClick, progress, list)
                }
            }
            // Example: arrowClick is found but progressHorizontal is absent, so the message names
            // progressHorizontal and tipsList is never searched.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
