package com.brirafen.app.ui.subscriptions

import android.os.Bundle
import android.support.v4.media.session.a_2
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
import androidx.lifecycle.d0_2
import androidx.navigation.fragment.navArgs
import app.profile.support.HiltFragment
import callbacks.BillingCallback
import com.brirafen.app.R
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionItem
import com.brirafen.app.viewmodels.BuyExtraNotesViewModel
import com.brirafen.app.viewmodels.HomeFragmentViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import common.PlanItemBinding
import common.ProductParamsBuilder
import connection.ConnectionStateListener
import app.ui.binding.FragmentBinding
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Currency
import java.util.HashMap
import javax.inject.Inject
import navigation.AppNavController
import app.ui.subscriptions.BuyExtraNotesFragmentArgs
import notes.NotesClickListener
import notes.NotesObserverCallback
import observers.ObserverCallback
import pending.PendingPurchasesConfig
import purchase.FlowParams
import store.StoreClientBuilder
import store.StoreProduct
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.chat.BillingManager
import views.ViewLookup

class BuyExtraNotesFragment : HiltFragment(1) {
    var binding: FragmentBinding? = null
    lateinit var navController: AppNavController
    val buyExtraNotesViewModel: BuyExtraNotesViewModel by viewModels()
    val homeFragmentViewModel: HomeFragmentViewModel by viewModels()
    val homeViewModel: HomeViewModel by activityViewModels()
    val navArgs: BuyExtraNotesFragmentArgs by navArgs()
    lateinit var broughtFrom: String
    /**
     * Defaults to the second plan; extraNotes needs at least two items before a purchase uses this
     * index.
     */
    var selectedIndex = 1
    var extraNotes: List<SubscriptionItem> = emptyList()

