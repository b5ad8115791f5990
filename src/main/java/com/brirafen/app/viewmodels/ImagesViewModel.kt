package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.PresignedImageUploadTask
import com.brirafen.app.data.Repository
import kotlinx.coroutines.launch
import java.io.File

class ImagesViewModel(val repository: Repository) : ViewModel() {

    val isUploading = MutableLiveData<Boolean>(false)
    val uploadResult = MutableLiveData<Any>()

    val mutableUrls = MutableLiveData<Any>()
    val urls: LiveData<Any>
        get() {
            val urls1 = mutableUrls
            return urls1
        }

    val uploadError = MutableLiveData<Any>()


    /**
     * Runs the upload in viewModelScope, so it is cancelled when this view model is cleared;
     * position and replace go to the task as given.
     */
    fun uploadImages(

        preSignedUrlResponse: List<PresignedUrlData>,
        file: File,
        position: Int,
        replace: Boolean
    ) {
        println("preSignedUrlResponse:- ${preSignedUrlResponse.size}")
        viewModelScope.launch(
            block = PresignedImageUploadTask(file, this, preSignedUrlResponse, replace, position)
        )
    }


}
