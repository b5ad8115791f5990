package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.brirafen.app.data.Repository
import com.brirafen.app.data.response.subscriptions.select.SelectSearchList
import com.brirafen.app.data.response.subscriptions.select.setting.SelectSetting

class SelectViewModel(private val repository: Repository) : ViewModel() {

    var setting: SelectSetting = SelectSetting()

    /**
     * The list request runs only while the returned LiveData is observed.
     */
    fun fetchSelectList(params: HashMap<String, Any>): LiveData<Any> =
        repository.getSelectList(params).asLiveData()

    // Filter state
    var searchList: SelectSearchList? = null
    var minAgeFilter: Int? = null
    var maxAgeFilter: Int? = null
    /**
     * Age defaults span 18 to 55; the nullable age filters above stay null until set.
     */
    val minAgeDefault: Int = 18
    val maxAgeDefault: Int = 55
    var minHeightFilter: Int? = null
    var maxHeightFilter: Int? = null
    /**
     * Height defaults span 48 to 96, in the same unit as the height filters.
     */
    val minHeightDefault: Int = 48
    val maxHeightDefault: Int = 96
    var isFilterApplied: Boolean = false
}
