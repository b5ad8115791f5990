/*
 * On every navigation change, writes into the activity's HomeViewModel whether the new destination
 * is the home screen. Other code can then read that flag instead of asking the NavController.
 */
package app.ui.splash

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.brirafen.app.R
import com.brirafen.app.ui.splashScreen.SplashActivity

/** Keeps HomeViewModel.isHomeVisible in step with the screen shown. */
class DestinationListener(private val activity: SplashActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        activity.homeViewModel.isHomeVisible = destination.id == R.id.home_navigation_activity
    }
}
