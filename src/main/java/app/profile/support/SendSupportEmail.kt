/*
 * Opens support for a banned profile by reading the stored support URL into the shared urlRef. If
 * the URL is empty or missing, it sends a pre-filled feedback e-mail; otherwise it navigates to
 * that URL.
 */
package app.profile.support

import android.os.Build
import app.chat.AppUtils
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.profileState.ProfileBanned
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import app.events.Utils.Companion.createUrlState

class SendSupportEmail(
    private val urlRef: Ref.ObjectRef<String?>,
    private val banned: ProfileBanned
) {

    fun send(){
        // runBlocking blocks the calling thread until the data store read returns, with an empty
        // string as the default.
        urlRef.element = runBlocking {
            banned.dataStore.getValue(DataStore.SUPPORT_URL, "")

        }
        // No configured support page: fall back to a pre-filled support e-mail
        if (urlRef.element.isNullOrEmpty()) {

            val formatter: DateFormat = SimpleDateFormat("dd-MMM-yyyy")
            val currentDate = formatter.format(Calendar.getInstance().time)

            // The blank lines come before the diagnostic block, and RefId becomes empty when the
            // home view model's ref is null.
            val msgToSend = "\n\n\n\n" +
                    "Do not erase the information below -\n" +
                    "\n App version: " + " " + banned.appInfo.versionName +
                    "\nDevice: " + " " + banned.appInfo.deviceName +
                    "\nAndroid version: " + " " + Build.VERSION.SDK_INT + "" +
                    "\nRefId: " + (banned.homeViewModelLazy.value.ref
                ?: "") + " " +
                    "\nDate: " + " " + currentDate + " " +
                    "\n"

            AppUtils.sendFeedbackEmail(
                banned.requireContext(),
                "Support",
                msgToSend,
                banned.getString(
                    R.string.email_id
                )
            )

        } else {
            // The non-null assertion holds because this branch runs only after the value was
            // checked to be non-empty.
            banned.navController.navigate(createUrlState(urlRef.element!!))
        }
    }
}
