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
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.base.support.helpers.FragmentHelper
import app.core.shared.databinding.BuySubscriptionBinding
import app.core.shared.databinding.PlanItemBinding
import app.core.shared.ui.subscriptions.BaseSubscriptionFragment
import app.core.shared.util.BillingManager
import app.core.shared.util.EventLogger
import app.core.shared.util.PurchaseCallback
import app.core.shared.util.dpToPx
import com.android.billingclient.api.ProductDetails
import com.dranorex.app.R
import com.dranorex.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.dranorex.app.data.response.subscriptions.SubscriptionItem
import com.dranorex.app.viewmodels.BuyExtraNotesViewModel
import com.dranorex.app.viewmodels.HomeFragmentViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import java.math.BigDecimal
import java.util.Currency

/**
 * Binding is kept past onDestroyView while purchaseInProgress is true, so the billing callbacks
 * below can still reach the views. onResume clears that flag.
 */
class BuySubscriptionFragment : BaseSubscriptionFragment(R.layout.buy_subscription_fragment) {
    companion object {
        const val INITIAL_FLAG = 0
    }

    private val buyExtraNotesViewModel: BuyExtraNotesViewModel by viewModels()
    private val homeFragmentViewModel by viewModels<HomeFragmentViewModel>()

    private val homeViewModel: HomeViewModel by activityViewModels()
    private var binding: BuySubscriptionBinding? = null
    private var plans: List<SubscriptionItem> = emptyList()
    private val purchaseResult: MutableLiveData<Pair<String, String>> = MutableLiveData()
    private val purchaseCompleted: MutableLiveData<Pair<String, String>> = MutableLiveData()
    private val planPrices: MutableLiveData<List<Pair<String, String>>> = MutableLiveData()
    private var selectedPrice = Pair("0", "INR")
    private var navController: NavController? = null

