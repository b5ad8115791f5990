package com.brirafen.app.ui.subscriptions

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import app.background.BuySubscriptionFetchNote
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.core.dispatch.MultiTypeDelegate
import app.profile.support.HiltFragment
import app.ui.binding.BuySubscriptionBinding
import app.ui.binding.PlanRowBinding
import app.ui.binding.PlanRowBinding as PlanItemBinding
import app.ui.callbacks.TabSelectionListener
import app.ui.subscriptions.BuySubscriptionClickListener
import app.ui.subscriptions.BuySubscriptionClickListener2
import app.ui.subscriptions.BuySubscriptionFragmentArgs
import app.ui.subscriptions.BuySubscriptionObserver
import app.ui.subscriptions.PlanPriceUpdater
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.brirafen.app.R
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionItem
import com.brirafen.app.viewmodels.BuySubscriptionViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.util.Currency
import javax.inject.Inject

/**
 * The subscription screen: plus, premium and select tabs, each with up to four plan rows. Indian
 * accounts pay through PhonePe or Cashfree, everyone else through Play billing. The work is done
 * by the helpers in app/ui/subscriptions (BuySubscriptionClickListener/2 for the rows and the buy
 * button, BuySubscriptionObserver for the results, PlanPriceUpdater for the row texts) and by
 * TabSelectionListener(1) for the tabs; this class holds their shared state.
 */
class BuySubscriptionFragment : HiltFragment(2) {
    companion object {
        const val INITIAL_FLAG = 0

        /** savedStateHandle key under which the web view hands back the tab to open. */
        const val REQUESTED_TAB = "requested_tab"

        /** Shows the first layout and hides the others. */
        @JvmStatic
        fun showOnly(shown: View, vararg hidden: View) {
            shown.visibility = View.VISIBLE
            hidden.forEach { it.visibility = View.GONE }
        }
    }

    val homeViewModel: HomeViewModel by activityViewModels()
    val buySubscriptionViewModel: BuySubscriptionViewModel by viewModels()
    val navArgs: BuySubscriptionFragmentArgs by navArgs()
    var binding: BuySubscriptionBinding? = null
    private var selectedPrice = Pair("0", "INR")
    lateinit var navController: NavController

    private var selectedPlanIndex: Int? = null
    @Inject
    lateinit var eventLogger: AnalyticsManager

    /** The screen that opened this one, sent as bought_from. */
    var sourceScreen: String = ""
    /** Error banners are shown only while the home status says so (observer 7). */
    var isFirstLoad = true
    /** Set while a Cashfree/PhonePe payment is under way; keeps the binding and blocks a second tap. */
    private var purchaseInProgress = false
    var keepBinding: Boolean
        get() = purchaseInProgress
        set(value) { purchaseInProgress = value }
    var paymentInProgress: Boolean
        get() = purchaseInProgress
        set(value) { purchaseInProgress = value }
    /** The tab to open, from the arguments, the web view or the PhonePe screen; -1 once used. */
    var requestedTab = -1

    var planTypeIndex: Int? = 1
    var plusTabIndex = 1
    var premiumTabIndex = 1
    var selectTabIndex = 1
    var isPlusTab = false
    var isPremiumTab = false
    var isSelectTab = false
    var subscriptionResponse: SubscriptionAndNotesResponse? = null
    /** The plans of each tab; the buy button copies the current tab's into subscriptionPlans. */
    var plusSkuDetails: List<SubscriptionItem> = emptyList()
    var premiumSkuDetails: List<SubscriptionItem> = emptyList()
    var selectSkuDetails: List<SubscriptionItem> = emptyList()
    var subscriptionPlans: List<SubscriptionItem> = emptyList()
    /** The Play products of each tab; the buy button copies the current tab's into skuDetailsList. */
    var allSkuDetails: List<ProductDetails> = emptyList()
    var premiumPricing: List<ProductDetails> = emptyList()
    var selectPricing: List<ProductDetails> = emptyList()
    var skuDetailsList: List<ProductDetails> = emptyList()
    /** The prorated upgrade price shown on the PhonePe screen, empty when there is none. */
    var upgradePriceLabel = ""
    var purchasePrice: Pair<String, String>
        get() = selectedPrice
        set(value) { selectedPrice = value }

