/*
 * Handles results from the image flow by kind: two picker results that reject GIFs and stage HEIC
 * or WebP files into a cache copy before cropping, the crop screen's result, and a permission
 * request. Picked images go to startCrop, cropped output goes to onImageSelected, and denied
 * permissions lead to a settings dialog. The owner fragment holds the shared state, such as
 * pendingCropUri and usePhotoPicker.
 */
package app.webview

import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import app.chat.ImageUtils
import app.chat.showDialogSafely
import com.yalantis.ucrop.UCrop

class ImagePickerCallback (private val owner: ImagePickerFragment,private val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {

            0 -> {
                // A null URI means nothing was chosen, so the callback does nothing.
                val uri = result as Uri?
                if (uri != null) {
                    val mimeType = owner.requireContext().contentResolver.getType(uri)
                    println("Mini Type $mimeType")

                    // Check file name extension
                    val fileName = ImageUtils.getFileName(owner.requireContext(), uri)
                    // GIFs are rejected by resolved file name before any crop starts, and
                    // onImageCleared receives the message to show.
                    if (fileName?.endsWith(".gif") == true) {
                        owner.onImageCleared("Oops! Animated files are not allowed. Please upload a photo instead")
                        return
                    }

                    // Check MIME type for HEIC/WebP
                    if (
                        owner.requireContext().contentResolver.getType(uri)?.equals("image/heic", ignoreCase = true) == true ||
                        owner.requireContext().contentResolver.getType(uri)?.equals("image/webp", ignoreCase = true) == true
                    ) {
                        // HEIC and WebP content is first copied to a cache file by
                        // copyToCacheFile, and the crop starts from that copy; the !! throws if no
                        // copy URI comes back.
                        val convertedUri = ImagePickerFragment.copyToCacheFile(owner.requireContext(), uri)
                        println("Converted Image :  $convertedUri")
                        owner.startCrop(convertedUri!!)
                    } else {
                        owner.startCrop(uri)
                    }
                }

            }

            1 -> {
                // Unlike kind 0, this result is judged by the URI's path extension rather than by
                // a resolved file name.
                val resultUri = result as Uri?
                val uriPath = resultUri?.let { it.path }
                if (resultUri != null) {
                    val mimeType = owner.requireContext().contentResolver.getType(resultUri)
                    println("Mini Type $mimeType")

                    // Check if it's a GIF
                    if (uriPath?.endsWith(".gif") == true) {
                        owner.onImageCleared("Oops! Animated files are not allowed. Please upload a photo instead")
                        return
                    }

                    // Check if it's HEIC or WebP and convert if necessary
                    if (
                        owner.requireContext().contentResolver.getType(resultUri)?.equals("image/heic", ignoreCase = true) == true ||
                        owner.requireContext().contentResolver.getType(resultUri)?.equals("image/webp", ignoreCase = true) == true
                    ) {
                        val convertedUri = ImagePickerFragment.copyToCacheFile(owner.requireContext(), resultUri)
                        println("Converted Image: $convertedUri")
                        owner.startCrop(convertedUri!!)
                    } else {
                        owner.startCrop(resultUri)
                    }
                }

            }

            2 -> {
                val result2 = result as ActivityResult
                when (result2.resultCode) {
                    Activity.RESULT_OK -> {
                        val resultIntent = result2.data
                        if (resultIntent != null) {
                            val croppedUri = UCrop.getOutput(resultIntent)
                            println("Output Image URI $croppedUri")
                            // Passing true tells onImageSelected the image came from a successful
                            // crop, while the fallback below passes false with the uncropped
                            // original.
                            croppedUri?.let { owner.onImageSelected(it,true) }
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        // Cancelled: nothing to do
                    }
                    else -> {
                        // Fall back to the original image if cropping fails
                        owner.pendingCropUri?.let { owner.onImageSelected(it,false) }
                        // Clearing pendingCropUri after the fallback keeps the same original from
                        // being reused by a later failed crop.
                        owner.pendingCropUri = null
                    }
                }                    }

            else -> {
                val result3 = result as Map<String, Boolean>
                // Each entry of requiredPermissions is rechecked with checkSelfPermission, and all
                // must be granted before the picker opens.
                if (owner.requiredPermissions.all {
                        ContextCompat.checkSelfPermission(owner.requireContext(), it) == PackageManager.PERMISSION_GRANTED
                    }) {
                    // With every permission granted, the photo picker path is enabled and the
                    // picker is launched again.
                    owner.usePhotoPicker = true
                    owner.launchImagePicker()
                } else {
                    // Otherwise a bottom dialog explains the need, and its button runs
                    // SettingsLinkAction kind 0, which opens this app's system settings page.
                    owner.geneicBottomDialog.title = "Permission Required"
                    owner.geneicBottomDialog.message = "Adding images requires storage permissions. Open settings to edit permissions."
                    owner.geneicBottomDialog.buttonText = "Open Settings"
                    owner.geneicBottomDialog.onButtonClick = SettingsLinkAction(owner.geneicBottomDialog, 0)
                    owner.geneicBottomDialog.showDialogSafely(owner.childFragmentManager, "Camera and Storage Dialog")
                }
            }
        }
    }
}
