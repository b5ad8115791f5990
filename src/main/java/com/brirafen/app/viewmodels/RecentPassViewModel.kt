package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository

/**
 * Holds the repository; each call below returns the repository's cold flow.
 */
class RecentPassViewModel(val repository: Repository) : ViewModel() {
    fun getPassedUsers(params: HashMap<String, String>) = repository.getPassedUsers(params)
}
