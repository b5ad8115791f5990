package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository

/**
 * Holds the repository; each call below returns the repository's cold flow.
 */
class MatchesViewModel(val repository: Repository) : ViewModel() {
    fun markChatRead(refId: String) = repository.markChatRead(refId)
    fun getLinkedConnections(params: HashMap<String, String>) = repository.getLinkedConnections(params)
}
