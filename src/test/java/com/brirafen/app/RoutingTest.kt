/*
 * Checks where a launch with an already stored sign-in token ends up, driven by what the local
 * BackendServer answers. Each test creates its own backend, points the app at it through a system
 * property and stores a token before calling AppHost.launch. The token must be readable from the
 * DataStore before launch, because the start reads it to decide whether to ask the backend or show
 * login. The backend's user state, maintenance flag and request log set up each case and are then
 * checked.
 */
package com.brirafen.app

import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.MaintenanceFragment
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start with a stored token: user/app_launch decides where the user goes. */
@RunWith(RobolectricTestRunner::class)
class RoutingTest {

    /**
     * A fresh backend per test, so users, tokens and the request log never carry over between
     * tests.
     */
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // baseUrl is only read after start, so the system property below always names the running
        // instance.
        backend = BackendServer().start(0)
        // Set before any launch, so every request the app makes in this test goes to this backend.
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    /** Stores the token the backend issued to [user], as a past sign-in left it. */
    private fun signedInAs(token: String) {
        val dataStore = AppHost.app.dataStore
        dataStore.setValue(DataStore.AUTH_TOKEN, token)
        // Polls every 10 ms until the read-back matches. Without this, the launch could still read
        // the old empty value and route to login. If the write never lands, the loop never ends.
        runBlocking { while (dataStore.getValue(DataStore.AUTH_TOKEN, "") != token) Thread.sleep(10) }
    }

    /**
     * Builds the token from the user's id, so id 7 gives "token-7", and registers it with the
     * backend. The app's stored token then matches a token the server accepts.
     */
    private fun token(user: BackendServer.User): String = "token-${user.id}".also {
        backend.issueToken(user, it)
    }

    @Test
    fun aCompletedUserGoesHome() {
        // A completed profile is the state this test expects app_launch to route to home.
        val user = backend.user("+919111111111").apply { profileState = "completed" }
        signedInAs(token(user))
        AppHost.launch().use { it.waitFor(HomeFragment::class.java) }
    }

    @Test
    fun theServiceUnderMaintenanceShowsTheMaintenanceScreen() {
        signedInAs(token(backend.user("+919222222222")))
        // The flag is set after the token is stored but before launch, so the app_launch answer
        // already carries it.
        backend.maintenance = true
        AppHost.launch().use { it.waitFor(MaintenanceFragment::class.java) }
    }

    @Test
    fun aTokenTheServerRefusesIsClearedAndTheUserSignsInAgain() {
        // This value is never passed to issueToken, so the backend has no user for it.
        signedInAs("token-unknown")
        AppHost.launch().use { scenario ->
            scenario.waitFor(LoginFragment::class.java)
            // Ends only once the stored token reads back empty, which proves the refused token was
            // cleared and not just bypassed.
            AppHost.runUntil(scenario) {
                runBlocking { AppHost.app.dataStore.getValue(DataStore.AUTH_TOKEN, "") }.takeIf { it.isEmpty() }
            }
        }
        // The routing must come from an actual app_launch request, not from local state alone.
        assertEquals(true, backend.requests.contains("GET user/app_launch"))
    }
}
