/*
 * Passes a click on the row at the captured position to the adapter's listener, cast as a
 * two-argument function, with the item and a flag. The flag is false for mode 0 and true for every
 * other mode, and each click first briefly disables the view.
 */
package app.chat.ui

import android.view.View
import app.chat.AppUtils

class LikeToggleListener(
    val adapter: ButtonOrProfileAdapter,
    val position: Int,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                AppUtils.disableViewBriefly(view!!)

                val item = adapter.items.get(position)
                (adapter.listener as (Any?, Any?) -> Any?).invoke(item, false)
            }
            else -> {
                AppUtils.disableViewBriefly(view!!)
                val item = adapter.items.get(position)
                (adapter.listener as (Any?, Any?) -> Any?).invoke(item, true)
            }
        }
    }
}
