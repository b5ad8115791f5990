/*
 * Suspends on a DataStore read of OWN_AVATAR and stores the result in fragment.channelName.
 */
package app.videocall

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.videocall.VideoCallFragment

internal suspend fun loadOwnAvatar(fragment: VideoCallFragment) {
    fragment.channelName = fragment.dataStore.getValue(DataStore.OWN_AVATAR, "")
}
