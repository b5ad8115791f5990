/*
 * Tests the Menu tab, the edit-profile and story editors, and preferences under Robolectric,
 * against a local BackendServer. The signed-in user has a stored profile, and three other users
 * are set up with known ages. menu() signs in by writing the token straight into the app's
 * DataStore, waits until both values read back, and then launches. Some assertions read what the
 * backend stored (the profile's story, the preferences JSON); others check what the app shows
 * after a save or on a later launch.
 */
package com.brirafen.app

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.menu.EditProfileFragment
import com.brirafen.app.ui.home.menu.HelpCenterFragment
import com.brirafen.app.ui.home.menu.MyStoryFragment
import com.brirafen.app.ui.verification.VerificationFragment
import org.robolectric.Shadows.shadowOf
import com.brirafen.app.ui.home.menu.PreferencesFragment
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.google.android.material.slider.RangeSlider
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.backend.BackendServer
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Menu tab, edit profile with its editors, and preferences, as a completed user. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {

    private lateinit var backend: BackendServer
    private lateinit var me: BackendServer.User

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        // Both profileState and applicationStage are "completed", so the app goes to home.
        me = backend.user("+919111111111").apply {
            profileState = "completed"; applicationStage = "completed"; firstName = "Ravi"
            // The profile as the onboarding stored it (session/update_profile).
            profile = JsonParser.parseString(
                "{\"general_information\":{\"first_name\":\"Ravi\",\"gender\":\"male\",\"height\":68," +
                    "\"faith\":{\"id\":1,\"name\":\"Hindu\"}},\"photos\":[{\"photo\":\"https://p/1.jpg\"},{\"photo\":\"https://p/2.jpg\"}]}"
            ).asJsonObject
        }
        // The ages 24, 31 and 40 put exactly one user, the 31-year-old, inside the 28-35 range
        // tested below.
        listOf("Asha" to 24, "Meera" to 31, "Kavya" to 40).forEachIndexed { i, (name, years) ->
            backend.user("+91900000000$i").apply { profileState = "completed"; firstName = name; age = years }
        }
    }

    @After
    fun stopBackend() = backend.stop()

    /** Starts the app signed in as [me] and opens the Menu tab. */
    private fun menu(): ActivityScenario<SplashActivity> {
        // Registers the token on the backend, so the app's requests with it are accepted.
        backend.issueToken(me, "token-me")
        val dataStore = AppHost.app.dataStore
        dataStore.setValue(DataStore.AUTH_TOKEN, "token-me")
        // Sign-in keeps whether selfie verification is open (the stand-in allows it while attempts are left).
        dataStore.setValue(DataStore.SELFIE_VERIFICATION_ALLOWED, true)
        // Blocks until both values read back, so the launch cannot start with a half-written
        // session.
        runBlocking { while (!dataStore.getValue(DataStore.SELFIE_VERIFICATION_ALLOWED, false) || dataStore.getValue(DataStore.AUTH_TOKEN, "") != "token-me") Thread.sleep(10) }
        // The Menu tab is already open when the scenario is returned.
        return AppHost.launch().also { it.menuTab() }
    }

    private fun ActivityScenario<SplashActivity>.menuTab() {
        // Home must be shown before its tabs can be switched.
        waitFor(HomeFragment::class.java)
        homeTab("Menu")
        // The edit-profile row being shown means the Menu tab is on screen.
        AppHost.runUntil(this) { a -> a.findViewById<View>(R.id.editProfile)?.takeIf { v -> v.isShown } }
    }

    /** Taps the preference row showing [text], scrolling the list down to it. */
    private fun ActivityScenario<SplashActivity>.tapRow(text: String) = AppHost.runUntil(this) { a ->
        find(a.window.decorView, text)?.let { clickable(it).performClick() }
            ?: a.findViewById<RecyclerView>(R.id.settingsList).let { list -> list.scrollBy(0, 200); list.layout(0, 0, list.width, list.height); null }
    }

    private fun ActivityScenario<SplashActivity>.editProfile() {
        // Edit profile is opened from the Menu tab.
        click(R.id.editProfile)
        waitFor(EditProfileFragment::class.java)
        // The summary line built from the stored height and faith, which shows the profile has
        // loaded.
        shows("5'8\" . Hindu")
    }

    @Test
    fun menuShowsNameAndCompletionAndItsRowsOpenTheirScreens() {
        // Both permissions are granted up front, so the verification row opens its screen without
        // a permission prompt.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        menu().use {
            it.shows("Ravi")
            it.shows("60% profile complete")
            it.click(R.id.helpCenter)
            it.waitFor(HelpCenterFragment::class.java)
            // Returns to home, which leaves the Menu tab, so menuTab() opens it again.
            it.onActivity { a -> a.navController.popBackStack() }
            it.menuTab()
            it.click(R.id.getVerified)
            it.waitFor(VerificationFragment::class.java)
        }
    }

    @Test
    fun aStoryIsSavedToTheStoredProfileAndShownOnEditProfile() {
        menu().use {
            it.editProfile()
            // The click is expected to open the story editor, MyStoryFragment.
            it.click(R.id.id_7f0a050f)
            it.waitFor(MyStoryFragment::class.java)
            it.type(R.id.storyInput, "Chai, cricket and long walks.")
            // Saving returns to edit profile, which then shows the story.
            it.click(R.id.id_7f0a0473)
            it.waitFor(EditProfileFragment::class.java)
            it.shows("Chai, cricket and long walks.")
            // The story is written into the profile JSON the backend holds.
            assertEquals("Chai, cricket and long walks.", me.profile.get("story").asString)
        }
    }

    /** Preferences: sets the age range to 28-35 through its range dialog and waits for the row to show it. */
    private fun ActivityScenario<SplashActivity>.setAgeRange28To35() {
        click(R.id.preferences)
        waitFor(PreferencesFragment::class.java)
        tapRow("Age")
        // The slider's values are set directly, standing for a drag to 28 and 35.
        AppHost.runUntil(this) { ShadowDialog.getLatestDialog()?.findViewById<RangeSlider>(R.id.slider) }.values = listOf(28f, 35f)
        // The dialog's right button applies the range.
        onActivity { ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButtonView).performClick() }
        // The row shows the range once it has been saved.
        shows("28-35 yrs")
    }

    @Test
    fun anAgeRangeSetInPreferencesIsWhatDiscoverShowsNext() {
        menu().use {
            it.setAgeRange28To35()
            // The backend stores the lower bound as min_age in age_range.
            assertEquals(28, me.preferences.getAsJsonObject("age_range").get("min_age").asInt)
        }
        // Discover's next load: only Meera (31) is in the range.
        menu().use {
            // A fresh launch makes Discover load again with the saved range.
            it.homeTab("Discover")
            it.shows("Meera")
            // The 24-year-old is outside 28-35, so that user is absent.
            assertFalse(AppHost.describe(it).contains("Asha"))
        }
    }

    @Test
    fun aLockedPreferenceLeadsAFreeUserToThePurchaseScreen() {
        menu().use {
            it.click(R.id.preferences)
            it.waitFor(PreferencesFragment::class.java)
            // A free user tapping a locked row is sent to the purchase screen.
            it.tapRow("Smoking")
            it.waitFor(BuySubscriptionFragment::class.java)
            // No smoking option ended up selected on the backend.
            assertFalse(me.preferences.getAsJsonArray("smoking").any { o -> o.asJsonObject.get("is_selected").asBoolean })
        }
    }

    @Test
    fun aFaithPickedInPreferencesIsSavedAndShownOnItsRow() {
        menu().use {
            it.click(R.id.preferences)
            it.waitFor(PreferencesFragment::class.java)
            it.tapRow("Faith")
            it.tap("Muslim")
            it.tap("Save")
            // Polls until a faith is marked selected; preferences can be null before the first
            // save, hence the null checks.
            val picked = AppHost.runUntil(it) { _ ->
                me.preferences?.getAsJsonArray("faith")?.filter { o -> o.asJsonObject.get("is_selected").asBoolean }?.takeIf { l -> l.isNotEmpty() }
            }
            // Exactly one faith, the one tapped, is selected.
            assertEquals(listOf("Muslim"), picked.map { o -> o.asJsonObject.get("name").asString })
            it.shows("Muslim")
        }
    }

    @Test
    fun resetPreferencesPutsBackTheDefaults() {
        menu().use {
            it.setAgeRange28To35()
            it.click(R.id.resetButton)
            // Taps the reset dialog's back_button once it is shown; the test expects this to apply
            // the reset.
            AppHost.runUntil(it) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.back_button)?.takeIf { b -> b.isShown } }.performClick()
            // The stand-in notes a request as it arrives, before its handler has run.
            AppHost.runUntil(it) { me.preferences?.getAsJsonObject("age_range")?.get("min_age")?.asInt?.takeIf { a -> a == 18 } }
            // The defaults show as 18-55+ on the Age row.
            it.shows("18-55+ yrs")
        }
    }
}
