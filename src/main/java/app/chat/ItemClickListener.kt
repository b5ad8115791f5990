/*
 * Click handler that passes its stored position to one of the adapter's optional callbacks, chosen
 * by actionType. Types 0 to 2 briefly disable the clicked view, and they fire only after a bounds
 * check against adapter.images.size.
 */
package app.chat

import android.view.View
import app.chat.AppUtils.disableViewBriefly

class ItemClickListener(
    val position: Int,
    val adapter: ImageCarouselAdapter,
    val actionType: Int
) : View.OnClickListener {

    /**
     * Same as the primary constructor, with the first two arguments swapped.
     */
    constructor(adapter: ImageCarouselAdapter, position: Int, actionType: Int) : this(position, adapter, actionType)

    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                disableViewBriefly(v!!)
                // Type 0 fires only at or past the end of images: with 3 images, position 3 fires
                // and positions 0 to 2 do nothing.
                if (position >= adapter.images.size) {
                    adapter.onImageSelected?.invoke(position)
                }
            }

            1 -> {
                disableViewBriefly(v!!)
                if (position < adapter.images.size) {
                    adapter.onPromptClick?.invoke(position)
                }
            }

            2 -> {
                disableViewBriefly(v!!)
                if (position < adapter.images.size) {
                    adapter.onPromptClick?.invoke(position)
                }
            }

            3 -> {
                adapter.onRemove?.invoke(position)
            }

            else -> {
                adapter.onImageSelected?.invoke(position)
            }
        }
    }
}
