/*
 * Routes the splash screen after startup. A stored age below 18 sends the user to the age screen;
 * otherwise the home view model's accountStatus picks the next destination. Photo review, banned
 * info, account status and profile setup are each navigated to only when the nav controller is not
 * already on that destination, so repeated runs don't stack copies. The disabled case shows a
 * dialog instead of navigating.
 */
package app.ui.splash

import app.navigation.PhotoReviewArgs
import app.navigation.ProfileSetupArgs
import androidx.navigation.ActionOnlyNavDirections
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.splashScreen.SplashActivity

suspend fun ageCheckCoroutine(activity: SplashActivity) {
    // A missing age reads as the default 18, which passes the check; a stored 17 takes the
    // age-screen branch.
    val age = activity.dataStore.getValue(DataStore.USER_AGE_CHECK, 18) as Int
    if (age < 18) {
        activity.navController.navigate(
            ActionOnlyNavDirections(R.id.action_splashFragment_to_ageFragment)
        )
    } else {
        val accountStatus = activity.homeViewModel.accountStatus
        // A null status leads to profile setup, which also receives homeViewModel.flag as its
        // argument.
        if (accountStatus != null) {
            when (accountStatus) {
                "image_pending_approval", "image_inappropriate" -> {
                    val currentDest = activity.navController.currentDestination
                    if (currentDest == null || currentDest.id != R.id.photoReviewFragment) {
                        val imgStr = activity.homeViewModel.flag
                        activity.navController.navigate(PhotoReviewArgs(imgStr))
                    }
                }
                "disabled" -> {
                    activity.showAccountDisabledDialog()
                }
                "banned_state" -> {
                    val currentDest = activity.navController.currentDestination
                    if (currentDest == null || currentDest.id != R.id.bannedInfoFragment) {
                        activity.navController.navigate(
                            ActionOnlyNavDirections(R.id.action_splashFragment_to_bannedInfoFragment)
                        )
                    }
                }
                else -> {
                    val currentDest = activity.navController.currentDestination
                    if (currentDest == null || currentDest.id != R.id.account_status_dest) {
                        activity.navController.navigate(
                            ActionOnlyNavDirections(R.id.action_splashFragment_to_account_status_dest)
                        )
                    }
                }
            }
        } else {
            val currentDest = activity.navController.currentDestination
            if (currentDest == null || currentDest.id != R.id.navigation_profile_setup) {
                val imgStr2 = activity.homeViewModel.flag
                activity.navController.navigate(ProfileSetupArgs(imgStr2))
            }
        }
    }
}
