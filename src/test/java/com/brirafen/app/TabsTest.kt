/*
 * Exercises the home tabs that list other users (Likes, Matches and the Menu's Your Likes and
 * Recent Passes) against a seeded BackendServer. Setup creates the signed-in user and three
 * completed users with known first names. Each test links them through the backend's liked, passed
 * and matches sets before home(tab) launches and taps a tab. The tab and tapRow helpers find the
 * resumed tab fragment inside the home nav host and collect its shown texts, filtered down to the
 * seeded names. Some tests also seed Firebase unseen counters and expect the app to reset them on
 * opening the tab.
 */
package com.brirafen.app

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import app.ui.callbacks.InvitesFragment
import app.ui.callbacks.MatchFragment
import com.brirafen.app.ui.home.ViewProfileFragment
import com.brirafen.app.ui.home.menu.RecentPassFragment
import com.brirafen.app.ui.home.menu.RequestedFragment
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The Likes, Select and Matches tabs and the Your Likes and Recent Passes lists. */
@RunWith(RobolectricTestRunner::class)
class TabsTest {

    /**
     * Recreated per test, so relations between users never carry over.
     */
    private lateinit var backend: BackendServer
    private lateinit var me: BackendServer.User
    private lateinit var others: List<BackendServer.User>
    /**
     * The three first names, used both to seed the users and to filter shown texts down to user
     * rows.
     */
    private val names = listOf("Asha", "Meera", "Kavya")

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        me = backend.user("+919111111111").apply { profileState = "completed"; firstName = "Ravi" }
        // The index becomes the last phone digit. Each user also gets a photo named after them,
        // served by the backend.
        others = names.mapIndexed { i, name ->
            backend.user("+91900000000$i").apply { profileState = "completed"; firstName = name; photos.add(backend.baseUrl() + "files/$name.jpg") }
        }
    }

    @After
    fun stopBackend() = backend.stop()

    /** Starts the app signed in as [me], runs it to home and taps the tab whose word is [tab], as a user does. */
    private fun home(tab: String): ActivityScenario<SplashActivity> {
        // The token is stored before launch, so the start goes straight to home.
        AppHost.signedIn(backend, me, "token-me")
        return AppHost.launch().also {
            it.waitFor(HomeFragment::class.java)
            it.homeTab(tab)
        }
    }

    /** The texts the home tab [type] shows. */
    private fun <T : Fragment> ActivityScenario<SplashActivity>.tab(type: Class<T>): Pair<T, List<String>> = AppHost.runUntil(this) { a ->
        a.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.childFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.fragments.firstOrNull { f -> type.isInstance(f) && f.isResumed }?.let { f -> type.cast(f)!! to shownTexts(f.view) }
    }

    /** Runs the app until the tab [type] shows [text], and taps the row that shows it. */
    private fun <T : Fragment> ActivityScenario<SplashActivity>.tapRow(type: Class<T>, text: String) {
        // Re-finds the fragment on each poll until the text is shown, then clicks the clickable
        // view returned for that text on the main thread.
        AppHost.runUntil(this) { tab(type).first.view?.let { v -> findShown(v, text) } }.let { v -> onActivity { clickable(v).performClick() } }
    }

    @Test
    fun theLikesTabShowsWhoLikedTheUserAndAFreeUsersTapGoesToThePurchaseScreen() {
        // Two users liked the signed-in user, but the second was also passed, so only the first is
        // expected in the list.
        others[0].liked.add(me.ref)
        others[2].liked.add(me.ref)
        me.passed.add(others[2].ref)
        // The counter is seeded at 2 in the shared Firebase database, under the signed-in user's
        // ref.
        val unseen = FirebaseDatabase.getInstance().reference.child("events/${me.ref}/unseen_request_and_likes")
        unseen.setValue(2)
        home("Likes").use {
            // The counter reaching 0 shows that opening the tab cleared the unseen count.
            AppHost.runUntil(it) { (unseen.get().result.value as Number).toInt().takeIf { n -> n == 0 } }
            assertEquals(listOf("Asha"), it.tab(InvitesFragment::class.java).second.filter { t -> t in names })
            it.tapRow(InvitesFragment::class.java, "Asha")
            // Without a subscription, tapping a like leads to the purchase screen, not the
            // profile.
            it.waitFor(BuySubscriptionFragment::class.java)
        }
    }

    @Test
    fun aPremiumUserOpensALikeFromTheLikesTabAndLikesBackToAMatch() {
        others[0].liked.add(me.ref)
        // A premium user can open the like instead of being sent to purchase.
        me.subscription = "premium"
        home("Likes").use {
            it.tab(InvitesFragment::class.java)
            it.tapRow(InvitesFragment::class.java, "Asha")
            it.waitFor(ViewProfileFragment::class.java)
            // The options card likes back, and the note dialog must be acknowledged before the
            // request goes out.
            it.click(R.id.cardOptions)
            it.tap("Okay, got it")
            AppHost.runUntil(it) { me.matches.takeIf { m -> m.contains(others[0].ref) } }
            // Only like_back may be sent; a plain like request would make the set differ.
            assertEquals(setOf("POST like_back"), backend.requests.filter { r -> r.startsWith("POST like") }.toSet())
        }
    }

    @Test
    fun theMatchesTabShowsTheUsersMatchesAndATapOpensTheChat() {
        // The match is set on both sides. The user who only liked stays out of the Matches list.
        me.matches.add(others[1].ref)
        others[1].matches.add(me.ref)
        others[0].liked.add(me.ref)
        val unseen = FirebaseDatabase.getInstance().reference.child("events/${me.ref}/unseen_connected_users")
        // Seeded at 1 so the test can see the tab reset it to 0.
        unseen.setValue(1)
        home("Matches").use {
            AppHost.runUntil(it) { (unseen.get().result.value as Number).toInt().takeIf { n -> n == 0 } }
            assertEquals(listOf("Meera"), it.tab(MatchFragment::class.java).second.filter { t -> t in names })
            // The first tap asks for a rating once; the next opens the chat and marks it read.
            it.tapRow(MatchFragment::class.java, "Meera")
            // The first tap is confirmed by the SHOW_LIKED_LOCK flag turning true, not by the
            // dialog itself.
            AppHost.runUntil(it) { runBlocking { AppHost.app.dataStore.getValue(DataStore.SHOW_LIKED_LOCK, false) as Boolean }.takeIf { b -> b } }
            it.tapRow(MatchFragment::class.java, "Meera")
            // The second tap must navigate to the chat destination.
            AppHost.runUntil(it) { a -> a.navController.currentDestination!!.id.takeIf { d -> d == R.id.chatFragment } }
            // Opening the chat marks it read on the backend.
            AppHost.runUntil(it) { me.read.takeIf { r -> r.contains(others[1].ref) } }
        }
    }

    @Test
    fun bothMatchesStayListedAfterTheRatingDialogIsCancelled() {
        // Their photos load, as a device's files do.
        for (other in others.drop(1)) {
            // Both remaining users are matched on both sides, so the Matches list holds two rows.
            me.matches.add(other.ref); other.matches.add(me.ref)
            // Writes an 8×8 PNG into the app's cache dir, named after the user, and replaces the
            // first photo with its file URI so the image loads from disk.
            other.photos[0] = "file://" + File(AppHost.app.cacheDir, "${other.firstName}.png").apply { outputStream().use { o -> Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o) } }.absolutePath
        }
        home("Matches").use {
            it.tapRow(MatchFragment::class.java, "Meera")
            // The rating dialog from the first tap is cancelled, not confirmed.
            AppHost.runUntil(it) { ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing } }.let { d -> it.onActivity { d.cancel() } }
            // Waits until the latest dialog is no longer showing, so the list below has returned.
            AppHost.runUntil(it) { (ShadowDialog.getLatestDialog()?.isShowing == false).takeIf { d -> d } }
            // Waits until the view with this id has a drawable, so the photos have loaded before
            // the list is read.
            AppHost.runUntil(it) { a -> a.findViewById<ImageView>(R.id.id_7f0a05f8)?.drawable }
            // Compared as a set, since only the presence of both rows is checked, not their order.
            assertEquals(setOf("Meera", "Kavya"), it.tab(MatchFragment::class.java).second.filter { t -> t in names }.toSet())
        }
    }

    /** Taps the Menu's [row] and returns the screen it opens. */
    private fun <T : Fragment> ActivityScenario<SplashActivity>.open(row: String, type: Class<T>): T {
        // tapText finds the row by its label, as a user would tap it.
        tapText(row)
        return waitFor(type)
    }

    @Test
    fun yourLikesListsTheUsersLikedAndATapOpensTheProfile() {
        // One liked and one passed user, so each list must show exactly its own user.
        me.liked.add(others[0].ref)
        me.passed.add(others[2].ref)
        home("Menu").use {
            val list = it.open("Your Likes", RequestedFragment::class.java)
            it.tapText("Asha")
            // Read from the list screen's view, which must show only the liked user.
            assertEquals(listOf("Asha"), shownTexts(list.view).filter { t -> t in names })
            // Tapping a liked user opens their profile, unlike a passed user for a free user.
            it.waitFor(ViewProfileFragment::class.java)
        }
    }

    @Test
    fun recentPassesListsThePassedUsersAndAFreeUsersTapGoesToThePurchaseScreen() {
        // Same seeding as Your Likes, so only the passed user may appear here.
        me.liked.add(others[0].ref)
        me.passed.add(others[2].ref)
        home("Menu").use {
            val list = it.open("Recent Passes", RecentPassFragment::class.java)
            it.tapText("Kavya")
            // Only the passed user is shown; the liked one must not leak into this list.
            assertEquals(listOf("Kavya"), shownTexts(list.view).filter { t -> t in names })
            // For a free user, a tap on a passed user leads to the purchase screen.
            it.waitFor(BuySubscriptionFragment::class.java)
        }
    }
}
