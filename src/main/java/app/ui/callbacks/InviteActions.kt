/*
 * Runs one of three invite-screen actions on the owning InvitesFragment, chosen by kind. Kind 0
 * logs an event and opens the first invite's profile. Kind 1 opens the upgrade screen with
 * BoughtFromArgs. Any other kind reloads invites and likes and stops the refresh spinner. Kinds 0
 * and 1 act only while isFirstLoad is true.
 */
package app.ui.callbacks

import app.events.Utils
import app.nav.args.BoughtFromArgs

class InviteActions(private val kind: Int, private val owner: InvitesFragment) : Function0<Unit> {

    override fun invoke() {
        when (kind) {
    0 -> {
            val f = owner
            if (f.isFirstLoad) {
                f.eventLogger.logEvent("opened_invites")

                // invitesData must be set and hold at least one invite: the !! throws on null, and
                // first() throws on an empty list.
                val invitesData = f.homeViewModel.invitesData!!
                val selectedItem = invitesData.invites.first()
                f.homeViewModel.editableProfile = selectedItem
                f.homeViewModel.setReportOptions(f.homeViewModel.invitesData!!.report_options)
                val directions = Utils.createConfigState(
                    isUserProfile = false,
                    ownProfile = false,
                    isFromInvitation = true,
                    associatedUserId = selectedItem.general_information.ref,
                    replyId = -1,
                    clickedOnRight = true,
                    showLockScreen = false,
                    inviteReplyId = selectedItem.reply_id
                )
                f.navController.navigate(directions)
            }
        }
        1 -> {
            val f = owner
            if (f.isFirstLoad) {
                val likesUpgradeDirections = BoughtFromArgs("likes_tab", 1)
                f.navController.navigate(likesUpgradeDirections)
            }
        }
        else -> {
            owner.observeInvitesAndLikes()
            // A pull to refresh is answered at once; the list shows the reload when it arrives.
            owner.binding?.refreshLayout?.isRefreshing = false
        }
        }
    }
}
