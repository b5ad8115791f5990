/*
 * Runs preloadChats for the activity on the IO dispatcher and suspends until it returns.
 */
package app.ui.splash

import app.chat.preloadChats
import com.brirafen.app.ui.splashScreen.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun preloadCoroutine(activity: SplashActivity) {
    withContext(Dispatchers.IO) {
        preloadChats(activity)
    }
}
