/*
 * Reads the auth token into tokenRef so the caller can see it, clears SERVICE_UNAVAILABLE and
 * marks the activity offline. For a non-empty token, it then observes the repository's launch-log
 * flow as LiveData tied to the activity.
 */
package app.ui.splash

import androidx.lifecycle.asLiveData
import com.google.firebase.FirebaseApp
import app.ui.onboarding.CallbackObserver
import app.webview.UnitLambda
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.splashScreen.SplashActivity
import kotlin.jvm.internal.Ref

suspend fun logLaunchCoroutine(tokenRef: Ref.ObjectRef<Any?>, activity: SplashActivity) {
    tokenRef.element = activity.dataStore.getValue(DataStore.AUTH_TOKEN, "")
    activity.dataStore.deleteValue(DataStore.SERVICE_UNAVAILABLE)
    activity.isOnline = false
    val type = tokenRef.element as String
    if (type.isNotEmpty()) {
        // Without an initialized default FirebaseApp, getInstance throws IllegalStateException and
        // the launch is not logged.
        try {
            FirebaseApp.getInstance()
        } catch (ignore: IllegalStateException) {
            return
        }
        activity.splashViewModel.repository.logLaunch().asLiveData()
            .observe(
                activity,
                CallbackObserver(
                    UnitLambda(27),
                    3
                )
            )
    }
}
