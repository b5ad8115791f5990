/*
 * Plays the device's role for the tests. launch resets process-wide state, starts the manifest's
 * content providers and marks the network online before starting the launcher activity. runUntil
 * is the one waiting loop: it idles the main looper in 20 ms steps and polls a check until it
 * yields a value, failing after 30 seconds with a dump of the screen from describe. The scenario
 * extensions build on runUntil to wait for screens, tap views by id or text, sign in and answer
 * permission prompts.
 */
package com.brirafen.app

import android.content.ContentProvider
import android.content.pm.PackageManager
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
import app.di2.ErrorResponseHandler
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.di.AppApplication
import com.brirafen.app.ui.login.LoginFragment
import com.brirafen.app.ui.login.OtpFragment
import com.brirafen.app.ui.login.PhoneNumberFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Does the host's part: starts the app from its launcher intent and runs its main thread. */
object AppHost {

    /**
     * The Robolectric application, cast to the app's Application class.
     */
    val app: AppApplication get() = ApplicationProvider.getApplicationContext()

    fun launch(): ActivityScenario<SplashActivity> {
        // This must come first, or a token or Firebase user left by an earlier test could decide
        // the start route.
        freshProcess()
        startProviders()
        // The device is online: its active network has internet access.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Attaches the capabilities to whatever network is active, so checks on it report internet
        // access.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Starts what the launcher would, so the same start route runs. The !! fails at once if
        // the package has no launcher activity.
        return ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /**
     * Each test is a new start of the app, as a new process on a device: the process-wide token the
     * header interceptor holds does not carry over from the last test's app, nor (a new install)
     * the Firebase user the last test's app signed in.
     */
    private fun freshProcess() {
        ErrorResponseHandler.authToken = ""
        FirebaseAuth.getInstance().signOut()
    }

    /** Starts the manifest's content providers (Picasso's gives it its context), as the system does at a start. */
    @Suppress("UNCHECKED_CAST")
    private fun startProviders() {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            // create(it) passes the manifest's ProviderInfo, so each provider gets its declared
            // authority and its onCreate runs.
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /** Stores the session token [token], which the backend now holds for [user], as a past sign-in left it. */
    fun signedIn(backend: BackendServer, user: BackendServer.User, token: String) {
        // launch repeats this reset. The DataStore token written below survives it, because the
        // reset touches only process-wide state.
        freshProcess()
        backend.issueToken(user, token)
        app.dataStore.setValue(DataStore.AUTH_TOKEN, token)
        // Polls every 10 ms until the asynchronous write reads back, so launch never sees an empty
        // token.
        runBlocking { while (app.dataStore.getValue(DataStore.AUTH_TOKEN, "") != token) Thread.sleep(10) }
    }

    /**
     * Runs the main looper until [done] holds (the app's coroutines and DataStore work off it); its
     * clock goes on with the time waited, so frames (layout) and delayed work run as on a device.
     */
    fun <T> runUntil(scenario: ActivityScenario<SplashActivity>, done: (SplashActivity) -> T?): T {
        // The 30-second cap is wall-clock time; the looper's own clock advances separately.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            var result: T? = null
            scenario.onActivity {
                // Each pass moves the looper clock 20 ms and runs whatever came due. This runs
                // inside onActivity, so done sees the activity as it stands now.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                result = done(it)
            }
            // Any non-null value ends the wait, false and Unit included. A check must return null
            // to keep waiting, which is why callers turn false into null with takeIf.
            result?.let { return it }
            // The message carries describe's dump of the screen, so a timeout shows where the app
            // stopped.
            check(System.currentTimeMillis() < end) { "timed out; on ${describe(scenario)}" }
            // Real sleeping lets background threads, such as coroutines and DataStore work,
            // progress between passes.
            Thread.sleep(20)
        }
    }

    /** The nav destination shown and the texts on screen. */
    fun describe(scenario: ActivityScenario<SplashActivity>): String {
        var text = ""
        scenario.onActivity { activity ->
            val destination = activity.navController.currentDestination
            // Resolves the destination id to its resource entry name, or null when there is no
            // destination.
            val name = destination?.let { activity.resources.getResourceEntryName(it.id) }
            val texts = ArrayList<String>()
            collectTexts(activity.window.decorView, texts)
            text = "destination: $name (${destination?.displayName})\ntexts: $texts"
        }
        return text
    }

    fun collectTexts(view: View, into: MutableList<String>) {
        // A non-VISIBLE view (INVISIBLE or GONE) prunes its whole subtree, so texts inside hidden
        // containers are left out.
        if (view.visibility != View.VISIBLE) return
        // Blank texts are dropped. TextView subclasses such as Button count too.
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        // Walks depth-first, with children in index order.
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

/** The host's permission prompt (Discover asks for notifications once home shows), not an activity the app meant to open. */
val android.content.Intent.isPermissionPrompt get() = action == "android.content.pm.action.REQUEST_PERMISSIONS"

/** The next activity the app started for a result, the host's permission prompts skipped; null when there is none yet. */
fun SplashActivity.nextStartedForResult() = generateSequence { shadowOf(this).nextStartedActivityForResult }.firstOrNull { !it.intent.isPermissionPrompt }

/**
 * performClick calls the click listener directly on the main thread, with no touch events and no
 * visibility check.
 */
fun ActivityScenario<SplashActivity>.click(id: Int) = onActivity { it.findViewById<View>(id).performClick() }

/**
 * setText replaces the whole content at once and fires the field's text watchers.
 */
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
    // Uses the code the server recorded for the number with +91 in front; the !! fails if no code
    // was sent.
    type(R.id.otpEt, backend.lastCode("+91$number")!!)
    click(R.id.verifyButton)
}

/** Runs the app until a text on screen contains [text]. */
fun ActivityScenario<SplashActivity>.shows(text: String) =
    AppHost.runUntil(this) { text.takeIf { AppHost.describe(this).contains(text) } }

/** Taps the view showing [text] in the dialog on top (a bottom sheet's button). */
fun ActivityScenario<SplashActivity>.tap(text: String) = AppHost.runUntil(this) {
    // Only the latest dialog that is still showing is searched. The tap goes to the matching text
    // view or its nearest clickable parent. performClick's Boolean result ends the wait, and until
    // a match is found the lambda yields null.
    ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing }?.window?.decorView?.let { find(it, text) }?.let { clickable(it).performClick() }
}

/** The text view under [view] showing exactly [text]. */
fun find(view: View, text: String): View? = when {
    // Matches the whole text exactly, unlike shows, which matches on containment.
    view is TextView && view.text.toString() == text -> view
    // Searches depth-first, and the first match in child order wins.
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
    else -> null
}

/** The text view under [view] showing exactly [text], where it is on screen. */
fun findShown(view: View, text: String): View? = when {
    // isShown also needs every ancestor visible and the view attached, so copies on hidden tabs
    // are skipped.
    view is TextView && view.text.toString() == text && view.isShown -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findShown(view.getChildAt(it), text) }
    else -> null
}

