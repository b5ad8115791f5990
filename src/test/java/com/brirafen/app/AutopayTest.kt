/*
 * Runs the paid flows under Robolectric against a local BackendServer. These are PhonePe autopay
 * by UPI id and by a UPI app, cancelling autopay, restoring a Play purchase, and buying extra
 * notes through Cashfree. @Before seeds a second completed user so Discover has a card, and clears
 * the BillingClient.Store purchases. home then seeds and signs in the user under test, kept in me.
 * phonePe drives from the likes gate to PhonePeFragment, collect submits a UPI id and returns the
 * mandate id, and poll advances the main looper ten seconds. Tests change mandate status on the
 * server between polls and assert on me and the request log.
 */
package com.brirafen.app

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.menu.ManageSubscriptionFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.brirafen.app.ui.subscriptions.PhonePeFragment
import com.brirafen.backend.BackendServer
import com.cashfree.pg.api.CFPaymentGatewayService
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** PhonePe autopay and managing a subscription, as a completed free Indian user with one other user in the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AutopayTest {

    /**
     * me is set by home, which each test calls directly or through phonePe, so it is valid only
     * after that call.
     */
    private lateinit var backend: BackendServer
    private lateinit var me: BackendServer.User

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        backend.user("+919000000000").apply { profileState = "completed"; firstName = "Asha" }
        // The purchases are cleared so a purchase completed in one test is not found by restore in
        // another.
        BillingClient.Store.reset()
    }

    @After
    fun stopBackend() = backend.stop()

    private fun home(phone: String = "+919111111111"): ActivityScenario<SplashActivity> {
        // No daily likes left makes the like button open the gate that phonePe follows to the
        // upgrade offer.
        me = backend.user(phone).apply { profileState = "completed"; firstName = "Ravi"; dailyLikesLeft = 0 }
        AppHost.signedIn(backend, me, "token-me")
        return AppHost.launch().also { it.waitFor(HomeFragment::class.java) }
    }

    /** From Discover's likes gate to the Premium tab's buy button, which opens PhonePe autopay. */
    private fun phonePe(): ActivityScenario<SplashActivity> = backend.run { usePhonePe = true; home() }.also {
        it.shows("Asha")
        it.click(R.id.likeButton)
        it.tap("Okay, got it")
        it.tap("Upgrade Now")
        it.waitFor(BuySubscriptionFragment::class.java)
        it.shows("3 Months")
        // Selects the second tab; !! fails if the layout has no tab at index 1.
        it.onActivity { a -> a.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.select() }
        it.click(R.id.buyButton)
        it.waitFor(PhonePeFragment::class.java)
    }

    /** Pays by UPI id [vpa] (the collect flow) and returns the mandate the stand-in made. */
    private fun ActivityScenario<SplashActivity>.collect(vpa: String): String {
        click(R.id.upiIdRow)
        type(R.id.enterUpiId, vpa)
        click(R.id.saveButton)
        // Waits until the fragment's selectedUpiApp holds a value, and returns it as the mandate
        // id.
        return AppHost.runUntil(this) { phonePe(it).selectedUpiApp }
    }

    /**
     * Finds PhonePeFragment as the primary navigation fragment of the host in fragmentContainer.
     * The cast fails when another screen is current.
     */
    private fun phonePe(activity: SplashActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.childFragmentManager.primaryNavigationFragment as PhonePeFragment

    /** The next mandate status poll, ten seconds on. */
    private fun ActivityScenario<SplashActivity>.poll() =
        onActivity { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)) }

    @Test
    fun aUpiIdFailingThePatternIsRefusedAndAValidOnesMandateIsPolledUntilActiveThenSubscribes() {
        phonePe().use {
            // Nothing is typed yet: the screen tells of no bad UPI id.
            it.shows("Verify and Pay")
            assertFalse(AppHost.describe(it).contains("Invalid UPI ID"))
            it.click(R.id.upiIdRow)
            // Two @ signs fail the UPI id pattern, and the assert below shows the check happens
            // before any verify_vpa request.
            it.type(R.id.enterUpiId, "ravi@bank@x")
            it.click(R.id.saveButton)
            it.shows("Please enter a valid UPI ID")
            assertFalse(backend.requests.contains("POST payment/phone_pay/verify_vpa"))

            val mandate = it.collect("ravi.1@okbank")
            // A poll before the mandate is active must leave me without a subscription.
            it.poll()
            assertEquals(null, me.subscription)
            // Only after ACTIVE is set does the next poll lead back to BuySubscriptionFragment
            // with premium.
            backend.activateMandate(mandate, "ACTIVE")
            it.poll()
            it.waitFor(BuySubscriptionFragment::class.java)
            assertEquals("premium", me.subscription)
            AppHost.runUntil(it) { a -> a.homeViewModel.hasPremiumSubscription.takeIf { p -> p } }
        }
    }

    @Test
    fun aFailedMandateShowsPaymentFailedAndACancelledOneReturnsToThePaymentChoiceBothUnpaid() {
        phonePe().use {
            val mandate = it.collect("ravi@okbank")
            // The first status check is let in before the mandate fails, so only the next one answers FAILED.
            AppHost.runUntil(it) { "POST payment/phone_pay/phone_pay_mandate_status".takeIf { r -> r in backend.requests } }
            backend.activateMandate(mandate, "FAILED")
            it.poll()
            it.shows("Payment\nfailed")
            // On the failure screen, sendButton brings back the suggestion row for choosing again.
            it.click(R.id.sendButton)
            it.onActivity { a -> assertTrue(phonePe(a).binding.suggestionRow.isShown) }

            // This is cleared so collect's wait returns the new mandate rather than the old one
            // still held.
            it.onActivity { a -> phonePe(a).selectedUpiApp = null }
            backend.activateMandate(it.collect("ravi@okbank"), "CANCELLED")
            it.poll()
            // A cancelled mandate must show the suggestion row with attachmentRow hidden, and no
            // subscription is granted.
            AppHost.runUntil(it) { a -> phonePe(a).binding.takeIf { b -> b.suggestionRow.isShown && !b.attachmentRow.isShown } }
            assertEquals(null, me.subscription)
        }
    }

    /** Opens Manage subscription from the help center's row. */
    private fun ActivityScenario<SplashActivity>.manage() {
        helpCenterRow("Manage Subscription")
        waitFor(ManageSubscriptionFragment::class.java)
    }

    @Test
    fun restoreSendsThePlayPurchasesFoundAndTheStandInRestoresTheSubscriptionPlayHolds() {
        // The Play purchase and the server's token-to-product map both name plus_1_month, so
        // restore can match them.
        BillingClient.Store.completePurchase(Purchase("""{"orderId":"GPA.3","productId":"plus_1_month","purchaseToken":"token-3","autoRenewing":true,"acknowledged":true}""", "sig"))
        backend.playPurchases["token-3"] = "plus_1_month"
        // Uses a +1 number instead of home's default +91 one.
        home("+15550000000").use {
            it.manage()
            // On this screen, unsubView sends the restore request that the asserts check.
            it.click(R.id.unsubView)
            AppHost.runUntil(it) { me.subscription }
            assertTrue(backend.requests.contains("POST payment/restore_android_subscription"))
            assertEquals("plus", me.subscription)
        }
    }

    @Test
    fun anActiveAutopayIsCancelledFromManageSubscriptionAndTheSubscriptionEnds() {
        phonePe().use {
            // The mandate is activated right after collect, so the first poll already finds
            // ACTIVE.
            backend.activateMandate(it.collect("ravi@okbank"), "ACTIVE")
            it.poll()
            it.waitFor(BuySubscriptionFragment::class.java)
            it.click(R.id.backButton)
            it.waitFor(HomeFragment::class.java)
            it.manage()
            it.onActivity { a -> assertTrue(a.findViewById<View>(R.id.cancelView).isShown) }
            it.click(R.id.cancelView)
            it.tap("Cancel subscription")
            // Waits for the server to mark PhonePe autopay inactive, then checks that the
            // subscription is gone.
            AppHost.runUntil(it) { me.phonePeActive.takeIf { a -> !a } }
            assertEquals(null, me.subscription)
        }
    }

    @Test
    fun extraNotesForAnIndianUserGoByCashfreeAndOnlyAPaidOrderRaisesTheNotesLeft() {
        home().use {
            it.helpCenterRow("Buy Notes")
            val notes = it.waitFor(BuyExtraNotesFragment::class.java)
            it.shows("10 Notes")
            it.click(R.id.button)
            // The first tap must fetch the Cashfree request params from the server.
            AppHost.runUntil(it) { backend.requests.contains("GET payment/get_cashfree_request_params").takeIf { r -> r } }
            // The checkout closes unpaid before Buy is tapped again.
            AppHost.runUntil(it) { notes.paymentInProgress.takeIf { p -> !p } }
            // The unpaid first order leaves notesLeft at its starting value of 1.
            assertEquals(1, me.notesLeft)

            backend.cashfreePaid.add("order_2")
            // order_2 is approved both on the server and in the Cashfree SDK, so the second tap's
            // order is paid.
            CFPaymentGatewayService.approveOrderForTest("order_2")
            it.click(R.id.button)
            AppHost.runUntil(it) { me.notesLeft.takeIf { n -> n > 1 } }
            // 10 notes bought on top of the 1 held gives 11.
            assertEquals(11, me.notesLeft)
        }
    }

    @Test
    fun aMandateOpenedInAUpiAppIsPolledOnTheReturnUntilActiveThenSubscribes() {
        val upiApp = ComponentName("com.example.upi", "com.example.upi.Pay")
        shadowOf(AppHost.app.packageManager).run {
            addActivityIfNotPresent(upiApp)
            // Registers an activity that handles VIEW intents for the upi scheme, so the choice
            // list has a row to tap.
            addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi") })
        }
        phonePe().use {
            it.onActivity { a -> a.findViewById<ViewGroup>(R.id.choiceList).getChildAt(0).performClick() }
            // Waits for the activity started for result and takes its intent. That intent must
            // target the UPI app's package and the mandate's upi URL.
            val opened = AppHost.runUntil(it) { a -> a.nextStartedForResult() }.intent
            assertEquals("com.example.upi", opened.`package`)
            assertEquals("upi://mandate?id=mandate_1", opened.dataString)
            assertTrue(backend.requests.contains("POST payment/phone_pay/create_subscription"))
            // The user approves the mandate in the UPI app and comes back.
            backend.activateMandate("mandate_1", "ACTIVE")
            // Delivers RESULT_OK back to the activity as the UPI app's return, which leads to the
            // status check that finds ACTIVE.
            it.onActivity { a -> shadowOf(a).receiveResult(opened, android.app.Activity.RESULT_OK, null) }
            it.waitFor(BuySubscriptionFragment::class.java)
            assertEquals("premium", me.subscription)
        }
    }
}
