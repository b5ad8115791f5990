/*
 * Runs one menu item's behavior, chosen by action, against a MenuFragment's state. Every branch
 * first checks fragment.isInteractable, which MenuCallback's non-zero action sets, so taps do
 * nothing while the menu is not interactable. Most branches log an analytics event and then
 * navigate with fragment.navController, and some reset fields on the shared homeViewModel first.
 * Action 0 collects permissions and launches the permission request before showing the verify
 * screen. Action 5 opens an external link with an intent.
 */
package app.ui.callbacks

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.navigation.ActionOnlyNavDirections
import app.chat.AppUtils.logException
import app.nav.args.NavigationDirections
import com.brirafen.app.R

/**
 * Any action value outside 0 to 5 falls through to the help center branch.
 */
class MenuActions(val fragment: MenuFragment, val action: Int) : () -> Unit {
    override fun invoke() {
        when(action) {
            0 -> {
                if (fragment.isInteractable) fragment.apply {
                    eventLogger.logEvent("opened_verify")
                    // Once isSetupDone is true, later taps skip the permission check and show the
                    // verify result directly.
                    if (isSetupDone) {
                        showVerifyFailure()
                    } else {
                        val version = Build.VERSION.SDK_INT

                        // Below API level Q (29), WRITE_EXTERNAL_STORAGE is added to the
                        // fragment's permissions list before the check.
                        if (version < Build.VERSION_CODES.Q) permissions.add(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )

                        // Ask for all permissions at once as soon as one of them is missing
                        if (permissions.isNotEmpty()) {
                            // The first missing permission triggers one request for the whole list
                            // and then returns; the result goes to permissionLauncher's callback,
                            // not here. If permissionLauncher is null, the safe call skips the
                            // request.
                            for (permission in permissions) {
                                if (ContextCompat.checkSelfPermission(
                                        requireContext(), permission
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    isSetupDone = false
                                    permissionLauncher?.launch(permissions.toTypedArray())
                                    return
                                }
                            }
                        }
                        // Reached only when the list is empty or every permission in it is
                        // granted.
                        isSetupDone = true
                        showVerifyFailure()
                    }
                }

            }
            1 -> {
                if (fragment.isInteractable) {
                    fragment.eventLogger.logEvent("opened_edit_profile")
                    fragment.navController.navigate(NavigationDirections.actionViewProfileFragment(false))
                }
            }
            2 -> {
                if (fragment.isInteractable) fragment.apply {
                    eventLogger.logEvent("opened_preferences")
                    navController.navigate(ActionOnlyNavDirections(R.id.preferencesFragment))
                }
            }
            // Clears homeViewModel.notLike before the liked screen opens.
            3 -> {
                if (fragment.isInteractable) fragment.apply {
                    homeViewModel.notLike = null
                    eventLogger.logEvent("opened_your_likes")
                    navController.navigate(ActionOnlyNavDirections(R.id.likedFragment))
                }
            }
            4 -> {
                if (fragment.isInteractable) fragment.apply {
                    // Resets passedUser and sets both flags on the shared view model before the
                    // recent passes screen opens.
                    homeViewModel.passedUser = null
                    homeViewModel.recentPassSelected = true
                    homeViewModel.showShownLast = true
                    eventLogger.logEvent("opened_recent_passes")
                    navController.navigate(ActionOnlyNavDirections(R.id.recentPassesFragment))
                }
            }
            5 -> {
                if (fragment.isInteractable) {
                    fragment.eventLogger.logEvent("opened_instagram")
                    val intent =
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                fragment.resources.getString(R.string.instagram_id)
                            )
                        )
                    // The intent targets the Instagram app first.
                    intent.setPackage("com.instagram.android")
                    try {
                        fragment.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        logException(e)
                        intent.setPackage(null)
                        fragment.startActivity(intent)
                    }
                }
            }
            else -> {
                if (fragment.isInteractable) fragment.apply {
                    eventLogger.logEvent("opened_help_center")
                    navController.navigate(ActionOnlyNavDirections(R.id.helpCenterFragment))
                }
            }
        }

    }
}
