/*
 * Sends a block report for a profile through the chat repository and watches the result on the
 * fragment's view lifecycle, where ChatActionResponseHandler receives it along with the profile
 * id.
 */
package app.ui.callbacks

import app.webview.ObserverAdapter
import com.brirafen.app.ui.home.ChatFragment
import androidx.lifecycle.asLiveData

fun blockChatProfile(fragment: ChatFragment, params: HashMap<String, String>, profileId: String) {
    fragment.chatViewModel.repository.reportBlockProfile(params).asLiveData().observe(fragment.viewLifecycleOwner,
        ObserverAdapter(ChatActionResponseHandler(fragment, profileId, 1), 3))
}
