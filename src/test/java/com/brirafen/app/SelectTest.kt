/*
 * Robolectric tests that drive the Select tab against an in-process BackendServer seeded with the
 * signed-in user and twelve completed profiles. Each test changes the backend's user records
 * first, then calls select() to launch signed in on the tab. It acts through view clicks and waits
 * with AppHost.runUntil until a backend record, a view or the view model's selectList reaches the
 * expected state. The helpers build on each other: tab() finds the resumed SelectFragment,
 * filterSheet() waits for the list before opening the sheet, and tapPhoto() locates a row by the
 * name it shows.
 */
package com.brirafen.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import app.dialogs.SearchFilterDialog
import app.ui.callbacks.SelectFragment
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.ViewProfileFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.brirafen.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Select tab: the list paged by cursor, the filter sheet, the membership gate, reactivation. */
@RunWith(RobolectricTestRunner::class)
class SelectTest {

    private lateinit var backend: BackendServer
    private lateinit var me: BackendServer.User
    private lateinit var others: List<BackendServer.User>

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        // The app reads its API base URL from this property, so it has to be set before select()
        // launches the activity.
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        me = backend.user("+919111111111").apply { profileState = "completed"; firstName = "Ravi" }
        // Phone numbers run from +919000000000 to +919000000011 through the two-digit format, and
        // ages from 20 to 31. For example, User10 is 30 and User11 is 31, which the age-range test
        // depends on.
        others = (0 until 12).map { i ->
            backend.user("+9190000000%02d".format(i)).apply {
                profileState = "completed"; firstName = "User$i"; age = 20 + i; photos.add(backend.baseUrl() + "files/$i.jpg")
            }
        }
    }

    @After
    fun stopBackend() = backend.stop()

    /** Starts the app signed in as [me] on the Select tab. */
    private fun select(): ActivityScenario<SplashActivity> {
        // The session is stored before launch, so the splash screen goes straight to home rather
        // than to sign-in.
        AppHost.signedIn(backend, me, "token-me")
        return AppHost.launch().also {
            it.waitFor(HomeFragment::class.java)
            it.homeTab("Select")
        }
    }

    /** The Select tab once it is resumed. */
    private fun ActivityScenario<SplashActivity>.tab(): SelectFragment = AppHost.runUntil(this) { a ->
        a.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.childFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.fragments.firstOrNull { f -> f is SelectFragment && f.isResumed } as SelectFragment?
    }

    /** Taps the photo of the row showing [name]. */
    /** Opens the filter sheet from [tab]'s filter icon once the list has loaded. */
    private fun ActivityScenario<SplashActivity>.filterSheet(tab: SelectFragment): SearchFilterDialog {
        // The filter icon is clicked only after the first page has loaded into selectList.
        AppHost.runUntil(this) { tab.homeViewModel.selectList }
        onActivity { tab.binding!!.filterIcon.performClick() }
        return AppHost.runUntil(this) { tab.childFragmentManager.fragments.firstOrNull { f -> f is SearchFilterDialog && f.isResumed } as SearchFilterDialog? }
    }

    private fun ActivityScenario<SplashActivity>.tapPhoto(name: String) {
        // The row may not be bound yet, so the lookup repeats until a view showing the name is
        // found. The tap then goes to the secondImage view inside that view's parent.
        val row = AppHost.runUntil(this) { tab().view?.let { v -> findShown(v, name) } }
        onActivity { (row.parent as ViewGroup).findViewById<View>(R.id.secondImage).performClick() }
    }

    @Test
    fun aSelectMemberPagesThroughTheListAndOpensAProfileFromSelect() {
        me.subscription = "select"
        others[3].liked.add(me.ref)
        me.passed.add(others[5].ref)
        select().use {
            val tab = it.tab()
            val list = AppHost.runUntil(it) { tab.homeViewModel.selectList }
            // The first page holds 10 of the 12 seeded users.
            assertEquals(10, list.users.size)
            // Scrolling past the last row triggers the cursor request for the next page.
            it.onActivity { tab.binding!!.recyclerView.scrollToPosition(list.users.size + 1) }
            // The wait ends once the list has grown beyond the first page's 10 users.
            AppHost.runUntil(it) { list.nextCursor.takeIf { c -> c == null } ?: Unit.takeIf { list.users.size > 10 } }
            // User5 is missing because me passed on that profile. User3 still appears even though
            // that user liked me, which leaves 11 names in seeded order.
            assertEquals((0 until 12).filter { i -> i != 5 }.map { i -> "User$i" }, list.users.map { u -> u.general_information.first_name })
            it.onActivity { tab.binding!!.recyclerView.scrollToPosition(0) }
            it.tapPhoto("User0")
            val profile = it.waitFor(ViewProfileFragment::class.java)
            // The profile opened from this tab must carry the isFromSelect navigation argument.
            assertEquals(true, profile.navArgs.isFromSelect)
        }
    }

    /** View profile's like: the note dialog first, then `like` with the profile's ref. */
    @Test
    fun aLikeFromAProfileOpenedFromSelectIsKept() {
        me.subscription = "select"
        select().use {
            val tab = it.tab()
            AppHost.runUntil(it) { tab.homeViewModel.selectList }
            it.tapPhoto("User0")
            it.waitFor(ViewProfileFragment::class.java)
            // Accepting first shows the note dialog. Dismissing it with "Okay, got it" sends the
            // like, and the backend then records others[0]'s ref in me.liked.
            it.click(R.id.navAccept)
            it.tap("Okay, got it")
            AppHost.runUntil(it) { me.liked.takeIf { l -> l.contains(others[0].ref) } }
        }
    }

    @Test
    fun aUserWithoutSelectSeesTheGateAndATapGoesToThePurchaseScreen() {
        select().use {
            val tab = it.tab()
            // Without a subscription the tab shows the "Know more" gate, and a photo tap leads to
            // the purchase screen instead of a profile.
            AppHost.runUntil(it) { tab.view?.let { v -> findShown(v, "Know more") } }
            it.tapPhoto("User0")
            it.waitFor(BuySubscriptionFragment::class.java)
        }
    }

    @Test
    fun aDeactivatedUserReactivatesFromTheSelectTab() {
        me.profileState = "deactivated"
        select().use {
            val tab = it.tab()
            AppHost.runUntil(it) { tab.binding!!.deactivatedLayout.takeIf { l -> l.visibility == View.VISIBLE } }
            it.onActivity { tab.binding!!.reactivateButton.performClick() }
            // This waits for the confirmation dialog to show and then clicks its "Yes" view on the
            // main thread.
            AppHost.runUntil(it) { ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing }?.window?.decorView?.let { v -> findShown(v, "Yes") } }
                .let { v -> it.onActivity { v.performClick() } }
            AppHost.runUntil(it) { tab.binding!!.deactivatedLayout.takeIf { l -> l.visibility == View.GONE } }
            // Reactivation changes the backend record as well as hiding the layout.
            assertEquals("completed", me.profileState)
            assertEquals(View.GONE, tab.binding!!.deactivatedLayout.visibility)
        }
    }

    @Test
    fun aFaithPickedOnTheFilterSheetIsShownWithItsIcon() {
        me.subscription = "select"
        select().use {
            val tab = it.tab()
            val sheet = it.filterSheet(tab)
            // The faith picker is opened only after the sheet's search options include the faiths.
            AppHost.runUntil(it) { sheet.selectViewModel.searchList?.faiths }
            it.onActivity { sheet.binding.containerTwo.performClick() }
            it.tap("Muslim")
            AppHost.runUntil(it) { sheet.binding.labelTwo.text.toString().takeIf { t -> t == "Muslim" } }
            // This compares the resource the icon was created from, as recorded by Robolectric's
            // drawable shadow.
            assertEquals(0x7f0802ab, shadowOf(sheet.binding.iconThree.drawable).createdFromResId)
        }
    }

    @Test
    fun theStatesOfASavedCountryArePickedOnTheFilterSheet() {
        me.subscription = "select"
        // A saved search with country_id 1 makes the sheet load that country's states, and
        // stateList is awaited before the picker opens.
        me.selectSearch = com.google.gson.JsonObject().apply { addProperty("country_id", 1) }
        select().use {
            val sheet = it.filterSheet(it.tab())
            AppHost.runUntil(it) { sheet.stateList }
            it.onActivity { sheet.binding.panelTwo.performClick() }
            it.tap("Karnataka")
            AppHost.runUntil(it) { sheet.binding.overlayTwo.text.toString().takeIf { t -> t == "Karnataka" } }
        }
    }

    @Test
    fun theFilterSheetsAgeRangeNarrowsTheList() {
        me.subscription = "select"
        select().use {
            val tab = it.tab()
            val sheet = it.filterSheet(tab)
            // Setting the slider to 30–34 and clicking bottomRow applies the filter. Only User10
            // (30) and User11 (31) fall in that range.
            it.onActivity { sheet.binding.primaryAction.values = listOf(30f, 34f); sheet.binding.bottomRow.performClick() }
            AppHost.runUntil(it) { tab.homeViewModel.selectList!!.users.takeIf { u -> u.size < 10 } }
            assertEquals(listOf("User10", "User11"), tab.homeViewModel.selectList!!.users.map { u -> u.general_information.first_name })
            // The age range is the only filter applied, so the search count is 1.
            assertEquals(1, tab.homeViewModel.selectList!!.search_filters.getSearchCount())
        }
    }
}
