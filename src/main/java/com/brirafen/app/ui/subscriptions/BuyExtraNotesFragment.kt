/*
 * Shows the extra-notes purchase screen: it binds the layout, loads the subscription and notes
 * list (from the activity-scoped HomeViewModel if it is already there, otherwise from the
 * repository), and sets up Google Play Billing through the shared BillingManager object.
 * launchBillingFlow buys the product at extraNotes[selectedIndex]; finished Play purchases pass
 * through purchaseData and consumedPurchase to server verification, while Cashfree results go
 * through verifyCashfreePayment. keepBindingOnDestroy, also exposed as purchaseInProgress and
 * paymentInProgress, keeps the binding through a view teardown while a purchase runs, and onResume
 * clears it again. fetchOwnInfo logs the purchase and reloads the user's info afterwards.
 */
package com.brirafen.app.ui.subscriptions

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.navArgs
import app.profile.support.HiltFragment
import callbacks.BillingCallback
import com.brirafen.app.R
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionItem
import com.brirafen.app.viewmodels.BuyExtraNotesViewModel
import com.brirafen.app.viewmodels.HomeFragmentViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import app.ui.binding.PlanItemBinding
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import app.ui.binding.BuyExtraNotesBinding
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Currency
import java.util.HashMap
import javax.inject.Inject
import androidx.navigation.NavController
import app.ui.subscriptions.BuyExtraNotesFragmentArgs
import app.ui.subscriptions.BuyExtraNotesClickListener as NotesClickListener
import app.ui.subscriptions.BuyExtraNotesObserver as NotesObserverCallback
import app.ui.onboarding.CallbackObserver
import app.webview.UnitLambda
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.chat.BillingManager
import androidx.viewbinding.ViewBindings

class BuyExtraNotesFragment : HiltFragment(1) {
    var binding: BuyExtraNotesBinding? = null
    /**
     * Set in onViewCreated once binding succeeds; reading it earlier throws.
     */
    lateinit var navController: NavController
    val buyExtraNotesViewModel: BuyExtraNotesViewModel by viewModels()
    val homeFragmentViewModel: HomeFragmentViewModel by viewModels()
    val homeViewModel: HomeViewModel by activityViewModels()
    val navArgs: BuyExtraNotesFragmentArgs by navArgs()
    /**
     * Filled from the navigation arguments in onViewCreated; verifyCashfreePayment reads it, so it
     * must run only after the view is created.
     */
    lateinit var broughtFrom: String
    /**
     * Index into extraNotes, starting at 1, so the second option is chosen until the user picks
     * another; launchBillingFlow uses it directly, and a list shorter than two makes that lookup
     * throw.
     */
    var selectedIndex = 1
    var extraNotes: List<SubscriptionItem> = emptyList()

