/*
 * Tests the help center and everything reachable from it, under Robolectric, against a local
 * BackendServer, with a signed-in user whose profile is complete. Each test gets a fresh backend
 * and sets a system property to its base URL before the app launches. The test then starts
 * SplashActivity through AppHost and walks the screens with small helpers. Each helper polls
 * AppHost.runUntil until its block returns non-null. Assertions read two sources: what the UI did
 * (shadowed WebView URLs, started intents, dialogs) and what the backend recorded on its user
 * records.
 */
package com.brirafen.app

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import java.io.File
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.WebViewFragment
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.menu.DeleteAccountFragment
import com.brirafen.app.ui.home.menu.HelpCenterFragment
import com.brirafen.app.ui.home.menu.SafetyTipsFragment
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The help center and what opens from it (web view, safety tips, account actions), as a completed user. */
@RunWith(RobolectricTestRunner::class)
class HelpCenterTest {

    /**
     * Replaced in every setup, so state such as deletions, tokens and payments never carries over
     * between tests.
     */
    private lateinit var backend: BackendServer
    /**
     * The user the app signs in as. Tests read its fields afterwards to see what the app sent.
     */
    private lateinit var me: BackendServer.User

    @Before
    fun startBackend() {
        // The server runs before its base URL is read on the next line.
        backend = BackendServer().start(0)
        // Set before any launch so the app talks to this test's backend.
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        // Both profileState and applicationStage are "completed". The deactivate test relies on
        // profileState moving to "deactivated" and back to "completed".
        me = backend.user("+919111111111").apply { profileState = "completed"; applicationStage = "completed"; firstName = "Ravi" }
    }

    /**
     * Stops the server after each test, including failed ones.
     */
    @After
    fun stopBackend() = backend.stop()

    /** Starts the app signed in as [me] and opens the help center from the Menu tab. */
    private fun helpCenter(): ActivityScenario<SplashActivity> {
        // Stores the session before launch, so the app starts signed in with "token-me" instead of
        // at login.
        AppHost.signedIn(backend, me, "token-me")
        // The help center is already open when the scenario is returned.
        return AppHost.launch().also { it.openHelpCenter() }
    }

    /** Taps the row or button showing [text] on the screen, scrolling the help center's list down to it. */
    private fun ActivityScenario<SplashActivity>.tap(text: String) = AppHost.runUntil(this) { a ->
        findShown(a.window.decorView, text)?.let { clickable(it).performClick() }
            ?: a.findViewById<RecyclerView>(R.id.id_7f0a01ff)?.let { list -> list.scrollBy(0, 200); list.layout(list.left, list.top, list.right, list.bottom); null }
    }

    /** Taps the button showing [text] in the dialog shown last. */
    private fun ActivityScenario<SplashActivity>.tapInDialog(text: String) = AppHost.runUntil(this) {
        // Returns null until the latest dialog holds a shown view with the text, so the poll keeps
        // going; the click goes to that view's clickable ancestor.
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { findShown(it, text) }?.let { clickable(it).performClick() }
    }

    /**
     * Returns the text itself as the non-null value that ends the wait, once AppHost.describe's
     * dump of the screen contains it.
     */
    private fun ActivityScenario<SplashActivity>.shows(text: String) =
        AppHost.runUntil(this) { text.takeIf { AppHost.describe(this).contains(text) } }

    /**
     * The FAQ row reads its address from remote config, not from a fixed value.
     */
    @Test
    fun faqOpensTheWebViewOnTheFaqUrlFromRemoteConfig() {
        // The page lives on the local backend, so the WebView can load it without a network.
        val faq = backend.baseUrl() + "pages/faq"
        // Set before launch so the help center already sees this value when it reads faq_link.
        FirebaseRemoteConfig.getInstance().setFetchedValues(mapOf("faq_link" to faq))
        helpCenter().use {
            // Waiting for the reference line means the user data has loaded before any row is
            // tapped.
            it.shows("REFID: ${me.ref}")
            it.tap("FAQ")
            it.waitFor(WebViewFragment::class.java)
            // The shadow WebView records the last URL passed to it, so no page has to render.
            it.onActivity { a -> assertEquals(faq, shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadedUrl) }
        }
    }

