/*
 * Uploads the photos held by an InappropriateImageResponse through the view model's repository,
 * sending each emitted value to an ImageInappropriateStateHandler until the flow completes.
 */
package app.background

import com.brirafen.app.data.response.imageInappropriate.InappropriateImageResponse
import com.brirafen.app.viewmodels.ImageInappropriateViewModel

class ImageInappropriateUploadPhotos(
    private val viewModel: ImageInappropriateViewModel,
    private val response: InappropriateImageResponse
) {
    suspend operator fun invoke() {
        viewModel.repository.uploadPhotos(response)
            .collect(ImageInappropriateStateHandler(viewModel))
    }
}
