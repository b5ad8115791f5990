package app.ui.callbacks

import androidx.lifecycle.asLiveData
import app.webview.ObserverAdapter
import com.brirafen.app.R
import com.brirafen.app.data.enums.MessageType
import com.brirafen.app.ui.home.ViewProfileFragment

class SendNoteAction(
    private val fragment: ViewProfileFragment,
    private val params: HashMap<String, Any>,
    private val type: MessageType,
    private val text: String,
    private val associatedUserId: String
) {
    fun invoke() {
        fragment.profileViewModel.repository.sendNote(params).asLiveData().observe(
            fragment.viewLifecycleOwner,
            ObserverAdapter(LikedLockOptionListener(1, associatedUserId, fragment, type, text), 11)
        )
    // This runs right after subscribing, not after the response arrives. In select mode it
    // advances to the next user and shows visible feedback; otherwise the feedback stays hidden.
    if (fragment.navArgs.isFromSelect) {
            fragment.currentUserIndex++
            fragment.showActionFeedback(R.drawable.ic_sent, visible = true)
        } else {
            fragment.showActionFeedback(R.drawable.ic_sent, visible = false)
        }
    }
}
