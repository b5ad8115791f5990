/*
 * Runs the onboarding support action as a no-argument function. It reads the support URL from the
 * fragment's home view model and either navigates to it or composes a support e-mail with device
 * details appended below the user's message.
 */
package handlers

import android.os.Build
import app.chat.AppUtils
import app.events.Utils
import com.brirafen.app.R
import com.brirafen.app.ui.onBoarding.OnboardingFragment
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Support action of the onboarding screens (kind 25): opens the support page when one is known,
 * otherwise a support e-mail carrying the app version, Android version, device and date.
 */
class ChatStateHandler(private val target: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Any other target type throws ClassCastException here, before anything is shown.
        val fragment = target as OnboardingFragment
        val url = fragment.homeViewModel.zendeskUrl
        // Both null and empty URLs fall back to e-mail, so only a non-empty URL reaches
        // navigation.
        if (url.isNullOrEmpty()) {
            // Formatting uses the default locale, so the MMM month name follows the device
            // language.
            val date = SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().time)
            // The leading blank lines leave room above the details for the user's own text.
            val info = "\n\n\n\nDo not erase the information below -\n" +
                "\nApp version:  ${fragment.preferences.versionName}" +
                "\nAndroid version:  ${Build.VERSION.SDK_INT}" +
                "\nDevice:  ${fragment.preferences.deviceName}" +
                "\nDate:  $date \n"
            AppUtils.sendFeedbackEmail(fragment.requireContext(), "Support", info, fragment.getString(R.string.email_id))
        } else {
            fragment.navController.navigate(Utils.createUrlState(url))
        }
    }
}
