package com.brirafen.app

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.brirafen.app.di.AppApplication
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.ui.login.PhoneNumberFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Does the host's part: starts the app from its launcher intent and runs its main thread. */
object AppHost {

    val app: AppApplication get() = ApplicationProvider.getApplicationContext()

    fun launch(): ActivityScenario<SplashActivity> {
        // The device is online: its active network has internet access.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        return ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /**
     * Runs the main looper until [done] holds (the app's coroutines and DataStore work off it); its
     * clock goes on with the time waited, so frames (layout) and delayed work run as on a device.
     */
    fun <T> runUntil(scenario: ActivityScenario<SplashActivity>, done: (SplashActivity) -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            var result: T? = null
            scenario.onActivity {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                result = done(it)
            }
            result?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out; on ${describe(scenario)}" }
            Thread.sleep(20)
        }
    }

    /** The nav destination shown and the texts on screen. */
    fun describe(scenario: ActivityScenario<SplashActivity>): String {
        var text = ""
        scenario.onActivity { activity ->
            val destination = activity.navController.currentDestination
            val name = destination?.let { activity.resources.getResourceEntryName(it.id) }
            val texts = ArrayList<String>()
            collectTexts(activity.window.decorView, texts)
            text = "destination: $name (${destination?.displayName})\ntexts: $texts"
        }
        return text
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}

/** Runs the app until the nav host shows a resumed fragment of [type], and returns it. */
fun <T : Fragment> ActivityScenario<SplashActivity>.waitFor(type: Class<T>): T =
    AppHost.runUntil(this) { activity ->
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
            ?.childFragmentManager?.primaryNavigationFragment
            ?.takeIf { it.isResumed && type.isInstance(it) }?.let { type.cast(it) }
    }

fun ActivityScenario<SplashActivity>.click(id: Int) = onActivity { it.findViewById<View>(id).performClick() }

fun ActivityScenario<SplashActivity>.type(id: Int, text: String) =
    onActivity { it.findViewById<EditText>(id).setText(text) }

/** Signs in from the login screen with an Indian [number] and the code the backend stand-in sent. */
fun ActivityScenario<SplashActivity>.signIn(backend: BackendServer, number: String) {
    waitFor(LoginFragment::class.java)
    click(R.id.loginButton)
    waitFor(PhoneNumberFragment::class.java)
    type(R.id.phoneEditText, number)
    click(R.id.continueButton)
    waitFor(OtpFragment::class.java)
    type(R.id.otpEt, backend.lastCode("+91$number")!!)
    click(R.id.verifyButton)
}
