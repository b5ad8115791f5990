/*
 * Forwards the profile, invite, like and list requests straight to the repository and wraps each
 * result in LiveData. Apart from the repository reference, it keeps no state between calls.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import com.brirafen.app.data.Repository

/**
 * Holds the repository; each call returns the repository request as a LiveData, which sends the
 * request once it is observed.
 */
class ViewProfileViewModel(val repository: Repository) : ViewModel() {
    /**
     * Each call builds a new LiveData, so calling the same method twice starts two separate
     * requests rather than sharing one.
     */
    fun fetchOwnInfo() = repository.getOwnInfo().asLiveData()
    fun fetchProfile(ref: String) = repository.fetchProfile(ref).asLiveData()
    fun downloadAudio(url: String, localPath: String) = repository.downloadAudio(url, localPath).asLiveData()
    fun likeBackProfile(params: HashMap<String, String>) = repository.likeBackProfile(params).asLiveData()
    fun acceptInvite(params: HashMap<String, String>) = repository.acceptInvite(params).asLiveData()
    fun passProfile(params: HashMap<String, String>) = repository.passProfile(params).asLiveData()
    fun passInvite(params: HashMap<String, String>) = repository.passInvite(params).asLiveData()
    fun getInvitesAndLikesList() = repository.getInvitesAndLikesList().asLiveData()
    fun getLikesList(params: HashMap<String, String>) = repository.getLikesList(params).asLiveData()
    /**
     * The repository takes Any-typed values, so the String map is copied into a new HashMap; the
     * caller's map is left untouched.
     */
    fun getSelectList(params: HashMap<String, String>) = repository.getSelectList(HashMap<String, Any>(params)).asLiveData()
}
