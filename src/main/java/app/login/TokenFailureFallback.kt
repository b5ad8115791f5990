/*
 * Handles a failed App Check token fetch: prints the stack trace, sets app_check_device_token to
 * an empty string and resends the OTP with the same key, secret and retry flag. Action 0 casts the
 * fragment to OtpFragment and any other value to PhoneNumberFragment, so the action must match the
 * fragment passed in.
 */
package app.login

import androidx.fragment.app.Fragment
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.ui.login.PhoneNumberFragment
import com.google.android.gms.tasks.OnFailureListener

class TokenFailureFallback(private val params: HashMap<String, Any>,
                           private val fragment: Fragment,
                           private val signingKey: String,
                           private val signingSecret: String,
                           private val retry: Boolean,
                           private val action: Int) : OnFailureListener{
    override fun onFailure(exception: Exception) {
        if(action == 0){
            exception.printStackTrace()
            // The key is present even though it is empty, so SendOtpHandler will not fetch a token
            // again on the next unknown-ASN reply.
            params["app_check_device_token"] = ""
            (fragment as OtpFragment).sendOtp(
                params,
                signingKey,
                signingSecret,
                retry
            )
        }
        else {
            exception.printStackTrace()
            params["app_check_device_token"] = ""
            (fragment as PhoneNumberFragment).sendOtp(
                params,
                signingKey,
                signingSecret,
                retry
            )
        }
    }
}
