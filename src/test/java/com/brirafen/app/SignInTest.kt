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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    private fun <T : Fragment> ActivityScenario<SplashActivity>.waitFor(type: Class<T>): T =
        AppHost.runUntil(this) { activity ->
            activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
                ?.childFragmentManager?.primaryNavigationFragment
                ?.takeIf { it.isResumed && type.isInstance(it) }?.let { type.cast(it) }
        }

    private fun ActivityScenario<SplashActivity>.click(id: Int) = onActivity { it.findViewById<View>(id).performClick() }

    private fun ActivityScenario<SplashActivity>.type(id: Int, text: String) =
        onActivity { it.findViewById<EditText>(id).setText(text) }

    @Test
    fun continueOnLoginStartsTheSessionAndOpensThePhoneNumberScreen() {
        AppHost.launch().use { scenario ->
            scenario.waitFor(LoginFragment::class.java)
            scenario.click(R.id.loginButton)
            scenario.waitFor(PhoneNumberFragment::class.java)
            AppHost.runUntil(scenario) { backend.requests.contains("POST session/login_initiated").takeIf { it } }
        }
    }

    @Test
    fun aNewUserSignsInWithTheCodeAndLandsOnOnboarding() {
        AppHost.launch().use { scenario ->
            scenario.waitFor(LoginFragment::class.java)
            scenario.click(R.id.loginButton)
            scenario.waitFor(PhoneNumberFragment::class.java)
            scenario.type(R.id.phoneEditText, "9876543210")
            scenario.click(R.id.continueButton)
            scenario.waitFor(OtpFragment::class.java)
            scenario.type(R.id.otpEt, backend.lastCode("+919876543210")!!)
            scenario.click(R.id.verifyButton)
            scenario.waitFor(OnboardingFragment::class.java)
            val token = runBlocking { AppHost.app.dataStore.getValue(DataStore.AUTH_TOKEN, "") }
            assertEquals(backend.user("+919876543210").token, token)
        }
    }
}
