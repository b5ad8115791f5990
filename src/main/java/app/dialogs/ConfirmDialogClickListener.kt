/*
 * Handles ConfirmDialog clicks: after briefly disabling the tapped view, index 0 only dismisses,
 * while any other index runs rightCallback and then dismisses.
 */
package app.dialogs

import android.view.View
import app.chat.AppUtils

class ConfirmDialogClickListener(private val dialog: ConfirmDialog, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                AppUtils.disableViewBriefly(view)
                // Dismissing after state has been saved would throw, so the sheet stays open in
                // that case.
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
