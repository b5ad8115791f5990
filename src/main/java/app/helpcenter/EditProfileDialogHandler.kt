/*
 * Handles two dialog callbacks for the profile editor, picking one branch from the caseId fixed at
 * construction. Case 0 sets up the fragment's shared image-action bottom sheet with Replace and
 * Cancel and shows it, but only while isRecyclerEnabled is true. Every other case takes a String
 * argument and shows it in the error popup. Both branches change dialog objects owned by the
 * fragment before showing them, so the text they set stays on those objects afterwards.
 */
package app.helpcenter

import app.chat.AppUtils
import app.webview.ImagePickerFragment
import app.webview.PhotoActions
import com.brirafen.app.ui.home.menu.EditProfileFragment

class EditProfileDialogHandler(
    private val fragment: EditProfileFragment,
    private val hostFragment: ImagePickerFragment,
    private val caseId: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (caseId) {
        0 -> {
                p1 as Int
                if (fragment.isRecyclerEnabled) {
                    fragment.imageActionBottomDialog.firstActionText = "Replace";
                    // Each Replace tap builds a new PhotoActions for the host with case 2 and runs
                    // it at once.
                    fragment.imageActionBottomDialog.firstAction = { PhotoActions(hostFragment, 2)() }
                    fragment.imageActionBottomDialog.secondActionText = "Cancel";
                    AppUtils.showDialogSafely(
                        fragment.imageActionBottomDialog, hostFragment.getChildFragmentManager(),
                        "ReplaceDialog"
                    );
                }
        }
        else -> {
                // If the argument is not a String, this cast throws ClassCastException.
                val errorMessage = p1 as String

                    fragment.errorPopup.message = errorMessage;
                    fragment.errorPopup.buttonText = "Okay, got it";
                    AppUtils.showDialogSafely(
                        fragment.errorPopup,
                        hostFragment.getChildFragmentManager(),
                        "Error Popup"
                    );
        }
        }
    }
}
