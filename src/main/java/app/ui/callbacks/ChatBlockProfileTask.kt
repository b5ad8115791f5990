package app.ui.callbacks

import androidx.lifecycle.d0_2
import app.webview.ObserverAdapter
import com.brirafen.app.ui.home.ChatFragment

/**
 * The response goes to ChatActionResponseHandler type 1 along with profileId.
 */
fun blockChatProfile(fragment: ChatFragment, params: HashMap<String, String>, profileId: String) {
    d0_2.a(fragment.chatViewModel.repository.reportBlockProfile(params)).e(fragment.viewLifecycleOwner,
        ObserverAdapter(ChatActionResponseHandler(fragment, profileId, 1), 3))
}
