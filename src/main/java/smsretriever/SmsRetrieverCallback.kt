/*
 * Runs with the result of starting the SMS Retriever, and ignores that result. It registers a
 * broadcast receiver on the helper's context, and that receiver forwards each retrieved code to
 * the helper's current handler.
 */
package smsretriever

import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.brirafen.app.ui.login.SmsVerificationHelper
import com.google.android.gms.auth.api.phone.SmsRetriever
import receivers.SmsReceiver

/**
 * Runs once the SMS Retriever has started (kind 0): registers an SmsReceiver on the helper's
 * context that passes each received code to the helper's handler.
 */
class SmsRetrieverCallback(private val helper: SmsVerificationHelper, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        val receiver = SmsReceiver()
        // The helper's onCodeReceived is read on each delivery, so a handler set after
        // registration is still used. While the handler is null, the code is dropped.
        receiver.onCodeReceived = { code -> helper.onCodeReceived?.invoke(code) }
        helper.receiver = receiver
        // The receiver is exported, but only senders holding SmsRetriever.SEND_PERMISSION can
        // deliver SMS_RETRIEVED_ACTION to it. The null scheduler makes onReceive run on the main
        // thread.
        ContextCompat.registerReceiver(
            helper.context,
            receiver,
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            SmsRetriever.SEND_PERMISSION,
            null,
            ContextCompat.RECEIVER_EXPORTED
        )
    }
}
