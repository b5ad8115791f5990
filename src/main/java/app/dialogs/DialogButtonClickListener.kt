/*
 * Handles MessageSheet2 button clicks: action 0 runs leftCallback and any other value runs
 * rightCallback. A null callback is skipped, and the view is briefly disabled before the sheet is
 * dismissed.
 */
package app.dialogs

import android.view.View
import app.chat.AppUtils

class DialogButtonClickListener(
    private val dialog: MessageSheet2,
    private val action: Int
) : View.OnClickListener {

     override fun onClick(v: View) {
         when (action) {

            0-> { AppUtils.disableViewBriefly(v)
                 dialog.leftCallback?.invoke()
                 dialog.dismiss()}

            else-> { AppUtils.disableViewBriefly(v)
                dialog.rightCallback?.invoke()
                dialog.dismiss()}

         }

     }

}
