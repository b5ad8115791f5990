/*
 * Tests buying Premium and extra notes as a completed free user whose daily likes are spent,
 * against a BackendServer holding one other completed user, Asha, to like. The phone number's code
 * picks the route: a +1 number buys through BillingClient.Store, whose products and purchase
 * completion the test controls, while a +91 number buys through a Cashfree order. In each case
 * buying alone changes nothing; only after the backend is told the token or order is paid does the
 * user's subscription or note count change.
 */
package com.brirafen.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.app.ui.subscriptions.BuySubscriptionFragment
import com.brirafen.app.ui.subscriptions.BuyExtraNotesFragment
import com.brirafen.backend.BackendServer
import com.cashfree.pg.api.CFPaymentGatewayService
import kotlinx.coroutines.runBlocking
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Subscriptions and extra notes, as a completed free user with one other user in the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    private lateinit var backend: BackendServer
    private lateinit var me: BackendServer.User

    @Before
    fun startBackend() {
        backend = BackendServer().start(0)
        System.setProperty("brirafen.api.base_url", backend.baseUrl())
        // The one other user, whose name buyScreen waits for before liking.
        backend.user("+919000000000").apply { profileState = "completed"; firstName = "Asha" }
        // Store keeps products and purchases across tests, so it is reset before each.
        BillingClient.Store.reset()
    }

    @After
    fun stopBackend() = backend.stop()

    /** A free user with the daily likes spent, Indian or not by the [phone] number's code. */
    private fun home(phone: String): ActivityScenario<SplashActivity> {
        // dailyLikesLeft = 0 makes the first like hit the limit, which is how buyScreen reaches
        // the upgrade offer.
        me = backend.user(phone).apply { profileState = "completed"; firstName = "Ravi"; dailyLikesLeft = 0 }
        AppHost.signedIn(backend, me, "token-me")
        return AppHost.launch().also { it.waitFor(HomeFragment::class.java) }
    }

    private fun buyScreen(phone: String): ActivityScenario<SplashActivity> = home(phone).also {
        it.shows("Asha")
        // The like is refused; Okay, got it and then Upgrade Now lead to the buy screen.
        it.click(R.id.likeButton)
        it.tap("Okay, got it")
        it.tap("Upgrade Now")
        it.waitFor(BuySubscriptionFragment::class.java)
    }

    /** Runs the app a while (the stand-ins answer on the main thread). */
    private fun ActivityScenario<SplashActivity>.idle() = repeat(10) { AppHost.runUntil(this) { Thread.sleep(20) } }

    /** Taps buy on the Premium tab (its middle plan, three months, is chosen at the start). */
    private fun ActivityScenario<SplashActivity>.buyPremium() {
        // Tab 1 is Premium; its middle plan is already chosen, so buy needs no plan tap.
        onActivity { it.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.select() }
        click(R.id.buyButton)
        // Payment answers come back on the main thread, so the app runs ten short spells before
        // anything is checked.
        idle()
    }

    /** Back on Discover, a like now goes through to the stand-in. */
    private fun ActivityScenario<SplashActivity>.likeGoesThrough() {
        // Waits until the home view model knows of the subscription before going back, or the like
        // would hit the limit again.
        AppHost.runUntil(this) { it.homeViewModel.hasPremiumSubscription.takeIf { p -> p } }
        onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor(HomeFragment::class.java)
        click(R.id.likeButton)
        // me.liked gains an entry only once the backend has taken the like.
        AppHost.runUntil(this) { me.liked.isNotEmpty().takeIf { l -> l } }
    }

    @Test
    fun aPlayPurchaseLeftUnpaidChangesNothingAndOneTheTestCompletesIsVerifiedAndSubscribes() {
        // priceAmountMicros 12990000 is 12.99 dollars, the product premium_3_month that buyPremium
        // reaches on Play.
        BillingClient.Store.putProduct(ProductDetails("""{"productId":"premium_3_month","type":"subs","subscriptionOfferDetails":[{"offerIdToken":"offer-1","basePlanId":"p3m","pricingPhases":[{"formattedPrice":"$12.99","priceAmountMicros":12990000,"priceCurrencyCode":"USD","billingPeriod":"P3M"}]}]}"""))
        buyScreen("+15550000000").use {
            listOf("Plus", "Premium", "Select", "3 Months", "\u20b9 999").forEach { t -> it.shows(t) }
            it.buyPremium()
            // Unpaid: buying alone leaves subscription null and sends no verify request.
            assertEquals(null, me.subscription)
            assertFalse(backend.requests.contains("POST payment/verify_android_payment"))

            // From here the backend treats token-1 as paid for premium_3_month, and
            // completePurchase hands the purchase to the app.
            backend.playPurchases["token-1"] = "premium_3_month"
            BillingClient.Store.completePurchase(Purchase("""{"orderId":"GPA.1","productId":"premium_3_month","purchaseToken":"token-1","autoRenewing":true,"acknowledged":false}""", "sig"))
            AppHost.runUntil(it) { me.subscription }
            assertEquals("premium", me.subscription)
            it.likeGoesThrough()
        }
    }

    @Test
    fun aCashfreeOrderLeftUnpaidChangesNothingAndOneTheTestPaysIsVerifiedAndSubscribes() {
        buyScreen("+919111111111").use {
            it.buyPremium()
            // The first buy fetches Cashfree order parameters but pays nothing.
            assertTrue(backend.requests.contains("GET payment/get_cashfree_request_params"))
            assertEquals(null, me.subscription)

            // The second buy must use order_2, marked paid both at the backend and in the Cashfree
            // SDK before buying again.
            backend.cashfreePaid.add("order_2")
            CFPaymentGatewayService.approveOrderForTest("order_2")
            it.buyPremium()
            AppHost.runUntil(it) { me.subscription }
            assertEquals("premium", me.subscription)
            it.likeGoesThrough()
        }
    }

    @Test
    fun extraNotesBoughtOnPlayAreConsumedVerifiedAndRaiseTheNotesLeft() {
        // Three note packs at 1.99, 2.99 and 4.99 dollars in micros.
        listOf("notes_5" to 1990000, "notes_10" to 2990000, "notes_20" to 4990000).forEach { (id, micros) ->
            BillingClient.Store.putProduct(ProductDetails("""{"productId":"$id","type":"inapp","oneTimePurchaseOfferDetails":{"priceAmountMicros":$micros,"priceCurrencyCode":"USD"}}"""))
        }
        home("+15550000000").use {
            it.helpCenterRow("Buy Notes")
            it.waitFor(BuyExtraNotesFragment::class.java)
            it.shows("10 Notes")
            it.click(R.id.button)
            it.idle()
            // Buying alone leaves the single note the user started with.
            assertEquals(1, me.notesLeft)

            backend.playPurchases["token-2"] = "notes_10"
            BillingClient.Store.completePurchase(Purchase("""{"orderId":"GPA.2","productId":"notes_10","purchaseToken":"token-2","acknowledged":false}""", "sig"))
            AppHost.runUntil(it) { me.notesLeft.takeIf { n -> n > 1 } }
            // The verified notes_10 purchase raises 1 to 11.
            assertEquals(11, me.notesLeft)
        }
    }
}