    /**
     * The back behaviour has two branches, chosen by whether the WebView can go back.
     */
    @Test
    fun theWebViewGoesBackInItsHistoryThenLeaves() {
        helpCenter().use {
            it.tap("Terms of Use")
            it.waitFor(WebViewFragment::class.java)
            // Terms of Use opens a fixed address, unlike the FAQ.
            it.onActivity { a -> assertEquals("https://app.service.example/terms", shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadedUrl) }
            // With history present, back must call goBack instead of leaving the screen.
            it.onActivity { a -> shadowOf(a.findViewById<WebView>(R.id.webView)).setCanGoBack(true) }
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            // Exactly one goBack call shows the back press went into the page history.
            it.onActivity { a -> assertEquals(1, shadowOf(a.findViewById<WebView>(R.id.webView)).goBackInvocations) }
            // With no history left, the screen's own back button must leave the WebView.
            it.onActivity { a -> shadowOf(a.findViewById<WebView>(R.id.webView)).setCanGoBack(false) }
            it.click(R.id.backButton)
            it.waitFor(HelpCenterFragment::class.java)
        }
    }

    /**
     * The tips come from the app's own screen, not the backend.
     */
    @Test
    fun safetyTipsAreListed() {
        helpCenter().use {
            it.tap("Safety Tips")
            it.waitFor(SafetyTipsFragment::class.java)
            // One known tip in the list is enough to show the tips were loaded.
            it.shows("Meet in public")
        }
    }

    /**
     * Two launches: the row's label follows the stored state, so the second launch must see the
     * deactivation.
     */
    @Test
    fun deactivateThenReactivate() {
        helpCenter().use {
            it.tap("Deactivate")
            it.tapInDialog("Deactivate")
            // Polls the backend's record, because the request finishes after the dialog closes.
            AppHost.runUntil(it) { "deactivated".takeIf { me.profileState == it } }
        }
        // A new scenario re-reads the now-deactivated profile, so the row reads "Activate".
        helpCenter().use {
            it.tap("Activate")
            it.tapInDialog("Yes")
            // Reactivating returns profileState to "completed".
            AppHost.runUntil(it) { "completed".takeIf { me.profileState == it } }
        }
    }

    /**
     * The reason picked on the delete screen must travel with the delete request.
     */
    @Test
    fun deleteWithAReasonDeletesTheAccountAndReturnsToLogin() {
        helpCenter().use {
            it.tap("Delete")
            // Delete opens its own screen of reasons before anything is sent.
            it.waitFor(DeleteAccountFragment::class.java)
            it.tap("Taking a break")
            it.click(R.id.delete_button)
            it.tapInDialog("Delete Now")
            it.waitFor(LoginFragment::class.java)
            // single() also fails if the app sent more than one delete request; the picked reason
            // is expected to arrive as reason_id "9".
            assertEquals("9", backend.deletions.single()["reason_id"])
        }
    }

    /**
     * Deleting with no reason picked must show a prompt and send nothing.
     */
    @Test
    fun deleteWithNoReasonAsksForOne() {
        helpCenter().use {
            it.tap("Delete")
            it.waitFor(DeleteAccountFragment::class.java)
            // Waiting for a reason to show proves the list has loaded, so the empty-choice branch
            // is the one exercised.
            it.shows("Taking a break")
            it.click(R.id.delete_button)
            // Polls for the prompt text inside the latest dialog.
            AppHost.runUntil(it) { ShadowDialog.getLatestDialog()?.window?.decorView?.let { d -> findShown(d, "Please choose an option before tapping 'Delete Permanently'.") } }
            // No delete request reached the backend.
            assertTrue(backend.deletions.isEmpty())
        }
    }

    /**
     * Logout must clear the session on both sides.
     */
    @Test
    fun logOutClearsTheSessionAndANewStartStaysOnLogin() {
        helpCenter().use {
            it.tap("Logout")
            it.tapInDialog("Yes")
            it.waitFor(LoginFragment::class.java)
            // The backend drops the user's token when it handles the logout.
            assertNull(me.token)
        }
        // A plain launch with no stored session must stay on login, which shows the local session
        // was also cleared.
        AppHost.launch().use { it.waitFor(LoginFragment::class.java) }
    }

    /** The next activity the app started, the chooser's own intent unwrapped (the host's permission prompts left out). */
    private fun ActivityScenario<SplashActivity>.started(): Intent = AppHost.runUntil(this) { a ->
        shadowOf(a).nextStartedActivity?.takeIf { i -> !i.isPermissionPrompt }?.let { i -> if (i.action == Intent.ACTION_CHOOSER) i.getParcelableExtra(Intent.EXTRA_INTENT) else i }
    }

