/*
 * Fills the fragment's connected dialog with the current profile's first photo and the user's own
 * avatar. It then routes the dialog's cancel and send-message actions back to the fragment and
 * shows it under the child fragment manager.
 */
package app.ui.callbacks

import app.chat.AppUtils
import com.brirafen.app.data.model.Image

class ConnectedDialogSetup(private val fragment: DiscoverFragment) {
    fun run() {
        val connectedDialog = fragment.connectedDialog
        fragment.eventLogger.pushSender?.logEvent("fb_mobile_achievement_unlocked")

        // An empty photos list throws here, while a null image or a null photo becomes an empty
        // string.
        val image = (fragment.currentProfile.photos[0] as Image?)?.photo ?: ""
        connectedDialog.image = image
        val ownImageUrl = fragment.homeViewModel.ownAvatar ?: ""
        connectedDialog.ownimage = ownImageUrl

        connectedDialog.onCancel = {
            fragment.onConnectedDialogCancel(connectedDialog)
        }

        connectedDialog.onSendMessage = {
            fragment.onConnectedDialogSendMessage(connectedDialog)
        }

        AppUtils.showDialogSafely(connectedDialog, fragment.childFragmentManager, "Connected Dialog")
    }
}
