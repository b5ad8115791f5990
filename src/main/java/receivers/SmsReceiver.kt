/*
 * Receives SMS Retriever broadcasts and, on a successful retrieval, pulls the first four-digit run
 * from the message and passes it on. Handling ends silently on the wrong action, missing extras, a
 * status other than success, no message text or no match. The receiver must be registered for
 * SMS_RETRIEVED_ACTION and given a callback before a code arrives.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import java.util.regex.Pattern

/**
 * Listens for SMS Retriever broadcasts and hands the first four-digit run in the message to
 * onCodeReceived.
 */
class SmsReceiver : BroadcastReceiver() {

    /**
     * While this is null, parsed codes are dropped without notice.
     */
    var onCodeReceived: ((Any?) -> Unit)? = null

    /**
     * Both parameters may be null, and a null intent fails the action check, so nothing happens.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == SmsRetriever.SMS_RETRIEVED_ACTION) {
            val extras = intent.extras
            if (extras != null) {
                // Extract SMS message from Intent extras and parse the confirmation code
                @Suppress("DEPRECATION")
                val status = extras[SmsRetriever.EXTRA_STATUS] as Status?
                if (status?.statusCode == Status.RESULT_SUCCESS.statusCode) {
                    // Get the SMS message.
                    val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                    if (message != null) {
                        // Extract the confirmation code from the message.
                        val pattern = Pattern.compile("(\\d{4})")
                        // The pattern is compiled on every receive and is unanchored, so it can
                        // match inside longer digit runs or within words.
                        val matcher = pattern.matcher(message)
                        // find() stops at the first match, so "Code 123456" yields "1234"; text
                        // without four consecutive digits invokes nothing.
                        if (matcher.find()) {
                            // group(0) is the whole match and equals the single capture group
                            // here, always exactly four digits.
                            val code = matcher.group(0)
                            // The code is passed as a String, but the callback parameter is typed
                            // Any?, so callers must cast it.
                            onCodeReceived?.invoke(code)
                        }
                    }
                }
            }
        }
    }

}
