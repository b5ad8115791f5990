package com.brirafen.app

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part of the SMS Retriever (a Google Play services device service, which has no
 * client connection under Robolectric): starting the retriever succeeds, as on a device with Play
 * services; the SMS itself arrives as the SMS_RETRIEVED_ACTION broadcast a test sends.
 */
@Implements(className = "com.google.android.gms.internal.auth-api-phone.zzam", isInAndroidSdk = false)
class ShadowSmsRetrieverClient {
    @Implementation
    fun startSmsRetriever(): Task<Void?> = Tasks.forResult(null)
}
