/*
 * Logs a one-time member analytics event once the profile state is "approved", guarded by a
 * DataStore flag so later calls log nothing.
 */
package app.ui.callbacks

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import kotlinx.coroutines.CoroutineScope

class MemberEventLogger(private val fragment: HomeFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!fragment.dataStore.getValue(DataStore.FIREBASE_MEMBER_EVENT_LOGGED, false) && fragment.homeViewModel.profileState == "approved") {
            // A chatToken equal to "male", ignoring case, gives "member_male"; any other value
            // gives "member_female".
            fragment.eventLogger.logEvent(
                    if (fragment.homeViewModel.chatToken.equals("male", true)) "member_male" else "member_female")
            // The flag is set only after a logged event, so while the profile is not yet approved
            // a later call can still log it.
            fragment.dataStore.setValue(DataStore.FIREBASE_MEMBER_EVENT_LOGGED, true)
        }
    }
}
