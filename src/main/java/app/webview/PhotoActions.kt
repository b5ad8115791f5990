package app.webview

import app.chat.AnalyticsManager
import c1.w_2

/**
 * Kind 0 resets images, kind 1 builds a w_2 with the image reorder callback, and any other value
 * logs and opens the picker.
 */
class PhotoActions(private val owner: ImagePickerFragment, private val kind: Int) :
    () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // Only the first attach clears the list, so a later attach keeps the current
                // selection.
                if (owner.isFirstAttach) {
                    owner.images.clear()
                    owner.photoAdapter.d()
                }
                Unit
            }

            1 -> {
                w_2(ItemMoveCallback(owner, 0))
            }

            else -> {
                AnalyticsManager.logEvent(
                    owner.eventLogger, "image_replaced"
                )
                owner.launchImagePicker()
                Unit
            }
        }
    }
}
