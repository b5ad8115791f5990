package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository

/**
 * Holds the repository; each call below returns the repository's cold flow.
 */
class RequestedViewModel(val repository: Repository) : ViewModel() {
    fun getRequestedUsers(params: HashMap<String, String>) = repository.getRequestedUsers(params)
}
