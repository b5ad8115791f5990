/*
 * Handles taps and dialog buttons on the image-review screen, with the branch number picking the
 * action. Branches 0 and 1 only configure and show a confirmation dialog whose button runs another
 * instance of this class (4 for logout, 3 for account deletion), so the real work starts only
 * after the user confirms. Branch 2 and any unlisted number call fragment.requestPermissions().
 */
package app.profile.support

import android.view.View
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.chat.AppUtils
import app.ui.onboarding.CallbackObserver
import com.brirafen.app.ui.profileState.ImageInappropriateFragment
import kotlinx.coroutines.launch

class ImageInappropriateDialogCallback(
    private val fragment: ImageInappropriateFragment,
    private val branch: Int
) : () -> Unit {

    override fun invoke() {
        when (branch) {
            0 -> {
                fragment.genericTwoButtonNoTitleDialog.apply {
                    largeText = true
                    message = "Are you sure you want to\nLogout?"
                    leftButtonText = "Cancel"
                    rightButtonText = "Yes"
                    // The Yes button routes to branch 4, which starts the logout request.
                    rightCallback = ImageInappropriateDialogCallback(fragment, 4)
                }.also {
                    AppUtils.showDialogSafely(
                        fragment.genericTwoButtonNoTitleDialog,
                        fragment.childFragmentManager,
                        "ShowDialog"
                    )
                }

            }

            1 -> {
                fragment.deleteAccountDialog.apply {
                    title = "Delete Account"
                    message = fragment.title
                    buttonText = "Delete Now"
                    // Tapping "Delete Now" runs branch 3, which launches DeleteAccountAction.
                    onButtonClick = ImageInappropriateDialogCallback(fragment, 3)
                }.also {
                    AppUtils.showDialogSafely(
                        fragment.deleteAccountDialog,
                        fragment.childFragmentManager,
                        "DeleteAccount"
                    )
                }
            }

            2 -> fragment.requestPermissions()
            3 -> {
                // The deletion job runs in the fragment's lifecycleScope, so it is tied to the
                // fragment's lifecycle, and it is kept in fragment.reviewJob.
                fragment.reviewJob = fragment.lifecycleScope.launch {
                    DeleteAccountAction(fragment).run()
                }
                fragment.reviewJob?.start()
            }

            4 -> {
                fragment.binding!!.progressBar.visibility = View.VISIBLE
                // The logout flow is observed with the view lifecycle owner, so updates stop once
                // the view is destroyed. Each result goes to ImageInappropriateCallback branch 3.
                fragment.imageInappropriateViewModel.repository.logout().asLiveData()
                    .observe(fragment.viewLifecycleOwner, CallbackObserver(
                            ImageInappropriateCallback(fragment, 3), 2
                        )
                    )
            }

            else -> fragment.requestPermissions()
        }
    }
}
