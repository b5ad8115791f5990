/*
 * Wraps the Matches tab's views found under a constraint root. Three getters give second names to
 * the root, the loading layout and the empty state text, so both sets of names reach the same
 * objects.
 */
package com.brirafen.app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.brirafen.app.R

/**
 * View binding of the Matches tab (match_fragment, 2131558605). MatchFragment reads the root, the
 * loading overlay and the empty state as rootLayout, progressLayout and emptyStateLayout; its
 * callbacks read them as constraintRoot, loadingLayout and emptyStateText.
 */
class MatchFragmentBinding(
    val constraintRoot: ConstraintLayout,
    val contentLayout: ConstraintLayout,
    val loadingLayout: LinearLayout,
    val emptyStateText: TextView,
    val swipeRefreshLayout: SwipeRefreshLayout,
    val matchesRecyclerView: RecyclerView,
) : ViewBinding {
    /**
     * rootLayout, progressLayout and emptyStateLayout store nothing: each read returns the
     * matching constructor field, so changing a field's type changes its alias too.
     */
    val rootLayout: ConstraintLayout get() = constraintRoot
    val progressLayout: LinearLayout get() = loadingLayout
    val emptyStateLayout: TextView get() = emptyStateText

    override fun getRoot(): ConstraintLayout = constraintRoot

    companion object {
        /**
         * Missing views are not reported by name: a null lookup fails at the constructor's
         * non-null parameter check, and the root must be a ConstraintLayout.
         */
        fun bind(view: View) = MatchFragmentBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.contentLayout),
            view.findViewById(R.id.loadingLayout),
            view.findViewById(R.id.emptyStateText),
            view.findViewById(R.id.swipeRefreshLayout),
            view.findViewById(R.id.matchesRecyclerView),
        )
    }
}
