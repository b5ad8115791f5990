/*
 * Acts as one callback whose behaviour depends on mode. Mode 0 launches the phone number hint
 * picker from a PendingIntent, mode 1 handles the phone code list request, and any other mode
 * stores a Boolean in isActive. For the list request, Loading disables resend. Success re-enables
 * it and replaces phoneCodeOptions, which the country dialog and OtpSendResponseHandler read.
 * Errors re-enable it and show either the backend message or a no-internet banner.
 */
package app.login

import android.app.PendingIntent
import android.content.IntentSender
import androidx.activity.result.IntentSenderRequest
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.login.PhoneCodeResponse
import com.brirafen.app.ui.login.PhoneNumberFragment

class PhoneNumberResponseHandler(
    private val fragment: PhoneNumberFragment,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                // The argument's type must match the mode, or the cast throws.
                val pendingIntent = it as PendingIntent
                try {
                    val intentSenderRequest =
                        IntentSenderRequest.Builder(pendingIntent).build()
                    fragment.phoneHintLauncher.launch(intentSenderRequest)
                } catch (e: IntentSender.SendIntentException) {
                    // A failure to send the intent is only printed, and no picker appears.
                    e.printStackTrace()
                }
            }

            1 -> with(fragment) {
                val response = it as ApiResponse<*>
                when (response) {
                    is ApiResponse.Error -> {
                        val errorMsg = response.errorResponse.message
                        binding.resendButton.isEnabled = true
                        // While inactive, the button is still re-enabled but no message is shown.
                        if (isActive) {
                            binding.resendButton.isEnabled = true
                            if (response.errorResponse.is_backend_error && !errorMsg.isNullOrEmpty()) {
                                CommonUtils.showRelativeLayoutError(
                                    binding.getRoot(),
                                    "getRoot(...)",
                                    response,
                                    requireContext(),
                                    binding.getRoot()
                                )
                            } else {
                                // Any error without both the backend flag and a message is
                                // reported as no internet.
                                AppUtils.showBannerMessage(
                                    requireContext(),
                                    binding.getRoot(),
                                    getResources().getString(R.string.no_internet)
                                )
                            }
                        }
                    }

                    is ApiResponse.Loading -> {
                        binding.resendButton.isEnabled = false
                    }

                    is ApiResponse.Success -> {
                        binding.resendButton.isEnabled = true
                        // This replaces the whole list, including any earlier options.
                        homeViewModel.phoneCodeOptions =
                            (response.data as PhoneCodeResponse).phonecodes
                    }
                }
            }

            else -> {
                // A non-Boolean argument in this branch throws.
                fragment.isActive = it as Boolean
            }
        }
    }
}
