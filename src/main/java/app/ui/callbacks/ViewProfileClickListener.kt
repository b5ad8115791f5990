/*
 * Handles clicks on the view profile screen, with kind picking the action. Kind 0 navigates back,
 * 1 opens a Report/Block/Cancel bottom sheet, 2 and 3 run passDialogCoroutine, 4 runs
 * checkLikeStatus, and any other value runs MatchNoticeCheck. Every branch first calls
 * AppUtils.disableViewBriefly on the clicked view, except kind 1, which does so only when canReply
 * is true.
 */
package app.ui.callbacks

import android.view.View
import app.chat.AppUtils
import com.brirafen.app.ui.home.ViewProfileFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ViewProfileClickListener(
    private val fragment: ViewProfileFragment,
    private val kind: Int
    ) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 ->
                {
                    AppUtils.disableViewBriefly(v)
                    fragment.navController.navigateUp()
                }
            1 ->
                {
                    // When canReply is false the click does nothing at all.
                    if (fragment.canReply) {
                        AppUtils.disableViewBriefly(v)
                        // The texts and callbacks are set before the sheet is shown:
                        // PassDialogCallback with 0 backs Report and with 1 backs Block, while
                        // Cancel gets no action here.
                        fragment.dialogHelper.firstActionText = "Report"
                        fragment.dialogHelper.firstAction = PassDialogCallback(fragment, 0)
                        fragment.dialogHelper.secondActionText = "Block"
                        fragment.dialogHelper.secondAction = PassDialogCallback(fragment, 1)
                        fragment.dialogHelper.thirdActionText = "Cancel"
                        AppUtils.showDialogSafely(fragment.dialogHelper, fragment.childFragmentManager, "Action bottom sheet dialog")
                    }
                }
            2 ->
                {
                    AppUtils.disableViewBriefly(v)
                    // Coroutines launched in lifecycleScope are cancelled when the fragment's
                    // lifecycle is destroyed.
                    fragment.lifecycleScope.launch { passDialogCoroutine(fragment) }
                }
            3 ->
                {
                    AppUtils.disableViewBriefly(v)
                    // Unlike kind 2, kinds 3 and 4 increment currentUserIndex before launching, so
                    // their coroutines see the advanced index.
                    fragment.currentUserIndex++
                    fragment.lifecycleScope.launch { passDialogCoroutine(fragment) }
                }
            4 ->
                {
                    AppUtils.disableViewBriefly(v)
                    fragment.currentUserIndex++
                    fragment.lifecycleScope.launch { checkLikeStatus(fragment) }
                }
            else ->
                {
                    AppUtils.disableViewBriefly(v)
                    fragment.lifecycleScope.launch { MatchNoticeCheck(fragment).invoke() }
                }
        }
    }
}
