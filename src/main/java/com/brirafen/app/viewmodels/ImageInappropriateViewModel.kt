/*
 * Holds the state of an inappropriate-photo appeal: a result, an error and a checking flag. Each
 * is a @JvmField MutableLiveData that a background task can post to, paired with a read-only
 * LiveData view for observers. uploadAppeal starts that task for one response.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.ImageInappropriateUploadPhotos
import com.brirafen.app.data.Repository
import com.brirafen.app.data.response.imageInappropriate.InappropriateImageResponse
import kotlinx.coroutines.launch

class ImageInappropriateViewModel(val repository: Repository) : ViewModel() {

    @JvmField val mutableResult = MutableLiveData<Any>()
    val result: LiveData<Any> get() = mutableResult

    @JvmField val mutableError = MutableLiveData<Any>()
    val error: LiveData<Any> get() = mutableError

    @JvmField val mutableChecking = MutableLiveData<Boolean>(false)
    val checking: LiveData<Boolean>
        get() {
            val checking1 = mutableChecking
            return checking1
        }

    /** Sends the re-uploaded photos for review; checking/result/error follow the request. */
    fun uploadAppeal(response: InappropriateImageResponse) {
        // Launched in viewModelScope, so the task is cancelled when the ViewModel is cleared; the
        // task receives this ViewModel as its target.
        viewModelScope.launch { ImageInappropriateUploadPhotos(this@ImageInappropriateViewModel, response).invoke() }
    }


}