    @Inject
    lateinit var eventLogger: AnalyticsManager
    val purchaseLiveData = MutableLiveData<String>()
    val ownInfoLiveData = MutableLiveData<Any>()
    val subscriptionLiveData = MutableLiveData<SubscriptionAndNotesResponse>()
    /**
     * When true, the binding survives onDestroyView; onResume clears it again.
     */
    var keepBindingOnDestroy = false
    var priceAndCurrency: Pair<String, String> = Pair("0", "INR")
    var shouldFetchPrice: Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        if (!keepBindingOnDestroy) {
            this.binding = null
        }
    }


    override fun onResume() {
        super.onResume()
        keepBindingOnDestroy = false
        val window = requireActivity().window
        // Needs the binding, so this relies on onViewCreated having completed.
        val windowInsetsController = WindowInsetsControllerCompat(window, binding!!.root)
        windowInsetsController.apply {
            isAppearanceLightStatusBars = true // false to make white
        }
        // For color
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.white, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds the layout's views; a missing required view ends in the exception below.
        var missingViewId = 2131361941
        if (ViewLookup.findChildViewById(2131361941, view) as ConstraintLayout? != null) {
            missingViewId = 2131361992
            val button = ViewLookup.findChildViewById(2131361992, view) as Button?
            if (button != null) {
                missingViewId = 2131362057
                val imageView = ViewLookup.findChildViewById(2131362057, view) as ImageView?
                if (imageView != null) {
                    missingViewId = 2131362296
                    if (ViewLookup.findChildViewById(2131362296, view) as TextView? != null) {
                        missingViewId = 2131362330
                        if (ViewLookup.findChildViewById(2131362330, view) as ImageView? != null) {
                            missingViewId = 2131362652
                            val firstItemView = ViewLookup.findChildViewById(2131362652, view)
                            if (firstItemView != null) {
                                val firstItem = PlanItemBinding.bind(firstItemView)
                                missingViewId = 2131362653
                                val secondItemView = ViewLookup.findChildViewById(2131362653, view)
                                if (secondItemView != null) {
                                    val secondItem = PlanItemBinding.bind(secondItemView)
                                    missingViewId = 2131362654
                                    val thirdItemView = ViewLookup.findChildViewById(2131362654, view)
                                    if (thirdItemView != null) {
                                        val thirdItem = PlanItemBinding.bind(thirdItemView)
                                        missingViewId = 2131362657
                                        val layout = ViewLookup.findChildViewById(2131362657, view) as ConstraintLayout?
                                        if (layout != null) {
                                            missingViewId = 2131362732
                                            val textView = ViewLookup.findChildViewById(2131362732, view) as TextView?
                                            if (textView != null) {
                                                missingViewId = 2131362830
                                                val progressBar = ViewLookup.findChildViewById(2131362830, view) as ProgressBar?
                                                if (progressBar != null) {
                                                    missingViewId = 2131363093
                                                    if (ViewLookup.findChildViewById(2131363093, view) as TextView? != null) {
                                                        this.binding = FragmentBinding(
                                                            view as ConstraintLayout, button, imageView, firstItem,
                                                            secondItem, thirdItem, layout, textView, progressBar
                                                        )

                                                        navController = a_2.e(this)

                                                        homeViewModel.mutableStatus.observe(
                                                            viewLifecycleOwner,
                                                            NotesObserverCallback(this, 0)
                                                        )

                                                        broughtFrom = navArgs.broughtFrom
                                                        System.out.println("Brought From : $broughtFrom")

                                                        // Reuses the activity-scoped response when present;
                                                        // otherwise it fetches it with the device locale
                                                        // first.
                                                        if (homeViewModel.subscriptionAndNotes == null) {
                                                            val map = hashMapOf<String, String>()
                                                            map.set("device_locale", AppUtils.getDeviceLocale(requireContext()))
                                                            d0_2.a(buyExtraNotesViewModel.repository.getSubscriptionAndNote(map))
                                                                .observe(viewLifecycleOwner, NotesObserverCallback(this, 7))
                                                        } else {
                                                            initBilling()
                                                        }

                                                        binding!!.imageView.setOnClickListener(NotesClickListener(this, 0))

                                                        this.ownInfoLiveData.observe(viewLifecycleOwner, ObserverCallback(28))

                                                        this.subscriptionLiveData.observe(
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
        val resourceName = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun initBilling() {
        binding!!.button.setOnClickListener(NotesClickListener(this, 1))

        binding!!.textView.setOnClickListener(NotesClickListener(this, 2))

        // Requires the cached response here; a null value throws.
        val response = homeViewModel.subscriptionAndNotes!!
        extraNotes = response.extra_notes
        val productIdList = extraNotes.map { it.product_id }

        // Sets up the billing client once, then queries products or connects first.
        val context = requireContext()
        val userId = homeViewModel.userId
        val interfaceObject = BillingCallback(this, productIdList, 23)
        // These are shared fields on BillingManager, so each call replaces the product list,
        // account and callback left by any earlier screen.
        BillingManager.productIdList = productIdList
        // A null userId leaves accountId null, and the purchase flow is then launched without
        // account or profile ids.
        BillingManager.accountId = userId?.toString()
        BillingManager.interfaceObject = interfaceObject
        // The client is created once and reused by later calls, keeping the first listener and
        // pending-purchase setup.
        if (BillingManager.client == null) {
            val builder = StoreClientBuilder(context)
            builder.listener = BillingManager.purchasesUpdatedListener
            builder.pendingPurchases = PendingPurchasesConfig(27)
            builder.pendingEnabled = true
            BillingManager.client = builder.build()
        }
        val client = BillingManager.requireClient()
        // If the client is already connected or ready, products are queried directly; otherwise it
        // connects first.
        if (client.connected || client.isReady()) {
            BillingManager.queryProductDetails()
            return
        }
        BillingManager.requireClient().startConnection(ConnectionStateListener(8))
    }

    fun confirmPayment(adNotesHashMap: HashMap<String, String>) {
        // Adds bought_from only when non-empty, and writes into the caller's map. broughtFrom is
        // lateinit, so onViewCreated must have run.
        if (broughtFrom.isNotEmpty()) {
            adNotesHashMap.put("bought_from", broughtFrom)
        }
        d0_2.a(buyExtraNotesViewModel.repository.confirmCashfreePayment(adNotesHashMap))
            .observe(viewLifecycleOwner, NotesObserverCallback(this, 1))
    }

    var productDetailsList: ArrayList<StoreProduct>? = null

    fun launchBillingFlow() {
        // Without product details, a query is started and no flow launches; the call must be made
        // again once details arrive.
        if (productDetailsList == null) {
            BillingManager.queryProductDetails()
            return
        }
        // Throws NoSuchElementException if no queried product matches the selected plan's
        // product_id.
        val item = productDetailsList!!.first {
            it.productId == extraNotes[selectedIndex].product_id
        }
        val priceValue = item.oneTimeOffer()?.priceMicros
        val currencyCode = item.oneTimeOffer()?.currencyCode
        // Integer division keeps whole units only: 149_990_000 micros becomes "149". With no
        // price, the previous pair, initially ("0", "INR"), is kept.
        if (priceValue != null) {
            priceAndCurrency = Pair(
                (priceValue / 1_000_000).toString(),
                currencyCode.toString()
            )
        }
        val activity = requireActivity()
        // Subscription products need the first offer's token, and an empty token throws; other
        // products need only the product.
        val productParams = if (item.productType == "subs") {
            val offerToken = item.offers?.firstOrNull()?.offerToken
            println("Offer token $offerToken")
            val builder = ProductParamsBuilder()
            builder.setProduct(item)
            val token = offerToken.toString()
            if (TextUtils.isEmpty(token)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            builder.offerToken = token
            listOf(builder.build())
        } else {
            val builder = ProductParamsBuilder()
            builder.setProduct(item)
            listOf(builder.build())
        }
        val flowBuilder = FlowParams.newBuilder()
        flowBuilder.productParams = ArrayList(productParams)
        val accountId = BillingManager.accountId
        if (accountId != null) {
            flowBuilder.accountId = accountId
            flowBuilder.profileId = accountId
        }
        val flowParams = flowBuilder.build()!!
        BillingManager.requireClient().launchFlow(activity, flowParams)
    }

    fun logPurchase() {
        try {
            eventLogger.logEvent("purchases")
            // A malformed amount or an unknown currency code throws here. The catch logs it so
            // that the own-info refresh below still runs.
            val amount = BigDecimal(priceAndCurrency.first)
            val currency = Currency.getInstance(priceAndCurrency.second)
            eventLogger.purchaseLogger?.logPurchase(amount, currency)
        } catch (e: Exception) {
            AppUtils.logException(e)
            Log.e("logPurchaseEvent", e.message.toString())
        }
        d0_2.a(homeFragmentViewModel.repository.getOwnInfo())
            .observe(viewLifecycleOwner, NotesObserverCallback(this, 2))
    }

    fun deselectViews(view: PlanItemBinding) {
        // Clears the selected state on both views of one plan item.
        view.scrollView.isSelected = false
        view.topIcon.isSelected = false
    }
}
