/*
 * Sends a click on an OptionAdapter row to one of its index callbacks after briefly disabling the
 * view. Kind 1 calls primary, 0 calls secondary and any other value calls selection; for the ice
 * breaker list these are the add, edit and remove callbacks.
 */
package app.chat.ui

import android.view.View
import app.chat.AppUtils

class IndexClickListener(
    val owner: OptionAdapter,
    val position: Int,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> {
                AppUtils.disableViewBriefly(view!!)
                val listener = owner.primary as (Int) -> Any?
                listener.invoke(position)
            }

            0 -> {
                AppUtils.disableViewBriefly(view!!)
                val listener = owner.secondary as (Int) -> Any?

                listener.invoke(position)
            }

            else -> {
                AppUtils.disableViewBriefly(view!!)
                val listener = owner.selection as (Int) -> Any?

                listener.invoke(position)
            }
        }
    }
}
