/*
 * Wraps the repository's markChatRead flow for a given refId in LiveData, which starts collecting
 * only once observed.
 */
package com.dranorex.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.dranorex.app.data.Repository

class MatchesViewModel(private val repository: Repository) : ViewModel() {

    /**
     * Marking chat as read.
     */
    fun markChatRead(refId: String) = repository.markChatRead(refId).asLiveData()

}
