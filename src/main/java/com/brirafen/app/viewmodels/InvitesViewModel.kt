package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository

/**
 * Holds the repository; each call below returns the repository's cold flow.
 */
class InvitesViewModel(val repository: Repository) : ViewModel() {
    fun getLikesList(params: HashMap<String, String>) = repository.getLikesList(params)
}
