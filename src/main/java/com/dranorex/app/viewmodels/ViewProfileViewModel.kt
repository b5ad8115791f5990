/*
 * Bridges two repository calls to LiveData: downloading audio from a URL to a local file path, and
 * passing a profile with string parameters.
 */
package com.dranorex.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.dranorex.app.data.Repository

class ViewProfileViewModel(private val repository: Repository) : ViewModel() {

    /**
     * Methods.
     */

    fun downloadAudio(
        audioUrl: String,
        localFile: String
    ) = repository.downloadAudio(audioUrl, localFile).asLiveData()

    fun passProfile(
        params: HashMap<String, String>
    ) = repository.passProfile(params).asLiveData()

}
