/*
 * Listens for clicks on two menu views, chosen by action. Action 0 briefly disables the clicked
 * view and opens edit profile; any other action navigates with BoughtFromArgs from "menu_tab".
 * Both do nothing unless fragment.isInteractable.
 */
package app.ui.callbacks

import android.view.View
import app.chat.AppUtils.disableViewBriefly
import app.nav.args.BoughtFromArgs
import app.nav.args.NavigationDirections

class MenuClickListener(val fragment: MenuFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                if (fragment.isInteractable) {
                    // The !! throws if onClick is given a null view.
                    v!!.disableViewBriefly()
                    fragment.eventLogger.logEvent("opened_edit_profile")
                    fragment.navController.navigate(NavigationDirections.actionViewProfileFragment(false))
                }
            }

            else -> {
                if (fragment.isInteractable) {
                    fragment.navController.navigate(
                        BoughtFromArgs(
                            "menu_tab",
                            2
                        )
                    )
                }
            }
        }

    }
}
