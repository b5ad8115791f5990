/*
 * Forwards discover actions (activation, report or block, pass, audio download) to the Repository
 * with the caller's arguments unchanged.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.brirafen.app.data.Repository

/**
 * Holds the repository; each call below returns the repository's cold flow.
 */
class DiscoverViewModel(val repository: Repository) : ViewModel() {
    fun activateAccount() = repository.activateAccount()
    fun reportBlockProfile(params: HashMap<String, String>) = repository.reportBlockProfile(params)
    fun passProfile(params: HashMap<String, String>) = repository.passProfile(params)
    /**
     * Wraps the result with asLiveData, so the download flow is collected only while the LiveData
     * has an active observer.
     */
    fun downloadAudio(audioUrl: String, localFile: String) = repository.downloadAudio(audioUrl, localFile).asLiveData()
}
