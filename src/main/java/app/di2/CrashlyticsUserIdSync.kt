/*
 * Sends the stored REF_ID to Crashlytics as its user id when the id is non-empty. The value from
 * a6.d_2.a is compared with the current reference and then set while holding crashlyticsCore.v's
 * monitor. Only a changed value leads to the task posted through crashlyticsCore.i.
 */
package app.di2

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.di.AppApplication
import com.google.firebase.messaging.o_2
import java.util.concurrent.atomic.AtomicMarkableReference

suspend fun syncCrashlyticsUserId(application: AppApplication) {
    val userId = application.dataStore.getValue(DataStore.REF_ID, "") as String
    if( userId!="" ){
        val crashlytics = C5.j.e().c(V5.d_2::class.java) as V5.d_2?
            ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
        val sanitizedUserId = a6.d_2.a(1024, userId)
        val crashlyticsCore = crashlytics.a.g.d
        synchronized(crashlyticsCore.v) {
            val previousUserId = (crashlyticsCore.v as AtomicMarkableReference<*>).reference as String?
            if (sanitizedUserId == previousUserId) {
                // Returning inside synchronized releases the lock and skips the posted task when
                // the id is unchanged.
                return
            }
            (crashlyticsCore.v as AtomicMarkableReference<Any?>).set(sanitizedUserId, true)
        }
        (crashlyticsCore.i as o_2).t(Q5.d_2(crashlyticsCore, 1))
    }
                }
