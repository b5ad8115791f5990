/*
 * Click callback for the help center screen, where kind chooses the action: log an event and load
 * a remote-config page, open a navigation target, show a dialog, open the support email or URL, or
 * activate the account. Most branches do nothing unless fragment.canShowDialog is true, a flag
 * that HelpCenterResponseObserver kind 0 writes from a Boolean. Kind 3 is the only branch without
 * that check; it starts activateAccount and sends each ApiResponse to HelpCenterResponseObserver
 * kind 3, which lands in that observer's else branch. Any kind above 9 or below 0 checks for
 * deactivation and either offers reactivation, whose button reuses kind 3, or shows the account
 * dialog.
 */
package app.helpcenter

import android.os.Build
import androidx.lifecycle.asLiveData
import androidx.navigation.ActionOnlyNavDirections
import app.chat.AppUtils
import app.events.Utils
import app.nav.args.NavDirectionsHelpCenter
import app.webview.ObserverAdapter
import com.brirafen.app.R
import com.brirafen.app.ui.home.menu.HelpCenterFragment
import java.text.SimpleDateFormat
import java.util.Calendar

class HelpCenterClickHandler(
    private val fragment: HelpCenterFragment,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 ->
                if (fragment.canShowDialog) {
                    fragment.eventLogger.logEvent("opened_faq")
                    fragment.fetchRemoteConfig("faq")
                }
            1 ->
                if (fragment.canShowDialog) {
                    fragment.eventLogger.logEvent("opened_delete")
                    fragment.navigator.navigate(
                        ActionOnlyNavDirections(R.id.action_helpCenterFragment_to_deleteAccountFragment),
                    )
                }
            // Kind 2 and the default branch for an active account both show the account dialog,
            // passing true here and false there.
            2 -> if (fragment.canShowDialog) fragment.showAccountDialog(true)
            3 -> {
                // The repository flow becomes LiveData observed with the view lifecycle owner, so
                // updates stop once the fragment's view is destroyed; the observer shows a
                // progress dialog, then on success stores the returned profile_state and pops back
                // to the help center.
                val state = fragment.helpCenterViewModel.repository.activateAccount().asLiveData()
                val lo = fragment.viewLifecycleOwner
                val nObs = HelpCenterResponseObserver(fragment, 3)
                state.observe(lo, ObserverAdapter(nObs, 18))
            }
            4 ->
                if (fragment.canShowDialog) {
                    fragment.eventLogger.logEvent("opened_support")
                    val ui: String? = fragment.homeViewModel.zendeskUrl
                    // A null or empty Zendesk URL falls back to a support email; any other value
                    // is opened in-app through the navigator.
                    if (ui.isNullOrEmpty()) {
                        // Configure the request details
                        val devInfo = StringBuilder()
                        // Four blank lines come first, leaving space for the user's message above
                        // the device details the user is asked not to erase.
                        devInfo.append("\n\n\n\n")
                        devInfo.append("Do not erase the information below -\n")
                        devInfo.append(
                            "\n App version:  " +
                                fragment.appInfo.versionName,
                        )
                        devInfo.append(
                            "\nDevice:  " +
                                fragment.appInfo.getDeviceName(),
                        )
                        devInfo.append("\nAndroid version:  " + Build.VERSION.SDK_INT)
                        // A missing ref becomes an empty string, so the RefId line is still
                        // written with nothing after the label.
                        val refId: String = fragment.homeViewModel.ref ?: ""
                        devInfo.append("\nRefId: ").append(refId).append(" ")
                        // SimpleDateFormat uses the default locale here, giving a two-digit day, a
                        // short month name and a four-digit year joined by hyphens.
                        val currentDateandTime =
                            SimpleDateFormat(
                                "dd-MMM-yyyy",
                            ).format(
                                Calendar.getInstance().time,
                            )
                        devInfo.append("\nDate:  ").append(currentDateandTime).append(" \n")
                        AppUtils.sendFeedbackEmail(
                            fragment.requireContext(),
                            "Support",
                            devInfo.toString(),
                            fragment.getString(R.string.business_email),
                        )
                    } else {
                        val d1 = Utils.createUrlState(fragment.homeViewModel.zendeskUrl!!)
                        fragment.navigator.navigate(d1)
                    }
                }
            5 ->
                if (fragment.canShowDialog) {
                    fragment.eventLogger.logEvent("opened_safety_tips")
                    fragment.navigator.navigate(
                        ActionOnlyNavDirections(R.id.action_helpCenterFragment_to_safetyTipFragment),
                    )
                }
            6 ->
                if (fragment.canShowDialog) {
                    fragment.eventLogger.logEvent("opened_buy_notes")
                    fragment.navigator.navigate(
                        NavDirectionsHelpCenter("help_center"),
                    )
                }
            7 ->
                if (fragment.canShowDialog) {
                    fragment.navigator.navigate(
                        ActionOnlyNavDirections(R.id.action_helpCenterFragment_to_notificationSettingsFragment),
                    )
                }
            8 ->
                if (fragment.canShowDialog) {
                    fragment.eventLogger.logEvent("opened_terms")
                    fragment.fetchRemoteConfig("terms")
                }
            9 ->
                if (fragment.canShowDialog) {
                    fragment.eventLogger.logEvent("opened_privacy_policy")
                    fragment.fetchRemoteConfig("privacy")
                }
            else ->
                if (fragment.canShowDialog) {
                    // A deactivated account gets a reactivation prompt, whose Yes button runs kind
                    // 3 and calls activateAccount without checking canShowDialog again.
                    if (fragment.homeViewModel.isDeactivated()) {
                        if (fragment.canShowDialog) {
                            fragment.dialogHelper.title = "Activate"
                            fragment.dialogHelper.message =
                                "You are not visible to other members " +
                                "since you deactivated your account. " +
                                "Would you like to reactivate and be " +
                                "discovered by other members?"
                            fragment.dialogHelper.buttonText = "Yes"
                            // A new handler with kind 3 is built for the button, because this
                            // instance's kind reaches the default branch and would only show the
                            // prompt again.
                            fragment.dialogHelper.onButtonClick = (HelpCenterClickHandler(fragment, 3))
                            AppUtils.showDialogSafely(fragment.dialogHelper, fragment.childFragmentManager, "Activate Account Dialog")
                        }
                    } else {
                        fragment.showAccountDialog(false)
                    }
                }
        }
    }
}
