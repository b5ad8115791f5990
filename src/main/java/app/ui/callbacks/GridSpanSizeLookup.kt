/*
 * Gives a span size for each adapter position of a grid layout, based on the attached adapter's
 * view type at that position; both kind codes apply the same rule.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.GridLayoutManager

class GridSpanSizeLookup(

    private val recyclerView: RecyclerView,

    private val kind: Int

) : GridLayoutManager.SpanSizeLookup() {


    // Items of view type 1 take a single span, all other items take two.
    override fun getSpanSize(position: Int): Int =

        when (kind) {

            0 -> {
                // Throws if no adapter is attached when the layout asks for a span size.
                val adapter = recyclerView.adapter!!

                val viewType = adapter.getItemViewType(position)

                if (viewType == 1) 1 else 2
            }

            else -> {
                val adapter = recyclerView.adapter!!
                val viewType = adapter.getItemViewType(position)
                if (viewType == 1) 1 else 2
            }

        }
}
