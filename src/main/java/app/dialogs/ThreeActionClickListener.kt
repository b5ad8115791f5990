/*
 * Dispatches ThreeActionSheet clicks by index: 0 runs firstCallback, 1 runs secondCallback, and
 * any other value runs thirdCallback. Each branch briefly disables the clicked view, skips a null
 * callback and then dismisses the sheet.
 */
package app.dialogs

import android.view.View
import app.chat.AppUtils

class ThreeActionClickListener(
    private val sheet: ThreeActionSheet,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {

            0 -> {
                AppUtils.disableViewBriefly(v)
                sheet.firstCallback?.invoke()
                sheet.dismiss()
            }

            1 -> {
                AppUtils.disableViewBriefly(v)
                sheet.secondCallback?.invoke()
                sheet.dismiss()
            }

            else -> {
                AppUtils.disableViewBriefly(v)
                sheet.thirdCallback?.invoke()
                sheet.dismiss()
            }
        }
    }
}