    /**
     * Support has two branches: with no support URL it writes a mail; with one it opens that page.
     */
    @Test
    fun supportWritesAnEmailWithoutASupportPageAndOpensThePageWhenThereIsOne() {
        helpCenter().use {
            it.tap("Support")
            // started() unwraps a chooser, so mail is the intent the chooser was built from.
            val mail = it.started()
            // Comparing the three values as one list reports all of them when any one differs.
            assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:", "Support"), listOf(mail.action, mail.dataString, mail.getStringExtra(Intent.EXTRA_SUBJECT)))
        }
        // Setting the support URL between launches switches the app to the web-page branch.
        backend.supportUrl = backend.baseUrl() + "pages/support"
        helpCenter().use {
            it.tap("Support")
            it.waitFor(WebViewFragment::class.java)
            it.onActivity { a -> assertEquals(backend.supportUrl, shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadedUrl) }
        }
    }

    /** Hands the web view's client [url] as the page's own navigation would. */
    private fun ActivityScenario<SplashActivity>.pageNavigatesTo(url: String) = onActivity { a ->
        val webView = a.findViewById<WebView>(R.id.webView)
        // Calls the client's URL check directly, so the app's own interception runs as it would
        // for a real navigation, with no page loaded; its boolean result is not checked.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
    }

    /**
     * The return URL seen inside the WebView must trigger verification of that order.
     */
    @Test
    fun cashfreesReturnUrlInTheWebViewVerifiesThatOrder() {
        // Selects the web checkout, so the purchase opens a page in the WebView.
        backend.cashfreeChannel = "web"
        helpCenter().use {
            it.tap("Buy Notes")
            it.waitFor(BuyExtraNotesFragment::class.java)
            it.shows("10 Notes")
            // The buy button on the notes screen, pressed once the package has shown.
            it.click(R.id.button)
            it.waitFor(WebViewFragment::class.java)
            // The checkout page named after the order the backend created, order_1.
            it.onActivity { a -> assertEquals(backend.baseUrl() + "pages/cashfree/order_1", shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadedUrl) }
            // Marked paid before the return URL arrives, so verification finds it paid.
            backend.cashfreePaid.add("order_1")
            // Simulates the checkout page sending the browser to the return URL with the order id.
            it.pageNavigatesTo(backend.baseUrl() + "pages/cashfree/verify_cashfree_order?order_id=order_1")
            // Back on the notes screen, which verifies the order and, once bought, goes back up to the help center.
            AppHost.runUntil(it) { me.notesLeft.takeIf { n -> n > 1 } }
            // After a successful purchase the app goes back up to the help center.
            it.waitFor(HelpCenterFragment::class.java)
        }
    }

