package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository

/**
 * Each payment stage has its own private MutableLiveData with a read-only view, so screens observe
 * stages separately and cannot write them.
 */
class PhonePeViewModel(private val repository: Repository) : ViewModel() {

    private val mutableOrder = MutableLiveData<Any>()
    val order: LiveData<Any> get() = mutableOrder
    private val mutableStatus = MutableLiveData<Any>()
    val status: LiveData<Any> get() = mutableStatus

    private val mutableTxn = MutableLiveData<Any>()
    val txn: LiveData<Any> get() = mutableTxn

    private val mutablePayment = MutableLiveData<Any>()

    private val mutableToken = MutableLiveData<Any>()
    val token: LiveData<Any> get() = mutableToken

    private val mutableUrl = MutableLiveData<Any>()
    val url: LiveData<Any> get() = mutableUrl

    private val mutableError = MutableLiveData<Any>()
    val error: LiveData<Any> get() = mutableError

    private val mutableResult = MutableLiveData<Any>()
    val result: LiveData<Any> get() = mutableResult



    private val mutableAmount = MutableLiveData<Any>()
    val amount: LiveData<Any> get() = mutableAmount


    private val mutableCallback = MutableLiveData<Any>()

    /**
     * Starts false so the loading flag has a defined value before any payment request begins.
     */
    private val mutableLoading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean>
        get() {
            val loading1 = mutableLoading
            return loading1
        }
}
