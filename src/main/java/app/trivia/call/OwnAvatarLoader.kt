package app.trivia.call

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.trivia.TriviaInviteFragment

// Reads the stored own avatar into the fragment
internal suspend fun loadOwnAvatar(fragment: TriviaInviteFragment) {
  // This suspends on the data store read. The cast throws if the stored value is not a String.
  fragment.senderImage = fragment.dataStore.getValue(DataStore.OWN_AVATAR, "") as String
}
