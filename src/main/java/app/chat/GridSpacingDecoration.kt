/*
 * Derives each cell's insets from its adapter position alone. Views with no position and header
 * rows keep zero insets. For the rest, the column decides how spacing is split between left and
 * right, so two neighbouring cells always add up to one full spacing.
 */
package app.chat

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing around the cells of a grid list, edges included. The first headerCount rows are
 * full-width rows (the Likes tab's header and upgrade rows) and get no spacing; cells after them
 * are counted in columns of spanCount.
 */
class GridSpacingDecoration(
    private val headerCount: Int,
    private val spanCount: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // RecyclerView clears outRect before asking, so returning early gives these rows no offset
        // at all.
        if (position == RecyclerView.NO_POSITION || position < headerCount) return
        val index = position - headerCount
        val column = index % spanCount
        // For 2 columns and 30px: the left cell gets 30 left and 15 right, the right one 15 and 30.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        // Only the first row of cells gets a top inset, while every cell gets a bottom one, so
        // rows are separated by exactly one spacing.
        if (index < spanCount) outRect.top = spacing
        outRect.bottom = spacing
    }
}
