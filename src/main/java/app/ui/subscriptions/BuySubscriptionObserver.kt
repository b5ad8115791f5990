/*
 * Reacts to values emitted for the subscription screen, with caseIndex choosing a single handler
 * for each instance. The handlers drive the progress bar and show error banners only while
 * isFirstLoad is true. They also carry a purchase to its end. A Cashfree order reply opens a
 * payment page or the SDK, an order id triggers payment confirmation, and verified payments are
 * logged. Refreshed own info leads to a notes fetch with the device locale. Case 7 writes
 * isFirstLoad, which the error handlers read, and case 8 stores the response that the buy button
 * later relies on. Some handlers clear the observed value or keepBinding, so one event is not
 * handled twice and a new tap is allowed.
 */
package app.ui.subscriptions

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.viewModelScope
import app.background.BuySubscriptionConfirmPayment
import app.background.BuySubscriptionFetchNote
import app.chat.AppUtils
import app.chat.CashfreeLauncher
import app.events.Utils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.ErrorResponse
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.subscriptions.CashFreeResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.brirafen.app.data.response.subscriptions.VerifyGooglePayment
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.cashfree.pg.core.api.CFSession
import kotlinx.coroutines.launch

/**
 * Observer callbacks of [BuySubscriptionFragment]; [caseIndex] selects which observed value is handled.
 */
