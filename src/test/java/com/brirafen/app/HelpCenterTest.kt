package com.brirafen.app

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
import com.google.android.material.tabs.TabLayout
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

    private lateinit var backend: BackendServer
    private lateinit var me: BackendServer.User

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        me = backend.user("+919111111111").apply { profileState = "completed"; applicationStage = "completed"; firstName = "Ravi" }
    }

    @After
    fun stopBackend() = backend.stop()

    /** Starts the app signed in as [me] and opens the help center from the Menu tab. */
    private fun helpCenter(): ActivityScenario<SplashActivity> {
        AppHost.signedIn(backend, me, "token-me")
        return AppHost.launch().also { it.openHelpCenter() }
    }

    private fun ActivityScenario<SplashActivity>.openHelpCenter() {
        waitFor(HomeFragment::class.java)
        onActivity { a -> a.findViewById<TabLayout>(R.id.tabLayoutView).getTabAt(4)!!.select() }
        AppHost.runUntil(this) { a -> a.findViewById<View>(R.id.helpCenter)?.takeIf { v -> v.isShown } }
        click(R.id.helpCenter)
        waitFor(HelpCenterFragment::class.java)
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** The view itself or the nearest parent that takes clicks (a list row). */
    private fun clickable(view: View): View = if (view.hasOnClickListeners()) view else clickable(view.parent as View)

    /** Taps the row or button showing [text] on the screen, scrolling the help center's list down to it. */
    private fun ActivityScenario<SplashActivity>.tap(text: String) = AppHost.runUntil(this) { a ->
        find(a.window.decorView, text)?.let { clickable(it).performClick() }
            ?: a.findViewById<RecyclerView>(R.id.id_7f0a01ff)?.let { list -> list.scrollBy(0, 200); list.layout(list.left, list.top, list.right, list.bottom); null }
    }

    /** Taps the button showing [text] in the dialog shown last. */
    private fun ActivityScenario<SplashActivity>.tapInDialog(text: String) = AppHost.runUntil(this) {
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, text) }?.let { clickable(it).performClick() }
    }

    private fun ActivityScenario<SplashActivity>.shows(text: String) =
        AppHost.runUntil(this) { text.takeIf { AppHost.describe(this).contains(text) } }

    @Test
    fun faqOpensTheWebViewOnTheFaqUrlFromRemoteConfig() {
        val faq = backend.baseUrl() + "pages/faq"
        FirebaseRemoteConfig.getInstance().setFetchedValues(mapOf("faq_link" to faq))
        helpCenter().use {
            it.shows("REFID: ${me.ref}")
            it.tap("FAQ")
            it.waitFor(WebViewFragment::class.java)
            it.onActivity { a -> assertEquals(faq, shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadedUrl) }
        }
    }

    @Test
    fun theWebViewGoesBackInItsHistoryThenLeaves() {
        helpCenter().use {
            it.tap("Terms of Use")
            it.waitFor(WebViewFragment::class.java)
            it.onActivity { a -> assertEquals("https://app.service.example/terms", shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadedUrl) }
            it.onActivity { a -> shadowOf(a.findViewById<WebView>(R.id.webView)).setCanGoBack(true) }
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            it.onActivity { a -> assertEquals(1, shadowOf(a.findViewById<WebView>(R.id.webView)).goBackInvocations) }
            it.onActivity { a -> shadowOf(a.findViewById<WebView>(R.id.webView)).setCanGoBack(false) }
            it.click(R.id.backButton)
            it.waitFor(HelpCenterFragment::class.java)
        }
    }

    @Test
    fun safetyTipsAreListed() {
        helpCenter().use {
            it.tap("Safety Tips")
            it.waitFor(SafetyTipsFragment::class.java)
            it.shows("Meet in public")
        }
    }

    @Test
    fun deactivateThenReactivate() {
        helpCenter().use {
            it.tap("Deactivate")
            it.tapInDialog("Deactivate")
            AppHost.runUntil(it) { "deactivated".takeIf { me.profileState == it } }
        }
        helpCenter().use {
            it.tap("Activate")
            it.tapInDialog("Yes")
            AppHost.runUntil(it) { "completed".takeIf { me.profileState == it } }
        }
    }

    @Test
    fun deleteWithAReasonDeletesTheAccountAndReturnsToLogin() {
        helpCenter().use {
            it.tap("Delete")
            it.waitFor(DeleteAccountFragment::class.java)
            it.tap("Taking a break")
            it.click(R.id.delete_button)
            it.tapInDialog("Delete Now")
            it.waitFor(LoginFragment::class.java)
            assertEquals("9", backend.deletions.single()["reason_id"])
        }
    }

    @Test
    fun deleteWithNoReasonAsksForOne() {
        helpCenter().use {
            it.tap("Delete")
            it.waitFor(DeleteAccountFragment::class.java)
            it.shows("Taking a break")
            it.click(R.id.delete_button)
            AppHost.runUntil(it) { ShadowDialog.getLatestDialog()?.window?.decorView?.let { d -> find(d, "Please choose an option before tapping 'Delete Permanently'.") } }
            assertTrue(backend.deletions.isEmpty())
        }
    }

    @Test
    fun logOutClearsTheSessionAndANewStartStaysOnLogin() {
        helpCenter().use {
            it.tap("Logout")
            it.tapInDialog("Yes")
            it.waitFor(LoginFragment::class.java)
            assertNull(me.token)
        }
        AppHost.launch().use { it.waitFor(LoginFragment::class.java) }
    }
}
