package app.webview

import androidx.recyclerview.widget.ItemTouchHelper

/**
 * Kind 0 resets images, kind 1 builds an ItemTouchHelper with the image reorder callback, and any other value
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
                    owner.photoAdapter.notifyDataSetChanged()
                }
                Unit
            }

            1 -> {
                ItemTouchHelper(ItemMoveCallback(owner, 0))
            }

            else -> {
                owner.eventLogger.logEvent("image_replaced")
                owner.launchImagePicker()
                Unit
            }
        }
    }
}
