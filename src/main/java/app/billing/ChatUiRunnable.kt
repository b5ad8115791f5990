/*
 * Runs one deferred UI step, picked by kind, for whoever posts it. target and param are untyped
 * and each branch casts them. A wrong pairing therefore fails with ClassCastException when the
 * step runs, not when it is built. Kinds without a branch do nothing.
 */
package app.billing

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.chat.ui.AudioPromptHolder
import app.chat.ui.CardHolder
import app.chat.ui.ConstraintViewHolder
import app.chat.ui.InflateViewHolder
import app.chat.ui.PromptAudioViewHolder
import app.ui.callbacks.registerFcmToken
import app.ui.callbacks.PubNubDisconnectAction
import com.brirafen.app.ui.home.ChatFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Delayed follow-ups of the chat screens, chosen by kind: 15 to 19 re-enable a chat item's action
 * button, 21 handles a PubNub connection error and 22 stores the loaded matches of ChatFragment.
 */
class ChatUiRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val param: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            // Kinds 15 to 19 clear the busy flag before re-enabling the action button, so the next
            // tap is accepted.
            15 -> {
                val flag = target as Ref.BooleanRef
                flag.element = false
                // Each kind expects its own holder type as param and enables a different view of
                // that holder's binding. That is why the five kinds do not share one branch.
                val listener = param as AudioPromptHolder
                (listener.binding.animationView as View).isEnabled = true
            }

            16 -> {
                val flag = target as Ref.BooleanRef
                flag.element = false
                val listener = param as CardHolder
                (listener.binding.rootView as View).isEnabled = true
            }

            17 -> {
                val flag = target as Ref.BooleanRef
                flag.element = false
                val listener = param as ConstraintViewHolder
                (listener.binding.card as View).isEnabled = true
            }

            18 -> {
                val flag = target as Ref.BooleanRef
                flag.element = false
                val listener = param as InflateViewHolder
                listener.binding.icon.isEnabled = true
            }

            19 -> {
                val flag = target as Ref.BooleanRef
                flag.element = false
                val listener = param as PromptAudioViewHolder
                listener.binding.icon.isEnabled = true
            }

            // Resets the saving, refreshing and subscribed flags and reports the error. The
            // disconnect is launched on the IO dispatcher, then a new token is fetched.
            21 -> {
                val fragment = target as ChatFragment
                // The three flags are cleared before the status callback, so anything it reads
                // from them already sees false.
                fragment.homeViewModel.isSaving = false
                fragment.homeViewModel.isRefreshing = false
                fragment.homeViewModel.isSubscribed = false
                val errorMessage = param as String
                fragment.onConnectionStatusChanged("PN_CONNECTION_ERROR", errorMessage, false)
                // launch returns at once, so fetchPubnubToken starts without waiting for the
                // disconnect to finish.
                fragment.lifecycleScope.launch(Dispatchers.IO) { PubNubDisconnectAction().invoke() }
                fragment.fetchPubnubToken()
            }

            // matchList is set to empty first and then to the new matches. FCM token registration
            // follows.
            22 -> {
                val fragment = target as ChatFragment
                fragment.homeViewModel.matchList = emptyList()
                // The list's element type is not checked at run time; a list of other values fails
                // only when an element is read as a String.
                @Suppress("UNCHECKED_CAST")
                val matches = param as List<String>
                fragment.homeViewModel.matchList = matches
                // lifecycleScope ties the registration to the fragment's lifecycle, so it is
                // cancelled when the fragment is destroyed.
                fragment.lifecycleScope.launch { registerFcmToken(fragment) }
            }
        }
    }
}
