/*
 * Lets a RecyclerView's rows be reordered by drag, backed by a list held on the given fragment.
 * Kind 0 swaps entries of an ImagePickerFragment's images, and any other kind swaps entries of an
 * EditProfileFragment's iceBreakerList. onMove changes the list first and then tells the adapter,
 * clearView rebinds every row when the drag ends, and onSwiped does nothing.
 */
package app.webview

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import com.brirafen.app.ui.home.menu.EditProfileFragment
import java.util.Collections

class ItemMoveCallback(private val fragment: Fragment, private val kind: Int) : ItemTouchHelper.Callback() {

    // Fixed movement flags for every kind
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return 3342387
    }

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean {
        // The fragment is cast according to kind, so a kind that does not match the fragment's
        // class throws ClassCastException on the first move.
        return when (kind) {
            0 -> {
                val fragment = fragment as ImagePickerFragment
                // While isFlagged is set, every move is refused and the list stays as it is.
                if (fragment.isFlagged) return false
                // Positions at or past the list size are refused, so a drag involving a row the
                // list does not hold never reaches Collections.swap.
                if (viewHolder.adapterPosition >= fragment.images.size || target.adapterPosition >= fragment.images.size) return false
                Collections.swap(
                    fragment.images, viewHolder.adapterPosition, target.adapterPosition
                )
                // onImageRemoved gets the list after each single step, so a drag across three rows
                // calls it three times.
                fragment.onImageRemoved(fragment.images)
                fragment.eventLogger.logEvent("images_reordered")
                recyclerView.adapter!!.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                true
            }

            else -> {
                if (viewHolder.adapterPosition >= (fragment as EditProfileFragment).iceBreakerList.size || target.adapterPosition >= fragment.iceBreakerList.size
                ) return false
                val fromItem = fragment.iceBreakerList[viewHolder.adapterPosition]
                val toItem = fragment.iceBreakerList[target.adapterPosition]
                // A row whose answer is empty can neither be moved nor be a target, so unanswered
                // entries keep their place.
                if (fromItem.answer == "" || toItem.answer == "") return false
                Collections.swap(
                    fragment.iceBreakerList, viewHolder.adapterPosition,
                    target.adapterPosition
                )
                recyclerView.adapter!!.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                true
            }
        }
    }

    /**
     * Left empty, so no swipe removes or changes a row.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    // Once the row is dropped every row is bound again (posted, as this can run inside a layout),
    // so the click listeners that captured their bind-time position follow the new order.
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        recyclerView.post { recyclerView.adapter?.notifyDataSetChanged() }
    }
}