class BuySubscriptionObserver(
    private val fragment: BuySubscriptionFragment,
    private val caseIndex: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (caseIndex) {
            // Case 0 always hides the progress bar on an error, but shows a banner only on first
            // load. It uses the backend's message when the error is flagged as a backend error and
            // the message is non-empty; otherwise it uses the generic server error string.
            0 -> {
                val response = value as ErrorResponse?
                if (response != null) {
                    fragment.binding!!.progressBar.setVisibility(View.GONE)
                    if (fragment.isFirstLoad) {
                        val message = response.`message`
                        if (response.`is_backend_error` && message != null && message.isNotEmpty()) {
                            AppUtils.showBannerMessage(
                                fragment.requireContext(),
                                fragment.binding!!.root,
                                response.`message`
                            )
                        } else {
                            AppUtils.showBannerMessage(
                                fragment.requireContext(),
                                fragment.binding!!.root,
                                fragment.resources.getString(R.string.server_error)
                            )
                        }
                    }
                }
            }
            1 -> {
                // A null loading value leaves the progress bar as it is.
                val loading = value as Boolean?
                if (loading != null) {
                    if (loading) {
                        fragment.binding!!.progressBar.setVisibility(View.VISIBLE)
                    } else {
                        fragment.binding!!.progressBar.setVisibility(View.GONE)
                    }
                }
            }
            2 -> {
                val response = value as CashFreeResponse?
                if (response != null) {
                    // Clearing the observed value first stops a later delivery of the same order
                    // reply from opening payment again. The null this emits is ignored by the
                    // check above.
                    fragment.buySubscriptionViewModel.cashFreeResponse.value = null
                    // The channel chooses how payment opens. web_sdk opens the payment link in a
                    // custom tab, and web navigates inside the app to a URL screen. new_sdk, or
                    // any other channel, launches the Cashfree SDK in the production environment.
                    // In every branch, missing data shows the server error banner and clears
                    // keepBinding so the buy button works again.
                    if (response.`channel` == "web_sdk") {
                        val paymentLink = response.`payment_link`
                        if (paymentLink == null || paymentLink.isEmpty()) {
                            AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.getString(R.string.server_error))
                            fragment.keepBinding = false
                        } else {
                            val activity = fragment.requireActivity()
                            val customTabsIntent = CustomTabsIntent.Builder().build()
                            AppUtils.openUrlInChrome(activity, customTabsIntent, Uri.parse(response.`payment_link`))
                        }
                    } else if (response.`channel` == "web") {
                        val paymentLink = response.`payment_link`
                        if (paymentLink == null || paymentLink.isEmpty()) {
                            AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.getString(R.string.server_error))
                            fragment.keepBinding = false
                        } else {
                            val directions = Utils.createUrlState(response.`payment_link`)
                            fragment.navController.navigate(directions)
                        }
                    } else if (response.`channel` == "new_sdk") {
                        val paymentSessionId = response.`payment_session_id`
                        val orderId = response.`order_id`
                        // The session id and the order id must both be non-empty; if either is
                        // missing, the order counts as failed.
                        if (paymentSessionId == null || paymentSessionId.isEmpty() || orderId == null || orderId.isEmpty()) {
                            AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.getString(R.string.server_error))
                            fragment.keepBinding = false
                        } else {
                            CashfreeLauncher.launchPayment(
                                fragment.requireContext(),
                                CFSession.Environment.PRODUCTION,
                                response.`payment_session_id`,
                                response.`order_id`
                            )
                        }
                    } else {
                        // Unknown channels, including a null one, take the same SDK path as
                        // new_sdk.
                        val paymentSessionId = response.`payment_session_id`
                        val orderId = response.`order_id`
                        if (paymentSessionId == null || paymentSessionId.isEmpty() || orderId == null || orderId.isEmpty()) {
                            AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.getString(R.string.server_error))
                            fragment.keepBinding = false
                        } else {
                            CashfreeLauncher.launchPayment(
                                fragment.requireContext(),
                                CFSession.Environment.PRODUCTION,
                                response.`payment_session_id`,
                                response.`order_id`
                            )
                        }
                    }
                }
            }
            3 -> {
                // Case 3 accepts any non-null value and then resets verifiedPayment to null, so a
                // repeat delivery of that value does not log the purchase twice. Case 4 logs
                // without clearing anything.
                if (value != null) {
                    fragment.binding!!.progressBar.setVisibility(View.GONE)
                    fragment.homeViewModel.verifiedPayment.value = null
                    fragment.logPurchase()
                }
            }
            4 -> {
                if ((value as VerifyGooglePayment?) != null) {
                    fragment.binding!!.progressBar.setVisibility(View.GONE)
                    fragment.logPurchase()
                }
            }
            5 -> {
                // Case 5 casts without a null check, so every emission must be an ApiResponse.
                // Error banners follow the first-load rule of case 0, but nothing is shown for
                // non-backend errors or an empty message.
                when (val response = value as ApiResponse<*>) {
                    is ApiResponse.Error -> {
                        fragment.binding!!.progressBar.setVisibility(View.GONE)
                        if (fragment.isFirstLoad) {
                            val errorResponse = response.errorResponse
                            if (errorResponse.`is_backend_error`) {
                                val message = response.errorResponse.`message`
                                if (message != null && message.isNotEmpty()) {
                                    val context = fragment.requireContext()
                                    val root = fragment.binding!!.root
                                    AppUtils.showBannerMessage(context, root, response.errorResponse.`message`)
                                }
                            }
                        }
                    }
                    is ApiResponse.Loading -> {
                        fragment.binding!!.progressBar.setVisibility(View.VISIBLE)
                    }
                    is ApiResponse.Success -> {
                        fragment.binding!!.progressBar.setVisibility(View.GONE)
                        // The success data must be a non-null OwnInfo. It is applied to the shared
                        // view model, cached invites and combined matches are dropped, and blocked
                        // is set. Notes are then fetched with the device's country code as
                        // device_locale.
                        val ownInfo = response.data!! as OwnInfo
                        fragment.homeViewModel.applyOwnInfo(ownInfo)
                        fragment.homeViewModel.invitesData = null
                        fragment.homeViewModel.combinedMatches = null
                        fragment.homeViewModel.blocked = true
                        val params = hashMapOf(
                            "device_locale" to AppUtils.getCountryCode(fragment.requireContext())
                        )
                        val viewModel = fragment.buySubscriptionViewModel
                        viewModel.viewModelScope.launch {
                            BuySubscriptionFetchNote(viewModel, params as HashMap<String, Any>)()
                        }
                    }
                }
            }
            6 -> {
                // Case 6 confirms a payment only for a non-empty order id. bought_from is added
                // only when sourceScreen is non-empty; for example, an order id with a null source
                // screen sends only order_id.
                val orderId = value as String?
                if (orderId != null && orderId.isNotEmpty()) {
                    val params = hashMapOf("order_id" to orderId)
                    val it = fragment.sourceScreen
                    if (it != null && it.isNotEmpty()) {
                        params["bought_from"] = fragment.sourceScreen
                    }
                    val viewModel = fragment.buySubscriptionViewModel
                    viewModel.viewModelScope.launch {
                        BuySubscriptionConfirmPayment(viewModel, params as HashMap<String, Any>)()
                    }
                }
            }
            7 -> {
                // Case 7 casts without a null check, so a null value throws. This flag controls
                // the error banners of cases 0 and 5.
                fragment.isFirstLoad = value as Boolean
            }
            8 -> {
                // Case 8 stores the response both in the shared view model and on the fragment,
                // where the buy button reads it, then redraws the plan layout and the notes.
                val response = value as SubscriptionAndNotesResponse?
                if (response != null) {
                    fragment.homeViewModel.subscriptionAndNotes = response
                    fragment.subscriptionResponse = response
                    fragment.binding!!.progressBar.setVisibility(View.GONE)
                    fragment.refreshPlanLayout()
                    fragment.refreshNotes()
                }
            }
            else -> {
                // The default branch covers every caseIndex outside 0 to 8. It logs a successful
                // purchase using the same tab mapping as the drop-off events. With premium held, 0
                // is premium and 1 is select; without it, 0 is plus, 1 premium and 2 select.
                val info = value as OwnInfo?
                if (info != null) {
                    if (fragment.homeViewModel.hasPremiumSubscription) {
                        val tabPosition = fragment.binding!!.tabLayout.selectedTabPosition
                        if (tabPosition != 0) {
                            if (tabPosition == 1) {
                                fragment.eventLogger.logEvent("purchase_select_successful")
                            }
                        } else {
                            fragment.eventLogger.logEvent("purchase_premium_successful")
                        }
                    } else {
                        val tabPosition_1 = fragment.binding!!.tabLayout.selectedTabPosition
                        if (tabPosition_1 != 0) {
                            if (tabPosition_1 != 1) {
                                if (tabPosition_1 == 2) {
                                    fragment.eventLogger.logEvent("purchase_select_successful")
                                }
                            } else {
                                fragment.eventLogger.logEvent("purchase_premium_successful")
                            }
                        } else {
                            fragment.eventLogger.logEvent("purchase_plus_successful")
                        }
                    }
                    fragment.binding!!.progressBar.setVisibility(View.GONE)
                    // After logging, state is refreshed exactly as in the success branch of case
                    // 5, and notes are fetched again.
                    fragment.homeViewModel.applyOwnInfo(info)
                    fragment.homeViewModel.invitesData = null
                    fragment.homeViewModel.combinedMatches = null
                    fragment.homeViewModel.blocked = true
                    val params = hashMapOf(
                        "device_locale" to AppUtils.getCountryCode(fragment.requireContext())
                    )
                    val viewModel = fragment.buySubscriptionViewModel
                    viewModel.viewModelScope.launch {
                        BuySubscriptionFetchNote(viewModel, params as HashMap<String, Any>)()
                    }
                }
            }
        }
    }
}
