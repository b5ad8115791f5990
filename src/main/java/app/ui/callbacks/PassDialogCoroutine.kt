/*
 * Passes on the profile directly once the user has already seen the pass explanation. Otherwise it
 * fills the shared bottom dialog with that explanation and shows it.
 */
package app.ui.callbacks

import app.chat.AppUtils
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.ViewProfileFragment

suspend internal fun passDialogCoroutine(fragment: ViewProfileFragment) {
  // A missing flag reads as false, so a first-time user gets the dialog.
  var hasViewSentPass: Boolean = fragment.dataStore.getValue(DataStore.HAS_VIEW_SENT_PASS, false)
  if (hasViewSentPass) {
    fragment.passProfile()
  } else {
    fragment.genericBottomDialog.title = "Pass"
    fragment.genericBottomDialog.message = "If you are not interested, pass anonymously. This person will be removed from your feeds."
    fragment.genericBottomDialog.buttonText = "Okay, got it"
    fragment.genericBottomDialog.onButtonClick = PassDialogCallback(fragment, 5)
    AppUtils.showDialogSafely(fragment.genericBottomDialog, fragment.childFragmentManager, "Pass Profile Dialog")
  }
}
