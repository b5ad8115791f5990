/*
 * Handles clicks on the recent-passes screen, with the action chosen by the caseId fixed at
 * construction. Cases 0 and 3 navigate up. Cases 1 and 4 briefly disable the tapped view and open
 * the purchase destination, but only while isFirstLoad is true. Case 2 fills in and shows the
 * reactivation dialog. Any other case scrolls the content back to its origin.
 */
package app.helpcenter

import android.view.View
import app.chat.AppUtils
import app.nav.args.BoughtFromArgs
import app.ui.callbacks.LambdaAction
import com.brirafen.app.ui.home.menu.RecentPassFragment

class RecentPassClickListener(
    private val fragment: RecentPassFragment,
    private val caseId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseId) {
        0 -> {
                // The safe call does nothing when navController is null.
                fragment.navController?.navigateUp()
        }
        1 -> {
                if (fragment.isFirstLoad) {
                    // A null view throws here, so this case needs the listener to be given its
                    // view.
                    AppUtils.disableViewBriefly(v!!)
                    // The source "recent_passes" and 1 are passed as navigation arguments.
                    fragment.navController?.navigate(BoughtFromArgs("recent_passes", 1))
                }
        }
        2 -> {
                AppUtils.disableViewBriefly(v!!)
                fragment.pageHelper.title = "Activate";
                fragment.pageHelper.message = "You are not visible to other members since you deactivated your account. Would you like to reactivate and be discovered by other members?";
                fragment.pageHelper.buttonText = "Yes";
                // LambdaAction with case 5 runs when the dialog button is pressed.
                fragment.pageHelper.onButtonClick = LambdaAction(fragment, 5);
                AppUtils.showDialogSafely(
                    fragment.pageHelper,
                    fragment.getChildFragmentManager(),
                    "Activate Account Dialog"
                );
        }
        3 -> {
                fragment.navController?.navigateUp()
        }
        4 -> {
                if (fragment.isFirstLoad) {
                    AppUtils.disableViewBriefly(v!!)
                    fragment.navController?.navigate(BoughtFromArgs("recent_passes", 1))
                }
        }
        else -> {
                // Scroll the content back to the top
                val scrollView = fragment.binding!!.scrollContainer;
                // This scrolls by the negative of the current offsets. For example, at (0, 840) it
                // scrolls by (0, -840), which lands at (0, 0).
                scrollView.smoothScrollBy(0 - scrollView.getScrollX(), 0 - scrollView.getScrollY())
        }
        }
    }
}
