/*
 * Handles two events from the image picker on the image-review screen: removing a picked image and
 * showing an error popup. Both public constructors forward to the private one, which fixes the
 * branch.
 */
package app.profile.support

import app.chat.AppUtils
import app.webview.ImagePickerFragment
import com.brirafen.app.ui.profileState.ImageInappropriateFragment

// The argument order of the constructor used decides whether an image is removed or an error is shown.
class ImageRemoveOrErrorCallback private constructor(
    private val branch: Int,
    private val adapter: ImagePickerFragment,
    private val fragment: ImageInappropriateFragment,
) : (Any?) -> Unit {

    constructor(
        adapter: ImagePickerFragment,
        fragment: ImageInappropriateFragment,
    ) : this(0, adapter, fragment)

    constructor(
        fragment: ImageInappropriateFragment,
        adapter: ImagePickerFragment,
    ) : this(1, adapter, fragment)

    override fun invoke(p1: Any?) {
        when (branch) {
            0 -> {
                // position must be a valid index into adapter.images, or removeAt throws; the
                // attempts UI is then refreshed to match the shorter list.
                val position = p1 as Int
                adapter.images.removeAt(position)
                fragment.updateAttemptsUi()
            }

            else -> {
                val message = p1 as String
                fragment.errorPopup.apply {
                    this.message = message
                    buttonText = "Okay, got it"
                }.also {
                    // The popup is shown through the picker's childFragmentManager, although the
                    // dialog object belongs to the review fragment.
                    AppUtils.showDialogSafely(
                        fragment.errorPopup,
                        adapter.childFragmentManager,
                        "Error Popup"
                    )
                }
            }
        }
    }

}
