/*
 * Suspends while reading the stored reference id and returns an empty string if none is stored.
 */
package app.profile.support

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.profileState.ImageInappropriateFragment

class RefIdFetcher(private val fragment: ImageInappropriateFragment) {
    suspend fun run(): Any {
        return fragment.dataStore.getValue(DataStore.REF_ID, "")
    }
}
