/*
 * Runs a dialog button's action by kind: kinds 3 and 10 open the privacy policy link in whatever
 * app handles ACTION_VIEW, and every other kind opens the system details screen for this app.
 */
package app.webview

import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import com.brirafen.app.R

class SettingsLinkAction(private val dialog: DialogFragment, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {

            3, 10 -> {
                dialog.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        dialog.resources.getString(R.string.privacy_policy_link).toUri()
                    )
                )
            }

            else -> {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                // The "package" URI built from the app's package name tells the settings screen
                // which app's details to show.
                intent.data = Uri.fromParts(
                    "package",
                    dialog.requireActivity().packageName,
                    null
                )
                dialog.startActivity(intent)
            }
        }
    }
}
