package app.ui.splash

import app.navigation.PhotoReviewArgs
import app.navigation.ProfileSetupArgs
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.splashScreen.SplashActivity

suspend fun ageCheckCoroutine(activity: SplashActivity) {
    // The default of 18 means a missing value passes the age check.
    val age = activity.getDataStore().getValue(DataStore.USER_AGE_CHECK, 18) as Int
    if (age < 18) {
        activity.getNavController().m(
            T0.a_2(R.id.action_splashFragment_to_ageFragment)
        )
    } else {
        val accountStatus = activity.getHomeViewModel().accountStatus
        // A null status sends the user to profile setup. Otherwise each status picks its own
        // screen, and unknown statuses go to the account status screen.
        if (accountStatus != null) {
            when (accountStatus) {
                "image_pending_approval", "image_inappropriate" -> {
                    val currentDest = activity.getNavController().f()
                    // Every navigation here is skipped when the target screen is already current,
                    // so a repeat call does not push a duplicate.
                    if (currentDest == null || currentDest.v != R.id.photoReviewFragment) {
                        val imgStr = activity.getHomeViewModel().flag
                        activity.getNavController().m(PhotoReviewArgs(imgStr))
                    }
                }
                "disabled" -> {
                    // A disabled account only shows a dialog and stays on the current screen.
                    activity.showAccountDisabledDialog()
                }
                "banned_state" -> {
                    val currentDest = activity.getNavController().f()
                    if (currentDest == null || currentDest.v != R.id.bannedInfoFragment) {
                        activity.getNavController().m(
                            T0.a_2(R.id.action_splashFragment_to_bannedInfoFragment)
                        )
                    }
                }
                else -> {
                    val currentDest = activity.getNavController().f()
                    if (currentDest == null || currentDest.v != R.id.account_status_dest) {
                        activity.getNavController().m(
                            T0.a_2(R.id.action_splashFragment_to_account_status_dest)
                        )
                    }
                }
            }
        } else {
            val currentDest = activity.getNavController().f()
            if (currentDest == null || currentDest.v != R.id.navigation_profile_setup) {
                val imgStr2 = activity.getHomeViewModel().flag
                activity.getNavController().m(ProfileSetupArgs(imgStr2))
            }
        }
    }
}
