/*
 * Routes a row click to the adapter after passing the clicked view to AppUtils.disableViewBriefly.
 * Type TYPE_UPGRADE calls upgradeAccount, and every other type calls inviteClicked.
 */
package app.chat.ui

import android.view.View
import app.chat.AppUtils

class ItemClickListener2(val adapter: ProfileAdapter, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            TYPE_UPGRADE -> {
                AppUtils.disableViewBriefly(view)

                adapter.upgradeAccount()
            }
            else -> {
                AppUtils.disableViewBriefly(view)

                adapter.inviteClicked()
            }
        }
    }

    companion object {
        const val TYPE_UPGRADE: Int = 0
    }
}
