/*
 * Briefly disables the clicked view through AppUtils for every type code except 2, whose clicks
 * are ignored, so most codes share one handler.
 */
package app.ui.callbacks

import android.view.View
import app.chat.AppUtils

class ViewClickListener(
    val type: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> handleClick(view)
            1 -> handleClick(view)
            2 -> {}
            3 -> handleClick(view)
            else -> handleClick(view)
        }
    }

    private fun handleClick(view: View) {
        AppUtils.disableViewBriefly(view)
    }
}
