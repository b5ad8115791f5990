/*
 * Handles clicks on SelectFragment views, branching on the kind given at construction. Kinds 0 and
 * 1 open the select bottom sheet only while fragment.firstLoad is true, and any other kind sets up
 * and shows the reactivation dialog.
 */
package app.ui.callbacks

import android.view.View
import app.chat.AppUtils

class ViewClickListener2(val fragment: SelectFragment, kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (confinedId) {
            // view!! throws if onClick receives a null view, and disableViewBriefly runs before
            // the sheet opens.
            0 ->             if (fragment.firstLoad) {
                                    AppUtils.disableViewBriefly(view!!)
                                    fragment.showSelectBottomSheet()
                                }

            1 ->             if (fragment.firstLoad) {
                                    AppUtils.disableViewBriefly(view!!)
                                    fragment.showSelectBottomSheet()
                                }

            else -> {
                                AppUtils.disableViewBriefly(view!!)

                                // Sets the fragment's shared dialog on every click before showing
                                // it under the tag Activate Account Dialog, and the Yes button
                                // runs LambdaAction kind 1.
                                fragment.activateAccountDialog.title = "Activate"
                                fragment.activateAccountDialog.message = "You are not visible to other members since you deactivated your account. Would you like to reactivate and be discovered by other members?"
                                fragment.activateAccountDialog.buttonText = "Yes"
                                fragment.activateAccountDialog.onButtonClick = LambdaAction(fragment, 1)
                                AppUtils.showDialogSafely(fragment.activateAccountDialog, fragment.childFragmentManager, "Activate Account Dialog")
                            }
        }
    }

    /**
     * Holds the kind passed to the constructor.
     */
    val confinedId: Int = kind
}
