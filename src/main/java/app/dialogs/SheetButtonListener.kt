package app.dialogs

import android.view.View
import app.chat.AppUtils

/**
 * kind 0, 1 and any other value run firstAction, secondAction and thirdAction respectively. A
 * missing action is skipped, and dismiss() is called either way.
 */
class SheetButtonListener(
    val sheet: ActionSheet,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                AppUtils.disableViewBriefly(view!!)
                val sheet = sheet
                sheet.firstAction?.invoke()
                sheet.dismiss()
            }
            1 -> {
                AppUtils.disableViewBriefly(view!!)
                val sheet = sheet
                sheet.secondAction?.invoke()
                sheet.dismiss()
            }
            else -> {
                AppUtils.disableViewBriefly(view!!)
                val sheet = sheet
                sheet.thirdAction?.invoke()
                sheet.dismiss()
            }
        }
    }
}
