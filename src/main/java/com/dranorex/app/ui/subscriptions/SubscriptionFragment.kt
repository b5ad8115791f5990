package com.dranorex.app.ui.subscriptions

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.ProductDetails
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dranorex.app.R
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.dranorex.app.data.response.subscriptions.SubscriptionItem
import com.dranorex.app.viewmodels.BuyExtraNotesViewModel
import com.dranorex.app.viewmodels.HomeFragmentViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import com.app.core.databinding.SubscriptionBinding
import com.app.core.listeners.PlanSelectionListener
import com.app.core.ui.adapters.SubscriptionPagerAdapter
import com.app.core.ui.subscription.BaseFragment
import com.app.core.ui.subscription.ApiResponseObserver
import com.app.core.ui.subscription.CloseClickListener
import com.app.core.ui.subscription.PayViaPlayStoreClickListener
import com.app.core.ui.subscription.PurchaseResultObserver
import com.app.core.ui.subscription.PurchaseResultHandler
import com.app.core.ui.subscription.SubscriptionDataObserver
import com.app.core.ui.subscription.SubscriptionDataHandler
import com.app.core.ui.subscription.SubscriptionFragmentArgs
import com.app.core.ui.subscription.SubscriptionTabConfigurator
import com.app.core.ui.subscription.TabSelectionHandler
import com.app.core.utils.AppConstants
import com.app.core.utils.BillingManager
import com.app.core.utils.EventLogger
import com.app.core.utils.PurchaseCallback

class SubscriptionFragment : BaseFragment(R.layout.fragment_subscription) {

    companion object {
        const val defaultPosition = 0
    }

    val buyExtraNotesViewModel: BuyExtraNotesViewModel by viewModels()

    lateinit var eventLogger: EventLogger

    lateinit var subscriptionViewPagerAdapter: SubscriptionPagerAdapter

    /**
     * All three group positions start at index 1 until onPlanSelected sets them.
     */
    var subscriptionPosition = 1

    var selectPosition = 1

    var plusPosition = 1

    val homeViewModel: HomeViewModel by activityViewModels()

    val homeFragmentViewModel: HomeFragmentViewModel by viewModels()

    override fun onDestroy() {
        // The premium theme leaves dark status bar settings on the activity window, which outlives
        // this fragment, so light icons on white are restored when the fragment goes away.
        super.onDestroy()
        // Restore dark icons when fragment is destroyed
        applyLightStatusBar()
    }

    fun applyLightStatusBar() {
        requireActivity().window.apply {
            WindowInsetsControllerCompat(this, binding!!.root).apply {
                isAppearanceLightStatusBars = true
            }
            statusBarColor = ResourcesCompat.getColor(resources, R.color.white, null)
        }
    }

    var response: SubscriptionAndNotesResponse? = null
    var skuList: List<ProductDetails>? = null
    var purchaseInProgress = false
    var selectedTab = 0
    var subscriptionItems: List<SubscriptionItem> = emptyList()
    /**
     * The pair holds the purchase token first and the product id second, matching the keys sent in
     * the purchase call.
     */
    val purchaseData = MutableLiveData<Pair<String, String>>()
    val pendingPurchase = MutableLiveData<Pair<String, String>?>()
    val planPairs = MutableLiveData<List<Pair<String, String>>>()
    /**
     * This defaults to an amount of "0" in INR until a plan is chosen.
     */
    var selectedPlan = Pair("0", "INR")
    val args: SubscriptionFragmentArgs by navArgs()
    var firstLoad = true
    var selectedPlanIndex: Int? = null
    var weeklySelected = false
    var selectTabSelected = false
    var isSubscriptionTab = true
    var binding: SubscriptionBinding? = null
    lateinit var navController: NavController

