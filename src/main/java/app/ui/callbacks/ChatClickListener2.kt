/*
 * Routes clicks on chat screen views to actions on a ChatFragment, choosing the action from the
 * integer kind fixed at construction. Most kinds first check the fragment's canProceed flag and
 * return with no effect when it is false. Every branch briefly disables the clicked view through
 * AppUtils before acting. The listener keeps no state of its own: it reads and writes the
 * fragment's flags (isUserReady, hasPendingAction) and its homeViewModel, so those must be set up
 * before a click arrives. Call-related kinds open dialogs whose buttons get ChatActionsCallback or
 * ActionCallback objects with their own kind numbers.
 */
package app.ui.callbacks

import android.Manifest.permission
import android.content.pm.PackageManager
import android.view.View
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.chat.ui.ActionCallback
import app.ui.errors.CommonUtils
import com.brirafen.app.ui.home.ChatFragment
import androidx.core.content.ContextCompat

/**
 * Several kinds share behaviour: 1 and any kind not listed send or lock messaging, 4 and 6 open
 * the profile with analytics, 8 and 9 toggle the preview, and 13 to 15 show the messaging lock.
 */
class ChatClickListener2(
    private val fragment: ChatFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Kind 0 clears the reply preview and, like kinds 7 to 10, skips the canProceed check.
            0 -> {
                AppUtils.disableViewBriefly(view)
                fragment.clearReplyPreview()
            }
            1 -> {
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                // Sending happens only when the view model reports canSendMessage; otherwise the
                // locked-messaging prompt is shown and no chat_sent event is logged.
                if (fragment.homeViewModel.canSendMessage) {
                    AnalyticsManager.logEvent(fragment.eventLogger, "chat_sent", null, 0, 14)
                    fragment.sendTypedMessage()
                } else {
                    fragment.showMessagingLocked()
                }
            }
            2 -> {
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                println(
                    "Audo call left ${fragment.homeViewModel.ownInfo?.audio_calls_left}"
                )
                // The call flow runs only when both isUserReady and isPartnerReady are true;
                // otherwise the preview is toggled instead.
                if (fragment.isUserReady && fragment.isPartnerReady) {
                    // Elvis binds tighter than <=, so each side reads (left ?: 0) <= 0, and a null
                    // ownInfo counts as zero for both. Example: video 0 and audio 2 skips this
                    // branch because both allowances must be at most zero.
                    if (fragment.homeViewModel.ownInfo?.video_calls_left
                        ?: 0 <= 0 &&
                        fragment.homeViewModel.ownInfo?.audio_calls_left ?: 0 <= 0
                    ) {
                        // Users with neither premium nor trial get an upsell whose button goes to
                        // ChatActionsCallback kind 3; others get a come-back-later notice with
                        // ActionCallback kind 4.
                        if (!fragment.homeViewModel.hasPremium &&
                            !fragment.homeViewModel.hasTrial
                        ) {
                            val message = if (fragment.homeViewModel.isAudioCall) {
                                "Upgrade to Premium to send Audio Call Requests."
                            } else {
                                "Upgrade to Premium to send Video Call Requests."
                            }
                            // The fragment's genericBottomDialog is configured in place before it
                            // is shown, so any field left unset here would keep its value from an
                            // earlier use.
                            fragment.genericBottomDialog.apply {
                                title = "Upgrade Now"
                                this.message = message
                                buttonText = "Buy Premium"
                                onButtonClick = ChatActionsCallback(fragment, 3)
                                AppUtils.showDialogSafely(
                                    this,
                                    fragment.childFragmentManager,
                                    "Out of Video Calls. Get Premium"
                                )
                            }
                        } else {
                            val message = if (fragment.homeViewModel.isAudioCall) {
                                "You are out of Audio Call Requests. Come back later."
                            } else {
                                "You are out of Video Call Requests. Come back later."
                            }
                            fragment.genericBottomDialog.apply {
                                title = "Oops!"
                                this.message = message
                                buttonText = "Okay, Got it "
                                onButtonClick = ActionCallback(4)
                                AppUtils.showDialogSafely(
                                    this,
                                    fragment.childFragmentManager,
                                    "Out of Video Calls"
                                )
                            }
                        }
                    } else if (fragment.hasPendingAction) {
                        // When hasPendingAction is already true, the call starts without
                        // rechecking permissions.
                        fragment.startCall()
                    } else {
                        // this app build needs the camera as well as the microphone
                        if (fragment.appInfo.getAppName() == "Neetho") {
                            // Both camera and microphone must be granted; if either one is
                            // missing, both are requested together.
                            if (ContextCompat.checkSelfPermission(
                                    fragment.requireContext(),
                                    permission.CAMERA
                                ) ==
                                PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(
                                    fragment.requireContext(),
                                    permission.RECORD_AUDIO
                                ) ==
                                PackageManager.PERMISSION_GRANTED
                            ) {
                                // Setting hasPendingAction before startCall lets a later click
                                // take the shortcut branch above.
                                fragment.hasPendingAction = true
                                fragment.startCall()
                            } else {
                                // Cleared before the permission request is launched, so the next
                                // click runs these checks again instead of starting the call
                                // directly.
                                fragment.hasPendingAction = false
                                fragment.permissionLauncher.launch(
                                    arrayOf(
                                        permission.CAMERA,
                                        permission.RECORD_AUDIO
                                    )
                                )
                            }
                        } else if (ContextCompat.checkSelfPermission(
                                fragment.requireContext(),
                                permission.RECORD_AUDIO
                            ) ==
                            PackageManager.PERMISSION_GRANTED
                        ) {
                            // Any other app name needs only RECORD_AUDIO before the call starts.
                            fragment.hasPendingAction = true
                            fragment.startCall()
                        } else {
                            fragment.hasPendingAction = false
                            fragment.permissionLauncher.launch(
                                arrayOf(
                                    permission.RECORD_AUDIO
                                )
                            )
                        }
                    }
                } else {
                    fragment.togglePreview()
                }
            }
            // Kind 3 sends without consulting canSendMessage, unlike kind 1.
            3 -> {
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                AnalyticsManager.logEvent(fragment.eventLogger, "chat_sent", null, 0, 14)
                fragment.sendTypedMessage()
            }
            4 -> {
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                AnalyticsManager.logEvent(fragment.eventLogger, "chat_profile_open", null, 0, 14)
                fragment.openProfileScreen()
            }
            5 -> {
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                // The action layout is the chat's trivia entry.
                fragment.handleCallRequest()
            }
            6 -> {
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                AnalyticsManager.logEvent(fragment.eventLogger, "chat_profile_open", null, 0, 14)
                fragment.openProfileScreen()
            }
            7 -> {
                AppUtils.disableViewBriefly(view)
                // Kind 7 only turns readiness off: a ready user is set to not ready, the text is
                // refreshed and a call request message is sent; a not-ready user only gets
                // setUserReadySelectedText, and isUserReady stays false.
                if (fragment.isUserReady) {
                    fragment.isUserReady = (false)
                    fragment.setUserReadySelectedText()
                    fragment.sendCallRequestViaMessage()
                } else {
                    fragment.setUserReadySelectedText()
                }
            }
            8 -> {
                AppUtils.disableViewBriefly(view)
                fragment.togglePreview()
            }
            9 -> {
                AppUtils.disableViewBriefly(view)
                fragment.togglePreview()
            }
            10 -> {
                AppUtils.disableViewBriefly(view)
                // The call-type sentence follows isAudioCall, and it is passed with partnerName
                // and a question mark to CommonUtils.joinThree.
                fragment.binding.subtotalText.text =
                    CommonUtils.joinThree(
                        if (fragment.homeViewModel.isAudioCall) "Are you interested in a\naudio call with " else "Are you interested in a\nvideo call with ",
                        fragment.chatArgs.partnerName,
                        "?"
                    )
                fragment.binding.totalText.text = "Private until you’re both ready."
                // Of the four buttons, only confirmButton ends up visible.
                fragment.binding.secondaryButton.visibility = View.GONE
                fragment.binding.retryButton.visibility = View.GONE
                fragment.binding.confirmButton.visibility = View.VISIBLE
                fragment.binding.cancelButton.visibility = View.GONE
            }
            11 -> {
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                // secondaryDialog must be non-null here, or the !! throws NullPointerException.
                // Its three actions map Unmatch, Block and Report to ChatActionsCallback kinds 0,
                // 1 and 2.
                fragment.secondaryDialog!!.apply {
                    firstActionText = "Unmatch"
                    firstCallback = ChatActionsCallback(fragment, 0)
                    secondActionText = "Block"
                    secondCallback = ChatActionsCallback(fragment, 1)
                    thirdActionText = "Report"
                    thirdCallback = ChatActionsCallback(fragment, 2)
                    AppUtils.showDialogSafely(
                        this,
                        fragment.childFragmentManager,
                        "ChatActionSheetDialog"
                    )
                }
            }
            12 -> {
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                // Kind 12 opens the profile without logging chat_profile_open, unlike kinds 4 and
                // 6.
                fragment.openProfileScreen()
            }
            13 -> {
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                fragment.showMessagingLocked()
            }
            14 -> {
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                fragment.showMessagingLocked()
            }
            15 -> {
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                fragment.showMessagingLocked()
            }
            else -> {
                // Any kind outside 0 to 15 falls back to the same gated send-or-lock logic as kind
                // 1.
                if (!fragment.canProceed) {
                    return
                }
                AppUtils.disableViewBriefly(view)
                if (fragment.homeViewModel.canSendMessage) {
                    AnalyticsManager.logEvent(fragment.eventLogger, "chat_sent", null, 0, 14)
                    fragment.sendTypedMessage()
                } else {
                    fragment.showMessagingLocked()
                }
            }
        }
    }
}
