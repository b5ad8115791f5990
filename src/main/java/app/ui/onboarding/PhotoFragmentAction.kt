/*
 * Wraps two photo-screen actions behind one function type, with the constructor's parameter order
 * choosing which one runs. Taking the picker first gives id 0, which removes the image at the
 * given index and refreshes the photo button. Taking the fragment first gives id 1, which shows
 * the given message in the fragment's error popup.
 */
package app.ui.onboarding

import app.chat.AppUtils
import app.webview.ImagePickerFragment
import com.brirafen.app.ui.onBoarding.PhotoFragment

class PhotoFragmentAction : Function1<Any?, Unit> {
    private val imagePicker: ImagePickerFragment
    private val fragment: PhotoFragment
    private val id: Int

    constructor(f: PhotoFragment, imagePicker: ImagePickerFragment) {
        this.imagePicker = imagePicker
        fragment = f
        id = 1
    }

    constructor(imagePicker: ImagePickerFragment, f: PhotoFragment) : super() {
        this.imagePicker = imagePicker
        fragment = f
        id = 0
    }

    override fun invoke(p1: Any?) {

        when(id){
            0 -> {
                // The argument must be an in-range index; removal happens before the refresh so
                // the button reflects the shorter list.
                imagePicker.images.removeAt(p1 as Int)
                fragment.updatePhotoButton()
            }

            else -> {
                val errorMessage = p1 as String
                val errorPopup = fragment.errorPopup

                errorPopup.message = errorMessage
                errorPopup.buttonText = "Okay, got it"

                AppUtils.showDialogSafely(
                    errorPopup, imagePicker.childFragmentManager, "Error Popup"
                )
            }
        }

    }
}
