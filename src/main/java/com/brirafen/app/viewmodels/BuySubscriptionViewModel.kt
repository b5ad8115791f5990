/*
 * Holds the subscription purchase screen's state as LiveData pairs. Each MutableLiveData is a
 * @JvmField, so Java code can post to it directly, while a read-only LiveData getter hands the
 * same object to observers. No method in this class fills them.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository

class BuySubscriptionViewModel(val repository: Repository) : ViewModel() {

    @JvmField val mutableSubscriptions = MutableLiveData<Any>()
    val subscriptions: LiveData<Any> get() = mutableSubscriptions

    @JvmField val mutableNotes = MutableLiveData<Any>()
    val notes: LiveData<Any> get() = mutableNotes

    @JvmField val mutableSelected = MutableLiveData<Any>()
    val selected: LiveData<Any> get() = mutableSelected
    /**
     * cashFreeResponse returns mutableSelected itself, so a value posted through it also reaches
     * observers of selected, and unlike selected it stays writable.
     */
    val cashFreeResponse: MutableLiveData<Any> get() = mutableSelected

    @JvmField val mutableError = MutableLiveData<Any>()
    val error: LiveData<Any> get() = mutableError

    @JvmField val mutablePlans = MutableLiveData<Any>()

    @JvmField val mutableCoupon = MutableLiveData<Any>()
    val coupon: LiveData<Any> get() = mutableCoupon

    @JvmField val mutableLoading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean>
        get() {
            val loading1 = mutableLoading
            return loading1
        }
}
