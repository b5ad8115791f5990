/*
 * Handles clicks on the inappropriate-image screen, with one listener class serving three buttons
 * chosen by an action code. Each branch first disables the clicked view briefly to stop repeat
 * taps. The primary branch gates an appeal on the view model's permission, the image count and a
 * selfie requirement. The support branch either composes a feedback email or opens a support URL.
 * The remaining branch opens a dialog offering logout or account deletion through dialog
 * callbacks.
 */
package app.profile.support

import android.os.Build
import android.view.View
import com.brirafen.app.R
import app.chat.AppUtils
import com.brirafen.app.data.dataStore.DataStore
import app.events.Utils
import com.brirafen.app.ui.profileState.ImageInappropriateFragment
import kotlinx.coroutines.runBlocking
import java.text.SimpleDateFormat
import java.util.Calendar

class ImageInappropriateClickListener(
    private val fragment: ImageInappropriateFragment,
    private val actionType: Int // 0: Primary, 1: Support, 2: Action
) : View.OnClickListener {

    /**
     * Each branch uses v!!, so a null view throws before any work is done.
     */
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> { // Primary
                AppUtils.disableViewBriefly(v!!)
                // When appeals are not allowed, the user is told to upload new images instead.
                if (fragment.homeViewModel.canAppeal) {
                    // With fewer than two images, the click does nothing further.
                    if (fragment.imageFragment.images.size >= 2) {
                        // The !! throws if the view model holds no inappropriate image while an
                        // appeal is allowed.
                        if (fragment.homeViewModel.inappropriateImage!!.self_verification_required) {
                            val inappropriateImage = fragment.homeViewModel.inappropriateImage
                            val selfieUrl = inappropriateImage?.selfie_url
                            // A selfie is required but none is stored, so the user must verify
                            // before the appeal is sent.
                            if (selfieUrl.isNullOrEmpty()) {
                                fragment.genericBottomDialog.apply {
                                    title = "Verify Selfie"
                                    message =
                                        "Get verified to continue. Simply open the camera and take a selfie. Our AI engine will compare your face with the photos uploaded. Your selfie will not be displayed on your profile."
                                    buttonText = "Let's Go"
                                    // Code 5 tells the shared dialog callback what to do when the
                                    // button is pressed.
                                    onButtonClick = ImageInappropriateDialogCallback(fragment, 5)
                                }.also { dialog ->
                                    AppUtils.showDialogSafely(
                                        dialog,
                                        fragment.childFragmentManager,
                                        "Verify Selfie"
                                    )
                                }
                                // Returning here keeps submitAppeal from running until a selfie
                                // exists.
                                return
                            }
                        }
                        // Reached when there are two or more images and either no selfie is
                        // required or one is already present.
                        fragment.submitAppeal()
                    }
                } else {
                    fragment.addImageDialog.apply {
                        title = "Add Image"
                        message = "Upload new images clearly showing your face and try again."
                        buttonText = "Okay"
                    }.also { dialog ->
                        AppUtils.showDialogSafely(
                            dialog,
                            fragment.childFragmentManager,
                            "AddImageDialog"
                        )
                    }
                }
            }

            1 -> { // Support
                AppUtils.disableViewBriefly(v!!)
                val supportUrl = fragment.homeViewModel.supportUrl
                // An empty or missing support URL falls back to email support.
                if (supportUrl.isNullOrEmpty()) {
                    val date = SimpleDateFormat("dd-MMM-yyyy").format(
                        Calendar.getInstance().time
                    )
                    // runBlocking waits on the data store on the calling thread, and an empty
                    // string is used if no reference id is stored.
                    val refId = runBlocking { fragment.dataStore.getValue(DataStore.REF_ID, "") } as String
                    // The leading blank lines leave room for the user's message above the device
                    // details.
                    val debugInfo = "\n\n\n\nDo not erase the information below -\n" +
                            "\nApp version:  ${fragment.appInfo.getVersionName()}" +
                            "\nDevice:  ${fragment.appInfo.getDeviceName()}" +
                            "\nAndroid version:  ${Build.VERSION.SDK_INT}" +
                            "\nRefId: $refId " +
                            "\nDate:  $date \n"
                    val subject = "Support"
                    val to = fragment.getString(R.string.support_email)
                    AppUtils.sendFeedbackEmail(
                        fragment.requireContext(),
                        subject,
                        debugInfo,
                        to
                    )
                } else {
                    // A non-empty support URL is opened in-app through a URL navigation state.
                    fragment.navController.navigate(Utils.createUrlState(supportUrl))
                }
            }

            else -> { // Action (Action Dialog)
                AppUtils.disableViewBriefly(v!!)
                fragment.actionBottomDialog.apply {
                    firstActionText = "Logout"
                    secondActionText = "Delete Account"
                    // Codes 0 and 1 make the shared dialog callback log out or delete the account.
                    firstAction = ImageInappropriateDialogCallback(fragment, 0)
                    secondAction = ImageInappropriateDialogCallback(fragment, 1)
                }.also { dialog ->
                    AppUtils.showDialogSafely(dialog, fragment.childFragmentManager, "ActionDialog")
                }
            }
        }
    }
}
