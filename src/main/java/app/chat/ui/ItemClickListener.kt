/*
 * Handles a click on a MultiViewAdapter row by passing the item at the position fixed when the
 * listener was made to the adapter's listener as ProfileActionHandler, with false for kind 0 and
 * true for any other kind.
 */
package app.chat.ui

import android.view.View
import app.chat.AppUtils
import app.helpcenter.ProfileActionHandler

class ItemClickListener(val owner: MultiViewAdapter, position: Int, kind: Int) : View.OnClickListener {
    val position = position
    val kind = kind

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                AppUtils.disableViewBriefly(view!!)

                (owner.listener as ProfileActionHandler).invoke((owner.items as List<*>)[position], false)
            }

            else -> {
                AppUtils.disableViewBriefly(view!!)

                (owner.listener as ProfileActionHandler).invoke((owner.items as List<*>)[position], true)
            }
        }
    }
}