    /**
     * Updates the subscription plans displayed in the UI based on the selected plan group and tab.
     *
     * This method performs the following steps:
     * - Determines which tab the user is currently on and applies its theme
     * - Refreshes the list of available plans based on selected category and subscription type
     * - Extracts product IDs and hands them to the billing manager
     *
     * Depending on user selection and tab state, the method decides:
     * - Whether the Indian, recurring or non-recurring plans are used
     * - Whether weekly plans should be used
     * - Whether Google Play products are treated as recurring or non-recurring
     */
    fun updatePlans() {
        binding!!.viewPager.visibility = View.VISIBLE
        val isPaidUser =
            homeViewModel.isSelectUser || homeViewModel.isPremiumUser || homeViewModel.isPlusUser
        // Show "Pay via Google Play" only for Indian users with weekly enabled who are NOT on a paid plan
        response?.let { resp ->
            if (resp.is_indian && resp.show_weekly && !isPaidUser) {
                binding!!.imageViewPayViaPlayStore.visibility = View.VISIBLE
            } else {
                binding!!.imageViewPayViaPlayStore.visibility = View.GONE
            }

        }

        binding!!.close.setOnClickListener(CloseClickListener(this))
        binding!!.imageViewPayViaPlayStore.setOnClickListener(PayViaPlayStoreClickListener(this))

        // Apply the theme of the selected tab
        if (!homeViewModel.isPremiumUser) {
            when (binding!!.tabLayout.selectedTabPosition) {
                0 -> applyPlusTheme()

                1 -> applySelectTheme()

                2 -> applyPremiumTheme()
            }
        } else {
            when (binding!!.tabLayout.selectedTabPosition) {
                0 -> applySelectTheme()

                1 -> applyPremiumTheme()
            }
        }
        // Recurring products are acknowledged and one-time products are consumed. Consuming lets
        // the same product be bought again, while a subscription only needs acknowledging. The
        // pair's first value is the purchase token.
        purchaseData.observe(viewLifecycleOwner) { purchaseData ->
        if (response != null && response!!.show_recurring_google_productids) {
                BillingManager.acknowledgePurchase(purchaseData.first)
            } else {
                BillingManager.consumePurchase(purchaseData.first)
            }
        }

        pendingPurchase.observe(viewLifecycleOwner) { purchaseData ->
            if (purchaseData != null && !purchaseInProgress) {
                // The value is cleared before the backend call so that a re-delivery of the same
                // value to a new observer cannot send the token twice. Nothing is sent while
                // purchaseInProgress is true.
                pendingPurchase.value = null
                val purchaseParams = hashMapOf(
                    "purchase_token" to purchaseData.first,
                    "product_id" to purchaseData.second
                )
                buyExtraNotesViewModel.purchase(purchaseParams)
                    .observe(viewLifecycleOwner, PurchaseResultObserver(PurchaseResultHandler(this)))
            }
        }

        //update the itemList, preferring the cached plans
        response?.let {
            subscriptionItems = if (isSubscriptionTab) {
                // A non-empty cached list from HomeViewModel always wins, and the response is only
                // used when the cache is empty. Inside the fallback, is_indian is checked first,
                // so Indian users get the cashfree list even when the recurring flag is set.
                homeViewModel.subscriptionPlansCache.ifEmpty {
                    when {
                        it.is_indian -> if (it.show_weekly) it.subscription_plans_with_weekly.cashfree_plans_v1 else it.subscription_plans.cashfree_plans_v1
                        it.show_recurring_google_productids ->
                            if (it.show_weekly) it.subscription_plans_with_weekly.googleplay_recurring_plans
                            else it.subscription_plans.googleplay_recurring_plans

                        it.show_weekly-> it.subscription_plans_with_weekly.non_recurring_plans
                        else -> it.subscription_plans.non_recurring_plans
                    }
                }
            } else {
                // Only reached when isSubscriptionTab is false. Here selectTabSelected decides
                // between the select and plus plan groups.
                if (selectTabSelected) {
                    homeViewModel.selectPlansCache.ifEmpty {
                        if (it.is_indian) {
                            if(it.show_weekly) it.select_plans_weekly.cashfree_plans
                            else it.select_plans.cashfree_plans
                        }
                        else if (it.show_recurring_google_productids){
                            if(it.show_weekly) it.select_plans_weekly.googleplay_recurring_plans
                            else it.select_plans.googleplay_recurring_plans
                        }
                        else if(it.show_weekly){
                            it.select_plans_weekly.non_recurring_plans
                        }
                        else {
                            it.select_plans.non_recurring_plans
                        }
                    }
                } else {
                    homeViewModel.plusPlansCache.ifEmpty {
                        if (it.is_indian) {
                            if(it.show_weekly) it.plus_plans_weekly.cashfree_plans_v1
                            else it.plus_plans.cashfree_plans_v1
                        }
                        else if (it.show_recurring_google_productids) {
                            if(it.show_weekly) it.plus_plans_weekly.googleplay_recurring_plans
                            else it.plus_plans.googleplay_recurring_plans
                        }
                        else if (it.show_weekly){
                            it.plus_plans_weekly.non_recurring_plans
                        }
                        else{
                            it.plus_plans.non_recurring_plans
                        }
                    }
                }
            }
        }
        // The order of the product ids follows subscriptionItems, and onSkuListLoaded depends on
        // that order.
        val productIds = subscriptionItems.map { it.product_id }
        response?.let { resp ->
            BillingManager.launchPurchase(
                requireContext(),
                homeViewModel.billingKey,
                productIds,
                isSubscription = resp.show_recurring_google_productids,
                promocodeFlow = false,
                //App Backend user is paid
                isPaidUser,
                object : PurchaseCallback {
                    override fun onPurchaseSuccess() {
                        eventLogger.logEvent("purchases", true)
                        // This forwards the last token/product pair from onPurchaseData to backend
                        // verification. If no pair has arrived yet, null is posted and the
                        // pendingPurchase observer does nothing.
                        pendingPurchase.value = purchaseData.value
                    }

                    override fun onPurchaseData(purchaseData: Pair<String, String>) {
                        this@SubscriptionFragment.purchaseData.value = purchaseData
                    }

                    override fun onSkuListLoaded(skuList: List<ProductDetails>) {

                        this@SubscriptionFragment.skuList = skuList
                        // Prices are paired with subscriptionItems by index, so this relies on
                        // skuList coming back in the same order as productIds. An index past the
                        // end of skuList throws inside the try, and that item falls back to
                        // item.amount.
                        this@SubscriptionFragment.planPairs.value =
                            subscriptionItems.mapIndexed { index, item ->
                                val amount = if (this@SubscriptionFragment.skuList != null && response != null && !response!!.is_indian) {
                                    try{
                                        if (response?.show_recurring_google_productids == true) {
                                            skuList[index].subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(
                                                0
                                            )?.priceAmountMicros.toString()

                                        }else{
                                            val currencySymbol = java.util.Currency.getInstance(skuList[index].oneTimePurchaseOfferDetails?.priceCurrencyCode).symbol
                                            "$currencySymbol ${skuList[index].oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1_000_000)}"
                                        }
                                    }catch (ex:Exception){
                                        ex.printStackTrace()
                                        item.amount.toString()
                                    }
                                } else {
                                    "₹ ${item.amount}"
                                }
                                val period = when {
                                    // The label depends only on period and the product id. Period
                                    // 1 with "week" in the id gives "1  Week", period 1 otherwise
                                    // gives "1  Month", and period 3 gives "3 Months". Any period
                                    // other than 1 is labelled in months, even for weekly ids.
                                    item.period == 1 && item.product_id.contains("week") -> "${item.period}  Week"
                                    item.period == 1 -> "${item.period}  Month"
                                    else -> "${item.period} Months"
                                }
                                Pair(period, amount)
                            }
                    }
                }
            )
        }
    }

