/*
 * Handles each state of the send-OTP request made from the phone number screen. Loading shows the
 * overlay. An error re-enables Continue and hides the overlay, and shows the backend message when
 * there is one. A success stores the support URL and then branches on status. A true status fills
 * the view model and opens the OTP screen. A false status retries once with an App Check token,
 * shows a dialog, opens the banned screen or shows a toast. The constructor arguments are kept so
 * that a retry can resend the same request.
 */
package app.login

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.login.SendOtpResponse
import com.brirafen.app.ui.login.PhoneNumberFragment

/**
 * The retry branch changes params in place. It adds the token key to the map and then passes the
 * map back to sendOtp.
 */
class OtpSendResponseHandler(
    private val fragment: PhoneNumberFragment,
    private val params: HashMap<String, String?>,
    private val phoneCode: String,
    private val mobileNumber: String,
    private val fromResend: Boolean
) : (ApiResponse<SendOtpResponse>) -> Unit {

    override fun invoke(response: ApiResponse<SendOtpResponse>) {
        with(fragment) {
            when (response) {
                is ApiResponse.Error -> {
                    binding.continueButton.isEnabled = true
                    binding.loadingOverlay.visibility = View.GONE
                    // The button and overlay are reset even when the fragment is inactive. Only
                    // the message depends on isActive.
                    if (isActive) {
                        val e = response
                        val errorMsg = e.errorResponse.message
                        // An error that is not flagged as a backend error, or that has no message,
                        // shows nothing beyond the reset controls.
                        if (e.errorResponse.is_backend_error && !errorMsg.isNullOrEmpty()) {
                            CommonUtils.showRelativeLayoutError(
                                binding.getRoot(),
                                "getRoot(...)",
                                e,
                                requireContext(),
                                binding.getRoot()
                            )
                        }
                    }
                }

                is ApiResponse.Loading -> {
                    binding.loadingOverlay.visibility = View.VISIBLE
                }

                is ApiResponse.Success -> {
                    val success = response
                    binding.loadingOverlay.visibility = View.GONE
                    homeViewModel.zendeskUrl = (success.data as SendOtpResponse).zendesk_url
                    // This runs for every success, whatever the status. A null URL is stored as an
                    // empty string here but stays null in homeViewModel.zendeskUrl.
                    dataStore.setValue(
                        DataStore.SUPPORT_URL,
                        (success.data as SendOtpResponse).zendesk_url ?: ""
                    )
                    if ((success.data as SendOtpResponse).status) {
                        // Success: save data to the view model and navigate
                        val phoneCode = (success.data as SendOtpResponse).phone_code
                        homeViewModel.searchQuery = (success.data as SendOtpResponse).mobile_number
                        // The label is the flag emoji for the matching option's short name, a
                        // space, then its code. ContinueButtonClickListener later takes the code
                        // from this label. If no option matches the returned phone_code, the
                        // earlier label stays.
                        val selectedCountry = homeViewModel.phoneCodeOptions
                            .firstOrNull { it.code == phoneCode }
                        if (selectedCountry != null) {
                            homeViewModel.countryLabel =
                                AppUtils.toFlagEmoji(selectedCountry.country_short_name) + " " + selectedCountry.code
                        }
                        // These view model fields are reset before the event is logged and before
                        // navigation.
                        homeViewModel.lastSyncTime = 0L
                        homeViewModel.isUploadingImage = false
                        homeViewModel.hasLoadedProfile = false
                        eventLogger.logEvent("otp_sent")
                        navController.navigate(
                            ActionOnlyNavDirections(
                                R.id.action_phoneNumberFragment_to_otpFragment
                            )
                        )
                    } else {
                        // status false has three outcomes. Unknown ASN with no message retries once
                        // with a token. Unknown ASN with a message shows a dialog. Anything else
                        // re-enables Continue and checks for a ban.
                        homeViewModel.isSyncing = (success.data as SendOtpResponse).is_unknown_asn
                        // The containsKey check limits the token retry to one attempt. After the
                        // success listener has added the key, a second unknown-ASN reply with no
                        // message goes to the dialog branch, which shows an empty message.
                        if ((success.data as SendOtpResponse).is_unknown_asn &&
                            ((success.data as SendOtpResponse).message.isNullOrEmpty()) &&
                            !params.containsKey("app_check_device_token")
                        ) {
                            // Request a device token and send the OTP again with it
                            com.google.firebase.appcheck.FirebaseAppCheck.getInstance().getAppCheckToken(false)
                                .addOnSuccessListener { token ->
                                    params["app_check_device_token"] = (token as com.google.firebase.appcheck.AppCheckToken).token
                                    // phoneCode here is the constructor value, because the local
                                    // at the true-status branch is out of scope. A failed token
                                    // request goes to TokenFailureFallback with the same arguments
                                    // and mode 1.
                                    sendOtp(params, phoneCode, mobileNumber, fromResend)
                                }
                                .addOnFailureListener(
                                    TokenFailureFallback(
                                        params as HashMap<String, Any>, fragment, phoneCode, mobileNumber, fromResend, 1
                                    )
                                )
                        } else {
                            // This branch is reached when an unknown-ASN reply carries a message,
                            // or after a retry has already happened.
                            if ((success.data as SendOtpResponse).is_unknown_asn) {
                                genericBottomDialog.title = "Oops!"
                                genericBottomDialog.message =
                                    (success.data as SendOtpResponse).message
                                        ?: ""
                                genericBottomDialog.buttonText = "Okay"
                                AppUtils.showDialogSafely(
                                    genericBottomDialog,
                                    childFragmentManager,
                                    "unknown asn"
                                )
                            } else {
                                binding.continueButton.isEnabled = true
                                // The banned state is written to the data store before navigating
                                // to the banned screen.
                                if ((success.data as SendOtpResponse).is_banned) {
                                    dataStore.setValue(
                                        DataStore.PROFILE_STATE,
                                        "banned_state"
                                    )
                                    navController.navigate(
                                        ActionOnlyNavDirections(
                                            R.id.action_phoneNumberFragment_to_bannedFragment
                                        )
                                    )
                                } else {
                                    // Any other refusal shows the server message in a toast, or a
                                    // generic text when the message is null.
                                    AppUtils.showToast(
                                        fragment, (success.data as SendOtpResponse).message ?: "Something went wrong"
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
