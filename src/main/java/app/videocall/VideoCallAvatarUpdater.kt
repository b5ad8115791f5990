package app.videocall

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.videocall.VideoCallFragment
import com.squareup.picasso.Picasso

/**
 * Loads the user's own avatar, kept in the DataStore, into the local video placeholder when the
 * call arguments carry no usable image address. An empty stored avatar leaves the view as it is.
 */
suspend fun updateVideoCallAvatar(fragment: VideoCallFragment) {
    val avatar = fragment.dataStore.getValue(DataStore.OWN_AVATAR, "")
    if (avatar.isNotEmpty()) {
        Picasso.get().load(avatar).fit().into(fragment.binding!!.localVideoDark)
    }
}