    val appName: String get() = getString(R.string.app_name)
    val article: String get() = if (appName.firstOrNull()?.lowercaseChar() in listOf('a', 'e', 'i', 'o', 'u')) "an" else "a"

    fun getViewModel(): BuySubscriptionViewModel = buySubscriptionViewModel

    @JvmName("buySubscriptionViewModelOf")
    fun getBuySubscriptionViewModel(): BuySubscriptionViewModel = buySubscriptionViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = BuySubscriptionBinding.bind(view)
        navController = NavHostFragment.findNavController(this)
        sourceScreen = navArgs.boughtFrom
        if (requestedTab < 0) requestedTab = navArgs.tabPosition
        homeViewModel.subscriptionTabCallback = MultiTypeDelegate(this, 0)
        homeViewModel.subscriptionDelegate = MultiTypeDelegate(this, 0)

        val viewModel = buySubscriptionViewModel
        viewModel.coupon.observe(viewLifecycleOwner, BuySubscriptionObserver(this, 0))
        viewModel.loading.observe(viewLifecycleOwner, BuySubscriptionObserver(this, 1))
        viewModel.selected.observe(viewLifecycleOwner, BuySubscriptionObserver(this, 2))
        homeViewModel.verifiedPayment.observe(viewLifecycleOwner, BuySubscriptionObserver(this, 3))
        viewModel.notes.observe(viewLifecycleOwner, BuySubscriptionObserver(this, 4))
        homeViewModel.billingStatus.observe(viewLifecycleOwner, BuySubscriptionObserver(this, 6))
        homeViewModel.mutableStatus.observe(viewLifecycleOwner, BuySubscriptionObserver(this, 7))
        viewModel.subscriptions.observe(viewLifecycleOwner, BuySubscriptionObserver(this, 8))
        viewModel.error.observe(viewLifecycleOwner, BuySubscriptionObserver(this, 3))

        // Row click kinds of BuySubscriptionClickListener: plus 1, 4, 6, 7; premium 8 to 11;
        // select 12, 13, 2, 3.
        binding!!.backButton.setOnClickListener(BuySubscriptionClickListener(this, 0))
        listOf(binding!!.tabOneItem to 1, binding!!.tabTwoItem to 4, binding!!.tabThreeItem to 6, binding!!.tabFourItem to 7,
            binding!!.chipOne to 8, binding!!.chipTwo to 9, binding!!.chipThree to 10, binding!!.chipFour to 11,
            binding!!.filterOne to 12, binding!!.filterTwo to 13, binding!!.filterThree to 2, binding!!.filterFour to 3)
            .forEach { (row, kind) -> row.root.setOnClickListener(BuySubscriptionClickListener(this, kind)) }

