/*
 * Every branch first briefly disables the clicked view, and kind 0 and the default branch are
 * identical.
 */
package app.dialogs

import android.view.View
import androidx.lifecycle.viewModelScope
import app.background.cancelMandateTask
import app.chat.AppUtils
import kotlinx.coroutines.launch
import com.brirafen.app.viewmodels.ManageSubViewModel

// kind 1 requests the subscription change; the other kinds close the sheet.
class SubscriptionClickListener(val owner: SubscriptionCancelSheet, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                AppUtils.disableViewBriefly(view)
                owner.dismiss()
            }
            1 -> {
                AppUtils.disableViewBriefly(view)
                val map = HashMap<String, Any?>()
                // The request carries a single subscription_id entry, read from the sheet at click
                // time.
                map.put("subscription_id", owner.subscriptionId)
                val value = owner.viewModel
                // Launched in the view model's scope, so it is cancelled when the view model is
                // cleared; this branch does not dismiss the sheet.
                value.viewModelScope.launch { cancelMandateTask(value, map as HashMap<String, Any>) }
            }
            else -> {
                AppUtils.disableViewBriefly(view)
                owner.dismiss()
            }
        }
    }
}
