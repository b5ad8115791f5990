/*
 * Handles two buttons on the report-account screen, picked by kind, and both first disable the
 * tapped view briefly. Kind 0 hides the soft keyboard if an input method is active and then
 * navigates up. Any other kind requires a selected reason and otherwise shows a message dialog;
 * with a reason, it gathers the reason index, typed message and ref id into parameters and runs a
 * report coroutine in the fragment's lifecycle scope.
 */
package app.ui.callbacks

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.chat.AppUtils
import com.brirafen.app.ui.home.ReportAccountFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ReportClickListener(
    private val fragment: ReportAccountFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                AppUtils.disableViewBriefly(view)
                
                val inputService = fragment.requireContext().getSystemService("input_method") as InputMethodManager
                
                // Hide the keyboard before leaving the screen.
                if (inputService.isActive) {
                    try {
                        val imm = fragment.requireContext().getSystemService("input_method") as InputMethodManager
                        // Any exception from hiding the keyboard is recorded and printed, so
                        // navigateUp still runs.
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    } catch (e: Exception) {
                        AppUtils.recordException(e)
                        e.printStackTrace()
                    }
                }
                fragment.navController.navigateUp()
            }
            else -> {
                AppUtils.disableViewBriefly(view)
                // No reason selected yet.
                if (fragment.selectedIndex == -1) {
                    // The fragment's shared dialog is reused, so its title, message and button
                    // text are overwritten on each show.
                    val msgDialog = fragment.genericBottomDialog
                    msgDialog.title = "Oops!"
                    
                    msgDialog.message = "Please choose an option before tapping 'Report'."
                    
                    msgDialog.buttonText = "Okay"
                    val childFragmentManager = fragment.childFragmentManager
                    
                    AppUtils.showDialogSafely(
                        msgDialog,
                        childFragmentManager,
                        "Select Report reason Dialog"
                    )
                    // Nothing is sent while the index is -1.
                    return
                }
                
                val binding = fragment.binding!!
                
                // The typed reason is kept on the fragment and is also sent as the message.
                fragment.reportReason = (binding.messageInput as EditText).text.toString()
                
                val pair0 = Pair("id", fragment.selectedIndex.toString())
                val pair1 = Pair("message", fragment.reportReason)
                
                val ref = fragment.args.refId
                val pair2 = Pair("ref", ref)
                
                // For example, reason index 2 with the text spam gives id "2", message "spam" and
                // ref set to the argument's refId; values are typed Any? so the map accepts a
                // null.
                val params = hashMapOf<String, Any?>(pair0, pair1, pair2)
                
                val scope = fragment.lifecycleScope
                
                val launchCoroutine = scope.launch {
                    ReportBlockProfileCoroutine(fragment, params).run()
                }
                
                // The launched job is stored on the fragment as pendingJob.
                fragment.pendingJob = launchCoroutine
                launchCoroutine.start()
            }
        }
    }
}
