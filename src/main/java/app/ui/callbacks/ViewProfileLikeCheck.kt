package app.ui.callbacks

import app.chat.AppUtils
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.ViewProfileFragment

/**
 * Sends a like straight away once the like explainer has been seen. Otherwise it fills in the
 * explainer dialog and shows it, and its button (PassDialogCallback type 3) saves the flag and
 * then sends the like.
 */
suspend fun checkLikeStatus(fragment: ViewProfileFragment) {
    // The cast throws if the stored value is not a Boolean.
    val hasLiked = fragment.dataStore.getValue(DataStore.HAS_SENT_LIKE, false) as Boolean
    if (hasLiked) {
        fragment.sendRefRequest(fragment.profile.general_information.ref)
    } else {
        fragment.likeProfileDialog.apply {
            title = "Like"
            message = "Send likes to members you are interested in, anonymously. If they do the same, you both will be matched."
            buttonText = "Okay, got it"
            onButtonClick = PassDialogCallback(fragment, 3)
        }
        AppUtils.showDialogSafely(fragment.likeProfileDialog, fragment.childFragmentManager, "Like Profile Dialog")
    }
}
