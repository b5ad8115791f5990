/*
 * Handles clicks on the discover screen, choosing one of nine actions by the kind code fixed at
 * construction. Each branch works on the owning fragment's shared state: its dialogs, its
 * navigation controller, its home view model, and the job fields that hold the coroutines it
 * launches. Most branches first call AppUtils.disableViewBriefly on the clicked view. Kind 0 makes
 * that call only when replies are enabled, and otherwise does nothing.
 */
package app.ui.callbacks

import androidx.navigation.ActionOnlyNavDirections
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.chat.AppUtils
import app.events.Utils
import com.brirafen.app.R
import kotlinx.coroutines.launch

class ProfileClickListener(

    private val fragment: DiscoverFragment,

    private val kind: Int

) : View.OnClickListener {

    override fun onClick(
        view: View
    ) {

        when (kind) {

            0 -> {

                // While replies are disabled, kind 0 is ignored, so no Report/Block sheet appears.
                if (fragment.isReplyEnabled) {

                    AppUtils.disableViewBriefly(view)

                    // The shared bottom sheet is set up again before each show. Report and Block
                    // lead back to the fragment through action codes 1 and 2, and Cancel is given
                    // no action here.
                    fragment.actionBottomSheetDialog.apply {

                        firstActionText = "Report"

                        firstAction = DiscoverActionLambda(fragment, 1)

                        secondActionText = "Block"

                        secondAction = DiscoverActionLambda(fragment, 2)

                        thirdActionText = "Cancel"

                        AppUtils.showDialogSafely(
                            this,
                            fragment.childFragmentManager,
                            "Action bottom sheet dialog"
                        )
                    }
                }
            }

            1 -> {

                AppUtils.disableViewBriefly(view)

                // Opens the system settings page of this app.
                fragment.startActivity(
                    Intent(
                        android.provider.Settings
                            .ACTION_APPLICATION_DETAILS_SETTINGS
                    ).apply {

                        // A package: URI carrying the app's package name selects this app's
                        // details page.
                        data =
                            Uri.fromParts(
                                "package",
                                fragment.requireActivity()
                                    .packageName,
                                null
                            )
                    }
                )
            }

            2 -> {

                AppUtils.disableViewBriefly(view)

                // The job is stored on the fragment and overwrites the previous reference; kind 3
                // below stores its job in passJob the same way.
                fragment.likeJob =

                    fragment.lifecycleScope.launch {

                        passSentCheck(fragment)

                    }
            }

            3 -> {

                AppUtils.disableViewBriefly(view)

                fragment.passJob =

                    fragment.lifecycleScope.launch {

                        fragment.handleLikeAction()

                    }
            }

            4 -> {

                AppUtils.disableViewBriefly(view)

                // Navigates with a fixed action id from the discover destination to purchase
                // options.
                fragment.navController.navigate(

                    ActionOnlyNavDirections(
                        R.id.action_discoverFragment_to_purchaseOptionsFragment
                    )
                )
            }

            5 -> {

                AppUtils.disableViewBriefly(view)

                fragment.activateAccountDialog.apply {

                    title = "Activate"

                    message =
                        "You are not visible to other members since you deactivated your account. Would you like to reactivate and be discovered by other members?"

                    buttonText = "Yes"

                    // Confirming the dialog leads back to action code 0 on the fragment.
                    onButtonClick = DiscoverActionLambda(fragment, 0)

                    AppUtils.showDialogSafely(
                        this,
                        fragment.childFragmentManager,
                        "Activate Account Dialog"
                    )
                }
            }

            6 -> {

                AppUtils.disableViewBriefly(view)

                fragment.loadProfiles(false)
            }

            7 -> {

                AppUtils.disableViewBriefly(view)

                // Nothing happens when no deep link is stored; kind 7 and every unlisted code
                // behave the same.
                fragment.homeViewModel.deepLink?.let {

                    fragment.navController.navigate(

                        Utils.createAuthUrl(it)
                    )
                }
            }

            else -> {

                AppUtils.disableViewBriefly(view)

                fragment.homeViewModel.deepLink?.let {

                    fragment.navController.navigate(

                        Utils.createAuthUrl(it)
                    )
                }
            }
        }
    }
}
