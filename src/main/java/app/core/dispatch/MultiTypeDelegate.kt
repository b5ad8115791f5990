/*
 * Wraps one target object and an integer kind, and acts as a view binding, a payment-verification
 * callback, or a helper for invite, audio-prompt and profile screens. Each method casts target to
 * the single type it needs, so calling a method that does not match target throws
 * ClassCastException. A volatile static field can hold one shared instance.
 */
package app.core.dispatch

import app.chat.ui.AudioPromptHolder
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import app.callbacks.PhoneVerification
import com.brirafen.app.ui.home.ViewProfileFragment
import com.brirafen.app.ui.subscriptions.PhonePeFragment
import app.ui.callbacks.InviteActions
import app.ui.callbacks.InvitesFragment
import app.background.confirmCashfreePaymentTask
import kotlinx.coroutines.launch

class MultiTypeDelegate(@JvmField var target: Any?, @JvmField val kind: Int) :
    ViewBinding,
    PhoneVerification {
    /**
     * Only the root is kept, with kind 4; the button and text views are dropped, so getRoot
     * returns the RelativeLayout.
     */
    constructor(root: RelativeLayout, button: Button, titleView: TextView, subtitleView: TextView) : this(root, 4)


    /**
     * Kind 2 gives a ConstraintLayout, 3 a FrameLayout, and every other kind a RelativeLayout.
     */
    override fun getRoot(): View = when (kind) {
        2 -> target as ConstraintLayout
        3 -> target as FrameLayout
        else -> target as RelativeLayout
    }

    override fun onPaymentFailed() {
        (target as PhonePeFragment)
    }

    override fun verifyOrder(orderId: String) {
        val map = hashMapOf<String, Any>(Pair("order_id", orderId))
        val fragment = target as PhonePeFragment
        // bought_from is added only for a non-empty source, so an empty source sends just
        // order_id.
        if (fragment.navArgs.source.length != 0) {
            map.put("bought_from", fragment.navArgs.source)
        }
        val model = fragment.phonePeViewModel
        // Confirmation runs in the view model's scope and is cancelled if that view model is
        // cleared.
        model.viewModelScope.launch {
            confirmCashfreePaymentTask(model, map)
        }
    }

    fun clearInvites() {
        val fragment = target as InvitesFragment
        fragment.inviteAdapter.invitesList.clear()
        fragment.inviteAdapter.likesYouList.clear()
        fragment.inviteAdapter.showingPlaceholder = true
        fragment.inviteAdapter.notifyDataSetChanged()
        // With a live binding the fragment refreshes through InviteActions kind 2; without one the
        // cached invites data is set to null.
        if (fragment.binding != null) {
            fragment.updateInvites(InviteActions(2, fragment))
        } else {
            fragment.homeViewModel.invitesData = null
        }
    }

    fun flushPending() {
        val holder = target as AudioPromptHolder
        holder.pausePlayback()
        holder.showWaveform()
    }

    fun onProfileActionResult() {
        val fragment = target as ViewProfileFragment
        if (fragment.navArgs.navigateBack) {
            fragment.navController.navigateUp()
            if (fragment.navArgs.likesReceived) {
                val ownInfo = fragment.homeViewModel.ownInfo
                // A null ownInfo skips the assignment; a null count counts as 0 and becomes -1,
                // while 3 becomes 2.
                ownInfo?.likes_received_count = (ownInfo?.likes_received_count ?: 0) - 1
            } else {
                val ownInfo = fragment.homeViewModel.ownInfo
                ownInfo?.pending_invitations_count = (ownInfo?.pending_invitations_count ?: 0) - 1
            }
            fragment.isInitialLoad = true
            return
        }
        // Without navigateBack, only a pending invite marks the next load as initial.
        if (fragment.navArgs.pendingInvite) {
            fragment.isInitialLoad = true
        }
    }

    companion object {
        @JvmField
        @Volatile
        var instance: MultiTypeDelegate? = null

    }
}
