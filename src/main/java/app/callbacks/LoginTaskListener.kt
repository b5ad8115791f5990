/*
 * Reacts to Firebase task outcomes on the login screens with one class: first and second are
 * untyped slots, and each kind fixes their types, so the creator must pass matching objects or the
 * casts throw ClassCastException. onComplete acts only for kind 7, comparing the installed version
 * against a threshold read from the fetched FirebaseRemoteConfig and, when needed, configuring and
 * showing the fragment's own update dialog. onFailure mutates the request map held in first, then
 * hands it back to OtpFragment or PhoneNumberFragment to repeat the OTP request.
 */
@file:Suppress("UNCHECKED_CAST")

package app.callbacks

import app.chat.AppUtils
import app.webview.SettingsLinkAction
import com.brirafen.app.R
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.ui.login.PhoneNumberFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Task listeners of the login screens: kind 7 checks the fetched remote config for a required app
 * update (LoginFragment), kind 8 and others resend the OTP request when App Check fails (OtpFragment,
 * PhoneNumberFragment).
 */
class LoginTaskListener(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : OnCompleteListener<Boolean>,
    OnFailureListener {

    /**
     * Only kind 7 does anything. A failed task, or any other kind, returns with no effect.
     */
    override fun onComplete(task: Task<Boolean>) {
        when (this.kind) {
            7 -> {
                if (task.isSuccessful) {
                    val loginFragment = second as LoginFragment
                    val stringResource = loginFragment.getResources()
                        .getString(R.string.critical_app_updates_versions_)
                    // The remote config key is itself read from a string resource, so the key
                    // lives in resources rather than in this class.
                    val versionCheck = (first as FirebaseRemoteConfig).getString(stringResource)
                    val appVersion = loginFragment.appInfo.versionName
                    // Both strings must parse as Float. Because the test is <=, an app version
                    // equal to the listed one also triggers the dialog. For example, a listed 2.3
                    // with an app version of 2.1 shows it.
                    if (versionCheck.length > 0 && appVersion.length > 0) {
                        // toFloat throws NumberFormatException for text that is not a plain
                        // number, such as "2.3.1", and that exception escapes onComplete.
                        val parseFloat = versionCheck.toFloat()
                        if (appVersion.toFloat() <= parseFloat) {
                            // The dialog is only shown while the fragment is visible. It cannot be
                            // dismissed, so the user cannot continue past it.
                            if (loginFragment.isVisible) {
                                // The fragment's single dialog instance is reused, so its fields
                                // are overwritten on each check before it is shown under the tag
                                // "UpdateAppDialog".
                                loginFragment.updateAppDialog.let {
                                    it.isCancelable = false
                                    it.title = "Update App"
                                    it.message = "A new version of the app  is available and is required to continue, please click below to update to the latest version."
                                    it.buttonText = "Update Now"
                                    it.onButtonClick = SettingsLinkAction(it, 10)
                                    AppUtils.showDialogSafely(
                                        it, loginFragment.childFragmentManager, "UpdateAppDialog"
                                    )
                                }
                            }
                        }
                        // These prints run whenever both strings are non-empty, whether or not the
                        // dialog was shown.
                        println("Deprecated Version $versionCheck")
                        println("Current Version $appVersion")
                    }
                }
            }
        }
    }

    /**
     * On failure the OTP request is sent again with an empty app_check_device_token. The map
     * passed in is modified in place.
     */
    override fun onFailure(e: Exception) {
        // first must be the mutable request map and second the fragment. Both are cast without
        // checks.
        when (kind) {
            8 -> {
                e.printStackTrace()
                val params = first as HashMap<String, String>
                params["app_check_device_token"] = ""
                (second as OtpFragment).requestOtp(
                    params,
                    "SECRET_PLACEHOLDER_1",
                    "SECRET_PLACEHOLDER_2",
                    true
                )
            }

            else -> {
                // Every kind other than 8 takes this branch and casts second to
                // PhoneNumberFragment.
                e.printStackTrace()
                val map = first as HashMap<String, String>
                map["app_check_device_token"] = ""
                (second as PhoneNumberFragment).sendOtp(
                    map,
                    "SECRET_PLACEHOLDER_1",
                    "SECRET_PLACEHOLDER_2",
                    true
                )
            }
        }
    }
}
