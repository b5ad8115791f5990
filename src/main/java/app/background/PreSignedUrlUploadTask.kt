/*
 * Requests a presigned URL and lets ImagesReplaceItemHandler handle each result with the flag,
 * position and file; an exception thrown during collection is logged and posted to uploadError
 * instead.
 */
package app.background

import com.brirafen.app.viewmodels.ImagesViewModel
import java.io.File
import app.ui.errors.CommonUtils
import com.brirafen.app.data.model.ErrorResponse

suspend fun preSignedUrlUploadTask(
    viewModel: ImagesViewModel,
    flag: Boolean,
    position: Int,
    file: File
) {
    try {
        val result = viewModel.repository.getPreSignedUrl(flag)
        result.collect(
            ImagesReplaceItemHandler(
                viewModel,
                flag,
                position,
                file
            )
        )
    } catch (e: Exception) {
        // This catch block handles potential exceptions during the flow collection itself
        CommonUtils.logError("Exception in Flow collection: ", e.localizedMessage, "getPreSignedUrl")
        // Falls back to a generic message when the exception has no localized message, so the
        // posted error always has text.
        val errorMessage = e.localizedMessage ?: "An error occurred"
        val errorResponse = ErrorResponse("Error", errorMessage, false)
        viewModel.uploadError.postValue(errorResponse)
    }
}
