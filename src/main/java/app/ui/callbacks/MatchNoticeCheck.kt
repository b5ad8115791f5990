/*
 * Decides what follows a match on the profile screen: if the stored HAS_ACCEPT_NOTE flag is true,
 * the invitation is accepted at once; otherwise the shared bottom dialog is filled with the match
 * notice and shown.
 */
package app.ui.callbacks

import app.chat.AppUtils
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.ViewProfileFragment

class MatchNoticeCheck(private val fragment: ViewProfileFragment) {
    suspend fun invoke() {
        val hasAcceptedNote =
            fragment.dataStore.getValue(DataStore.HAS_ACCEPT_NOTE, defaultValue = false)
        // A null read counts as false, so the notice is shown.
        val hasAccepted = hasAcceptedNote == true
        if (hasAccepted) {
            fragment.acceptInvitation()
        } else {
            with(fragment.genericBottomDialog) {
                title = "Match"
                message = "Great! You will now be able to chat with each other from the messages tab."
                buttonText = "Okay, got it"
                onButtonClick = PassDialogCallback(fragment, 4)
            }

            AppUtils.showDialogSafely(
                fragment.genericBottomDialog,
                fragment.childFragmentManager,
                "Match Profile Dialog"
            )
        }
    }
}
