package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository

/**
 * Plan and cancel reach observers as read-only LiveData; loading starts false, so observers see
 * false until a request changes it.
 */
class ManageSubViewModel(private val repository: Repository) : ViewModel() {

    private val mutablePlan = MutableLiveData<Any>()
    val plan: LiveData<Any> get() = mutablePlan

    private val mutableCancel = MutableLiveData<Any>()
    val cancel: LiveData<Any> get() = mutableCancel

    private val mutableRenew: MutableLiveData<Any> = MutableLiveData()


    private val mutableLoading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean>
        get() {
            val loading1 = mutableLoading
            return loading1
        }

}
