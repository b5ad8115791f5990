/*
 * Handles the three buttons of the trivia invite screen, each listener bound to one type code.
 * Every branch briefly disables the clicked view and calls one invite request on the view model's
 * repository. It then converts the returned flow to LiveData and observes it with the fragment's
 * view lifecycle. The result goes to TriviaResultHandler with code 2 for decline, 3 for send and 1
 * for accept.
 */
package app.trivia.call

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import app.chat.AppUtils
import com.brirafen.app.ui.home.trivia.TriviaInviteFragment

/**
 * Clicks on the trivia invite screen: 0 declines the invite (or navigates
 * when no channel name is set), 1 sends the invite, otherwise accepts it.
 */
class TriviaInviteClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type){
            0 -> {
                // v!! throws if onClick receives a null view.
                AppUtils.disableViewBriefly(v!!)
                // An empty channel name skips the request entirely and only navigates up.
                if (fragment.navArgs.channelName.isEmpty()) {
                    fragment.navController.navigateUp()
                } else {
                    val params = hashMapOf<String, String>(
                        "conversation_id" to fragment.navArgs.conversationId,
                        "request_id" to fragment.navArgs.requestId
                    )
                    // Observing with viewLifecycleOwner stops delivery once the view is destroyed;
                    // each click builds a fresh LiveData and observer.
                    fragment.triviaInviteViewModel.value.repository.declineTriviaInvite(params).asLiveData()
                        .observe(fragment.viewLifecycleOwner, Observer(TriviaResultHandler(fragment, 2)))
                }
            }
            1 -> {
                AppUtils.disableViewBriefly(v!!)
                // toInt throws NumberFormatException if conversationId is not a plain integer.
                fragment.triviaInviteViewModel.value.repository.sendTriviaInvite(fragment.navArgs.conversationId.toInt()).asLiveData()
                    .observe(fragment.viewLifecycleOwner, Observer(TriviaResultHandler(fragment, 3)))
            }
            else -> {
                AppUtils.disableViewBriefly(v!!)
                val params = hashMapOf<String, String>(
                    "conversation_id" to fragment.navArgs.conversationId,
                    "channel_name" to fragment.navArgs.channelName,
                    "request_id" to fragment.navArgs.requestId
                )
                fragment.triviaInviteViewModel.value.repository.acceptTriviaInvite(params).asLiveData()
                    .observe(fragment.viewLifecycleOwner, Observer(TriviaResultHandler(fragment, 1)))
            }
        }
    }

    val type: Int
    val fragment: TriviaInviteFragment
    constructor(fragment: TriviaInviteFragment, type: Int) {
        this.fragment = fragment
        this.type = type
    }
}
