/*
 * Holds the manage-subscription screen's plan, cancel and loading state as @JvmField
 * MutableLiveData with read-only views, plus mutableRenew, which has no view. cancelSubscription
 * launches the cancel task in viewModelScope and returns at once.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository
import kotlinx.coroutines.launch
import app.background.cancelMandateTask
import androidx.lifecycle.viewModelScope

class ManageSubViewModel(val repository: Repository) : ViewModel() {

    @JvmField val mutablePlan = MutableLiveData<Any>()
    val plan: LiveData<Any> get() = mutablePlan

    @JvmField val mutableCancel = MutableLiveData<Any>()
    val cancel: LiveData<Any> get() = mutableCancel

    @JvmField val mutableRenew: MutableLiveData<Any> = MutableLiveData()


    @JvmField val mutableLoading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean>
        get() {
            val loading1 = mutableLoading
            return loading1
        }


    /** Cancels the PhonePe autopay mandate; the result reaches mutableCancel/mutableLoading. */
    fun cancelSubscription(subscriptionId: String) {
        // The task gets this ViewModel and a one-entry map keyed "subscription_id"; the launch is
        // cancelled if the ViewModel is cleared first.
        viewModelScope.launch { cancelMandateTask(this@ManageSubViewModel, hashMapOf("subscription_id" to subscriptionId)) }
    }
}
