/*
 * Starts loading safety tips as soon as the view model is created and publishes them through
 * safetyTips, which holds null until the first emission.
 */
package com.dranorex.app.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranorex.app.data.Repository
import com.dranorex.app.data.response.home.SafetyTipResponse
import kotlinx.coroutines.launch

class SafetyTipsViewModel  (private val repository: Repository) :ViewModel() {


    /**
     * Properties.
     */
    var safetyTips = MutableLiveData<SafetyTipResponse>(null)

    /**
     * Initialization block.
     */
    init {
        // viewModelScope runs on the main thread, and a flow emits in its collector's context, so
        // the collector may assign LiveData value directly.
        viewModelScope.launch {
            repository.getSafetyTips()
                .collect(SafetyTipsCollector(this@SafetyTipsViewModel))
        }
    }
}
