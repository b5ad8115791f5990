/*
 * Checks where a launch with no stored token lands, based only on the locally stored profile
 * state. Each test finds the resumed fragment in the activity's nav host and checks both its type
 * and the NavController's current destination.
 */
package com.brirafen.app

import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.profileState.ProfileBanned
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun freshInstallLandsOnLogin() {
        AppHost.launch().use { scenario ->
            val fragment = AppHost.runUntil(scenario) { shownFragment(it) as? LoginFragment }
            // The fragment's type alone is not enough; the NavController must also be on the login
            // destination.
            assertEquals(R.id.loginFragment, fragment.findNavControllerId())
        }
    }

    @Test
    fun bannedStateWithoutTokenLandsOnBanned() {
        val dataStore = AppHost.app.dataStore
        // Only the profile state is stored, with no token, so the ban is decided from local data
        // alone.
        dataStore.setValue(DataStore.PROFILE_STATE, "banned_state")
        runBlocking {
            // Polls every 10 ms until the write reads back, so the launch cannot see the old empty
            // state.
            while (dataStore.getValue(DataStore.PROFILE_STATE, "") != "banned_state") Thread.sleep(10)
        }
        AppHost.launch().use { scenario ->
            val fragment = AppHost.runUntil(scenario) { shownFragment(it) as? ProfileBanned }
            assertTrue(fragment.isResumed)
            assertEquals(R.id.bannedInfoFragment, fragment.findNavControllerId())
        }
    }

    /**
     * Goes from the container's nav host to its primary navigation fragment. It returns null until
     * that fragment is resumed, which lets runUntil keep waiting.
     */
    private fun shownFragment(activity: com.brirafen.app.ui.splashScreen.SplashActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
            ?.childFragmentManager?.primaryNavigationFragment?.takeIf { it.isResumed }

    /**
     * The destination id from this fragment's NavController, or null if there is no current
     * destination.
     */
    private fun androidx.fragment.app.Fragment.findNavControllerId() =
        androidx.navigation.fragment.NavHostFragment.findNavController(this).currentDestination?.id
}
