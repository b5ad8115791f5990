/*
 * Bundles four deferred actions behind one callable, each casting target and context to the types
 * its branch expects. Action 0 logs a not-interested event and posts the popup state, closing the
 * popup on success. Action 2 opens the store listing and finishes the splash screen. Action 1 and
 * any other value build an account-disabled support e-mail, unless a pending destination exists,
 * in which case they navigate there instead.
 */
package app.ui.callbacks

import android.content.Intent
import android.net.Uri
import android.os.Build
import app.chat.AnalyticsManager
import app.chat.AppInfo
import app.chat.AppUtils
import app.dialogs.EventPopupDialog
import app.dialogs.MessageBottomSheet
import app.dialogs.MessageSheet
import app.profile.support.RefIdFetcher
import app.ui.splash.ReferralIdCoroutine
import app.webview.ObserverAdapter
import com.brirafen.app.R
import com.brirafen.app.ui.profileState.ImageInappropriateFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import kotlinx.coroutines.runBlocking
import app.events.Utils
import com.brirafen.app.data.model.ApiResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

// Runs one of several deferred UI actions, chosen by [action].
class DeferredAction(
    private val action: Int,
    private val target: Any,
    private val context: Any
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                val discoverFragment = target as DiscoverFragment
                discoverFragment.eventLogger.logEvent("mixer_not_interested")
                val map = hashMapOf<String, String>()
                map["state"] = "not_interested"
                val popup = context as EventPopupDialog
                // The request runs in the popup's own lifecycle scope, is cancelled when the popup
                // is destroyed, and is suspended while the popup is below CREATED.
                popup.lifecycleScope.launchWhenCreated {
                    val vm = discoverFragment.discoverViewModel
                    val updated = vm.repository.updateDisplayPopupState(map).asLiveData()
                    val owner = popup.viewLifecycleOwner
                    
                    // Only an ApiResponse.Success closes the popup; any other result, including
                    // null, leaves it open.
                    val callback = { result: Any? -> if (result is ApiResponse.Success<*>) popup.dismiss() }
                    
                    val observer = ObserverAdapter(callback, 4)
                    // Observing with the popup's view lifecycle owner stops delivery once that
                    // view is destroyed.
                    updated.observe(owner, observer)
                }
            }
            1 -> {
                val fragment = target as ImageInappropriateFragment
                
                // runBlocking holds the calling thread until the ref id is fetched, and the cast
                // throws if the result is not a String.
                val refId = runBlocking { RefIdFetcher(fragment).run() } as String
                
                // A pending destination takes precedence over the support e-mail.
                if (fragment.homeViewModel.pendingDestination?.isNotEmpty() ?: false) {
                    val destination = fragment.homeViewModel.pendingDestination!!
                    val directions = Utils.createAuthUrl(destination)
                    fragment.navController.navigate(directions)
                    return
                }
                
                // The pattern gives a two-digit day, an abbreviated month and a four-digit year;
                // with no locale given, the month name follows the device's default locale.
                val format = SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().time)
                val appVersion = "\nApp version : ${fragment.appInfo.getVersionName()}"
                val androidVersion = "\nAndroid version : ${Build.VERSION.SDK_INT}"
                val device = "\nDevice : ${AppInfo.getDeviceName()}"
                val refIdLine = "\nRefId:$refId "
                val dateLine = "\nDate : $format"
                // Four leading newlines leave blank lines above the block, which is a header line
                // followed by five labelled lines that each start with a newline; the ref id line
                // keeps a trailing space.
                val body = "\n\n\n\n" + "Do not erase the information below -\n" + appVersion + androidVersion + device + refIdLine + dateLine
                val sheet = context as MessageSheet
                // The mail is sent from the sheet's context to the address in the support_mail
                // string resource.
                AppUtils.sendFeedbackEmail(
                    sheet.requireContext(),
                    "Account Disabled",
                    body,
                    sheet.getString(R.string.support_mail)
                )
            }
            2 -> {
                val dialog = target as MessageBottomSheet
                val uri = Uri.parse(dialog.getString(R.string.play_store_link))
                // The play_store_link string is opened with a generic VIEW intent, and the splash
                // activity passed as context is then finished.
                dialog.startActivity(Intent("android.intent.action.VIEW", uri))
                (context as SplashActivity).finish()
            }
            else -> {
                val splash = target as SplashActivity
                
                // Same flow as action 1, but from the splash activity, with ReferralIdCoroutine
                // passed directly as the runBlocking block to get the ref id.
                val refId = runBlocking(block = ReferralIdCoroutine(splash, null)) as String
                
                // A pending destination takes precedence over the support e-mail.
                if (splash.homeViewModel.pendingDestination?.isNotEmpty() ?: false) {
                    val destination = splash.homeViewModel.pendingDestination!!
                    val directions = Utils.createAuthUrl(destination)
                    splash.navController.navigate(directions)
                    return
                }
                
                // Locale.US keeps English month abbreviations whatever the device language, unlike
                // action 1.
                val format = SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.US).format(Calendar.getInstance().time)
                // The builder produces the same body text as action 1, including the trailing
                // space after the ref id.
                val sb = StringBuilder()
                sb.append("\n\n\n\n")
                sb.append("Do not erase the information below -\n")
                sb.append("\nApp version : ${splash.appInfo.getVersionName()}")
                
                sb.append("\nAndroid version : ${Build.VERSION.SDK_INT}")
                
                sb.append("\nDevice : ${AppInfo.getDeviceName()}")
                sb.append("\nRefId:$refId ")
                sb.append("\nDate : $format")
                val body = sb.toString()
                // Unlike action 1, the splash activity is the mail context, while the address
                // still comes from the MessageSheet passed as context.
                AppUtils.sendFeedbackEmail(
                    splash,
                    "Account Disabled",
                    body,
                    (context as MessageSheet).getString(R.string.support_mail)
                )
            }
        }
    }
}
