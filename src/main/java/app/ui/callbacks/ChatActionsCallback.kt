/*
 * Runs one chat-screen action, chosen by the integer passed in at construction, so one class can
 * serve several click targets. Actions 0 and 1 fill the fragment's shared bottom dialog with text
 * and a ChatActionHandler that carries the same action number, then show it. Action 2 logs an
 * event and opens the report screen, and any other value opens the purchase screen.
 */
package app.ui.callbacks

import com.brirafen.app.ui.home.ChatFragment
import app.chat.AppUtils
import app.nav.args.BoughtFromArgs
import app.nav.args.StartReportAccount

// Chat screen actions: unmatch and block dialogs, report and purchase navigation
class ChatActionsCallback(val fragment: ChatFragment, val action: Int) : Function0<Unit> {
    /**
     * The branch is picked only by the constructor's action value, and every path ends by
     * returning Unit.
     */
    override fun invoke(): Unit {
        when (action) {
            0 -> {
                val conversationId = fragment.conversationId.toString()
                with(fragment.genericBottomDialog) {
                    title = "Unmatch"
                    message = "You can unmatch someone if you don't want to contact each other and see each other's profile again."
                    buttonText = "Unmatch Now"
                    // The handler gets the conversation id and action 0, so confirming the dialog
                    // acts on this conversation rather than on the partner.
                    onButtonClick = ChatActionHandler(fragment, conversationId, 0)
                    AppUtils.showDialogSafely(this, fragment.childFragmentManager, "Unmatch Profile")
                }
            }
            1 -> {
                // Without a partner ref id the block dialog is never set up or shown.
                val refId = fragment.partnerRefId ?: return Unit
                with(fragment.genericBottomDialog) {
                    title = "Block"
                    message = "You can block people anonymously if you don't want to see them in your feed or don't want them to contact you."
                    buttonText = "Block Now"
                    onButtonClick = ChatActionHandler(fragment, refId, 1)
                    AppUtils.showDialogSafely(this, fragment.childFragmentManager, "Block Profile")
                }
            }
            2 -> {
                // As on the block path, without a partner ref id the report screen is not opened
                // and no event is logged.
                val refId = fragment.partnerRefId ?: return Unit
                fragment.eventLogger.logEvent("chat_report_block")
                // "Chat" is passed as the destination the report screen was opened from.
                val directions = StartReportAccount(refId, "Chat")
                fragment.navController.navigate(directions)
            }
            else -> {
                // Every action value other than 0, 1 and 2 lands here, for example 3 or -1, and
                // opens the purchase screen with the source "chat_screen".
                fragment.navController.navigate(
                    BoughtFromArgs("chat_screen", 1)
                )
            }
        }
        return Unit
    }
}
