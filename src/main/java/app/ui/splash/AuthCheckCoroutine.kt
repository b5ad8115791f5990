/*
 * Decides where a launch without a session goes. With no stored auth token, a stored banned
 * profile state leads to banned info and anything else leads to login; a present token only logs
 * the launch.
 */
package app.ui.splash

import androidx.navigation.ActionOnlyNavDirections
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.splashScreen.SplashActivity

suspend fun authCheckCoroutine(activity: SplashActivity) {
    val authToken = activity.dataStore.getValue(DataStore.AUTH_TOKEN, "") as String
    val profileState = activity.dataStore.getValue(DataStore.PROFILE_STATE, "") as String
    // On every run, the stored SERVICE_UNAVAILABLE entry is cleared and the activity is marked
    // offline before any navigation.
    activity.dataStore.deleteValue(DataStore.SERVICE_UNAVAILABLE)
    activity.isOnline = false
    if (authToken == "") {
        if (profileState == "banned_state") {
            activity.navController.navigate(
                ActionOnlyNavDirections(R.id.action_splashFragment_to_bannedInfoFragment)
            )
        } else {
            activity.applyBackgroundColor()
            activity.navController.navigate(
                ActionOnlyNavDirections(R.id.action_splashFragment_to_loginFragment)
            )
        }
    } else {
        activity.logAppLaunch()
    }
}
