/*
 * Tests the home screen under Robolectric against a local BackendServer, with one signed-in user
 * and three other completed users. The flows covered are Discover's card flow, likes and matches,
 * the purchase gate on likes, reports, notes sent through the reply screen, the tabs and their
 * badge, and registration of the device's token and advertising id. Setup creates the users in a
 * fixed order, and Discover is expected to show them in that order, so a pass or a like moves from
 * the first to the second. The reply screen is a separate activity started for a result, so
 * replyThrough builds it by hand, runs the test's actions on it, and delivers its result back to
 * the scenario.
 */
package com.brirafen.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.ImageView
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.google.android.material.tabs.TabLayout
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.ReportAccountFragment
import com.brirafen.app.ui.SendReplyActivity
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.brirafen.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Home's tabs and Discover, as a completed user with three other users in the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var backend: BackendServer
    private lateinit var me: BackendServer.User
    /**
     * In creation order, which the tests expect Discover to follow: others[0] is shown first.
     */
    private lateinit var others: List<BackendServer.User>

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        me = backend.user("+919111111111").apply { profileState = "completed"; firstName = "Ravi" }
        // The index makes each number distinct, so three separate records are created.
        others = listOf("Asha", "Meera", "Kavya").mapIndexed { i, name ->
            backend.user("+91900000000$i").apply { profileState = "completed"; firstName = name }
        }
    }

    @After
    fun stopBackend() = backend.stop()

    /** A photo file, as a user's photo URL. */
    private fun photo(name: String) = File(AppHost.app.cacheDir, name).apply {
        // An 8x8 PNG written to the cache; the function returns a file URL, so photos load without
        // a network.
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.let { "file://" + it.absolutePath }

    /** Starts the app signed in as [me] and runs it to home. */
    private fun home(): ActivityScenario<SplashActivity> {
        // Stores the session before launch, so the app goes straight to home.
        AppHost.signedIn(backend, me, "token-me")
        return AppHost.launch().also { it.waitFor(HomeFragment::class.java) }
    }

    @Test
    fun discoverShowsOneProfileAtATimeAndAPassShowsTheNext() {
        home().use {
            it.shows("Asha")
            // Passing on the first card is recorded against that user.
            it.click(R.id.passButton)
            // A dialog comes up after the pass and must be dismissed before the next card shows.
            it.tap("Okay, got it")
            it.shows("Meera")
            // The set must hold exactly the first user's ref, so nothing else was passed.
            assertEquals(setOf(others[0].ref), me.passed)
        }
    }

    @Test
    fun aLikeOnSomeoneWhoLikedTheUserIsAMatch() {
        // The other user liked first, so this like completes a match.
        others[0].liked.add(me.ref)
        others[0].photos.add(photo("asha.png"))
        home().use {
            it.shows("Asha")
            it.click(R.id.likeButton)
            it.tap("Okay, got it")
            it.shows("Meera")
            // Polls, because the backend records the match when the like request arrives, after
            // the UI moves on.
            AppHost.runUntil(it) { me.matches.takeIf { m -> m.contains(others[0].ref) } }
            // The match is stored on both users.
            assertTrue(others[0].matches.contains(me.ref))
        }
    }

    /** The match shows the "Connected" dialog with both photos; send a message goes to the Matches tab. */
    @Test
    fun aMatchShowsTheConnectedDialogWhoseSendMessageOpensMatches() {
        others[0].liked.add(me.ref)
        others[0].photos.add(photo("asha.png"))
        me.photos.add(photo("ravi.png"))
        home().use {
            it.shows("Asha")
            it.click(R.id.likeButton)
            it.tap("Okay, got it")
            // Picks the dialog that is showing and holds the send-message button, which skips the
            // earlier "Okay" dialog.
            val dialog = AppHost.runUntil(it) { ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing && d.findViewById<View>(R.id.sendMessageButton) != null } }
            // Polls until both image views have a drawable, since the photos load asynchronously.
            AppHost.runUntil(it) { listOf(R.id.avatarView, R.id.ownImageIV).all { id -> dialog.findViewById<ImageView>(id).drawable != null }.takeIf { b -> b } }
            dialog.findViewById<View>(R.id.sendMessageButton).performClick()
            // Pager page 3 is the Matches tab; the tabs test reaches the same page through the
            // "Matches" tab.
            AppHost.runUntil(it) { a -> a.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPagerView).currentItem.takeIf { i -> i == 3 } }
            // Sending a message also closes the dialog.
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun withTheDailyLikesSpentALikeLeadsToThePurchaseScreen() {
        // With no daily likes left, a like must lead to the purchase screen.
        me.dailyLikesLeft = 0
        // A free user signed in on the screens: the sign-in's account flags are what Discover reads.
        AppHost.launch().use {
            it.signIn(backend, "9111111111")
            it.shows("Asha")
            it.click(R.id.likeButton)
            it.tap("Okay, got it")
            it.tap("Upgrade Now")
            it.waitFor(BuySubscriptionFragment::class.java)
            // The like was never sent to the backend.
            assertTrue(me.liked.isEmpty())
        }
    }

    @Test
    fun aReportWithAReasonIsStoredAndGoesBackToDiscover() {
        home().use {
            it.shows("Asha")
            it.click(R.id.menuButton)
            it.tap("Report")
            it.waitFor(ReportAccountFragment::class.java)
            it.shows("Fake profile")
            // Clicked on the UI thread through its clickable ancestor, after the reason has shown.
            it.onActivity { a -> clickable(find(a.window.decorView, "Fake profile")!!).performClick() }
            it.click(R.id.report_button)
            it.waitFor(HomeFragment::class.java)
            it.shows("Meera")
            // The "Fake profile" reason is expected to arrive as id "1", with the ref of the user
            // on the card.
            assertEquals("1", backend.reports.single()["id"])
            assertEquals(others[0].ref, backend.reports.single()["ref"])
        }
    }

    @Test
    fun aReportWithNoReasonChosenShowsTheCodesMessage() {
        home().use {
            it.shows("Asha")
            it.click(R.id.menuButton)
            it.tap("Report")
            it.waitFor(ReportAccountFragment::class.java)
            it.click(R.id.report_button)
            // Dismisses the prompt that appears when no reason is picked.
            it.tap("Okay")
            // The dismissed dialog is still the latest one, so its message can be searched for
            // after Okay.
            assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.let { d -> find(d, "Please choose an option before tapping 'Report'.") } != null)
            // No report reached the backend.
            assertTrue(backend.reports.isEmpty())
        }
    }

    /** Opens the reply screen on the first profile's prompt card, further down Discover's list. */
    private fun ActivityScenario<SplashActivity>.replyToPrompt() {
        // Each poll scrolls 200 px and lays the list out again, so items scrolled into view are
        // bound before the next search; the poll stops once the prompt text exists.
        AppHost.runUntil(this) { a ->
            a.findViewById<RecyclerView>(R.id.recyclerView).let { list -> list.scrollBy(0, 200); list.layout(0, 0, list.width, list.height) }
            find(a.window.decorView, "A perfect Sunday")
        }
        // The edit icon sits beside the prompt text, under the same parent.
        onActivity { a -> (find(a.window.decorView, "A perfect Sunday")!!.parent as View).findViewById<View>(R.id.editIcon).performClick() }
    }

    /**
     * Does the host's part for the activity Discover starts for a result (request 99): runs it,
     * lets [use] act on it and hands its result back.
     */
    private fun ActivityScenario<SplashActivity>.replyThrough(use: SendReplyActivity.() -> Unit) {
        // Set inside onActivity and read after it, so it is a var outside the block.
        var request: Intent? = null
        // The intent Discover started for a result, reused below to route the result back.
        onActivity { request = it.nextStartedForResult()!!.intent }
        // Resumed but not laid out: its layout listener raises the soft keyboard until the layout
        // shrinks, and the host has no keyboard, so a laid-out window would lay out for ever.
        val reply = Robolectric.buildActivity(SendReplyActivity::class.java, request).create().start().resume().get()
        // Runs the test's actions on the reply screen, such as typing and sending.
        reply.use()
        // Delivers the reply screen's result code and data to Discover as the answer to the same
        // request.
        onActivity { shadowOf(it).receiveResult(request, shadowOf(reply).resultCode, shadowOf(reply).resultIntent) }
        // Advances the main looper by 300 ms so work the result posts gets to run.
        onActivity { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) }
    }

    /**
     * A note sent from the reply screen reaches the backend and spends the user's note.
     */
    @Test
    fun aNoteToAPromptIsSentAndTheStandInHoldsIt() {
        home().use {
            it.shows("Asha")
            it.replyToPrompt()
            it.replyThrough {
                findViewById<EditText>(R.id.answerTxtBox).setText("Cricket too!")
                findViewById<View>(R.id.closeSend).performClick()
            }
            it.shows("Meera")
            AppHost.runUntil(it) { me.notes.singleOrNull() }
            // Note records may carry more fields, so only ref and reply_message are compared.
            assertEquals(mapOf("ref" to others[0].ref, "reply_message" to "Cricket too!"), me.notes.single().filterKeys { k -> k == "ref" || k == "reply_message" })
            // One note was available and sending it leaves 0.
            assertEquals(0, me.notesLeft)
        }
    }

    /** A note the server refuses (spent meanwhile) is given back and its message shown (ApiResponseHandler's error branch). */
    @Test
    fun aNoteTheServerRefusesIsGivenBackWithItsMessage() {
        home().use {
            it.shows("Asha")
            // waitFor returns the fragment, which is kept so its view model can be read
            // afterwards.
            val home = it.waitFor(HomeFragment::class.java)
            // Set after home has loaded the count as 1, so the app sends the note and the backend
            // refuses it.
            me.notesLeft = 0
            it.replyToPrompt()
            it.replyThrough {
                findViewById<EditText>(R.id.answerTxtBox).setText("Cricket too!")
                findViewById<View>(R.id.closeSend).performClick()
            }
            it.shows("You are out of notes")
            // The note taken locally is given back, returning the count to 1.
            assertEquals(1, home.homeViewModel.ownInfo!!.notes_left)
            assertTrue(me.notes.isEmpty())
        }
    }

    /** Out of notes, the reply screen offers to buy them: its result 101 opens the buy-notes screen. */
    @Test
    fun outOfNotesTheReplyScreensBuyRouteOpensBuyNotes() {
        // Out of notes before launch, so the reply screen offers the buy route.
        me.notesLeft = 0
        home().use {
            it.shows("Asha")
            it.replyToPrompt()
            it.replyThrough {
                // Clicking the body picks the buy route; the activity's result then opens the
                // buy-notes screen.
                findViewById<View>(R.id.body).performClick()
            }
            it.waitFor(com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment::class.java)
            // No note was sent.
            assertTrue(me.notes.isEmpty())
        }
    }

    @Test
    fun homeShowsFiveTabsWithTheLikesBadge() {
        // One incoming like, so the Likes badge should read "1".
        others[0].liked.add(me.ref)
        home().use {
            AppHost.runUntil(it) { a ->
                val tabs = a.findViewById<TabLayout>(R.id.tabLayoutView)
                // Polls until the badge on tab 2 reads "1", which means the likes have loaded,
                // then hands the tab layout on.
                tabs.takeIf { t -> t.getTabAt(2)!!.customView!!.findViewById<TextView>(R.id.tabBadge).text == "1" }
            }.let { tabs ->
                assertEquals(5, tabs.tabCount)
                // Discover's tab carries its own icon and no badge from the first show.
                assertEquals(View.GONE, tabs.getTabAt(0)!!.customView!!.findViewById<TextView>(R.id.tabBadge).visibility)
            }
            // Switching tabs turns the pager.
            it.homeTab("Matches")
            // Tab selection moves the pager to page 3.
            AppHost.runUntil(it) { a -> a.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPagerView).currentItem.takeIf { i -> i == 3 } }
        }
    }

    /** Home sends the device's FCM registration token and advertising id to the stand-in. */
    @Test
    fun homeSendsTheFcmTokenAndTheAdvertisingId() {
        home().use {
            // The token the shadow hands out must arrive on the user record.
            AppHost.runUntil(it) { me.fcmToken?.takeIf { t -> t == ShadowFirebaseMessaging.token } }
            // The backend collects advertising ids in adIds.
            AppHost.runUntil(it) { backend.adIds.takeIf { ids -> ids.contains(ShadowAdvertisingIdClient.id) } }
            // The same token is stored locally under GCM_TOKEN.
            assertEquals(ShadowFirebaseMessaging.token, runBlocking { AppHost.app.dataStore.getValue(DataStore.GCM_TOKEN, "") })
        }
    }
}
