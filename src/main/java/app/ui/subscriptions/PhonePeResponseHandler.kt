/*
 * Observes the PhonePe screen's results, with kind fixing which response type is cast and which
 * step runs. In the collect flow, a verified VPA (kind 0) creates a mandate, and a created mandate
 * (kind 1) starts a countdown and status polling. Status results (kind 3) stop that polling on
 * ACTIVE, CANCELLED or FAILED. Kind 2 opens the UPI app for a mandate, kind 5 routes a Cashfree
 * order by channel, and kind 8 saves user info and requests subscription notes, which the last
 * branch stores before navigating up. fragment.selectedUpiApp carries the subscription id between
 * these steps, and the polling branches read it with !!.
 */
package app.ui.subscriptions

import com.brirafen.app.ui.subscriptions.PhonePeFragment
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.brirafen.app.R
import app.background.checkMandateStatusTask
import app.background.PhonePeCreateMandate
import app.background.PhonePeFetchSubscriptionNote
import app.chat.AppUtils
import app.chat.CashfreeLauncher
import com.brirafen.app.data.response.home.BooleanResponse
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.subscriptions.CashFreeResponse
import com.brirafen.app.data.response.subscriptions.PhonePeMandateResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import app.events.Utils
import app.webview.ExpiryCountdownTimer
import com.cashfree.pg.core.api.CFSession
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/** Observer for the PhonePe screen's LiveData results; [kind] selects which result is handled. */
class PhonePeResponseHandler(
    val fragment: PhonePeFragment,
    val kind: Int,
) : Function1<Any?, Unit> {
    /**
     * Each branch casts response to the type its kind expects; most branches ignore a null
     * response.
     */
    override fun invoke(response: Any?) {
        if (kind == 0) {
            val vpaResponse = response as BooleanResponse?
            if (vpaResponse != null && vpaResponse.status) {
                // VPA verified: create the mandate.
                fragment.binding.attachIcon.isVisible = true
                // JSONObject.NULL sends an explicit null for target_app. In the flow kind 2
                // handles, target_app comes back in the response instead.
                val data: HashMap<String?, Any?> = hashMapOf<String?, Any?>(
                    "plan_id" to fragment.navArgs.planId,
                    "is_upgrade" to fragment.navArgs.isUpgrade,
                    "bought_from" to fragment.navArgs.boughtFrom,
                    "vpa" to fragment.binding.enterUpiId.text.toString(),
                    "phone_pe_flow" to "collect",
                    "target_app" to JSONObject.NULL,
                    "device_os" to "ANDROID"
                )
                val model = fragment.phonePeViewModel
                // Kind 1 below is the branch that reports the outcome of mandate creation.
                model.viewModelScope.launch { PhonePeCreateMandate(model, data as HashMap<String, Any>).invoke() }
            } else {
                // The failure path undoes what PhonePeClickListener2 mode 1 started: it stops
                // retryRunnable, hides the overlay, and shows the title, red text and emoji.
                fragment.mainHandler.removeCallbacks(fragment.retryRunnable)
                fragment.binding.overlayLayout.isVisible = false
                fragment.binding.titleText.isVisible = true
                fragment.binding.enterUpiId.setTextColor(
                    fragment.requireActivity().resources.getColor(R.color.redcolor)
                )
                fragment.binding.emojiIcon.isVisible = true
            }
        } else if (kind == 1) {
            val data = response as PhonePeMandateResponse?
            fragment.binding.overlayLayout.isVisible = false
            // The overlay and retryRunnable are cleared whether or not creation succeeded.
            fragment.mainHandler.removeCallbacks(fragment.retryRunnable)
            if (data != null && data.status) {
                // Mandate created successfully — start polling for ACTIVE status.
                fragment.selectedUpiApp = data.subscription_id
                fragment.binding.run {
                    enterUpiId.setText("")
                    attachIcon.isVisible = false
                    suggestionRow.isVisible = false
                    bodyRow.isVisible = false
                    attachmentRow.isVisible = true
                    stickerRow.isVisible = false
                    hintRow.isVisible = false
                }
                PhonePeFragment.hideKeyboard(fragment.requireContext(), fragment.binding.enterUpiId)
                // The old timer is cancelled and any queued poll removed before new ones start. A
                // repeated success therefore leaves one timer and one poll chain, not two.
                fragment.countDownTimer?.cancel()
                fragment.pollHandler.removeCallbacks(fragment.pollRunnable)
                fragment.countDownTimer = ExpiryCountdownTimer(fragment)
                fragment.countDownTimer?.start()
                fragment.pollHandler.post(fragment.pollRunnable)
            } else {
                AppUtils.showBannerMessage(
                    fragment.requireContext(),
                    fragment.binding.root,
                    "Mandate creation failed"
                )
            }
        } else if (kind == 2) {
            val response1 = response as PhonePeMandateResponse?
            // The view binding must still be attached.
            fragment.binding
            if (response1 != null && response1.status) {
                // The dialog is dismissed on both outcomes, but only if it is showing.
                if (fragment.openUpiAppBottomSheetDialog.isVisible) {
                    fragment.openUpiAppBottomSheetDialog.dismiss()
                }
                // Kept as in kind 1: back from the UPI app, ActivityResultHandler polls this mandate.
                fragment.selectedUpiApp = response1.subscription_id
                // The deep link is limited to the target_app package. If no matching activity
                // exists, launch throws ActivityNotFoundException, which is only logged, so the
                // user sees no banner.
                val deeplinkIntent: Intent = Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(response1.redirectUrl))
                    .setPackage(response1.target_app)
                try {
                    fragment.activityLauncher.launch(deeplinkIntent)
                } catch (e: ActivityNotFoundException) {
                    Log.d("PhonePeFragment", "RedirectUrl:-" + response1.redirectUrl)
                }
            } else {
                if (fragment.openUpiAppBottomSheetDialog.isVisible) {
                    fragment.openUpiAppBottomSheetDialog.dismiss()
                }
                AppUtils.showBannerMessage(
                    fragment.requireContext(),
                    fragment.binding.root,
                    "Something went wrong. Please try again"
                )
            }
        } else if (kind == 3) {
            val data = response as PhonePeMandateResponse?
            if (data != null) {
                // ACTIVE counts only when status is also true, while CANCELLED and FAILED are
                // acted on whatever status says. Any other mandate_status leaves polling and the
                // timer running.
                if (data.status && data.mandate_status == "ACTIVE") {
                    fragment.pollHandler.removeCallbacks(fragment.pollRunnable)
                    fragment.countDownTimer?.cancel()
                    fragment.showPurchaseSuccess()
                } else if (data.mandate_status == "CANCELLED") {
                    fragment.pollHandler.removeCallbacks(fragment.pollRunnable)
                    fragment.countDownTimer?.cancel()
                    // Cancelling returns to the suggestion row, the same layout
                    // PhonePeToggleClickListener produces when hideOnly is false.
                    fragment.binding.run {
                        suggestionRow.isVisible = true
                        bodyRow.isVisible = false
                        attachmentRow.isVisible = false
                        stickerRow.isVisible = false
                        hintRow.isVisible = false
                        optionList.isVisible = false
                    }
                } else if (data.mandate_status == "FAILED") {
                    fragment.pollHandler.removeCallbacks(fragment.pollRunnable)
                    fragment.countDownTimer?.cancel()
                    // The failure time is the device's current time, formatted in GMT with a
                    // literal Z. It is not a time taken from the response.
                    val calendarFailed = Calendar.getInstance()
                    val sdfFailed = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    sdfFailed.timeZone = TimeZone.getTimeZone("GMT")
                    val failedAt = sdfFailed.format(calendarFailed.time)
                    // The message reads time of day, two spaces, date, a newline, then "Payment ID
                    // : " with the subscription id.
                    fragment.showPaymentStatus(
                        AppUtils.formatTimeOfDay(System.currentTimeMillis(), failedAt) + "  " + AppUtils.formatIsoDate(
                            failedAt
                        ) + " \n" + "Payment ID : " + fragment.selectedUpiApp,
                        false
                    )
                }
            }
        } else if (kind == 4) {
            val status = response as BooleanResponse?
            if (status != null && status.status) {
                // A true result triggers one extra status check for the same subscription id,
                // outside the 10 s polling cycle.
                val verifyVpaData: HashMap<String?, Any?> = hashMapOf<String?, Any?>(
                    "subscription_id" to fragment.selectedUpiApp!!
                )
                val model = fragment.phonePeViewModel
                model.viewModelScope.launch { checkMandateStatusTask(model, verifyVpaData as HashMap<String, Any>) }
            }
        } else if (kind == 5) {
            val cashfreeResponse = response as CashFreeResponse?
            if (cashfreeResponse != null) {
                // The LiveData is cleared once read. LiveData re-delivers its latest value to new
                // observers, and this keeps that from launching the payment a second time; the
                // null check above absorbs the posted null.
                fragment.phonePeViewModel.cashFreeResponseLiveData.postValue(null)
                // web_sdk opens a Custom Tab, web navigates inside the app, and new_sdk or any
                // other channel (null included) starts the Cashfree SDK in PRODUCTION with
                // identical checks.
                if (cashfreeResponse.channel == "web_sdk") {
                    // web_sdk channel: open payment_link in a Chrome Custom Tab
                    val url = cashfreeResponse.payment_link
                    // return leaves invoke entirely, so nothing after the channel checks runs on a
                    // missing link.
                    if (url.isNullOrEmpty()) {
                        AppUtils.showBannerMessage(
                            fragment.requireContext(),
                            fragment.binding.root,
                            fragment.getString(R.string.something_went_wrong)
                        )
                        return
                    }
                    AppUtils.openUrlInChrome(
                        fragment.requireActivity(),
                        CustomTabsIntent.Builder()
                            .setInstantAppsEnabled(true)
                            .build(),
                        Uri.parse(cashfreeResponse.payment_link)
                    )
                } else if (cashfreeResponse.channel == "web") {
                    val paymentLink = cashfreeResponse.payment_link
                    if (paymentLink.isNullOrEmpty()) {
                        AppUtils.showBannerMessage(
                            fragment.requireContext(),
                            fragment.binding.root,
                            fragment.getString(R.string.something_went_wrong)
                        )
                        return
                    }
                    fragment.navController
                        .navigate(
                            Utils.Companion.createUrlState(cashfreeResponse.payment_link!!)
                        )
                } else if (cashfreeResponse.channel == "new_sdk") {
                    val sessionId = cashfreeResponse.payment_session_id
                    val orderId = cashfreeResponse.order_id
                    // Both the session id and the order id must be non-empty before the SDK is
                    // launched.
                    if (sessionId.isNullOrEmpty() || orderId.isNullOrEmpty()) {
                        AppUtils.showBannerMessage(
                            fragment.requireContext(),
                            fragment.binding.root,
                            fragment.getString(R.string.something_went_wrong)
                        )
                        return
                    }
                    CashfreeLauncher.launchPayment(
                        fragment.requireContext(),
                        CFSession.Environment.PRODUCTION,
                        sessionId,
                        orderId
                    )
                } else {
                    // Default/missing channel
                    val sessionId = cashfreeResponse.payment_session_id
                    val orderId = cashfreeResponse.order_id
                    if (sessionId.isNullOrEmpty() || orderId.isNullOrEmpty()) {
                        AppUtils.showBannerMessage(
                            fragment.requireContext(),
                            fragment.binding.root,
                            fragment.getString(R.string.something_went_wrong)
                        )
                        return
                    }
                    CashfreeLauncher.launchPayment(
                        fragment.requireContext(),
                        CFSession.Environment.PRODUCTION,
                        sessionId,
                        orderId
                    )
                }
            }
        } else if (kind == 6) {
            // Any non-null value counts as success; its contents are not inspected.
            if (response != null) {
                fragment.showPurchaseSuccess()
            }
        } else if (kind == 7) {
            val isRetryMandateAvailable = response as Boolean
            // choiceList visibility simply follows the boolean.
            fragment.binding.choiceList.isVisible = isRetryMandateAvailable
        } else if (kind == 8) {
            val response_get = response as OwnInfo?
            if (response_get != null) {
                // Cleared after reading, as in kind 5, so a re-delivered value is not processed
                // again.
                fragment.phonePeViewModel.ownInfoLiveData.postValue(null)
                fragment.homeViewModel.saveUserInGlobal(response_get)

                // Only the first matching tier is logged, checked in the order plus, premium,
                // select.
                if (response_get.has_plus_subscription) {
                    fragment.eventLogger.logEvent("purchase_plus_successful")
                } else if (response_get.has_premium_subscription) {
                    fragment.eventLogger.logEvent("purchase_premium_successful")
                } else if (response_get.has_select_subscription) {
                    fragment.eventLogger.logEvent("purchase_select_successful")
                }

                // The cached notes are dropped before fresh ones are requested; the final branch
                // stores the new response.
                fragment.homeViewModel.mSubscriptionAndNotesResponse = null

                val deviceLocaleMap = hashMapOf(
                    "device_locale" to AppUtils.getCountryCode(fragment.requireContext())
                )
                val model = fragment.phonePeViewModel
                model.viewModelScope.launch { PhonePeFetchSubscriptionNote(model, deviceLocaleMap as HashMap<String, Any>).invoke() }
            }
        } else {
            val response_get = response as SubscriptionAndNotesResponse?
            if (response_get != null) {
                fragment.homeViewModel.mSubscriptionAndNotesResponse = response_get
                fragment.homeViewModel.mSubscriptionListResponse = null
                fragment.homeViewModel.sdkNoteInfo = null
                fragment.homeViewModel.isAlreadyFetched = true
                // When the data was not fetched from the backend, planType 0 maps to tab 2, 1 to
                // tab 1 and anything else to 0. When it was, only planType 1 maps to tab 1 and
                // everything else to 0.
                val tabIndex = if (!fragment.homeViewModel.isFetchedFromBackend) {
                    when (fragment.navArgs.planType) {
                        0 -> 2
                        1 -> 1
                        else -> 0
                    }
                } else {
                    when (fragment.navArgs.planType) {
                        1 -> 1
                        else -> 0
                    }
                }
                // Tell the subscription screen which tab to open.
                val tabCallback = fragment.homeViewModel.subscriptionTabCallback
                // requestedTab is set before navigateUp, so it is already in place when the
                // subscription screen is shown again. The target must be a BuySubscriptionFragment
                // for the cast to succeed.
                if (tabCallback != null) {
                    (tabCallback.target as BuySubscriptionFragment).requestedTab = tabIndex
                }

                fragment.navController.navigateUp()
            }
        }
    }
}
