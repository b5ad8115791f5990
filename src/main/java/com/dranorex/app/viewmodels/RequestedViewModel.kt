/*
 * Passes a map of string query parameters to the repository's getRequestedUsers and exposes the
 * returned flow as LiveData.
 */
package com.dranorex.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.dranorex.app.data.Repository

class RequestedViewModel(private val repository: Repository) : ViewModel() {

    /**
     * Methods.
     */

    fun getRequestedUsers(params: HashMap<String, String>) = repository.getRequestedUsers(params).asLiveData()

}