    private var selectedPlanIndex: Int? = null
    private var skuDetails: List<ProductDetails>? = null
    /**
     * This must be assigned before onPurchaseCompleted or logPurchase run, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var eventLogger: EventLogger

    private var purchaseInProgress = false

    /**
     * This throws if homeViewModel has no response yet. It is read only from bindPlans and from
     * observers that fire after prices or purchase results exist.
     */
    private val subscriptionResponse: SubscriptionAndNotesResponse
        get() = homeViewModel.subscriptionResponse!!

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
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = BuySubscriptionBinding.bind(view)
        navController = NavHostFragment.findNavController(this)
        if (homeViewModel.subscriptionResponse == null) {
            buyExtraNotesViewModel.fetchSubscriptions().observe(viewLifecycleOwner) {
            }
        } else {
            bindPlans()
        }
        binding!!.close.setOnClickListener {
            navController?.navigateUp()
        }
        // With the weekly layout, prices needs at least four entries, otherwise at least three.
        // Fewer entries throw IndexOutOfBoundsException. An empty list leaves the plan views
        // hidden.
        planPrices.observe(viewLifecycleOwner) { prices ->
            if (prices.isNotEmpty()) {
                val planDetails =
                    subscriptionResponse.constant_text.subscription_message_list_v1.map { it.message }
                binding!!.planDetails.removeAllViews()
                planDetails.forEach { planDetail ->
                    val detail =
                        layoutInflater.inflate(R.layout.item_plan_details, null, false)
                    detail.findViewById<TextView>(R.id.plan_detail).text = planDetail
                    binding!!.planDetails.addView(detail)
                }
                binding!!.plansLayout.isVisible = true
                val showWeekly = subscriptionResponse.show_weekly
                // The weekly layout shows four cards and gets 10dp side margins. The three-card
                // layout gets 30dp.
                val horizontalMargin = if (showWeekly) dpToPx(
                    10,
                    requireContext()
                ) else dpToPx(
                    30,
                    requireContext()
                )

                val layoutParams =
                    binding!!.layout.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(
                    horizontalMargin,
                    dpToPx(24, requireContext()),
                    horizontalMargin,
                    INITIAL_FLAG
                )
                binding!!.layout.layoutParams = layoutParams

                binding!!.layout.background =
                    if (showWeekly) null else resources.getDrawable(R.drawable.rounded_rect_background)
                binding!!.imageViewDiamondLine.isVisible = showWeekly
                binding!!.imageViewLine.isVisible = showWeekly
                binding!!.layoutPremium.isGone = showWeekly
                binding!!.layoutWeek.isVisible = showWeekly
                binding!!.premiumDiamond.isGone = showWeekly
                if (showWeekly) {
                    binding!!.weekplan1.also {
                        it.title.text = prices[0].first
                        it.price.text = prices[0].second
                    }
                    binding!!.weekplan2.also {
                        it.title.text = prices[1].first
                        it.price.text = prices[1].second
                    }

                    binding!!.weekplan3.also {
                        it.title.text = prices[2].first
                        it.price.text = prices[2].second
                    }

                    binding!!.weekplan4.also {
                        it.title.text = prices[3].first
                        it.price.text = prices[3].second
                    }
                    // The second weekly card is starred and preselected below, so the buy button
                    // has a plan index before the first tap.
                    setStarVisible(binding!!.weekplan2.imagePayStar, true)

                    binding!!.weekplan1.root.setOnClickListener {
                        selectedPlanIndex = 0
                        selectPlan(binding!!.weekplan1)
                        unselectPlan(binding!!.weekplan2)
                        unselectPlan(binding!!.weekplan3)
                        unselectPlan(binding!!.weekplan4)
                    }
                    binding!!.weekplan2.root.setOnClickListener {
                        selectedPlanIndex = 1
                        unselectPlan(binding!!.weekplan1)
                        selectPlan(binding!!.weekplan2)
                        unselectPlan(binding!!.weekplan3)
                        unselectPlan(binding!!.weekplan4)
                    }

                    binding!!.weekplan3.root.setOnClickListener {
                        selectedPlanIndex = 2
                        unselectPlan(binding!!.weekplan1)
                        unselectPlan(binding!!.weekplan2)
                        selectPlan(binding!!.weekplan3)
                        unselectPlan(binding!!.weekplan4)
                    }
                    binding!!.weekplan4.root.setOnClickListener {
                        selectedPlanIndex = 3
                        unselectPlan(binding!!.weekplan1)
                        unselectPlan(binding!!.weekplan2)
                        unselectPlan(binding!!.weekplan3)
                        selectPlan(binding!!.weekplan4)
                    }
                    // This default keeps selectedPlanIndex non-null, which startPurchase depends
                    // on.
                    selectedPlanIndex = 1
                    selectPlan(binding!!.weekplan2)

                } else {
                    val planDetailsParams =
                        binding!!.planDetails.layoutParams as ViewGroup.MarginLayoutParams
                    planDetailsParams.setMargins(0, dpToPx(24, requireContext()), 0, 0)
                    binding!!.planDetails.layoutParams = planDetailsParams
                    val buttonParams =
                        binding!!.buySubscription.layoutParams as ViewGroup.MarginLayoutParams
                    buttonParams.setMargins(
                        dpToPx(30, requireContext()),
                        dpToPx(20, requireContext()),
                        dpToPx(30, requireContext()),
                        0
                    )
                    binding!!.buySubscription.layoutParams = buttonParams
                    binding!!.plan1.also {
                        it.title.text = prices[0].first
                        it.price.text = prices[0].second
                    }
                    binding!!.plan2.also {
                        it.title.text = prices[1].first
                        it.price.text = prices[1].second
                    }
                    binding!!.plan3.also {
                        it.title.text = prices[2].first
                        it.price.text = prices[2].second
                    }
                    setStarVisible(binding!!.plan2.imagePayStar, true)

                    binding!!.plan1.root.setOnClickListener {
                        selectedPlanIndex = 0
                        selectPlan(binding!!.plan1)
                        unselectPlan(binding!!.plan2)
                        unselectPlan(binding!!.plan3)
                    }
                    binding!!.plan2.root.setOnClickListener {
                        selectedPlanIndex = 1
                        unselectPlan(binding!!.plan1)
                        selectPlan(binding!!.plan2)
                        unselectPlan(binding!!.plan3)
                    }
                    binding!!.plan3.root.setOnClickListener {
                        selectedPlanIndex = 2
                        unselectPlan(binding!!.plan1)
                        unselectPlan(binding!!.plan2)
                        selectPlan(binding!!.plan3)
                    }

                    // This is the same default as the weekly branch: the second plan is selected
                    // and starred.
                    selectedPlanIndex = 1
                    selectPlan(binding!!.plan2)
                }
                binding!!.payViaPlayStore.isVisible =
                    subscriptionResponse.is_indian && !showWeekly
                binding!!.imageViewPayViaPlayStore.isVisible =
                    subscriptionResponse.is_indian && showWeekly
            }
        }

        // Purchases are consumed when recurring Google product ids are in use and acknowledged
        // otherwise. The pair's first value is the token passed on.
        purchaseResult.observe(viewLifecycleOwner) {
            if (subscriptionResponse.show_recurring_google_productids) {
                BillingManager.consume(it.first)
            } else {
                BillingManager.acknowledge(it.first)
            }
        }

        // This sends the last purchaseResult value to the server, so onPurchaseSuccess has to fire
        // before onPurchaseCompleted.
        purchaseCompleted.observe(viewLifecycleOwner) {
            buyExtraNotesViewModel.verifyPurchase(
                hashMapOf(
                    "purchase_token" to it.first,
                    "product_id" to it.second
                )
            ).observe(viewLifecycleOwner) {

            }
        }
        homeViewModel.orderId.observe(viewLifecycleOwner) {
            // A null or empty order id never creates an order.
            if (!it.isNullOrEmpty()) {
                requestOrder(this, hashMapOf("order_id" to it))
            }
        }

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

