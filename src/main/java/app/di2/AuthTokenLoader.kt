/*
 * Copies the stored AUTH_TOKEN, which defaults to empty, into ErrorResponseHandler.authToken so it
 * can be used in request headers.
 */
package app.di2

import com.brirafen.app.data.dataStore.DataStore

suspend fun loadAuthToken(dataStore: DataStore) {
    ErrorResponseHandler.authToken =
        dataStore.getValue(DataStore.AUTH_TOKEN, "") as String
}
