/*
 * Handles clicks on both ActionDialog buttons: after briefly disabling the tapped view, index 0
 * runs leftCallback and any other index runs rightCallback, and then the dialog is dismissed.
 */
package app.dialogs

import android.view.View
import app.chat.AppUtils

class ActionDialogClickListener(private val dialog: ActionDialog, val index: Int):View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                AppUtils.disableViewBriefly(view)
                dialog.leftCallback?.invoke()
                // dismiss is skipped once state has been saved, because dismissing at that point
                // would throw.
                if (!dialog.isStateSaved)
                    dialog.dismiss()
            }

            else -> {
                AppUtils.disableViewBriefly(view)
                dialog.rightCallback?.invoke()
                if (!dialog.isStateSaved)
                    dialog.dismiss()
            }
        }
    }

}