    /**
     * A bad amount string or an unknown currency code is caught and logged. The order status fetch
     * still runs afterwards.
     */
    private fun logPurchase() {
        try {
            eventLogger.logEvent("purchases", true)
            val amount = BigDecimal(selectedPrice.first)
            val currency = Currency.getInstance(selectedPrice.second)
            eventLogger.facebookLogger?.logPurchase(amount, currency)
        } catch (e: Exception) {
            FragmentHelper.logError(e, "logPurchaseEvent")
        }
        homeFragmentViewModel.fetchOrderStatus().observe(viewLifecycleOwner) {
        }
    }

    /**
     * This observes with the passed fragment's viewLifecycleOwner, so it has to be called while
     * that view exists.
     */
    private fun requestOrder(
        fragment: BuySubscriptionFragment,
        orderData: HashMap<String, String>
    ) {
        fragment.buyExtraNotesViewModel.createOrder(orderData).observe(fragment.viewLifecycleOwner) {
        }
    }
    private fun bindPlans() {
        binding!!.buySubscription.setOnClickListener {
            startPurchase()
        }

        binding!!.imageViewPayViaPlayStore.setOnClickListener {

        }
        binding!!.payViaPlayStore.setOnClickListener {

        }

        // Plans cached on homeViewModel win. Otherwise the order is: Indian users get cashfree
        // plans, then recurring Google plans, then non-recurring plans. Each has a weekly variant
        // when show_weekly is set.
        plans = if (homeViewModel.subscriptionPlans.isNotEmpty()) {
            homeViewModel.subscriptionPlans
        } else {
            if (subscriptionResponse.is_indian) {
                if (subscriptionResponse.show_weekly) {
                    subscriptionResponse.subscription_plans_with_weekly.cashfree_plans_v1
                } else {
                    subscriptionResponse.subscription_plans.cashfree_plans_v1
                }
            } else if (subscriptionResponse.show_recurring_google_productids) {
                if (subscriptionResponse.show_weekly) {
                    subscriptionResponse.subscription_plans_with_weekly.googleplay_recurring_plans
                } else {
                    subscriptionResponse.subscription_plans.googleplay_recurring_plans
                }
            } else if (subscriptionResponse.show_weekly) {
                subscriptionResponse.subscription_plans_with_weekly.non_recurring_plans
            } else {
                subscriptionResponse.subscription_plans.non_recurring_plans
            }
        }
        BillingManager.initialize(
            requireContext(),
            homeViewModel.billingProductIds,
            plans.map {
                it.product_id
            },
            subscriptionResponse.show_recurring_google_productids, false,
            false,
            object : PurchaseCallback {
                override fun onPurchaseSuccess(purchaseData: Pair<String, String>) {
                    purchaseResult.value = purchaseData
                }

                override fun onPurchaseCompleted() {
                    eventLogger.logEvent("purchases", true)
                    purchaseInProgress = false
                    purchaseCompleted.value = purchaseResult.value
                }

                override fun onSkuDetails(skuList: List<ProductDetails>) {
                    skuDetails = skuList
                    // Product details are read by position, so skuList must have the same order as
                    // plans and be at least as long. startPurchase, by contrast, matches on
                    // product id.
                    val prices: List<Pair<String, String>> = plans.mapIndexed { index, item ->
                        val price = if (skuDetails != null && !subscriptionResponse.is_indian) {
                            Currency.getInstance(
                                skuDetails!![index].oneTimePurchaseOfferDetails?.priceCurrencyCode
                            ).symbol +
                                    " " +
                                    (skuDetails!![index].oneTimePurchaseOfferDetails?.priceAmountMicros?.div(
                                        1000000
                                    ))
                        } else {
                            "\u20b9 " + item.amount
                        }
                        // A period of 1 gives "1  Week" when product_id contains lowercase "week",
                        // and "1  Month" otherwise. Any other period gives, for example, "3
                        // Months".
                        val period = if (item.period == 1) item.period.toString() + "  " + if (item.product_id.contains(
                                "week", false
                            )
                        ) {
                            "Week"
                        } else "Month" else item.period.toString() + " " + "Months"
                        period to price
                    }
                    planPrices.value = prices
                }
            }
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

    private fun startPurchase() {
        val productDetails = skuDetails

        // Without product details there is nothing to buy, so the billing connection is closed
        // instead of launching a flow.
        if (productDetails == null) {
            BillingManager.disconnect()
            return
        } else {
            // This throws NoSuchElementException if no returned product matches the selected
            // plan's id.
            val selectedProduct =
                productDetails.first { it.productId == plans[selectedPlanIndex!!].product_id }
            val priceMicros =
                selectedProduct.oneTimePurchaseOfferDetails?.priceAmountMicros
            val currency =
                selectedProduct.oneTimePurchaseOfferDetails?.priceCurrencyCode
            // The selected price is updated only for one-time offers. For example, 249,000,000
            // micros becomes "249", and logPurchase later parses it.
            if (priceMicros != null) {
                selectedPrice =
                    (priceMicros / 1000000).toString() to currency.toString()
            }
            BillingManager.launchPurchaseFlow(requireActivity(), selectedProduct)
        }
    }
}
