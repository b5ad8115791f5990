/*
 * Reads the stored REF_ID from the dialog's data store, falling back to an empty default.
 */
package app.dialogs

import com.brirafen.app.data.dataStore.DataStore

class RefIdLoader(private val owner: LikedLockDialog) {
    suspend fun load(): String? =
        owner.dataStore.getValue(DataStore.REF_ID, "")
}
