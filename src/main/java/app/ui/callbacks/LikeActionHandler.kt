package app.ui.callbacks

import app.chat.AppUtils
import com.brirafen.app.data.dataStore.DataStore

/**
 * Handles the user tapping the "Like" button on the discover screen.
 *
 * If the user has already sent a like before, the like fires straight away.
 * Otherwise we show a short explainer dialog first; acknowledging it sends
 * the like.
 */
suspend fun DiscoverFragment.handleLikeAction() {
    // lastDiscoverResult caches HAS_SENT_LIKE. DataStore is read only while it is null, and later
    // taps reuse the cached value.
    if (lastDiscoverResult == null) {
        lastDiscoverResult = dataStore.getValue(DataStore.HAS_SENT_LIKE, false) as Boolean
    }

    if (lastDiscoverResult == true) {
        onLikeProfile(currentProfile.general_information.ref)
        return
    }

    val dialog = likeProfileDialog

    dialog.title = "Like"
    dialog.message =
        "Send likes to members you are interested in, anonymously. If they do the same, you both will be matched."
    dialog.buttonText = "Okay, got it"
    // The like is sent from the button callback, not when the dialog is shown.
    dialog.onButtonClick = DiscoverActionLambda(this, 5)

    AppUtils.showDialogSafely(dialog, childFragmentManager, "Like Profile Dialog")
}
