/*
 * Navigates the banned-profile screen's controller to the given route, wrapped as a URL state,
 * when run.
 */
package app.profile.support

import app.events.Utils
import com.brirafen.app.ui.profileState.ProfileBanned

class NavigateToRouteRunnable(
    private val route: String,
    private val profileBanned: ProfileBanned,
    private val routeType: Int // every value navigates to the route by url
) : Runnable {

    override fun run() {
        val webViewState = Utils.createUrlState(route)
        profileBanned.navController.navigate(webViewState)
    }
}
