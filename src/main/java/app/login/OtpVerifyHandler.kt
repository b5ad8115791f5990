/*
 * Handles OTP screen callbacks, one behavior per action code: showing backend errors, applying an
 * OTP delivered elsewhere, reacting to the verify-OTP result, and otherwise storing the first-load
 * flag. Each value arrives as Any? and is cast to the type its action expects, so a mismatched
 * action and value throws ClassCastException. While loading, the verify path disables the button
 * and shows progress. On success it stores the support URL, then either logs the join and routes
 * to a disabled-profile dialog or a DataStore observer, or shows the wrong-OTP state.
 */
package app.login

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.chat.AppUtils
import app.dispatch2.UiUpdateRunnable
import app.ui.errors.CommonUtils
import app.webview.ObserverAdapter
import app.webview.ResponseCallback
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.login.VerifyOtpResponse
import com.brirafen.app.ui.login.OtpFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// action 0: error display, 1: received OTP, 2: verify OTP result, else: first-load flag
class OtpVerifyHandler(private val fragment: OtpFragment, private val action: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // Only ApiResponse.Error produces output here; Loading and Success are ignored.
                val response = value as ApiResponse<*>
                if (response is ApiResponse.Error) {
                    // The error bar appears only while isFirstLoad is true and the error is a
                    // backend error with a non-empty message.
                    if (fragment.isFirstLoad && response.errorResponse.is_backend_error && !response.errorResponse.message.isNullOrEmpty()) {
                        val context = fragment.requireContext()
                        val root = fragment.binding!!.root as ConstraintLayout
                        CommonUtils.showConstraintLayoutError(
                            root,
                            "getRoot(...)",
                            response,
                            context,
                            root,
                        )
                    }
                }
            }
            1 -> {
                val otp = value as String
                // The view update is posted to the UI thread; if the fragment has no activity, the
                // safe call skips it and the OTP is dropped.
                fragment.activity?.runOnUiThread(UiUpdateRunnable(4, otp, fragment))
            }
            2 -> {
                val response = value as ApiResponse<*>
                when (response) {
                    is ApiResponse.Loading -> {
                        // The button stays disabled during loading, blocking repeat verify taps,
                        // and is re-enabled in both the Success and Error branches.
                        fragment.binding!!.verifyButton.isEnabled = false
                        fragment.binding!!.progressBar.visibility = View.VISIBLE
                    }
                    is ApiResponse.Success -> {
                        fragment.homeViewModel.lastSyncTime = 0L
                        fragment.homeViewModel.isUploadingImage = false
                        fragment.binding!!.progressBar.visibility = View.GONE
                        fragment.binding!!.verifyButton.isEnabled = true
                        // A Success must carry non-null data of type VerifyOtpResponse, or the !!
                        // or the cast throws.
                        val verifyOtpResponse = response.data!! as VerifyOtpResponse
                        fragment.homeViewModel.zendeskUrl = verifyOtpResponse.zendesk_url
                        // A null zendesk_url is stored in DataStore as an empty string, while the
                        // view model keeps the null.
                        fragment.dataStore.setValue(
                            DataStore.SUPPORT_URL,
                            verifyOtpResponse.zendesk_url ?: ""
                        )
                        if (verifyOtpResponse.status) {
                            // Progress is shown again after a successful verify while the join
                            // work below runs.
                            fragment.binding!!.progressBar.visibility = View.VISIBLE
                            fragment.eventLogger.logEvent("joined")
                            val appsFlyerUID = verifyOtpResponse.id.toString()
                            fragment.eventLogger.appsFlyerLib.setCustomerUserId(appsFlyerUID)

                            // runBlocking blocks the calling thread until joinedCoroutine
                            // finishes, so its work completes before the competitor flag and
                            // profile-state checks below.
                            runBlocking(block = joinedCoroutine(fragment, verifyOtpResponse, null))

                            // isSelectMember is set only when the server allows competitor data
                            // and the app name is exactly "Brirafen".
                            if (verifyOtpResponse.can_send_competitor_data && fragment.appInfo.getAppName() == "Brirafen") {
                                fragment.homeViewModel.isSelectMember = true
                            }

                            if (verifyOtpResponse.profile_state == "disabled") {
                                val dialog = fragment.profileDisabledDialog
                                // Skipping an already visible dialog keeps it from being shown
                                // twice.
                                if (!dialog.isVisible) {
                                    dialog.title = "Your profile is temporarily paused"
                                    dialog.message = "We\u2019ve noticed some unusual activity on your account and have paused access as a precautionary measure. We want to ensure a positive experience for everyone in our community.\n\nIf you believe this is a mistake, reach out to our support team who can help you get back access to your account."
                                    dialog.buttonText = "Support"
                                    // The Support button runs OtpFragmentAction action 0: open the
                                    // support URL or send a feedback email.
                                    dialog.onButtonClick = OtpFragmentAction(fragment, 0)
                                    // Making the dialog non-cancelable means the user can leave it
                                    // only through the Support button.
                                    dialog.isCancelable = false
                                    AppUtils.showDialogSafely(
                                        dialog,
                                        fragment.childFragmentManager,
                                        "AccountDisabledDialog"
                                    )
                                }
                            } else {
                                // Any profile state other than "disabled" observes DataStore with
                                // the view's lifecycle, so observation stops when the view is
                                // destroyed; each emission goes through ObserverAdapter to
                                // ResponseCallback action 16 with this verify response.
                                fragment.dataStore.observeValue().observe(
                                    fragment.viewLifecycleOwner,
                                    ObserverAdapter(ResponseCallback(16, fragment, verifyOtpResponse), 27),
                                )
                            }
                        } else {
                            // A false status is treated as a wrong OTP: resend and edit-number
                            // links appear and the input is swapped for the error view.
                            fragment.homeViewModel.hasLoadedProfile = true
                            fragment.binding!!.resendText.visibility = View.VISIBLE
                            fragment.binding!!.editNumberText.visibility = View.VISIBLE
                            fragment.homeViewModel.isUploadingImage = true
                            val otpText = fragment.binding!!.otpView.text.toString()
                            // The typed code is copied into the error view, which replaces the
                            // hidden OTP input.
                            fragment.binding!!.otpErrorView.setText(otpText)
                            fragment.binding!!.otpView.visibility = View.GONE
                            fragment.binding!!.otpErrorView.visibility = View.VISIBLE
                            // wrongOtpCoroutine runs in the fragment's lifecycleScope, so it is
                            // cancelled when the fragment is destroyed.
                            fragment.lifecycleScope.launch(block = wrongOtpCoroutine(fragment, null))
                        }
                    }
                    is ApiResponse.Error -> {
                        fragment.binding!!.verifyButton.isEnabled = true
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // Uses the same condition as action 0: first load, a backend error, and a
                        // non-empty message.
                        if (fragment.isFirstLoad && response.errorResponse.is_backend_error && !response.errorResponse.message.isNullOrEmpty()) {
                            val context = fragment.requireContext()
                            val root = fragment.binding!!.root as ConstraintLayout
                            CommonUtils.showConstraintLayoutError(
                                root,
                                "getRoot(...)",
                                response,
                                context,
                                root,
                            )
                        }
                    }
                }
            }
            else -> fragment.isFirstLoad = value as Boolean
        }
    }
}
