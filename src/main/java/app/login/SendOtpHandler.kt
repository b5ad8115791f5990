/*
 * Handles the two steps of sending an OTP. Action 0 reacts to the send-OTP API result. Action 1
 * receives an App Check token, adds it to the request map and calls fragment.sendOtp again. The
 * two public constructors differ only in argument order, and that order selects the action. When
 * the reply flags an unknown ASN and has no message, action 0 fetches a token and attaches an
 * action-1 handler for success and TokenFailureFallback for failure, so the request is resent
 * once. The app_check_device_token key in the map then stops further rounds.
 */
package app.login

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.login.SendOtpResponse
import com.brirafen.app.ui.login.OtpFragment
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.FirebaseAppCheck

/**
 * The action code picks the behavior; params, key, secret and retry are passed unchanged to each
 * resend.
 */
class SendOtpHandler private constructor(
                     private val action: Int,
                     private val fragment: OtpFragment,
                     private val params: HashMap<String, Any>,
                     private val signingKey: String,
                     private val signingSecret: String,
                     private val retry: Boolean
) : Function1<Any?, Unit> {

    /**
     * Fragment-first argument order creates an action-0 handler for API results.
     */
    constructor(fragment: OtpFragment,
                params: HashMap<String, Any>,
                signingKey: String,
                signingSecret: String,
                retry: Boolean
    ) : this(0, fragment, params, signingKey, signingSecret, retry)

    // Receives the App Check token and sends the OTP request with it
    constructor(params: HashMap<String, Any>,
                fragment: OtpFragment,
                signingKey: String,
                signingSecret: String,
                retry: Boolean
    ) : this(1, fragment, params, signingKey, signingSecret, retry)

    override fun invoke(value: Any?) {
        if (action == 0) {
            val response = value as ApiResponse<*>
            when (response) {
                is ApiResponse.Loading -> {
                    fragment.binding!!.progressBar.visibility = View.VISIBLE
                }
                is ApiResponse.Success -> {
                    fragment.binding!!.progressBar.visibility = View.GONE
                    val otpResponse = response.data!! as SendOtpResponse
                    // A true status clears the OTP field, resets the two view-model flags and
                    // starts the resend countdown.
                    if (otpResponse.status) {
                        fragment.binding!!.otpView.setText("")
                        fragment.homeViewModel.hasLoadedProfile = false
                        fragment.homeViewModel.lastSyncTime = 0L
                        fragment.startCountdown()
                    } else {
                        // OtpFragmentAction reads this flag to decide whether the next send
                        // fetches a token first.
                        fragment.homeViewModel.isSyncing = otpResponse.is_unknown_asn
                        // Unknown ASN with no message fetches a token and resends once. On failure,
                        // TokenFailureFallback resends with an empty token, so a request goes out
                        // either way.
                        if(otpResponse.is_unknown_asn && otpResponse.message.isNullOrEmpty() && !params.containsKey("app_check_device_token")) {
                            // Passing false to getAppCheckToken lets Firebase return a cached
                            // valid token instead of forcing a refresh.
                            val appCheckToken = FirebaseAppCheck.getInstance().getAppCheckToken(false)
                            val otpSuccess =
                                SendOtpHandler(params, fragment, signingKey, signingSecret, retry)
                            val onFailureListeners =
                                TokenFailureFallback(params, fragment, signingKey, signingSecret, retry, 0)
                            appCheckToken
                                .addOnSuccessListener(otpSuccess::invoke)
                                .addOnFailureListener(onFailureListeners)
                        } else if (otpResponse.is_unknown_asn){
                            fragment.genericBottomDialog.title = "Oops!"
                            fragment.genericBottomDialog.message = otpResponse.message ?: ""
                            fragment.genericBottomDialog.buttonText = "Okay"
                            AppUtils.showDialogSafely(fragment.genericBottomDialog, fragment.childFragmentManager, "unknown asn")
                        } else {
                            // Any other failed status shows the server message as a toast, or an
                            // empty toast if there is none.
                            AppUtils.showToast(fragment, otpResponse.message ?: "")
                        }
                    }
                }
                is ApiResponse.Error -> {
                    fragment.binding!!.progressBar.visibility = View.GONE
                    // The error bar appears only on first load for backend errors that carry a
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
        } else {
            // Action 1 is attached only as the token success listener, so the value is always an
            // AppCheckToken here.
            val token = (value as AppCheckToken).token
            params["app_check_device_token"] = token
            // The map now holds the token key, so a second unknown-ASN reply shows the dialog
            // instead of fetching again.
            fragment.sendOtp(params, signingKey, signingSecret, retry)
        }
    }
}
