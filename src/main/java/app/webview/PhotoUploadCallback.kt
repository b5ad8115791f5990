/*
 * Applies an uploaded image URL to the picked photo whose local Uri came in as target, on the
 * ImagePickerFragment passed as data. The matching entry takes the URL, the upload state at index
 * is marked used, and the adapter redraws that one row. The whole list then goes to
 * onImageRemoved.
 */
package app.webview

import android.net.Uri
import android.view.View
import app.chat.AnalyticsManager
import app.chat.Resource
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.home.CommunityListResponse
import com.brirafen.app.ui.onBoarding.OnboardingFragment

/**
 * Handles an uploaded image URL for the Uri in target (kind 0; the onboarding faith step that was
 * merged in as the other kind is in FaithCommunitiesCallback).
 */
class PhotoUploadCallback(
    private val target: Any, private val index: Int, private val kind: Int, private val data: Any
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Any kind other than 0 does nothing.
        when (kind) {
            0 -> {
                val imageUrl = p1 as String?
                println("ImageUrl:-$imageUrl")
                val imageUri = target as Uri
                println("ImageUri:-$imageUri")
                // A null URL leaves the list untouched and also skips onImageRemoved.
                if (imageUrl != null) {
                    val fragment = data as ImagePickerFragment
                    // Entries are matched by the Uri's string form, and only the first match is
                    // updated.
                    val existingPhoto = fragment.images.find { it.photo == imageUri.toString() }
                    if (existingPhoto != null) {
                        existingPhoto.photo = imageUrl
                        existingPhoto.is_replace = false

                        // The safe calls skip this marking when preSignedUrlResponse or its entry
                        // is null.
                        fragment.homeViewModel.preSignedUrlResponse?.get(index)?.urlUsed = true
                        if (fragment.selectedPath.isNotEmpty()) {
                            existingPhoto.original_image_path = fragment.selectedPath
                        }
                        fragment.photoAdapter.isLoading = false
                        fragment.photoAdapter.notifyItemChanged(
                            fragment.images.indexOf(
                                existingPhoto
                            )
                        )
                        fragment.imagesViewModel.uploadResult.value = null
                    }
                    // This runs whenever the URL is non-null, even if no entry matched the Uri.
                    fragment.onImageRemoved(fragment.images)
                }
            }

        }
    }
}
