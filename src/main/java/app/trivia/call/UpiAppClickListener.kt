/*
 * Reacts to a tap on a UPI app row of the payment screen. It shows the app's sheet first, then
 * builds an analytics map of the plan, source and target app and starts the mandate retry job with
 * it. Only kind 2 acts; any other kind ignores the click.
 */
package app.trivia.call

import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.viewModelScope
import app.background.PhonePeCreateMandateRetry
import app.chat.AppUtils
import com.brirafen.app.ui.subscriptions.PhonePeFragment
import kotlinx.coroutines.launch

/**
 * A tap on a UPI app row of PhonePeFragment ([first]; [second] the app's icon, [third] its package
 * name): shows the "open UPI app" sheet and creates the PhonePe subscription in the intent flow for
 * that app.
 */
class UpiAppClickListener(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            2 -> {
                val appIcon = second as Drawable
                // The package name is read from the Ref's element at tap time, so it is whatever
                // the Ref holds when the row is tapped, not when the listener was created.
                val appPackageName = (third as kotlin.jvm.internal.Ref.ObjectRef<*>).element as String
                val bottomSheet = first as PhonePeFragment
                val dialog = bottomSheet.openUpiAppBottomSheetDialog
                dialog.icon = appIcon
                AppUtils.showDialog(dialog, bottomSheet.childFragmentManager, "Open Upi App bottom sheet dialog")
                val userAnalyticsMap = hashMapOf<String, Any>()
                userAnalyticsMap["plan_id"] = bottomSheet.navArgs.planId
                userAnalyticsMap["is_upgrade"] = bottomSheet.navArgs.isUpgrade
                userAnalyticsMap["bought_from"] = bottomSheet.navArgs.boughtFrom
                userAnalyticsMap["phone_pe_flow"] = "intent"
                userAnalyticsMap["target_app"] = appPackageName
                userAnalyticsMap["device_os"] = "ANDROID"
                val phonePeViewModel = bottomSheet.phonePeViewModel
                // Launching in viewModelScope ties the job to the view model, so clearing the view
                // model cancels the job.
                phonePeViewModel.viewModelScope.launch { PhonePeCreateMandateRetry(phonePeViewModel, userAnalyticsMap).invoke() }
            }
        }
    }
}
