package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirafen.app.data.Repository

/**
 * Result, error and checking reach observers only as read-only LiveData, so values are set only
 * inside this class.
 */
class ImageInappropriateViewModel(private val repository: Repository) : ViewModel() {

    private val mutableResult = MutableLiveData<Any>()
    val result: LiveData<Any> get() = mutableResult

    private val mutableError = MutableLiveData<Any>()
    val error: LiveData<Any> get() = mutableError

    private val mutableChecking = MutableLiveData<Boolean>(false)
    val checking: LiveData<Boolean>
        get() {
            val checking1 = mutableChecking
            return checking1
        }


}