/** The texts of the visible views under [view]. */
fun shownTexts(view: View?): List<String> = ArrayList<String>().also { if (view != null) AppHost.collectTexts(view, it) }

/** The view itself or the nearest parent that takes clicks (a list row). */
fun clickable(view: View): View = if (view.hasOnClickListeners()) view else clickable(view.parent as View)

/** Taps the row showing [text] on the screen shown. */
fun ActivityScenario<SplashActivity>.tapText(text: String) =
    AppHost.runUntil(this) { a -> findShown(a.window.decorView, text) }.let { v -> onActivity { clickable(v).performClick() } }

/** Taps the home tab showing [word], as a user picks a tab. */
fun ActivityScenario<SplashActivity>.homeTab(word: String) = onActivity { a ->
    a.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayoutView).let { t -> (0 until t.tabCount).map { i -> t.getTabAt(i)!! }.first { x -> x.text == word }.view.performClick() }
}

/** Opens the help center from home: the Menu tab, then its Help Center row. */
fun ActivityScenario<SplashActivity>.openHelpCenter() {
    waitFor(com.brirafen.app.ui.home.HomeFragment::class.java)
    homeTab("Menu")
    // The Menu tab's rows appear after the tab switch, so this waits until the row is shown before
    // clicking it.
    AppHost.runUntil(this) { a -> a.findViewById<View>(R.id.helpCenter)?.takeIf { v -> v.isShown } }
    click(R.id.helpCenter)
    waitFor(com.brirafen.app.ui.home.menu.HelpCenterFragment::class.java)
}

/** Opens the help center's [row] from home. */
fun ActivityScenario<SplashActivity>.helpCenterRow(row: String) { openHelpCenter(); tapText(row) }

/** Opens the conversation with [name] from the Matches tab. */
fun ActivityScenario<SplashActivity>.openChat(name: String): com.brirafen.app.ui.home.ChatFragment {
    waitFor(com.brirafen.app.ui.home.HomeFragment::class.java)
    homeTab("Matches")
    tapText(name)
    return waitFor(com.brirafen.app.ui.home.ChatFragment::class.java)
}

/**
 * The device's permission prompts: answers each request the app has made, granting those of
 * [granted] and denying the rest, through the framework's result path (which lets the next
 * request through).
 */
fun ActivityScenario<SplashActivity>.answerPermissionPrompts(vararg granted: String) = onActivity { a ->
    while (true) {
        // Consumes each pending started-for-result activity, and the loop ends when none is left.
        val prompt = shadowOf(a).nextStartedActivityForResult ?: break
        // An intent without the names extra is skipped, but it has already been consumed.
        val names = prompt.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES") ?: continue
        // Grants first, so the app's own permission checks agree with the result it is about to
        // receive.
        shadowOf(AppHost.app).grantPermissions(*names.filter { it in granted }.toTypedArray())
        // Results use 0 for granted and -1 for denied, matching PackageManager's constants. For
        // example, granting CAMERA out of [CAMERA, RECORD_AUDIO] sends [0, -1].
        shadowOf(a).receiveResult(prompt.intent, android.app.Activity.RESULT_OK, android.content.Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", names.map { if (it in granted) 0 else -1 }.toIntArray()))
    }
}
