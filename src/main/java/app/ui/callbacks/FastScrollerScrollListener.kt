/*
 * For kind 1 only, each scroll event becomes geometry stored on the owner. The offsets come from
 * the RecyclerView passed in, the content ranges from f.s, and the visible lengths from f.r and
 * f.q. Each axis is decided separately. When neither axis qualifies, f.l(0) runs only if f.v is
 * not already 0. Any other kind falls through the when and does nothing, and owner is cast to
 * c1.l_2 only inside the kind 1 branch.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

/**
 * Library branch split out of ChatScrollListener (R8 merge): RecyclerView's FastScroller scroll
 * update (c1.l_2 = androidx.recyclerview.widget.FastScroller, package-private). Nothing in the app
 * constructs it with kind 1; it stays out of the build.
 */
class FastScrollerScrollListener(private val owner: Any, private val kind: Int) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
    1 -> {
            // Recompute which scrollbars are needed and their thumb sizes and positions
            val scrollX = recyclerView.computeHorizontalScrollOffset()
            val scrollY = recyclerView.computeVerticalScrollOffset()
            val f = owner as c1.l_2
            val verticalContentLength = f.s.computeVerticalScrollRange()
            val verticalVisibleLength = f.r
            // A scrollbar is needed only when content exceeds the visible length and the visible
            // length is at least f.a.
            f.t = verticalContentLength - verticalVisibleLength > 0
                    && verticalVisibleLength >= f.a
            val horizontalContentLength = f.s.computeHorizontalScrollRange()
            val horizontalVisibleLength = f.q
            f.u = horizontalContentLength - horizontalVisibleLength > 0
                    && horizontalVisibleLength >= f.a
            if (f.t || f.u) {
                if (f.t) {
                    // Example: visible 500, content 2000, offset 300 gives a thumb centre of
                    // (250+300)*500/2000 = 137 and a length of min(500, 125) = 125.
                    f.l = ((verticalVisibleLength / 2f + scrollY) * verticalVisibleLength / verticalContentLength).toInt()
                    // Integer division truncates: visible 500 and content 3000 give 250000/3000 =
                    // 83, not 83.3.
                    f.k =
                        min(verticalVisibleLength, verticalVisibleLength * verticalVisibleLength / verticalContentLength)
                }

                if (f.u) {
                    // Same formula as the vertical case, but with f.q and the horizontal offset
                    // and range. The float product is truncated by toInt, so 137.5 becomes 137.
                    f.o = ((horizontalVisibleLength / 2f + scrollX) * horizontalVisibleLength / horizontalContentLength).toInt()
                    f.n = min(
                        horizontalVisibleLength,
                        horizontalVisibleLength * horizontalVisibleLength / horizontalContentLength
                    )
                }
                // Changed only from states 0 or 1; other states are left alone while scrolling.
                if (f.v == 0 || f.v == 1) {
                    f.l(1)
                }
            } else if (f.v != 0) {
                f.l(0)
            }
        }
        }
    }
}
