/*
 * Keeps the Select search filter state and requests the Select list from the Repository as
 * LiveData. Both list methods end in Repository.getSelectList; getSelectList only copies its
 * String map into the Any-valued map that fetchSelectList needs. Setting changes go through
 * updateSetting, which also marks a filter as applied.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.brirafen.app.data.Repository
import com.brirafen.app.data.model.applicationFields.Faith
import com.brirafen.app.data.response.subscriptions.select.Country
import com.brirafen.app.data.response.subscriptions.select.SelectSearchList
import com.brirafen.app.data.response.subscriptions.select.State
import com.brirafen.app.data.response.subscriptions.select.Statuse
import com.brirafen.app.data.response.subscriptions.select.setting.SelectSetting

class SelectViewModel(val repository: Repository) : ViewModel() {

    /**
     * Starts as a default SelectSetting; selectSetting is a read-only view of whatever is stored
     * here.
     */
    var setting: SelectSetting = SelectSetting()

    fun fetchSelectList(params: HashMap<String, Any>): LiveData<Any> =
        repository.getSelectList(params).asLiveData()

    // Filter state
    var searchList: SelectSearchList? = null
    /**
     * Null means nothing was picked; this class never copies the fixed defaults beside these
     * fields into them.
     */
    var minAgeFilter: Int? = null
    var maxAgeFilter: Int? = null
    val minAgeDefault: Int = 18
    val maxAgeDefault: Int = 55
    var minHeightFilter: Int? = null
    var maxHeightFilter: Int? = null
    val minHeightDefault: Int = 48
    val maxHeightDefault: Int = 96
    var isFilterApplied: Boolean = false

    val selectSetting: SelectSetting get() = setting
    var isSelectMember: Boolean = false

    /** The list request as a LiveData of the repository flow (string parameters). */
    fun getSelectList(params: HashMap<String, String>): LiveData<Any> = fetchSelectList(HashMap<String, Any>(params))

    // The search filter dialog keeps the picked ids in the filter fields it reads back:
    // faith -> maxHeightFilter, status -> minHeightFilter, country -> minAgeFilter,
    // state -> maxAgeFilter.
    fun updateSelectedOption(faith: Faith) { maxHeightFilter = faith.id }
    fun updateSelectedOptionStatusId(status: Statuse) { minHeightFilter = status.id }
    fun updateSelectedCountry(country: Country) { minAgeFilter = country.id }
    fun updateSelectedState(state: State) { maxAgeFilter = state.id }
    /**
     * Replaces the whole setting object instead of merging it with the one already held.
     */
    fun updateSetting(setting: SelectSetting) {
        this.setting = setting
        // Nothing here sets isFilterApplied back to false, so once a setting is applied it stays
        // true until a caller resets it.
        isFilterApplied = true
    }
}