    /**
     * The same link takes a different route depending on whether the app is installed.
     */
    @Test
    fun anInstagramLinkGoesToInstagramsLoginPageOrToTheInstagramApp() {
        helpCenter().use {
            it.tap("FAQ")
            it.waitFor(WebViewFragment::class.java)
            // With no app package installed, the link is rewritten to a login page inside the
            // WebView.
            it.pageNavigatesTo("https://www.instagram.com/p/reel/")
            it.onActivity { a -> assertEquals("https://instagram.com/accounts/login/", shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadedUrl) }
            // Leaves the WebView so the second attempt starts fresh from the help center.
            it.click(R.id.backButton)
            // Registering the package makes the package manager report the app as installed, which
            // switches the branch.
            shadowOf(AppHost.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
            it.tap("FAQ")
            it.waitFor(WebViewFragment::class.java)
            it.pageNavigatesTo("https://www.instagram.com/p/reel/")
            // This time an intent is started for the installed package instead of loading a page.
            val app = it.started()
            assertEquals(listOf("com.instagram.android", "https://instagram.com/brirafen"), listOf(app.`package`, app.dataString))
        }
    }

    /** Matches [me] with a new user and taps the match on the Matches tab: the first tap asks for a rating. */
    private fun rateUs(): ActivityScenario<SplashActivity> {
        // A second completed user for the rating flow's match.
        val other = backend.user("+919000000000").apply { profileState = "completed"; firstName = "Meera" }
        // The match is stored on both users, so the Matches tab lists it.
        me.matches.add(other.ref); other.matches.add(me.ref)
        AppHost.signedIn(backend, me, "token-me")
        return AppHost.launch().also {
            it.waitFor(HomeFragment::class.java)
            it.homeTab("Matches")
            it.tap("Meera")
            // Waiting for the five-star option proves the rating dialog is up; the view itself is
            // not used here.
            it.inDialog(R.id.optionFive)
            Unit
        }
    }

    /**
     * Returns the view with that id once it is shown in the latest dialog; the poll continues
     * while the dialog or view is missing or hidden.
     */
    private fun ActivityScenario<SplashActivity>.inDialog(id: Int) = AppHost.runUntil(this) {
        ShadowDialog.getLatestDialog()?.findViewById<View>(id)?.takeIf { v -> v.isShown }
    }

    @Test
    fun fiveStarsAskForAPlayReviewAndItsButtonOpensTheStorePage() {
        rateUs().use {
            // Five stars lead to the review branch of the dialog.
            it.inDialog(R.id.optionFive).performClick()
            // The dialog's own review button opens the store page.
            it.inDialog(R.id.reviewButton).performClick()
            val market = it.started()
            // The store page is addressed by the app's own package name.
            assertEquals(Uri.parse("market://details?id=" + AppHost.app.packageName), market.data)
            // The flag is written off the main thread.
            AppHost.runUntil(it) { runBlocking { AppHost.app.dataStore.getValue(DataStore.SHOW_LIKED_LOCK, false) }.takeIf { v -> v } }
        }
    }

    @Test
    fun oneStarAsksForFeedbackByEmail() {
        rateUs().use {
            // One star leads to the feedback branch instead.
            it.inDialog(R.id.optionOne).performClick()
            it.inDialog(R.id.feedbackButton).performClick()
            val mail = it.started()
            // The feedback mail uses the same action and subject as the support mail.
            assertEquals(listOf(Intent.ACTION_SENDTO, "Support"), listOf(mail.action, mail.getStringExtra(Intent.EXTRA_SUBJECT)))
        }
    }

    /** Starts the app to home with Discover's event pop-up set in the stand-in. */
    private fun eventPopup(): ActivityScenario<SplashActivity> {
        // Writes a real 4x4 PNG to the cache, so image_url points at a file the pop-up can load
        // without a network.
        val poster = File(AppHost.app.cacheDir, "poster.png").apply { outputStream().use { o -> Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o) } }
        // The pop-up's name, image, event address and both button labels come from the backend.
        backend.eventPopup = mapOf("event_name" to "Mixer", "image_url" to Uri.fromFile(poster).toString(), "event_url" to "https://events.example/mixer",
            "button_text_1" to "I'm in", "button_text_2" to "Not interested")
        // Signs in before launch so home, which shows the pop-up, is reached directly.
        AppHost.signedIn(backend, me, "token-me")
        // Home must be shown before the pop-up's dialog is searched for.
        return AppHost.launch().also { it.waitFor(HomeFragment::class.java) }
    }

    /**
     * The secondary button must report the choice and close the pop-up.
     */
    @Test
    fun discoversEventPopupShowsAndNotInterestedIsSentAndCloses() {
        eventPopup().use {
            it.tapInDialog("Not interested")
            // The backend stores the reported choice as popupState.
            AppHost.runUntil(it) { "not_interested".takeIf { me.popupState == it } }
            // A missing dialog gives false from the null comparison, so only a dialog that exists
            // and is closed ends the wait.
            AppHost.runUntil(it) { (ShadowDialog.getLatestDialog()?.isShowing == false).takeIf { d -> d } }
        }
    }

    /**
     * The main button must report interest, open the event and close the pop-up.
     */
    @Test
    fun theEventPopupsMainButtonSendsInterestedOpensTheEventAndCloses() {
        // Registers a browser package before launch; the event address is then expected as the
        // data of a started intent.
        shadowOf(AppHost.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.chrome" })
        eventPopup().use {
            it.tapInDialog("I'm in")
            AppHost.runUntil(it) { "interested".takeIf { me.popupState == it } }
            // started() unwraps a chooser, so this reads the address even when the app wraps its
            // intent.
            assertEquals("https://events.example/mixer", it.started().dataString)
            AppHost.runUntil(it) { (ShadowDialog.getLatestDialog()?.isShowing == false).takeIf { d -> d } }
        }
    }
}
