/*
 * Exercises the sign-in path against a per-test BackendServer: the login screen, the terms link,
 * phone number entry and validation, code verification, and the screens reached after each. Each
 * test starts the backend, points the app at it and launches from scratch. It then drives screens
 * with the AppHost scenario helpers (click, type, waitFor). Assertions read the backend's request
 * log, Robolectric's latest toast and the token saved in the DataStore.
 */
package com.brirafen.app

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.ui.login.PhoneNumberFragment
import com.brirafen.app.ui.onBoarding.OnboardingFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import com.brirafen.app.ui.profileState.ProfileBanned
import com.brirafen.app.ui.WebViewFragment
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * One backend per test, so request logs and issued codes are not shared between tests.
     */
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun continueOnLoginStartsTheSessionAndOpensThePhoneNumberScreen() {
        AppHost.launch().use { scenario ->
            scenario.waitFor(LoginFragment::class.java)
            // Continuing from login must both start a session on the backend and move to the
            // number screen.
            scenario.click(R.id.loginButton)
            scenario.waitFor(PhoneNumberFragment::class.java)
            // Polls the request log, since the request may land after the screen change.
            AppHost.runUntil(scenario) { backend.requests.contains("POST session/login_initiated").takeIf { it } }
            // The country codes offered are the backend's.
            val codes = AppHost.runUntil(scenario) { a -> a.homeViewModel.phoneCodeOptions.takeIf { it.size == 3 } }
            // Order matters: the codes are expected as the backend lists them.
            assertEquals(listOf("+91", "+1", "+44"), codes.map { it.code })
        }
    }

    @Test
    fun theTermsLinkOpensTheWebViewWithTheConfiguredAddress() {
        AppHost.launch().use { scenario ->
            scenario.waitFor(LoginFragment::class.java)
            scenario.onActivity { activity ->
                val terms = activity.findViewById<TextView>(R.id.termsText)
                val spans = (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java)
                // Of the text's clickable spans, the one starting at character offset 32 is
                // invoked directly. first throws if no span starts there.
                spans.first { (terms.text as Spanned).getSpanStart(it) == 32 }.onClick(terms)
            }
            val web = scenario.waitFor(WebViewFragment::class.java)
            // The WebView screen receives its address as the "url" argument, compared to the
            // terms_link_fallback string.
            assertEquals(AppHost.app.getString(R.string.terms_link_fallback), web.requireArguments().getString("url"))
        }
    }

    @Test
    fun aNewUserSignsInWithTheCodeAndLandsOnOnboarding() {
        AppHost.launch().use { scenario ->
            scenario.signIn(backend, "9876543210")
            scenario.waitFor(OnboardingFragment::class.java)
            val token = runBlocking { AppHost.app.dataStore.getValue(DataStore.AUTH_TOKEN, "") }
            // The backend keys the user by the number with the +91 prefix, and the saved token
            // must be the one it issued to that user.
            assertEquals(backend.user("+919876543210").token, token)
        }
    }

    /**
     * Shared steps up to submitting a number: login, continue, the number screen, type, then
     * continue.
     */
    private fun ActivityScenario<SplashActivity>.enterNumber(number: String) {
        waitFor(LoginFragment::class.java)
        click(R.id.loginButton)
        waitFor(PhoneNumberFragment::class.java)
        type(R.id.phoneEditText, number)
        click(R.id.continueButton)
    }

    @Test
    fun theNumberIsCheckedBeforeItIsSentAndABannedNumberEndsOnTheBannedScreen() {
        // A different number is banned, so the first, invalid entry cannot reach the ban check.
        backend.user("+919000000001").banned = true
        AppHost.launch().use { scenario ->
            scenario.enterNumber("98765")
            AppHost.runUntil(scenario) { ShadowToast.getTextOfLatestToast() }
            assertEquals(AppHost.app.getString(R.string.please_enter_valid_number), ShadowToast.getTextOfLatestToast())
            // No login_with_phone_number request may be sent for the rejected number.
            assertTrue(backend.requests.none { it == "POST session/login_with_phone_number" })

            // A valid ten-digit number for the banned user now passes the check and is sent.
            scenario.type(R.id.phoneEditText, "9000000001")
            scenario.click(R.id.continueButton)
            scenario.waitFor(ProfileBanned::class.java)
        }
    }

    @Test
    fun aWrongCodeShowsTheWrongCodeMessage() {
        AppHost.launch().use { scenario ->
            scenario.enterNumber("9876543210")
            scenario.waitFor(OtpFragment::class.java)
            // Picks a code that cannot match the one the backend issued: "1111" if the issued code
            // is "0000", otherwise "0000".
            val wrong = if (backend.lastCode("+919876543210") == "0000") "1111" else "0000"
            scenario.type(R.id.otpEt, wrong)
            scenario.click(R.id.verifyButton)
            // The wrong-code view must be shown, not just present in the layout.
            AppHost.runUntil(scenario) { it.findViewById<View>(R.id.wrongOtpCode).takeIf { v -> v.isShown } }
            // A rejected code leaves the stored token at its empty default.
            assertEquals("", runBlocking { AppHost.app.dataStore.getValue(DataStore.AUTH_TOKEN, "") })

            // Editing the number goes back to the phone number screen.
            scenario.click(R.id.phoneNumberText)
            scenario.waitFor(PhoneNumberFragment::class.java)
        }
    }
}
