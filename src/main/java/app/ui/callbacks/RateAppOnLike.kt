package app.ui.callbacks

import app.chat.AppUtils
import com.brirafen.app.data.dataStore.DataStore

/**
 * Tracks how many likes the user has sent and prompts them to rate the app at
 * certain milestones (3rd, 13th and 26th like).
 *
 * The dialog is only shown while the SHOW_LIKED_LOCK flag is still unset.
 */
suspend fun DiscoverFragment.handleLikeTracking() {
    var likesSent = dataStore.getValue(DataStore.NUMBER_OF_LIKES_SENT, 0) as Int
    // The prefix increment stores and tests the new count. For example, a stored 2 becomes 3 and
    // triggers the prompt.
    dataStore.setValue(DataStore.NUMBER_OF_LIKES_SENT, ++likesSent)

    val shouldPromptRating = when (likesSent) {
        3, 13, 26 -> true
        else -> false
    }

    if (!shouldPromptRating) return

    val alreadySawLikedLock =
        dataStore.getValue(DataStore.SHOW_LIKED_LOCK, false) as Boolean

    // SHOW_LIKED_LOCK is only read here. handleMatchClick is what sets it.
    if (!alreadySawLikedLock) {
        AppUtils.showDialogSafely(rateAppDialog, childFragmentManager, "Rate the app")
    }
}
