package com.brirafen.app

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.services.FCMHandler
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Chat, the live counters and push notifications. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private lateinit var backend: BackendServer
    private lateinit var me: BackendServer.User
    private lateinit var other: BackendServer.User

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        runCatching { com.squareup.picasso.Picasso.setSingletonInstance(com.squareup.picasso.Picasso.Builder(AppHost.app).build()) }
        me = backend.user("+919111111111").apply { profileState = "completed"; firstName = "Ravi" }
        other = backend.user("+919000000000").apply { profileState = "completed"; firstName = "Meera"; photos.add(backend.baseUrl() + "files/Meera.jpg") }
    }

    @After
    fun stopBackend() = backend.stop()

    /** Signs [me] in and starts the app with [intent] (the launcher's when null), run to home. */
    private fun home(intent: android.content.Intent? = null): ActivityScenario<SplashActivity> {
        backend.issueToken(me, "token-me")
        val dataStore = AppHost.app.dataStore
        dataStore.setValue(DataStore.AUTH_TOKEN, "token-me")
        runBlocking { while (dataStore.getValue(DataStore.AUTH_TOKEN, "") != "token-me") Thread.sleep(10) }
        return (if (intent == null) AppHost.launch() else ActivityScenario.launch<SplashActivity>(intent)).also { it.waitFor(HomeFragment::class.java) }
    }

    private fun ActivityScenario<SplashActivity>.selectedTab() = AppHost.runUntil(this) { a -> a.findViewById<TabLayout>(R.id.tabLayoutView)?.selectedTabPosition }

    private fun appProcess(importance: Int) = shadowOf(AppHost.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply { processName = AppHost.app.packageName; this.importance = importance }))

    @Test
    fun aMessagePushShownInTheBackgroundOpensTheMatchesTab() {
        // The app is in the background: its process is not in the foreground.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        val data = Bundle().apply { putString("title", "Meera"); putString("message", "Hello"); putString("type", "message") }
        Robolectric.setupService(FCMHandler::class.java).onMessageReceived(RemoteMessage(data))
        val notification = shadowOf(AppHost.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        home(shadowOf(notification.contentIntent).savedIntent).use {
            AppHost.runUntil(it) { _ -> it.selectedTab().takeIf { t -> t == 3 } }
        }
    }
}