        // The cached response is reused; otherwise it is fetched and observer 8 lays the plans out.
        val cached = homeViewModel.subscriptionAndNotes
        if (cached != null) {
            subscriptionResponse = cached
            refreshPlanLayout()
        } else {
            val params = hashMapOf<String, Any>("device_locale" to AppUtils.getCountryCode(requireContext()))
            viewModel.viewModelScope.launch { BuySubscriptionFetchNote(viewModel, params)() }
        }
    }

    /**
     * The binding is dropped only when no purchase is running, so a purchase callback arriving
     * after the view is destroyed still finds it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!purchaseInProgress) {
            binding = null
        }
    }

    override fun onResume() {
        super.onResume()
        purchaseInProgress = false
        // A tab handed back by the web view wins over the one from the arguments.
        navController.currentBackStackEntry?.savedStateHandle?.remove<Int>(REQUESTED_TAB)?.let { requestedTab = it }
        if (binding != null && subscriptionResponse != null) selectRequestedTab()
    }

    /** Fills the three plan layouts and the tabs from subscriptionResponse. */
    fun refreshPlanLayout() {
        val response = subscriptionResponse ?: return
        val weekly = response.show_weekly
        plusSkuDetails = if (weekly) response.plus_plans_weekly else response.plus_plans
        premiumSkuDetails = if (weekly) response.subscription_plans_with_weekly else response.subscription_plans
        selectSkuDetails = if (weekly) response.select_plans_weekly else response.select_plans
        PlanPriceUpdater(this, weekly, 0).invoke(plusSkuDetails.map(::priceRow))
        PlanPriceUpdater(this, weekly, 1).invoke(premiumSkuDetails.map(::priceRow))
        PlanPriceUpdater(this, weekly, 2).invoke(selectSkuDetails.map(::priceRow))
        binding!!.buyButton.setOnClickListener(BuySubscriptionClickListener2(this, weekly))

        // Subscribers to premium see only premium and select; TabSelectionListener reads the
        // positions the same way. It calls this again on each selection, so the tabs are built
        // only when their titles change.
        val tabLayout = binding!!.tabLayout
        val titles = if (homeViewModel.hasPremiumSubscription) listOf("Premium", "Select") else listOf("Plus", "Premium", "Select")
        if (buildingTabs || (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)?.text.toString() } == titles) return
        buildingTabs = true
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.removeAllTabs()
        tabLayout.addOnTabSelectedListener(TabSelectionListener(this, 1))
        titles.forEach { tabLayout.addTab(tabLayout.newTab().setText(it)) }
        buildingTabs = false
        selectRequestedTab()
        if (!response.is_indian || response.previous_payment_gateway == "googleplay") queryPlayProducts()
    }

    private var buildingTabs = false

    /** Shows the perks of the chosen tier again (the notes text may have changed with the response). */
    fun refreshNotes() {
        showPerks(if (isSelectTab) "select" else if (isPremiumTab) "premium" else "plus")
    }

    private fun selectRequestedTab() {
        val tabLayout = binding!!.tabLayout
        if (requestedTab in 0 until tabLayout.tabCount) tabLayout.getTabAt(requestedTab)?.select()
        requestedTab = -1
    }

    /** "1 Week", "1 Month" or "3 Months", with the rupee price. */
    private fun priceRow(item: SubscriptionItem): Pair<CharSequence, CharSequence> {
        val period = if (item.period == 1) "1 " + (if (item.period_type == "week") "Week" else "Month") else "${item.period} Months"
        return period to "\u20b9 ${item.amount}"
    }

    /** Marks the chosen row of the current tier's layout. */
    fun updatePlanSelection(index: Int?, premium: Boolean, select: Boolean) {
        val rows: List<PlanRowBinding> = when {
            premium -> listOf(binding!!.chipOne, binding!!.chipTwo, binding!!.chipThree, binding!!.chipFour)
            select -> listOf(binding!!.filterOne, binding!!.filterTwo, binding!!.filterThree, binding!!.filterFour)
            else -> listOf(binding!!.tabOneItem, binding!!.tabTwoItem, binding!!.tabThreeItem, binding!!.tabFourItem)
        }
        rows.forEachIndexed { i, row -> if (i == index) selectPlan(row) else unselectPlan(row) }
    }

    /**
     * Both selectPlan and unselectPlan set black text, so the only visible difference between them
     * is root.isSelected, which drives the background state.
     */
    private fun unselectPlan(plan: PlanItemBinding) {
        plan.root.isSelected = false
        plan.title.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.black,
                null
            )
        )
        plan.price.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.black,
                null
            )
        )
    }

    private fun setStarVisible(view: ImageView, isVisible: Boolean) {
        view.isVisible = isVisible
    }

    private fun selectPlan(plan: PlanItemBinding) {
        plan.root.isSelected = true
        plan.title.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.black,
                null
            )
        )
        plan.price.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.black,
                null
            )
        )
    }

    /** Lists the perks of a tier: the select messages for select, the subscription messages otherwise. */
    fun showPerks(type: String) {
        val constantText = subscriptionResponse?.constant_text ?: return
        val messages = if (type == "select") constantText.select_message_list else constantText.subscription_message_list_v1
        binding!!.perksList.removeAllViews()
        messages.forEach { binding!!.perksList.addView(TextView(requireContext()).apply { text = it.message }) }
    }

    fun applyPlusTheme() = applyTheme(R.color.appColor)

    fun applyPremiumTheme() = applyTheme(R.color.colorPrimary)

    fun applySelectTheme() = applyTheme(R.color.colorSelect)

    private fun applyTheme(colorRes: Int) {
        val color = ResourcesCompat.getColor(resources, colorRes, null)
        requireActivity().window.statusBarColor = color
        binding!!.buyButton.setBackgroundColor(color)
    }

    /** The buy button's text for the current tier; select members only get to leave. */
    fun updateActionButton(tabPosition: Int) {
        binding!!.buyButton.text = when {
            homeViewModel.hasSelectSubscription -> "Continue"
            isPlusTab -> "Get Plus"
            isPremiumTab -> "Get Premium"
            else -> "Get Select"
        }
    }

    /** The prorated price of an upgrade from plus, or the plain upgrade amount. */
    fun computeUpgradePrices() {
        val response = subscriptionResponse ?: return
        val amount = when {
            isSelectTab -> if (homeViewModel.hasPlusSubscription) response.cashfree_prorated_amount_plus_select else response.cashfree_prorated_amount
            isPremiumTab -> if (homeViewModel.hasPlusSubscription) response.cashfree_prorated_amount_plus_premium else response.cashfree_prorated_amount
            else -> 0
        }
        upgradePriceLabel = if (amount > 0) amount.toString() else ""
    }

    /** Loads the Play products of the three tiers (non-Indian accounts pay through Play). */
    private fun queryPlayProducts() {
        val client = app.billing2.BillingManager.instance?.delegate as BillingClient? ?: return
        val plans = plusSkuDetails + premiumSkuDetails + selectSkuDetails
        if (plans.isEmpty()) return
        val products = plans.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it.product_id).setProductType(BillingClient.ProductType.SUBS).build()
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build()) { result, details ->
            if (result.responseCode != BillingClient.BillingResponseCode.OK) return@queryProductDetailsAsync
            val found = details.productDetailsList
            fun pick(tier: List<SubscriptionItem>) = tier.mapNotNull { plan -> found.firstOrNull { it.productId == plan.product_id } }
            allSkuDetails = pick(plusSkuDetails)
            premiumPricing = pick(premiumSkuDetails)
            selectPricing = pick(selectSkuDetails)
        }
    }

    /** Starts the Play purchase of the chosen plan; SplashActivity.reportPurchase verifies it. */
    fun startPurchase() {
        val plan = subscriptionPlans.getOrNull(planTypeIndex ?: return) ?: return
        val details = skuDetailsList.firstOrNull { it.productId == plan.product_id } ?: return
        val client = app.billing2.BillingManager.instance?.delegate as BillingClient? ?: return
        val offer = details.subscriptionOfferDetails?.firstOrNull()
        val price = offer?.pricingPhases?.pricingPhaseList?.firstOrNull()
        if (price != null) purchasePrice = Pair((price.priceAmountMicros / 1_000_000).toString(), price.priceCurrencyCode)
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        offer?.offerToken?.let { productParams.setOfferToken(it) }
        homeViewModel.subscriptionDelegate = MultiTypeDelegate(this, 0)
        client.launchBillingFlow(requireActivity(), BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams.build())).build())
    }

    /**
     * A bad amount string or an unknown currency code is caught and logged. The own info refresh
     * (observer 5) still runs afterwards.
     */
    fun logPurchase() {
        try {
            eventLogger.logEvent("purchases", true)
            val amount = BigDecimal(selectedPrice.first)
            val currency = Currency.getInstance(selectedPrice.second)
            eventLogger.facebookLogger?.logPurchase(amount, currency)
        } catch (e: Exception) {
            AppUtils.logException(e)
        }
        buySubscriptionViewModel.repository.getOwnInfo().asLiveData().observe(viewLifecycleOwner, BuySubscriptionObserver(this, 5))
    }
}
