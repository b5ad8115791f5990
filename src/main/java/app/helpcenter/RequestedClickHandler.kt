/*
 * Runs one click action on the requested screen chosen by total; code 2 hides the keyboard and
 * opens a reactivation dialog, and codes above 2 scroll the search field back to its origin.
 */
package app.helpcenter

import android.view.View
import androidx.core.widget.NestedScrollView
import com.brirafen.app.ui.home.menu.RequestedFragment
import app.ui.callbacks.LambdaAction
import app.chat.AppUtils

/**
 * Click handler for the requested screen; [total] selects which click action runs.
 */
class RequestedClickHandler(val fragment: RequestedFragment, val total: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {

        with(fragment) {
            // Codes 0 and 1 both navigate up.
            when(total) {

                0 -> {
                    navController?.navigateUp()
                }

                1 -> {
                    navController?.navigateUp()
                }

                2 -> {
                    // The clicked view must be non-null here, since the keyboard is hidden from
                    // it.
                    AppUtils.hideKeyboard(v!!)
                    pageHelper.title = "Activate"
                    pageHelper.message = "You are not visible to other members since you deactivated your account. Would you like to reactivate and be discovered by other members?"
                    pageHelper.buttonText = "Yes"
                    // The dialog button runs LambdaAction with code 6 on this fragment.
                    pageHelper.onButtonClick = LambdaAction(fragment, 6)
                    AppUtils.showDialogSafely(
                        pageHelper,
                        childFragmentManager, "Activate Account Dialog"
                    )
                }

                else -> {
                    val scrollView = binding!!.searchField as NestedScrollView
                    // Scrolling by the negated offsets returns to the top left; with scrollY 240
                    // the call scrolls by -240.
                    scrollView.smoothScrollBy(0 - scrollView.scrollX, 0 - scrollView.scrollY)
                }
            }
        }
    }
}
