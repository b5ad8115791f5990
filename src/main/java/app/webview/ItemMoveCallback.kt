package app.webview

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.chat.AnalyticsManager
import c1.f0_2
import c1.u_2
import com.brirafen.app.ui.home.menu.EditProfileFragment
import java.util.Collections

/**
 * Drag reorder callback. Kind 0 moves images in ImagePickerFragment, and any other value moves ice
 * breakers in EditProfileFragment.
 */
class ItemMoveCallback(private val fragment: Fragment, private val kind: Int) : u_2() {

    // Fixed movement flags for every kind
    override fun d(recyclerView: RecyclerView, viewHolder: f0_2): Int {
        return 3342387
    }

    override fun g(
        recyclerView: RecyclerView, viewHolder: f0_2, target: f0_2
    ): Boolean {
        return when (kind) {
            0 -> {
                val fragment = fragment as ImagePickerFragment
                // While the picker is disabled, no move is accepted.
                if (fragment.pickerDisabled) return false
                // Positions at or past the list size are refused, so only rows backed by an image
                // can move.
                if (viewHolder.c() >= fragment.images.size || target.c() >= fragment.images.size) return false
                Collections.swap(
                    fragment.images, viewHolder.c(), target.c()
                )
                // The new order is passed to onImageRemoved after the swap.
                fragment.onImageRemoved(fragment.images)
                AnalyticsManager.logEvent(
                    fragment.eventLogger, "images_reordered"
                )
                recyclerView.adapter!!.d()
                true
            }

            else -> {
                if (viewHolder.b() >= (fragment as EditProfileFragment).iceBreakerList.size || target.b() >= fragment.iceBreakerList.size
                ) return false
                val fromItem = fragment.iceBreakerList[viewHolder.b()]
                val toItem = fragment.iceBreakerList[target.b()]
                // An ice breaker with an empty answer cannot be moved, and nothing can be moved
                // onto it.
                if (fromItem.answer == "" || toItem.answer == "") return false
                Collections.swap(
                    fragment.iceBreakerList, viewHolder.b(),
                    target.b()
                )
                recyclerView.adapter!!.d()
                true
            }
        }
    }

    override fun h(viewHolder: f0_2) {
    }
}
