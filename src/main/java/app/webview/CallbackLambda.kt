/*
 * Handles a response for one screen, chosen by kind; only kind 4 acts, and any other kind ignores
 * the value.
 */
package app.webview

import app.ui.callbacks.InviteActions
import app.ui.callbacks.InvitesFragment
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.OwnInfo

/**
 * Waits for the own info a screen needs before it builds. Kind 4: the invites screen; once the own
 * info has arrived it is stored and the invites are built again (or the pending action runs).
 */
class CallbackLambda(
    private val kind: Int,
    private val fragment: Any,
    private val callback: Any?
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            4 -> {
                // Loading, Error, or a Success with null data changes nothing.
                if (value is ApiResponse.Success<*> && value.data != null) {
                    val invites = fragment as InvitesFragment
                    // The own info is stored before updateInvites, so the rebuild reads it.
                    invites.homeViewModel.applyOwnInfo(value.data as OwnInfo?)
                    invites.updateInvites(callback as InviteActions?)
                }
            }
        }
    }
}
