/*
 * Starts a presigned image upload for one file and holds upload progress, result, URLs and error
 * as @JvmField MutableLiveData that tasks and Java callers can write directly; only the URLs get a
 * read-only view. uploadImages returns at once after launching the task in viewModelScope, which
 * cancels it when the ViewModel is cleared.
 */
package com.brirafen.app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.presignedImageUploadTask
import com.brirafen.app.data.response.home.ImageData
import com.brirafen.app.data.Repository
import kotlinx.coroutines.launch
import java.io.File

class ImagesViewModel(val repository: Repository) : ViewModel() {

    @JvmField val isUploading = MutableLiveData<Boolean>(false)
    @JvmField val uploadResult = MutableLiveData<Any>()

    @JvmField val mutableUrls = MutableLiveData<Any>()
    val urls: LiveData<Any>
        get() {
            val urls1 = mutableUrls
            return urls1
        }

    @JvmField val uploadError = MutableLiveData<Any>()


    fun uploadImages(

        preSignedUrlResponse: List<ImageData>,
        file: File,
        position: Int,
        replace: Boolean
    ) {
        // Writes the number of presigned entries to standard output before the upload starts.
        println("preSignedUrlResponse:- ${preSignedUrlResponse.size}")
        viewModelScope.launch {
            // The arguments go in the task's order, with replace before position, which differs
            // from this method's own parameter order.
            presignedImageUploadTask(file, this@ImagesViewModel, preSignedUrlResponse, replace, position)
        }
    }


}