    @Inject
    lateinit var eventLogger: AnalyticsManager
    /** Title and price of each note option, posted by the product details query (observer 4). */
    val purchaseLiveData = MutableLiveData<List<Pair<String, String>>>()
    /** Token and product of a finished Play purchase, consumed by UnitLambda 28. */
    val purchaseData = MutableLiveData<Pair<String, String>>()
    /** The consumed purchase, verified on the server by observer 3, which then clears it. */
    val consumedPurchase = MutableLiveData<Pair<String, String>?>()
    /**
     * Returns the same LiveData object as consumedPurchase, so posting through either name reaches
     * observer 3.
     */
    val googlePurchase: MutableLiveData<Pair<String, String>?> get() = consumedPurchase
    /** The Play billing callbacks and the Cashfree result name the purchase-in-progress flag this way. */
    var purchaseInProgress: Boolean
        get() = keepBindingOnDestroy
        set(value) { keepBindingOnDestroy = value }
    /**
     * Like purchaseInProgress, this reads and writes keepBindingOnDestroy, so setting either one
     * changes the other.
     */
    var paymentInProgress: Boolean
        get() = keepBindingOnDestroy
        set(value) { keepBindingOnDestroy = value }
    /** Error banners are shown only while the home status says so (observer 0). */
    var showErrors = true
    /**
     * When true, onDestroyView keeps the binding, so purchase results that arrive while the view
     * is torn down can still reach the views.
     */
    var keepBindingOnDestroy = false
    /**
     * Whole-unit price and currency code of the last product launched; fetchOwnInfo turns it into
     * the purchase log entry, so before any launch it logs 0 in INR.
     */
    var priceAndCurrency: Pair<String, String> = Pair("0", "INR")
    var shouldFetchPrice: Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped only when no purchase is in progress.
        if (!keepBindingOnDestroy) {
            this.binding = null
        }
    }


    override fun onResume() {
        super.onResume()
        // Coming back to the screen ends any purchase-in-progress state, so the next onDestroyView
        // clears the binding again.
        keepBindingOnDestroy = false
        val window = requireActivity().window
        // binding!! needs onViewCreated to have bound the layout before the fragment resumes.
        val windowInsetsController = WindowInsetsControllerCompat(window, binding!!.root)
        windowInsetsController.apply {
            isAppearanceLightStatusBars = true // false to make white
        }
        // For color
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.white, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds the layout's views; a missing required view ends in the exception below.
        var missingViewId = R.id.headerRoot
        // missingViewId is moved forward before each lookup, so when one comes back null the
        // exception below names the view that was missing.
        if (ViewBindings.findChildViewById<View>(view, R.id.headerRoot) as ConstraintLayout? != null) {
            missingViewId = R.id.button
            val button = ViewBindings.findChildViewById<View>(view, R.id.button) as Button?
            if (button != null) {
                missingViewId = 2131362057
                val imageView = ViewBindings.findChildViewById<View>(view, 2131362057) as ImageView?
                if (imageView != null) {
                    missingViewId = R.id.usernameText
                    // This text view, the image after it and the followers text are checked only
                    // for presence; they are not passed to the binding.
                    if (ViewBindings.findChildViewById<View>(view, R.id.usernameText) as TextView? != null) {
                        missingViewId = 2131362330
                        if (ViewBindings.findChildViewById<View>(view, 2131362330) as ImageView? != null) {
                            missingViewId = R.id.firstItemView
                            val firstItemView = ViewBindings.findChildViewById<View>(view, R.id.firstItemView)
                            if (firstItemView != null) {
                                val firstItem = PlanItemBinding.bind(firstItemView)
                                missingViewId = R.id.secondItemView
                                val secondItemView = ViewBindings.findChildViewById<View>(view, R.id.secondItemView)
                                if (secondItemView != null) {
                                    val secondItem = PlanItemBinding.bind(secondItemView)
                                    missingViewId = R.id.thirdItemView
                                    val thirdItemView = ViewBindings.findChildViewById<View>(view, R.id.thirdItemView)
                                    if (thirdItemView != null) {
                                        val thirdItem = PlanItemBinding.bind(thirdItemView)
                                        missingViewId = R.id.layout
                                        val layout = ViewBindings.findChildViewById<View>(view, R.id.layout) as ConstraintLayout?
                                        if (layout != null) {
                                            missingViewId = 2131362732
                                            val textView = ViewBindings.findChildViewById<View>(view, 2131362732) as TextView?
                                            if (textView != null) {
                                                missingViewId = 2131362830
                                                val progressBar = ViewBindings.findChildViewById<View>(view, 2131362830) as ProgressBar?
                                                if (progressBar != null) {
                                                    missingViewId = R.id.followersText
                                                    if (ViewBindings.findChildViewById<View>(view, R.id.followersText) as TextView? != null) {
                                                        // The binding is assigned before any listener or
                                                        // observer is set up, because they and
                                                        // onSubscriptionDetailsLoaded reach the views
                                                        // through binding!!.
                                                        this.binding = BuyExtraNotesBinding(
                                                            view as ConstraintLayout, button, imageView, firstItem,
                                                            secondItem, thirdItem, layout, textView, progressBar
                                                        )

                                                        navController = NavHostFragment.findNavController(this)

                                                        // Every observer here uses viewLifecycleOwner, so it
                                                        // stops when the view is destroyed and is added
                                                        // again on the next onViewCreated.
                                                        homeViewModel.mutableStatus.observe(
                                                            viewLifecycleOwner,
                                                            NotesObserverCallback(this, 0)
                                                        )

                                                        broughtFrom = navArgs.broughtFrom
                                                        System.out.println("Brought From : $broughtFrom")

                                                        // The list is cached on the activity-scoped
                                                        // HomeViewModel, so a later visit skips the request;
                                                        // the first visit asks with the device locale and
                                                        // observer 7 handles the reply.
                                                        if (homeViewModel.subscriptionAndNotes == null) {
                                                            val map = hashMapOf<String, String>()
                                                            map.set("device_locale", AppUtils.getDeviceLocale(requireContext()))
                                                            buyExtraNotesViewModel.repository.getSubscriptionAndNote(map).asLiveData()
                                                                .observe(viewLifecycleOwner, NotesObserverCallback(this, 7))
                                                        } else {
                                                            onSubscriptionDetailsLoaded()
                                                        }

                                                        binding!!.imageView.setOnClickListener(NotesClickListener(this, 0))

                                                        this.purchaseData.observe(viewLifecycleOwner, CallbackObserver(UnitLambda(28)))

                                                        this.consumedPurchase.observe(
                                                            viewLifecycleOwner,
                                                            NotesObserverCallback(this, 3)
                                                        )

                                                        this.purchaseLiveData.observe(
                                                            viewLifecycleOwner,
                                                            NotesObserverCallback(this, 4)
                                                        )

                                                        homeViewModel.billingStatus.observe(
                                                            viewLifecycleOwner,
                                                            NotesObserverCallback(this, 5)
                                                        )
                                                        // Returning here skips the throw, which is reached
                                                        // only when one of the lookups above failed.
                                                        return
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric ID into its resource name so the message is readable.
        val resourceName = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Needs homeViewModel.subscriptionAndNotes to be set already; otherwise the !! below throws.
     */
    fun onSubscriptionDetailsLoaded() {
        binding!!.button.setOnClickListener(NotesClickListener(this, 1))

        binding!!.textView.setOnClickListener(NotesClickListener(this, 2))

        val response = homeViewModel.subscriptionAndNotes!!
        extraNotes = response.extra_notes
        // One product ID for each extra-notes entry, in list order, so the query results can be
        // matched back to extraNotes[selectedIndex] later.
        val productIdList = extraNotes.map { it.product_id }

        // Sets up the billing client once, then queries products or connects first.
        val context = requireContext()
        val userId = homeViewModel.userId
        val interfaceObject = BillingCallback(this, productIdList, 23)
        // BillingManager holds shared state, and each call overwrites its product list, account ID
        // and callback with this screen's values.
        BillingManager.productIdList = productIdList
        BillingManager.accountId = userId?.toString()
        BillingManager.interfaceObject = interfaceObject
        // The billing client is built only once and reused on later visits, which keeps its
        // original purchases listener.
        if (BillingManager.client == null) {
            val builder = BillingClient.newBuilder(context)
            builder.setListener(BillingManager.purchasesUpdatedListener)
            builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            BillingManager.client = builder.build()
        }
        val client = BillingManager.requireClient()
        // A connected client is queried right away; otherwise the query waits for the connection
        // below.
        if (client.isReady) {
            BillingManager.queryProductDetails()
            return
        }
        BillingManager.requireClient().startConnection(object : BillingClientStateListener {
            // Products are queried once the connection is up.
            override fun onBillingSetupFinished(result: BillingResult) {
                // Any code other than OK leaves the products unqueried, and launchBillingFlow will
                // ask again later.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) BillingManager.queryProductDetails()
            }

            // A disconnect is not retried here.
            override fun onBillingServiceDisconnected() {}
        })
    }

    fun confirmPayment(adNotesHashMap: HashMap<String, String>) = verifyCashfreePayment(adNotesHashMap)

    /**
     * Adds bought_from to the caller's map itself, and only when broughtFrom is not empty;
     * observer 1 handles the server's reply.
     */
    fun verifyCashfreePayment(adNotesHashMap: HashMap<String, String>) {
        if (broughtFrom.isNotEmpty()) {
            adNotesHashMap.put("bought_from", broughtFrom)
        }
        // Observed with the fragment as owner rather than the view, so the reply is still
        // delivered while the view is torn down during a payment.
        buyExtraNotesViewModel.repository.confirmCashfreePayment(adNotesHashMap).asLiveData()
            .observe(this, NotesObserverCallback(this, 1))
    }

    /**
     * Filled outside the code shown here; while it is null, launchBillingFlow only starts a fresh
     * query and returns.
     */
    var productDetailsList: ArrayList<ProductDetails>? = null

    fun launchBillingFlow() {
        // Without product details no flow is launched, so the user has to try again once the query
        // has finished.
        if (productDetailsList == null) {
            BillingManager.queryProductDetails()
            return
        }
        // first throws NoSuchElementException when none of the queried products matches the
        // selected note's ID.
        val item = productDetailsList!!.first {
            it.productId == extraNotes[selectedIndex].product_id
        }
        val priceValue = item.oneTimePurchaseOfferDetails?.priceAmountMicros
        val currencyCode = item.oneTimePurchaseOfferDetails?.priceCurrencyCode
        // Micros are divided as whole numbers, so 49_990_000 becomes "49" and the fraction is
        // dropped; with no one-time offer the previous value stays.
        if (priceValue != null) {
            priceAndCurrency = Pair(
                (priceValue / 1_000_000).toString(),
                currencyCode.toString()
            )
        }
        val activity = requireActivity()
        // Subscription products need the token of their first offer, and an empty token throws;
        // one-time products are launched with their product details only.
        val productParams = if (item.productType == "subs") {
            val offerToken = item.subscriptionOfferDetails?.firstOrNull()?.offerToken
            println("Offer token $offerToken")
            val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
            builder.setProductDetails(item)
            val token = offerToken.toString()
            if (TextUtils.isEmpty(token)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            builder.setOfferToken(token)
            listOf(builder.build())
        } else {
            val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
            builder.setProductDetails(item)
            listOf(builder.build())
        }
        val flowBuilder = BillingFlowParams.newBuilder()
        flowBuilder.setProductDetailsParamsList(ArrayList(productParams))
        // When a user ID is known, it is sent as both the account ID and the profile ID of the
        // flow.
        val accountId = BillingManager.accountId
        if (accountId != null) {
            flowBuilder.setObfuscatedAccountId(accountId)
            flowBuilder.setObfuscatedProfileId(accountId)
        }
        val flowParams = flowBuilder.build()!!
        // The outcome comes back through the purchases listener set when the client was built, not
        // through a return value here.
        BillingManager.requireClient().launchBillingFlow(activity, flowParams)
    }

    fun fetchOwnInfo() {
        try {
            eventLogger.logEvent("purchases")
            // Parsing errors, such as a currency code that Currency does not know, are caught
            // below, so the own-info reload still runs.
            val amount = BigDecimal(priceAndCurrency.first)
            val currency = Currency.getInstance(priceAndCurrency.second)
            eventLogger.purchaseLogger?.logPurchase(amount, currency)
        } catch (e: Exception) {
            AppUtils.logException(e)
            Log.e("logPurchaseEvent", e.message.toString())
        }
        // Observer 2 handles the refreshed user info; viewLifecycleOwner means this must run while
        // the view exists.
        homeFragmentViewModel.repository.getOwnInfo().asLiveData()
            .observe(viewLifecycleOwner, NotesObserverCallback(this, 2))
    }

    companion object {
        /**
         * Clears the selected state on both the container and the check icon of one plan item.
         */
        @JvmStatic
        fun deselectViews(view: PlanItemBinding) {
            view.scrollContainer.isSelected = false
            view.checkIcon.isSelected = false
        }
    }
}
