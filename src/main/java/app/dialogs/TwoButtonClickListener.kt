/*
 * Handles TwoButtonSheet clicks: action 0 runs secondaryCallback and any other value runs
 * primaryCallback. Each click first briefly disables the view and then dismisses the sheet.
 */
package app.dialogs

import android.view.View
import app.chat.AppUtils

class TwoButtonClickListener(
    private val sheet: TwoButtonSheet,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                AppUtils.disableViewBriefly(v)
                sheet.secondaryCallback?.invoke()
                sheet.dismiss()
            }

            else -> {
                AppUtils.disableViewBriefly(v)
                sheet.primaryCallback?.invoke()
                sheet.dismiss()
            }
        }
    }
}
