/*
 * Returns the stored REF_ID value, passing an empty string as the default.
 */
package app.ui.splash

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.splashScreen.SplashActivity

suspend fun referralIdCoroutine(activity: SplashActivity): Any? {
    return activity.dataStore.getValue(DataStore.REF_ID, "")
}
