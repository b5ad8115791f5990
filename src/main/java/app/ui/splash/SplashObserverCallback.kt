/*
 * Reacts to three splash-activity streams, chosen by kind. Connectivity drives the online banner.
 * Stored preferences drive maintenance, profile-state and sign-out routing. A successful launch
 * response fills the HomeViewModel and persists state. The launch and preferences paths are
 * linked: onAppLaunch sets isLiked and writes PROFILE_STATE, and that write comes back through
 * onPreferences. The instance keeps the last profile state it saw, so one instance must observe
 * the whole preferences stream for the change check to work.
 */
package app.ui.splash

import android.view.View
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavOptions
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.AppLaunchResponse
import com.brirafen.app.ui.splashScreen.SplashActivity
import kotlinx.coroutines.launch

/**
 * The splash activity's observers, picked by [kind]: 0 the connectivity state, 1 the stored
 * preferences, 2 the user/app_launch response.
 */
class SplashObserverCallback(private val activity: SplashActivity, private val kind: Int) : (Any?) -> Unit {

    /** The profile state the preferences held at their last emission. */
    private var storedProfileState: String? = null

    /**
     * The value is cast to the type the kind expects, so a mismatch throws ClassCastException.
     * Every kind other than 0 and 1 is treated as the launch response.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> onConnectivity(value as Boolean)
            1 -> onPreferences(value as Preferences)
            else -> onAppLaunch(value as ApiResponse<*>)
        }
    }

    // Going offline shows the offline banner; coming back shows "back online" only after it.
    private fun onConnectivity(connected: Boolean) {
        if (!connected) {
            // isOnline records the last state. A repeated false shows the offline banner again,
            // while a repeated true while online does nothing.
            activity.isOnline = false
            activity.showConnectivityPopup(false)
        } else if (!activity.isOnline) {
            activity.isOnline = true
            if (activity.connectivityPopup.visibility == View.VISIBLE) {
                activity.showConnectivityPopup(true)
            }
        }
    }

    private fun onPreferences(prefs: Preferences) {
        val navController = activity.navController
        // The request interceptor stores "503" when the service is under maintenance.
        if (prefs[DataStore.SERVICE_UNAVAILABLE] == "503") {
            // The destination check keeps repeated emissions from stacking maintenance screens.
            if (navController.currentDestination?.id != R.id.maintenanceFragment) {
                navController.navigate(R.id.maintenanceFragment, null, clearedBackStack())
            }
            // Nothing else in the preferences is handled while the flag holds.
            return
        }
        // The launch on start clears the flag: from the maintenance screen, that is the retry.
        if (navController.currentDestination?.id == R.id.maintenanceFragment) activity.logAppLaunch()
        val homeViewModel = activity.homeViewModel
        // Profile-state changes are routed only once the launch has been handled, and only when
        // the stored state really changed, so a repeated emission does not navigate twice and an
        // emission for another key, still holding the state from before the launch, changes nothing.
        val profileState = prefs[DataStore.PROFILE_STATE]
        // Example: emissions with the states completed, completed, banned_state give stored values
        // of true, false, true.
        val stored = profileState != storedProfileState
        storedProfileState = profileState
        // isLiked is set by onAppLaunch, and profileState is compared with the value that launch
        // wrote, so the launch's own PROFILE_STATE write does not route again.
        if (stored && homeViewModel.isLiked && homeViewModel.profileState != profileState) {
            homeViewModel.profileState = profileState
            homeViewModel.accountStatus = profileState
            // Only the four listed states start the age check; any other state just updates the
            // two fields.
            when (profileState) {
                "image_pending_approval", "image_inappropriate", "disabled", "banned_state" ->
                    activity.lifecycleScope.launch { ageCheckCoroutine(activity) }
            }
        }
        // A token that was there and is gone (logout, or the server answered 401) is a sign-out:
        // the session state is reset and the user goes back to login.
        val authToken = prefs[DataStore.AUTH_TOKEN]
        if (homeViewModel.refToken != authToken) {
            // Example: "abc" to null is a sign-out; null to "abc", or "abc" to "def", only records
            // the new token.
            val signedOut = !homeViewModel.refToken.isNullOrEmpty() && authToken.isNullOrEmpty()
            homeViewModel.refToken = authToken
            if (signedOut) {
                homeViewModel.userId = null
                homeViewModel.ref = null
                homeViewModel.firstName = null
                homeViewModel.avatar = null
                homeViewModel.profileState = null
                homeViewModel.accountStatus = null
                homeViewModel.hasSubscription = false
                homeViewModel.hasPremiumSubscription = false
                homeViewModel.hasPlusSubscription = false
                homeViewModel.hasSelectSubscription = false
                homeViewModel.canConnectToSocket = false
                homeViewModel.isLiked = false
                // The background task is disconnected before its reference is dropped; a null task
                // is skipped by the safe call.
                activity.backgroundTask?.disconnect()
                activity.backgroundTask = null
                navController.navigate(R.id.loginFragment, null, clearedBackStack())
            }
        }
    }

    private fun onAppLaunch(response: ApiResponse<*>) {
        // Loading and error responses leave everything unchanged.
        if (response !is ApiResponse.Success) return
        // The data must be an AppLaunchResponse, or the cast throws.
        val launch = response.data as AppLaunchResponse
        val homeViewModel = activity.homeViewModel
        val dataStore = activity.dataStore
        // Setting isLiked enables profile-state routing in onPreferences.
        homeViewModel.isLiked = true
        homeViewModel.mandatory = launch.mandatory
        homeViewModel.accountStatus = launch.profile_state
        homeViewModel.profileState = launch.profile_state
        homeViewModel.userId = launch.id
        homeViewModel.ref = launch.ref
        homeViewModel.firstName = launch.first_name
        homeViewModel.avatar = launch.avatar
        homeViewModel.verificationStatus = launch.verification_status
        homeViewModel.percentageComplete = launch.percentage_profile_complete
        homeViewModel.profileCompleteWithoutSelfie = launch.profile_complete_without_selfie
        homeViewModel.hasSubscription = launch.has_subscription
        homeViewModel.hasPremiumSubscription = launch.has_premium_subscription
        homeViewModel.hasPlusSubscription = launch.has_plus_subscription
        homeViewModel.hasSelectSubscription = launch.has_select_subscription
        homeViewModel.zendeskUrl = launch.zendesk_url
        homeViewModel.flag = launch.use_firebase_face_recognition
        homeViewModel.premiumFlag = launch.selfie_verification_allowed
        homeViewModel.lastError = launch.selfie_verification_message.orEmpty()
        homeViewModel.chatId = launch.instagram_reel_webpage_url
        homeViewModel.retryCount = launch.selfie_compression_size
        homeViewModel.pageSize = launch.attempts_left
        // A null profile state is not written. A non-null one reaches onPreferences, which finds
        // it already in the view model and does not navigate.
        launch.profile_state?.let { dataStore.setValue(DataStore.PROFILE_STATE, it) }
        // A null support URL is stored as an empty string.
        dataStore.setValue(DataStore.SUPPORT_URL, launch.zendesk_url ?: "")
        activity.lifecycleScope.launch { ageCheckCoroutine(activity) }
    }

    /**
     * Popping up to the graph's own id, inclusively, clears the whole back stack, so Back from the
     * target screen leaves the graph.
     */
    private fun clearedBackStack() =
        NavOptions.Builder().setPopUpTo(activity.navController.graph.id, true).build()
}
