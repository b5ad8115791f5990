/*
 * Fetches the select list with a map of mixed-type parameters, exposed as LiveData, and holds
 * mutable screen state: a search list, four nullable counts, a flag and a setting.
 */
package com.dranorex.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.dranorex.app.data.Repository
import com.dranorex.app.data.response.subscriptions.select.SelectSearchList
import com.dranorex.app.data.response.subscriptions.select.setting.SelectSetting

class SelectViewModel(private val repository: Repository) : ViewModel() {

    /**
     * Properties.
     */
    var searchList: SelectSearchList? = null

    /**
     * Each count stays null until a caller assigns it.
     */
    var primaryCount: Int? = null

    var secondaryCount: Int? = null

    var tertiaryCount: Int? = null

    var quaternaryCount: Int? = null

    var flag = false

    var setting = SelectSetting()

    val spacingSmall = 18

    val spacingMedium = 55

    val spacingDefault = 48

    val spacingLarge = 96

    /**
     * Method Block.
     */
    fun getSelectList(params: HashMap<String, Any>) = repository.getSelectList(params).asLiveData()

}
