/*
 * Resizes the image at uri and uploads it through the view model's repository, leaving every
 * emitted upload result to the collector the caller supplies.
 */
package app.background

import android.content.Context
import android.net.Uri
import app.chat.ImageUtils
import com.brirafen.app.viewmodels.SelfieVerifyDialogViewModel
import kotlinx.coroutines.flow.FlowCollector
import com.brirafen.app.data.uploadImage

class SelfieImageUpload(
    private val collector: FlowCollector<Any?>,
    private val context: Context,
    private val uri: Uri,
    private val maxImagesAllowed: Boolean,
    private val viewModel: SelfieVerifyDialogViewModel
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke() {
        // Only the HashMap class is checked at run time: any other result type throws
        // ClassCastException, and wrong key or value types are not caught here.
        val data = ImageUtils.prepareImageResized(context, uri, maxImagesAllowed) as HashMap<String, Any>
        viewModel.repository.uploadImage(
                data,
                "Q4uL1tir73HgS7dF",
                "ab9hGdxECDR04J3s",
                true,
                true,
                collector
            )
    }
}
