/*
 * Finds the preferences screen's back and reset controls, settings list and progress bar under a
 * relative-layout root, and fails if any of them is absent.
 */
package com.brirafen.app.databinding

import android.view.View
import android.widget.RelativeLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.brirafen.app.R

/** View binding of the preferences layout (2131558686): back, reset, the list and its progress bar. */
class FragmentPreferencesBinding private constructor(
    private val rootView: RelativeLayout,
    val backButton: View,
    val resetButton: View,
    val settingsList: RecyclerView,
    val progressBar: ProgressBar,
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentPreferencesBinding {
            // missingId always holds the id currently being looked up, so when a lookup returns
            // null the throw below names that view.
            var missingId = R.id.backButton
            val back = ViewBindings.findChildViewById<View>(view, missingId)
            if (back != null) {
                missingId = R.id.resetButton
                val reset = ViewBindings.findChildViewById<View>(view, missingId)
                if (reset != null) {
                    missingId = R.id.settingsList
                    val list = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
                    if (list != null) {
                        missingId = R.id.progressBar
                        val progress = ViewBindings.findChildViewById<ProgressBar>(view, missingId)
                        // Reached only when all four views are found; the root must be a
                        // RelativeLayout, or the cast throws ClassCastException.
                        if (progress != null) return FragmentPreferencesBinding(view as RelativeLayout, back, reset, list, progress)
                    }
                }
            }
            // Example: back and reset are found but settingsList is absent, so missingId is
            // R.id.settingsList and the message names it; progressBar is never searched.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
