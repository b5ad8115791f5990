package com.brirafen.app.viewmodels

import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

/**
 * Holds the repository; each call below returns the repository's cold flow.
 */
class LoginViewModel(val repository: Repository) : ViewModel() {
    /** POSTs session/login_initiated; the result is not observed. */
    fun sendLoginSession(aesKey: String, aesIv: String, isBackupKey: Boolean) {
        viewModelScope.launch { repository.sendLoginSession(aesKey, aesIv, isBackupKey).collect() }
    }
}
