/*
 * Routes image-grid events to the picker fragment by kind. It either stores the attach flag or the
 * presigned URL data, or, only while isFirstAttach is true, it opens the picker, marks a slot for
 * replacement, or queues the images and navigates to the prompt screen.
 */
package app.webview

import app.helpcenter.OpenImagePrompt
import com.brirafen.app.data.model.Image
import com.brirafen.app.data.response.home.ImageData

class HomeImageCallback (private val owner: ImagePickerFragment,private val kind: Int) : Function1<Any?, Unit> {
    override operator fun invoke(value: Any?) {
        when (kind) {

            0 -> {
                val list = value as Boolean

                owner.isFirstAttach = list
            }

            1 -> {
                val list = value as List<ImageData>

                owner.homeViewModel.preSignedUrlResponse = list

            }

            2 -> {
                val index = value as Int

                if (owner.isFirstAttach) {
                    owner.selectedIndex = index
                    owner.launchImagePicker()
                }

            }

            3 -> {
                val num = value as Int

                if (owner.isFirstAttach) {
                    val index = num.toInt()
                    // The slot is flagged is_replace before onImageReplaced and the adapter
                    // refresh, so both see the flag already set.
                    val image = owner.images[index] as Image
                    image.is_replace = true
                    owner.selectedIndex = index
                    owner.onImageReplaced(index)
                    owner.photoAdapter.notifyDataSetChanged()
                }

            }

            else -> {
                val num = value as Int

                if (owner.isFirstAttach) {
                    val selectedIndex = num.toInt()
                    // A new ArrayList copies the current images into the view model, so later
                    // changes to the fragment's list do not alter the queued items.
                    owner.homeViewModel.pendingItems = ArrayList<Any>(owner.images)

                    owner.homeViewModel.isQueued = false
                    owner.eventLogger.logEvent("image_prompt")
                    val openImagePrompt = OpenImagePrompt(
                        selectedIndex
                    )

                    owner.navController.navigate(openImagePrompt)
                    owner.photoAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
