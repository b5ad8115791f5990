/*
 * Runs one of three OTP-screen actions picked by an action code: open the support URL or fall back
 * to a feedback email, navigate up, or build and send the OTP request body. The send path fills a
 * map with the phone number, locale, screen metrics and device details. When
 * homeViewModel.isSyncing is set, it first fetches an App Check token and hands the body to
 * ResponseCallback and LoginTaskListener. Otherwise it calls fragment.sendOtp directly.
 */
package app.login

import android.os.Build
import app.callbacks.LoginTaskListener
import app.chat.AppUtils
import app.events.Utils
import app.webview.ResponseCallback
import com.brirafen.app.ui.login.OtpFragment
import com.google.firebase.appcheck.FirebaseAppCheck
import java.util.Locale
import java.util.TimeZone

class OtpFragmentAction(private val fragment: OtpFragment, private val action: Int) : Function0<Unit> {
    override fun invoke() {
        when (action) {
            0 -> {
                // A null or empty support URL falls back to a feedback email with the subject
                // "Account Disabled".
                if (!fragment.homeViewModel.zendeskUrl.isNullOrEmpty()) {
                    fragment.navController.navigate(Utils.createUrlState(fragment.homeViewModel.zendeskUrl!!))
                } else {
                    fragment.sendFeedbackEmail("Account Disabled", false)
                }
            }
            1 -> fragment.navController.navigateUp()
            else -> {
                // Sends only while isFirstLoad is true and the view binding still exists; in any
                // other case the action does nothing.
                if (fragment.isFirstLoad && fragment.binding != null) {
                    val body = HashMap<String, Any?>()
                    // Keeps the country label from its first '+' to the end, e.g. "India +91"
                    // gives "+91"; the label must be non-null and contain '+' for this line to
                    // succeed.
                    val countryCode = fragment.homeViewModel.countryLabel!!.substring(fragment.homeViewModel.countryLabel!!.indexOf('+'))
                    body["phone_code"] = countryCode
                    body["mobile_number"] = fragment.homeViewModel.searchQuery
                    // -1 means no country was selected, so phone_code_id is left out of the body.
                    if (fragment.homeViewModel.selectedCountryIndex != -1) {
                        body["phone_code_id"] = fragment.homeViewModel.selectedCountryIndex.toString()
                    }

                    // screen_size holds the two AppUtils values unchanged, while screen_resolution
                    // below multiplies each by display density and truncates, e.g. 360 at density
                    // 2.75 gives 990.
                    val size = ArrayList<Any>()
                    size.add(AppUtils.requestCounter)
                    size.add(AppUtils.pendingSyncCount)

                    val pixelSize = ArrayList<Any>()
                    val density = AppUtils.displayMetrics.density
                    pixelSize.add((AppUtils.requestCounter * density).toInt())
                    pixelSize.add((AppUtils.pendingSyncCount * density).toInt())

                    val language = Locale.getDefault().language
                    val timezone = TimeZone.getDefault().id.toString()
                    val data = HashMap<String, Any>()
                    data["device_model"] = Build.BRAND
                    data["device_name"] = Build.MANUFACTURER + " " + Build.MODEL
                    data["system_name"] = "Android"
                    data["system_version"] = Build.VERSION.RELEASE

                    body["language"] = language
                    body["timezone"] = timezone
                    body["font_name"] = "TT-Commons"
                    body["screen_size"] = size
                    body["screen_resolution"] = pixelSize
                    body["cpu_info"] = data

                    val signingKey = "YOUR_SIGNING_KEY"
                    val signingSecret = "YOUR_SECRET_HERE"
                    val retry = true
                    // isSyncing is set from the last send-OTP reply's unknown-ASN flag, so a
                    // repeated send fetches a token first and passes the body to the task
                    // listeners.
                    if(fragment.homeViewModel.isSyncing) {
                        FirebaseAppCheck.getInstance().getAppCheckToken(false)
                            .addOnSuccessListener(ResponseCallback(15, body, fragment)::invoke)
                            .addOnFailureListener(LoginTaskListener(8, body, fragment))
                    } else {
                        fragment.sendOtp(body, signingKey, signingSecret, retry)
                    }
                }
            }
        }
    }
}
