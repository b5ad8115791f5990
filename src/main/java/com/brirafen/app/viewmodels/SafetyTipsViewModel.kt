/*
 * Starts loading safety tips as soon as the ViewModel is created; safetyTips starts as null, and
 * the load runs as the coroutine body in viewModelScope, so clearing the ViewModel cancels it.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.SafetyTipsLoad
import com.brirafen.app.data.Repository
import kotlinx.coroutines.launch

class SafetyTipsViewModel(val repository: Repository) : ViewModel() {

    val safetyTips = MutableLiveData<Any?>(null)

    init {
        viewModelScope.launch(block = SafetyTipsLoad(this))
    }
}
