/*
 * Performs a UI update chosen by kind once it runs on the main thread. For kind 13 it finds the
 * conversation whose id matches a trigger event, copies the event's content and time into it, and
 * marks it unread. It then recomputes the unread total into ownInfo, queues a SplashRunnable
 * refresh and moves the conversation to the top. If nothing matches, another SplashRunnable mode
 * runs instead. The conversation list lives in homeViewModel.combinedMatches and is changed in
 * place. Other kinds do nothing.
 */
package app.dispatch2

import android.os.Handler
import android.os.Looper
import app.ui.splash.SplashRunnable
import com.brirafen.app.data.response.home.FirebaseTriggerEvents
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.app.utils.otp.OtpView

/**
 * Applies a background event to the UI on the main thread: kind 4 fills the OTP view of an
 * OtpFragment with the received code, kind 13 updates the conversation list of SplashActivity
 * from a socket trigger event.
 */
class UiUpdateRunnable(val kind: Int, val target: Any?, val argument: Any?) :
    Runnable {
    override fun run() {
        when (kind) {
            // For kind 4, target is the code text and argument the OtpFragment. The whole OTP view
            // text is replaced, not appended to.
            4 -> {
                // The fragment's binding must still exist when this runs, or the !! throws.
                val binding = (argument as OtpFragment).binding
                (binding!!.otpView as OtpView).setText(target as String)
            }

            13 -> {
                // The casts of target and argument are unchecked, so a wrong type throws
                // ClassCastException.
                val splashActivity = target as SplashActivity
                // Nothing happens when the status equals 3 or there are no combined matches. Only
                // the branch below updates conversations.
                val value = splashActivity.homeViewModel.connectionStatus.value as Int?
                if ((value == null || value.toInt() != 3) && splashActivity.homeViewModel
                        .combinedMatches != null
                ) {
                    // Every step below reads combinedMatches through the view model again instead
                    // of keeping response, so all writes land on its current value.
                    val response = splashActivity.homeViewModel.combinedMatches
                    val firebaseParam = argument as FirebaseTriggerEvents
                    // index stays null when there is no message list, and becomes -1 when no
                    // conversation matches. Both cases fall to the else branch.
                    var index: Int? = null
                    val messages = response?.conversations?.messages
                    if (messages != null) {
                        var position = 0
                        index = -1
                        // The scan stops at the first equal conversation_id, so ids [7, 9, 9] with
                        // conv_id 9 give index 1.
                        for (message in messages) {
                            if (message.conversation_id == firebaseParam.conv_id) {
                                index = position
                                break
                            }
                            position++
                        }
                    }
                    if (index != null && index != -1) {
                        // The content, unread flag and date are written into the list element in
                        // place, before the count below, so the recount includes this
                        // conversation.
                        splashActivity.homeViewModel
                            .combinedMatches
                            ?.conversations
                            ?.messages
                            ?.get(index)
                            ?.message = firebaseParam.content
                        splashActivity.homeViewModel
                            .combinedMatches
                            ?.conversations
                            ?.messages
                            ?.get(index)
                            ?.unread = true
                        splashActivity.homeViewModel
                            .combinedMatches
                            ?.conversations
                            ?.messages
                            ?.get(index)
                            ?.date = firebaseParam.created_at
                        // The count is recomputed from scratch over all messages and active linked
                        // users after this one is marked unread. For example, 2 unread messages
                        // and 1 unread user give 3.
                        var unreadMessages = 0
                        val allMessages = splashActivity.homeViewModel.combinedMatches?.conversations?.messages
                        if (allMessages != null) {
                            for (message in allMessages) {
                                if (message.unread) {
                                    unreadMessages++
                                }
                            }
                        }
                        var unreadUsers = 0
                        // Users are counted from active_linked_users, separately from
                        // conversations, and a missing list adds nothing.
                        val matchedUsers = splashActivity.homeViewModel.combinedMatches?.active_linked_users?.users
                        if (matchedUsers != null) {
                            for (matchedUser in matchedUsers) {
                                if (matchedUser.unread) {
                                    unreadUsers++
                                }
                            }
                        }
                        // When ownInfo is null, the total is computed but not stored.
                        splashActivity.homeViewModel
                            .ownInfo
                            ?.total_connections_count = unreadMessages + unreadUsers
                        // Posted to the main looper, so the UI refresh runs after this method
                        // returns, not inline.
                        Handler(Looper.getMainLooper()).post(SplashRunnable(splashActivity, 2))
                        // The updated message is read before removal. removeAt followed by add(0)
                        // then shifts every earlier conversation down by one.
                        val message2 =
                            splashActivity.homeViewModel
                                .combinedMatches
                                ?.conversations
                                ?.messages
                                ?.get(index)
                        // For example, index 2 in [a, b, c] gives [c, a, b], and index 0 leaves
                        // the order as it was.
                        if (message2 != null) {
                            // Move the updated conversation to the top of the list
                            splashActivity.homeViewModel
                                .combinedMatches
                                ?.conversations
                                ?.messages
                                ?.removeAt(index)
                            splashActivity.homeViewModel
                                .combinedMatches
                                ?.conversations
                                ?.messages
                                ?.add(0, message2)
                        }
                    } else {
                        // runOnUiThread runs SplashRunnable mode 3 immediately when already on the
                        // UI thread, unlike mode 2 above, which is always queued on the main
                        // looper.
                        splashActivity.runOnUiThread(SplashRunnable(splashActivity, 3))
                    }
                }
            }
        }
    }
}
