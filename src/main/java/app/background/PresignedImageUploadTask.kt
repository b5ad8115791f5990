package app.background

import com.brirafen.app.data.response.home.ImageData
import com.brirafen.app.viewmodels.ImagesViewModel
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Uploads an image file to a presigned URL.
 *
 * @param compressedFile The file to upload.
 * @param viewModel The Instance or ViewModel that creates and holds a repository.
 * @param imageList List of presigned url.
 * @param flag The flag associated with the image.
 * @param position The position or index of the image.
 */
suspend fun presignedImageUploadTask(
    compressedFile: File,
    viewModel: ImagesViewModel,
    imageList: List<ImageData>,
    flag: Boolean,
    position: Int
) {
    try {
        try {
            val mediaType = "image/png".toMediaTypeOrNull()
            val requestBody =
                compressedFile.asRequestBody(mediaType)

            // With flag set, entry 0 is always used and position is ignored. Otherwise position
            // must be a valid index. A bad index or null presigned_url throws, and the catch below
            // handles it.
            val url = imageList[if (flag) 0 else position].presigned_url!!
            val response =
                viewModel.repository.uploadToPreSignedUrl(
                    url, requestBody
                )
            // An unsuccessful response posts no result.
            if (response.isSuccessful) {
                viewModel.uploadResult.postValue(imageList[if (flag) 0 else position].image_url)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } finally {
        // Runs after success, failure and exceptions alike, so isUploading is always reset.
        viewModel.isUploading.postValue(false)
    }
}
