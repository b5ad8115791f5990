/*
 * Handles the two clicks of the delete-account screen, chosen by kind, and both first disable the
 * tapped view briefly. Back navigates up. Delete reuses the fragment's single genericBottomDialog:
 * with a reason chosen, it shows a confirm dialog whose button runs LambdaAction(fragment, 2);
 * otherwise it shows a prompt to pick a reason.
 */
package app.helpcenter

import android.view.View
import app.chat.AppUtils
import app.ui.callbacks.LambdaAction
import com.brirafen.app.R
import com.brirafen.app.ui.home.menu.DeleteAccountFragment

// kind 0: back button, otherwise: delete button
class DeleteAccountClickListener(
    val fragment: DeleteAccountFragment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                AppUtils.disableViewBriefly(view)
                fragment.navController.navigateUp()
            }

            else -> {
                AppUtils.disableViewBriefly(view)
                
                // -1 means no reason is selected, and any other index goes on to confirmation.
                if (fragment.selectedReasonIndex != -1) {

                    // The typed text is captured at tap time, so edits made after the dialog opens
                    // are not included.
                    fragment.reasonText = fragment.binding!!.edWhyLeaving.text.toString()
                    // otherReasonText holds the are_you_all_for_double_check string and also
                    // serves as the dialog message.
                    fragment.otherReasonText = fragment.getString(R.string.are_you_all_for_double_check)
                    fragment.genericBottomDialog.title = "Delete"
                    fragment.genericBottomDialog.message = fragment.otherReasonText!!
                    fragment.genericBottomDialog.buttonText =  "Delete Now"
                    fragment.genericBottomDialog.onButtonClick = LambdaAction(fragment, 2)

                    AppUtils.showDialogSafely(
                        fragment.genericBottomDialog, fragment.childFragmentManager, "Delete Account"
                    )
                } else {
                    fragment.genericBottomDialog.title = "Oops!"
                    fragment.genericBottomDialog.message =
                        "Please choose an option before tapping 'Delete Permanently'."
                    fragment.genericBottomDialog.buttonText =  "Okay"
                    // This prompt uses a different tag from the confirm dialog.
                    AppUtils.showDialogSafely(
                        fragment.genericBottomDialog, fragment.childFragmentManager,
                        "Delete Account Reason"
                    )
                }
            }
        }

    }
}
