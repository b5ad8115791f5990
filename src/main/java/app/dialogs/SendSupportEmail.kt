/*
 * Handles the dialog's support action. With a pending key it navigates to a destination built from
 * that key; otherwise it opens a feedback email with app, device, ref id and date details. In both
 * cases the dialog is dismissed afterwards.
 */
package app.dialogs

import com.brirafen.app.R
import android.os.Build
import app.chat.AppInfo
import app.chat.AppUtils
import kotlinx.coroutines.runBlocking
import app.events.Utils
import java.text.SimpleDateFormat
import java.util.Calendar

class SendSupportEmail(private val owner: LikedLockDialog) {
    fun send() {
        val paymentRef = owner.pendingKey

        if (paymentRef != null && paymentRef.isNotEmpty()) {
            val destination = Utils.createUrlState(paymentRef)
            owner.navController.navigate(destination)
        } else {
            val currentDate = SimpleDateFormat("dd-MMM-yyyy")
                .format(Calendar.getInstance().time)

            // send is not a suspend function, so runBlocking makes the calling thread wait for the
            // data store read; a null result appears as "null" in the body.
            val gat = runBlocking {
                RefIdLoader(owner).load()
            } as String?

            val messageSeparator = "\n\n\n\n"
            val email = StringBuilder()
                .append(messageSeparator)
                .append("Do not erase the information below -\n")
                .append("\nApp version:  ").append(owner.appInfo.getVersionName())
                .append("\nDevice:  ").append(AppInfo.getDeviceName())
                .append("\nAndroid version:  ").append(Build.VERSION.SDK_INT)
                .append("\nRefId: $gat ")
                .append("\nDate:  $currentDate \n")
                .toString()

            AppUtils.sendFeedbackEmail(
                owner.requireContext(),
                "Support",
                email,
                owner.getString(R.string.feedback_email_address)
            )
        }
        owner.dismiss()
    }
}
