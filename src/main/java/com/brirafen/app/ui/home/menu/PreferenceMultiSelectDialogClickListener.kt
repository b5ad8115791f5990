/*
 * One listener instance serves each click target of the preference multi-select dialog. It picks
 * its action from kind and, when saving, reads the title and choices straight off the dialog at
 * click time.
 */
package com.brirafen.app.ui.home.menu

import android.view.View
import app.chat.AppUtils

/** kind 0: a tap outside the card closes the dialog; kind 1: Save hands the choices to onSaveClicked. */
class PreferenceMultiSelectDialogClickListener(
    private val dialog: PreferenceMultiSelectDialog,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        AppUtils.disableViewBriefly(view)
        // Every kind other than 0 falls into the save branch, not only 1.
        when (kind) {
            0 -> dialog.dismiss()
            else -> dialog.onSaveClicked(dialog.title, dialog.list)
        }
    }
}
