package app.background

import android.content.Context
import android.net.Uri
import app.chat.ImageUtils
import com.brirafen.app.viewmodels.ImagesViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Prepares the image and uploads it, emitting the results of the upload into [collector].
 *
 * @param context The Android context.
 * @param originalUri The [android.net.Uri] of the original image.
 * @param flag The flag associated with the image.
 * @param position The position or index of the image.
 * @param viewModel The Instance or ViewModel that creates and holds a repository.
 * @param shouldNotify Passed on to the upload request.
 * @param collector Receives the values of the upload flow.
 */
suspend fun imageUploadTask(
    context: Context,
    originalUri: Uri,
    flag: Boolean,
    position: Int,
    viewModel: ImagesViewModel,
    shouldNotify: Boolean,
    collector: FlowCollector<Any?>
) {
    // Compression runs first; the compressed file, not the original URI, is what gets uploaded.
    val compressedFile =
        ImageUtils.prepareImageCompressed(context, originalUri, flag, position)
    val uploadFlow = viewModel.repository.uploadImage(
        HashMap<String, Any>(compressedFile),
        "PLACEHOLDER_KEY_1",
        "PLACEHOLDER_KEY_2",
        true,
        shouldNotify
    )
    // emitAll suspends until uploadFlow completes, so this returns only after every upload value
    // has reached collector.
    collector.emitAll(uploadFlow)
}
