/*
 * Reacts to two kinds of outside events for fragments: Realtime Database changes on HomeFragment's
 * events node and the result of a payment flow on BuyExtraNotesFragment or
 * BuySubscriptionFragment. A single instance serves one role, chosen by kind at construction, and
 * every callback casts the stored target to the fragment type it expects. A data change can
 * refresh the invites and matches sources of the home view model, but only once their cached data
 * is older than its refresh duration. A payment callback either clears the fragment's in-progress
 * flag or sends the order id on to be confirmed.
 */
package app.callbacks

import androidx.lifecycle.viewModelScope
import app.background.BuySubscriptionConfirmPayment
import com.brirafen.app.data.response.home.FirebaseTriggerEvents
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.brirafen.app.viewmodels.BuySubscriptionViewModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The app's listener behind two roles: kind 17 listens to the user's Realtime Database events node
 * for HomeFragment, kinds 23 and 24 receive the Cashfree payment result of BuyExtraNotesFragment
 * and BuySubscriptionFragment. Kinds 21 and 22 (Onboarding, Splash) only hold their target.
 */
public class CallbackAdapter : ValueEventListener,
    PhoneVerification
    {

    // Fixed at construction, and it decides which fragment type the payment callbacks cast target
    // to.
    @JvmField
    val kind: Int

    // Cast without a check in every callback, so a target that does not match kind throws
    // ClassCastException, and a null target fails too.
    @JvmField
    var target: Any? = null

    // Leaves target null, so target has to be assigned before any callback runs.
    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    // The snapshot is mapped to FirebaseTriggerEvents, and each unseen counter above zero may
    // refresh the matching home list.
    override fun onDataChange(snapshot: DataSnapshot) {

        // The cast does not look at kind, so only an adapter built with a HomeFragment target can
        // take this callback.
        val fragment = target as HomeFragment

        val firebaseTriggerEvents =
            snapshot.getValue(FirebaseTriggerEvents::class.java)

        // A snapshot that does not map to a value gives null, and nothing is refreshed.
        if (firebaseTriggerEvents != null) {
            if (firebaseTriggerEvents.unseen_request_and_likes > 0) {
                val request_and_likes = fragment
                    .homeViewModel
                    .invites
                request_and_likes?.let {
                    // refresh_duration is in seconds and the timestamps are in milliseconds, hence
                    // the factor of 1000. With refresh_duration 60, data refreshed 30 s ago gives
                    // 30000 > 60000, which is false, so nothing happens; at 90 s the source is
                    // refreshed.
                    if (Date().time - it.refreshedTime > it.refresh_duration * 1000) {
                        fragment.homeViewModel.invitesSource?.refresh()
                    }
                }
            }
            // Checked apart from the invites branch, so one event can refresh both sources.
            if (firebaseTriggerEvents.unseen_connected_users > 0) {
                val chat_threads =
                    fragment.homeViewModel.matches
                chat_threads?.let {
                    if (Date().time - it.refreshedTime > it.refresh_duration * 1000) {
                        fragment.homeViewModel.matchesSource?.refresh()
                    }
                }
            }
        }
    }


    // Listener errors are ignored, with no retry and no report.
    override fun onCancelled(error: DatabaseError) {

    }

    // Only kind 23 maps to BuyExtraNotesFragment; every other kind is cast to
    // BuySubscriptionFragment.
    override fun onPaymentFailed() {
        when (kind) {
            23 -> {

                (target as BuyExtraNotesFragment).paymentInProgress = false

            }

            else -> {

                (target as BuySubscriptionFragment).paymentInProgress = false
            }
        }

    }


    override fun verifyOrder(orderId: String) {
        when (kind) {
            23 -> {

                val fragment = target as BuyExtraNotesFragment
                // Cleared before the confirmation request is made.
                fragment.paymentInProgress = false

                // The inferred type here is a String-to-String map, while the subscription path
                // builds a String-to-Any map.
                val params = hashMapOf(Pair("order_id", orderId))

                fragment.confirmPayment(params)
            }
            else -> {

                // The view model's scope runs the confirmation coroutine, so the confirmation's
                // lifetime follows that view model and not this adapter.
                val viewModel: BuySubscriptionViewModel = (target as BuySubscriptionFragment).getViewModel()

                val params = hashMapOf<String, Any>(Pair("order_id", orderId))

                // This path leaves paymentInProgress unchanged and passes the same order_id map to
                // BuySubscriptionConfirmPayment.
                viewModel.viewModelScope.launch { BuySubscriptionConfirmPayment(viewModel, params)() }
            }
        }

    }

}
