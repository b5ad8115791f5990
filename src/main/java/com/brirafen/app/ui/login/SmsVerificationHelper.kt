/*
 * Groups the SMS-based OTP autofill state for one Context: a retriever client fetched at
 * construction, plus a receiver and a code callback that start null until callers set them.
 */
package com.brirafen.app.ui.login

import android.content.Context
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import receivers.SmsReceiver

/**
 * OTP autofill state of the OTP screen: the SMS Retriever client, the receiver registered on
 * context once retrieval starts, and the handler that gets each code.
 */
class SmsVerificationHelper(val context: Context) {
    /**
     * Obtained once when the helper is created, so every later use shares this client.
     */
    val client: SmsRetrieverClient = SmsRetriever.getClient(context)
    var receiver: SmsReceiver? = null
    var onCodeReceived: ((Any?) -> Unit)? = null
}
