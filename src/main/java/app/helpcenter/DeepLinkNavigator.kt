/*
 * Runnable that, for any kind value, navigates the help center fragment's navigator to the URL
 * state that Utils.createUrlState builds from path.
 */
package app.helpcenter

import app.events.Utils
import com.brirafen.app.ui.home.menu.HelpCenterFragment

class DeepLinkNavigator(
    private val path: String,
    private val fragment: HelpCenterFragment,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> fragment.navigator.navigate(Utils.createUrlState(path))
            else -> fragment.navigator.navigate(Utils.createUrlState(path))
        }
    }
}
