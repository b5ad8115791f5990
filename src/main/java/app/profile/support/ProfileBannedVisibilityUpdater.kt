/*
 * Reads the stored support URL, publishes it through the shared reference and shows or hides the
 * second text line depending on whether the URL is present.
 */
package app.profile.support

import android.view.View
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.profileState.ProfileBanned
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

class ProfileBannedVisibilityUpdater(
    private val supportUrlHolder: Ref.ObjectRef<Any?>,
    private val profileBanned: ProfileBanned
) {

    fun run() {
        // runBlocking waits on the data store on the calling thread, and the default of an empty
        // string hides the line.
        val supportUrl = runBlocking {
            profileBanned.dataStore.getValue(
                DataStore.SUPPORT_URL,
                ""
            )
        }
        supportUrlHolder.element = supportUrl
        // Both a null and an empty URL count as absent, which clears the flag and removes the text
        // from the layout.
        if ((supportUrl as CharSequence?).isNullOrEmpty()) {
            profileBanned.hasProfileName = false
            profileBanned.binding.secondText.visibility = View.GONE
        } else {
            profileBanned.hasProfileName = true
            profileBanned.binding.secondText.visibility = View.VISIBLE
        }
    }
}
