package app.login

import app.events.Utils
import com.brirafen.app.ui.login.LoginFragment

/**
 * Both kinds navigate the same way: the route is turned into URL state and passed to
 * navController.navigate.
 */
class NavigateRunnable(
    private val route: String,
    private val fragment: LoginFragment,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val args = Utils.createUrlState(route)
                fragment.navController.navigate(args)
            }
            else -> {
                val args = Utils.createUrlState(route)
                fragment.navController.navigate(args)
            }
        }
    }
}