    /**
     * Applies the UI theme for the **Plus plan**.
     *
     * This method updates:
     * - Progress bar color
     * - Logo image
     * - Close button tint
     * - Container background color
     * - Status bar appearance and color
     */
    fun applyPlusTheme() {
        // Get colors from theme
        val block = ContextCompat.getColor(requireContext(), R.color.colorAccent)
        // Set progress bar color
        if (binding!!.progressBar.indeterminateDrawable != null) {
            // mutate() gives this view its own drawable state, so the color filter does not tint
            // other views that share the same drawable resource.
            val drawable = binding!!.progressBar.indeterminateDrawable.mutate()
            drawable.setColorFilter(block, PorterDuff.Mode.SRC_IN)
            binding!!.progressBar.indeterminateDrawable = drawable
        }

        // Apply logo and close button color
        binding!!.logo.setImageResource(2131231224)
        binding!!.close.imageTintList =
            AppCompatResources.getColorStateList(requireContext(), R.color.black)

        // Set background color
        binding!!.container.setBackgroundColor(
            ContextCompat.getColor(requireContext(), R.color.white)
        )
        // Plus uses a white background, so the shared light status bar settings apply.
        applyLightStatusBar()
    }

    /**
     * Applies the UI theme for the **Select plan**.
     *
     * Changes include:
     * - Progress bar color
     * - Logo image
     * - Close button tint
     * - Container background + status bar theme
     */
    fun applySelectTheme() {
        // Get colors from theme
        val block = ContextCompat.getColor(requireContext(), R.color.black)

        // Set progress bar color
        if (binding!!.progressBar.indeterminateDrawable != null) {
            val drawable = binding!!.progressBar.indeterminateDrawable.mutate()
            drawable.setColorFilter(block, PorterDuff.Mode.SRC_IN)
            binding!!.progressBar.indeterminateDrawable = drawable
        }

        // Apply logo and close button color
        binding!!.logo.setImageResource(2131231225)
        binding!!.close.imageTintList =
            AppCompatResources.getColorStateList(requireContext(), R.color.black)

        // Set background color
        binding!!.container.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.select_color
            )
        )
        requireActivity().window.apply {
            WindowInsetsControllerCompat(this, binding!!.root).apply {
                isAppearanceLightStatusBars = true
            }
            statusBarColor = ResourcesCompat.getColor(resources, R.color.select_color, null)
        }
    }

    /**
     * Applies the UI theme for the **Premium plan**.
     *
     * This includes:
     * - Setting the logo for dark background
     * - Updating container background
     * - Switching status bar for dark theme contrast
     * - Resetting progress bar color
     */
    fun applyPremiumTheme() {
        // Get colors from theme
        val block = ContextCompat.getColor(requireContext(), R.color.colorAccent)

        // Set progress bar color
        if (binding!!.progressBar.indeterminateDrawable != null) {
            val drawable = binding!!.progressBar.indeterminateDrawable.mutate()
            drawable.setColorFilter(block, PorterDuff.Mode.SRC_IN)
            binding!!.progressBar.indeterminateDrawable = drawable
        }

        // Apply logo and close button color
        binding!!.logo.setImageResource(2131231227)
        binding!!.close.imageTintList =
            AppCompatResources.getColorStateList(requireContext(), R.color.white)

        // Set background color
        binding!!.container.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.black
            )
        )
        requireActivity().window.apply {
            WindowInsetsControllerCompat(this, binding!!.root).apply {
                // The background is black, so a false value here switches the status bar to light
                // icons for contrast.
                isAppearanceLightStatusBars = false
            }
            statusBarColor = ResourcesCompat.getColor(resources, R.color.black, null)
        }
    }

    /**
     * Loads subscription-related data for the UI components such as ViewPager and tabs.
     *
     * This method handles:
     * - Initializing the ViewPager adapter
     * - Disabling user input on the ViewPager
     * - Fetching the plans if not already fetched
     * - Updating the UI with loading, success, or error states
     *
     * Behavior:
     * - If `response` is already present, it skips the network request and directly
     *   sets up the tabs and plans.
     * - If `response` is not available, it requests the plans via `buyExtraNotesViewModel`.
     */
    fun loadSubscriptionData() {
        // A new adapter is built on every load, and setupTabs then attaches it to the pager again.
        subscriptionViewPagerAdapter =
            SubscriptionPagerAdapter(
                this,
                homeViewModel.isPremiumUser,
                homeViewModel.isSelectUser
            )
        // Swiping is turned off, so pages change only through tab selection.
        binding!!.viewPager.isUserInputEnabled = false
        // A fetch happens only when no response is held. On success, the response is stored in the
        // activity-scoped HomeViewModel, so later calls reuse it without a network request.
        if (response == null) {
            buyExtraNotesViewModel.fetchSubscriptions()
                .observe(viewLifecycleOwner, ApiResponseObserver { response ->
                    when (response) {
                        is ApiResponse.Error -> {
                            // Error snackbars are shown only while firstLoad is true. A backend
                            // message is preferred when it is present and non-empty; otherwise the
                            // generic error string is used.
                            if (firstLoad) {
                                val errorResponse = response.errorResponse
                                if (errorResponse.is_backend_error && !errorResponse.message.isNullOrEmpty()) {
                                    AppConstants.showSnackbar(
                                        requireContext(),
                                        binding!!.root,
                                        errorResponse.message!!
                                    )
                                } else {
                                    AppConstants.showSnackbar(
                                        requireContext(),
                                        binding!!.root,
                                        resources.getString(R.string.error_message)
                                    )
                                }
                            }
                        }

                        is ApiResponse.Loading -> {
                            // **Loading State**
                            binding!!.viewPager.visibility = View.GONE
                            binding!!.progressBar.visibility = View.VISIBLE
                        }

                        is ApiResponse.Success<*> -> {
                            // The data is stored in both places: the activity-scoped copy outlives
                            // this fragment, and the field is read by updatePlans.
                            homeViewModel.subscriptionAndNotesResponse =
                                response.data as SubscriptionAndNotesResponse
                            this.response = response.data as SubscriptionAndNotesResponse
                            binding!!.viewPager.visibility = View.VISIBLE
                            binding!!.progressBar.visibility = View.GONE
                            setupTabs()
                            updatePlans()
                        }
                    }
                })
        } else {
            // This takes the activity-scoped copy, replacing whatever this fragment held.
            this@SubscriptionFragment.response = homeViewModel.subscriptionAndNotesResponse
            setupTabs()
            updatePlans()
        }
    }

    /**
     * Sets up tab layout and connects it to the ViewPager using TabLayoutMediator.
     *
     * Tabs vary depending on whether the user is a premium user:
     * - For premium users: tabs show only **Premium** and **Select**
     * - For non-premium users: tabs show **Plus**, **Premium**, and **Select**
     *
     * Each tab includes:
     * - A text label
     * - An associated icon based on the plan type
     *
     * The method also:
     * - Sets the currently selected tab based on the selectedTab value
     * - Adds a tab selection listener to handle tab selection events
     *
     * This method should be called after `subscriptionViewPagerAdapter` has been initialized.
     */
    fun setupTabs() {
        val tabLayout = binding!!.tabLayout
        val viewPager = binding!!.viewPager
        viewPager.adapter = subscriptionViewPagerAdapter
        val titles: Array<String>
        val icons: Array<Int>
        if (!homeViewModel.isPremiumUser) {
            titles = arrayOf("Plus", "Premium", "Select")
            icons = arrayOf(
                2131231262,
                2131231267,
                2131231280
            )
        } else {
            titles = arrayOf("Premium", "Select")

            icons = arrayOf(
                2131231267,
                2131231280
            )
        }
        TabLayoutMediator(tabLayout, viewPager, SubscriptionTabConfigurator(this,titles,icons)).attach()
        val targetPosition: Int
        // selectedTab is a logical choice, not a tab position. For non-premium users, 0 maps to
        // position 2, 1 to position 1, and anything else to 0. For premium users, 0 maps to 1 and
        // anything else to 0.
        if (!homeViewModel.isPremiumUser) {
            when (selectedTab) {
                0 -> {
                    targetPosition = 2 //Select Tab
                }

                1 -> {
                    targetPosition = 1 //Premium Tab
                }

                else -> {
                    targetPosition = 0
                }
            }
        } else {
            if (selectedTab == 0) {
                targetPosition = 1 //Select Tab
            } else {
                targetPosition = 0 //Premium Tab
            }
        }
        // Set the ViewPager to the correct position
        viewPager.setCurrentItem(targetPosition, false)
        binding!!.tabLayout.addOnTabSelectedListener(TabSelectionHandler(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the layout's views; a missing one is reported by its resource name
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        val cardView = view.findViewById<LinearLayout>(R.id.card_view) ?: throw missingView(R.id.card_view)
        val close = view.findViewById<ImageView>(R.id.close) ?: throw missingView(R.id.close)
        // The root view is cast to ConstraintLayout, so a different root in the layout throws
        // ClassCastException here.
        val root = view as ConstraintLayout
        val imageViewPayViaPlayStore = view.findViewById<ImageView>(R.id.imageView_pay_via_play_store)
            ?: throw missingView(R.id.imageView_pay_via_play_store)
        val logo = view.findViewById<ImageView>(R.id.dranorex_logo) ?: throw missingView(R.id.dranorex_logo)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar) ?: throw missingView(R.id.progress_bar)
        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout) ?: throw missingView(R.id.tab_layout)
        val topLayout = view.findViewById<ConstraintLayout>(R.id.top_layout) ?: throw missingView(R.id.top_layout)
        val viewPager = view.findViewById<ViewPager2>(R.id.view_pager) ?: throw missingView(R.id.view_pager)
        binding = SubscriptionBinding(
            root, cardView, close, root, imageViewPayViaPlayStore, logo, progressBar, tabLayout, topLayout,
            viewPager
        )
        navController = NavHostFragment.findNavController(this@SubscriptionFragment)
        // home view model subscription and notes response
        homeViewModel.dataLiveData.observe(
            viewLifecycleOwner,
            SubscriptionDataObserver(SubscriptionDataHandler(this@SubscriptionFragment))
        )
        // This must be read before loadSubscriptionData, because setupTabs uses selectedTab to
        // choose the starting page.
        selectedTab = args.selectedTab
        // The response is seeded from the activity-scoped model so that an already-loaded response
        // skips the fetch.
        response = homeViewModel.subscriptionAndNotesResponse
        loadSubscriptionData()

        // home view model plan selection listener
        homeViewModel.planSelectionListener = object : PlanSelectionListener {

            override fun onTabChanged(tabIndex: Int) {
                selectedTab = tabIndex
                loadSubscriptionData()
            }

            override fun onPlanSelected(
                index: Int,
                isSubscription: Boolean,
                isWeekly: Boolean,
                isSelectTab: Boolean
            ) {
                selectedPlanIndex = index
                this@SubscriptionFragment.isSubscriptionTab = isSubscription
                selectTabSelected = isSelectTab
                this@SubscriptionFragment.weeklySelected = isWeekly
                // isSubscription is checked before isSelectTab, so the index goes to exactly one
                // of the three stored positions.
                if (isSubscription) {
                    subscriptionPosition = index
                } else if (isSelectTab) {
                    selectPosition = index
                } else {
                    this@SubscriptionFragment.plusPosition = index
                }
                updatePlans()
            }

            override fun onCardHidden() {
                binding!!.cardView.visibility = View.GONE
            }
        }
    }

}
