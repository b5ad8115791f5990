/*
 * Sets up process-wide services at app start: Firebase with an App Check provider, the crash
 * reporter's user id, and the attribution tracker reached through the injected analytics manager.
 */
package com.brirafen.app.di

import app.chat.AnalyticsManager
import com.brirafen.app.data.dataStore.DataStore
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltAndroidApp
class AppApplication : Hilt_AppApplication() {
    @Inject
    lateinit var dataStore : DataStore
    @Inject
    lateinit var eventLogger: AnalyticsManager

    override fun onCreate() {
        // The Hilt-generated base injects dataStore and eventLogger here, so touching them before
        // this call throws UninitializedPropertyAccessException.
        super.onCreate()

        FirebaseApp.initializeApp(this)
        // The default Firebase app must exist before App Check can install its Play Integrity
        // provider.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(
            PlayIntegrityAppCheckProviderFactory.getInstance())

        // The stored user id is read off the main thread; if it is null, no Crashlytics id is set.
        CoroutineScope(Dispatchers.IO).launch {
            dataStore.getUserId()?.let { FirebaseCrashlytics.getInstance().setUserId(it) }
        }

        // The tracker is initialized and then started, with a null conversion listener.
        eventLogger.appsFlyer
            .init(
                "YOUR_APPSFLYER_DEV_KEY",
                null,
                eventLogger.context
            )
            .start(eventLogger.context)

        eventLogger.getAdId()

    }

}
