package com.dranorex.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranorex.app.data.Repository
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class LoginViewModel(private val repository: Repository) : ViewModel() {

    /**
     * Send Login Session.
     * To Send to AES key and IV.
     * To Send Remember User check.
     */
    fun sendLoginSession(aesKey: String, aesIv: String, remember: Boolean) {
        viewModelScope.launch {
            // The flow is collected only for its side effects, its results are dropped, and
            // collection is cancelled when this view model is cleared.
            repository.sendLoginSession(aesKey, aesIv,remember).collect()
        }
    }


}
