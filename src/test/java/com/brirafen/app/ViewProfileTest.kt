/*
 * Robolectric tests run the app signed in as a completed user against a fresh in-process
 * BackendServer per test, and check the profile screen opened from another user's note, plus
 * home's location update. Most tests reach the profile through invite(), act on it, then wait with
 * AppHost.runUntil on a block that takeIf keeps null until the backend's lists hold the expected
 * entry. Because startBackend builds a new server each time, matches, passes, blocks, reports and
 * requests never carry over between tests.
 */
package com.brirafen.app

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.ViewProfileFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A profile opened through the app's startViewProfile action, as a completed user with three others in the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ViewProfileTest {

    private lateinit var backend: BackendServer
    private lateinit var me: BackendServer.User
    private lateinit var others: List<BackendServer.User>

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        // Set before any test launches the app, pointing it at this test's server.
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        me = backend.user("+919111111111").apply { profileState = "completed"; firstName = "Ravi" }
        others = listOf("Asha", "Meera", "Kavya").mapIndexed { i, name ->
            backend.user("+91900000000$i").apply { profileState = "completed"; firstName = name }
        }
        // Asha wrote a note to the user: her profile opens as an invite, from her photo on the Likes tab's notes card.
        others[0].photos += backend.baseUrl() + "files/Asha.jpg"
        // The ref is the signed-in user's, and the message is the text invite() waits for.
        others[0].notes.add(mapOf("ref" to me.ref, "reply_message" to "Hi Ravi", "invitation_type" to "icebreaker"))
    }

    @After
    fun stopBackend() = backend.stop()

    private fun home(): ActivityScenario<SplashActivity> {
        AppHost.signedIn(backend, me, "token-me")
        // Callers close the returned scenario with use.
        return AppHost.launch().also { it.waitFor(HomeFragment::class.java) }
    }

    /** Starts the app signed in as [me], runs it to home, and opens Asha's note from the Likes tab's notes card. */
    private fun invite(): ActivityScenario<SplashActivity> =
        home().also {
            it.homeTab("Likes")
            // The count here matches the single note added in startBackend.
            it.tapText("Tap to review 1 note")
            it.shows("Hi Ravi")
        }

    @Test
    fun anInviteShowsItsCardsInTheServersOrderWithTheAudioPromptDownloaded() {
        invite().use {
            // Waits for the adapter and its downloaded prompt audio file together, so the
            // assertions below never read a half-ready screen.
            val adapter = AppHost.runUntil(it) { _ -> it.waitFor(ViewProfileFragment::class.java).adapter?.takeIf { a -> a.promptAudioHandler.promptAudioFile != null } }
            // invite, the name's two cards, my_basics, prompt_1, audio, the photo, then the controls
            assertEquals(listOf(0, 12, 1, 3, 9, 6, 2, 4), adapter.viewList.map { c -> c.viewType })
            assertEquals(44 + 4000L, adapter.promptAudioHandler.promptAudioFile!!.length())
            assertTrue(backend.requests.contains("GET audio/${others[0].ref}.mp3"))
        }
    }

    @Test
    fun acceptingAnInviteIsAMatch() {
        invite().use {
            it.click(R.id.cardOptions)
            it.tap("Okay, got it")
            // Waits for the match on the signed-in user's side, and the assertion below needs it
            // on Asha's side too.
            AppHost.runUntil(it) { me.matches.takeIf { m -> m.contains(others[0].ref) } }
            assertTrue(others[0].matches.contains(me.ref))
        }
    }

    @Test
    fun passingAnInviteKeepsThePass() {
        invite().use {
            it.click(R.id.cardBack)
            it.tap("Okay, got it")
            AppHost.runUntil(it) { me.passed.takeIf { p -> p.contains(others[0].ref) } }
            // A pass must leave no match behind.
            assertTrue(me.matches.isEmpty())
        }
    }

    @Test
    fun blockingAProfileKeepsTheBlock() {
        invite().use {
            it.click(R.id.btnDots)
            it.tap("Block")
            it.tap("Block Now")
            AppHost.runUntil(it) { me.blocked.takeIf { b -> b.contains(others[0].ref) } }
            // Blocking alone must not file a report.
            assertTrue(backend.reports.isEmpty())
        }
    }

    @Test
    fun aProfileReportedWithAReasonIsStoredAndGoesBackToTheProfile() {
        invite().use {
            it.click(R.id.btnDots)
            it.tap("Report")
            it.waitFor(com.brirafen.app.ui.home.ReportAccountFragment::class.java)
            it.shows("Fake profile")
            it.onActivity { a -> clickable(find(a.window.decorView, "Fake profile")!!).performClick() }
            it.click(R.id.report_button)
            it.waitFor(ViewProfileFragment::class.java)
            // singleOrNull stays null with no report and with several, so this yields a value only
            // when exactly one was stored, and its ref must be the note writer's.
            assertEquals(others[0].ref, AppHost.runUntil(it) { backend.reports.singleOrNull() }["ref"])
        }
    }

    /**
     * Home's location update: with both location permissions held (the onResume check goes on only
     * when the location state differs from each), the fused fix goes to the stand-in, and a move to
     * another place brings the "New Location" sheet.
     */
    @Test
    fun homeSendsTheLocationAndAMoveShowsTheNewLocationSheet() {
        // The stored position differs from the fix below, so the fix counts as a move.
        me.latitude = 12.97; me.longitude = 77.59
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 19.07; longitude = 72.87 }
        // Robolectric's location manager hands this fix back as the GPS provider's last known
        // location.
        shadowOf(AppHost.app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        home().use {
            // Null until the newest dialog is showing and contains the text.
            AppHost.runUntil(it) { ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing }?.window?.decorView?.let { v -> find(v, "New Location") } }
            // A delta of 0.0 requires the fix's latitude to reach the backend unchanged.
            assertEquals(19.07, me.latitude!!, 0.0)
        }
    }
}
