/*
 * Routes clicks from the event popup to the dialog's callbacks, briefly disabling the clicked view
 * first in each branch.
 */
package app.dialogs

import android.view.View
import app.chat.AppUtils

// kind picks the action: 0 = main event button, 1 = secondary button, else = close the popup.
class PopupClickListener(val dialog: EventPopupDialog, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                AppUtils.disableViewBriefly(view)
                val callback = dialog.onEventUrlClick
                val popup = dialog.paintBarPopup
                // Reads the callback and popup at click time, so values assigned after binding are
                // used.
                callback(popup.event_url)
                return
            }
            1 -> {
                AppUtils.disableViewBriefly(view)
                dialog.onSecondaryClick?.invoke()
                return
            }
            else -> {
                AppUtils.disableViewBriefly(view)
                // Dismissing after the state is saved would throw, so the click is ignored then.
                if (!dialog.isStateSaved) {
                    dialog.dismiss()
                }
                return
            }
        }
    }
}
