/*
 * Holds payment-flow state for the PhonePe and Cashfree screens as @JvmField MutableLiveData that
 * background tasks can fill, and starts those tasks. fetchOwnInfo and fetchCashfreeOrder each
 * launch one task in viewModelScope with this ViewModel as its target. The second block of getters
 * renames the same LiveData objects, so a value posted to one backing field reaches observers
 * under every name for it.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository
import kotlinx.coroutines.launch
import app.background.PhonePeFetchOwnInfo
import app.background.PhonePeFetchCashfreeOrder
import androidx.lifecycle.viewModelScope

class PhonePeViewModel(val repository: Repository) : ViewModel() {

    @JvmField val mutableOrder = MutableLiveData<Any>()
    val order: LiveData<Any> get() = mutableOrder
    @JvmField val mutableStatus = MutableLiveData<Any>()
    val status: LiveData<Any> get() = mutableStatus

    @JvmField val mutableTxn = MutableLiveData<Any>()
    val txn: LiveData<Any> get() = mutableTxn

    @JvmField val mutablePayment = MutableLiveData<Any>()

    @JvmField val mutableToken = MutableLiveData<Any>()
    val token: LiveData<Any> get() = mutableToken

    @JvmField val mutableUrl = MutableLiveData<Any>()
    val url: LiveData<Any> get() = mutableUrl

    @JvmField val mutableError = MutableLiveData<Any>()
    val error: LiveData<Any> get() = mutableError

    @JvmField val mutableResult = MutableLiveData<Any>()
    val result: LiveData<Any> get() = mutableResult



    @JvmField val mutableAmount = MutableLiveData<Any>()
    val amount: LiveData<Any> get() = mutableAmount


    @JvmField val mutableCallback = MutableLiveData<Any>()

    @JvmField val mutableLoading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean>
        get() {
            val loading1 = mutableLoading
            return loading1
        }

    // The names PhonePeFragment observes, joined to the LiveData its background handlers fill
    val orderResponse: LiveData<Any> get() = mutableTxn
    val upiVerifyResponse: LiveData<Any> get() = mutableResult
    val errorMessage: LiveData<Any> get() = mutableError
    /**
     * loadingState reads mutableAmount; the Boolean mutableLoading is exposed as loading and
     * paymentResponse instead.
     */
    val loadingState: LiveData<Any> get() = mutableAmount
    val callPhonepeCallback: LiveData<Any> get() = mutablePayment
    val offerResponse: LiveData<Any> get() = mutableToken
    /**
     * offerResponse and cashFreeResponseLiveData return the same mutableToken, and the latter
     * stays mutable for callers that post.
     */
    val cashFreeResponseLiveData: MutableLiveData<Any> get() = mutableToken
    val mandateResponse: LiveData<Any> get() = mutableUrl
    val paymentResponse: LiveData<Boolean> get() = mutableLoading
    val phonepeStatus: LiveData<Any> get() = mutableOrder
    /**
     * phonepeStatus and ownInfoLiveData share mutableOrder, so anything posted under either name
     * reaches observers of both.
     */
    val ownInfoLiveData: MutableLiveData<Any> get() = mutableOrder
    val ownInfoResponse: LiveData<Any> get() = mutableStatus

    fun fetchOwnInfo() {
        viewModelScope.launch { PhonePeFetchOwnInfo(this@PhonePeViewModel).invoke() }
    }

    fun fetchCashfreeOrder(params: HashMap<String, String>) {
        // The String map is copied into a new HashMap<String, Any>, the type the task takes; later
        // changes to the caller's map do not reach the copy.
        viewModelScope.launch { PhonePeFetchCashfreeOrder(this@PhonePeViewModel, HashMap<String, Any>(params)).invoke() }
    }
}
