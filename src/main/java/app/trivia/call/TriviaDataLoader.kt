/*
 * Suspends to read two strings from the fragment's DataStore into partnerRef and callId, and
 * assumes dataStore is non-null.
 */
package app.trivia.call

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment

class TriviaDataLoader(private val fragment: TriviaAudioCallFragment) {

    suspend fun loadTriviaStatus(){
        fragment.partnerRef = fragment.dataStore!!.getValue(DataStore.REF_ID,"") as String
        fragment.callId = fragment.dataStore!!.getValue(DataStore.OWN_GENDER,"") as String
    }
}
