/*
 * Shows a premium subscription paywall: it loads plan data, fills price cards from billing product
 * details or from plan amounts, highlights a default card and hands purchases through billing,
 * verification and order-status checks. The view is set up in onViewCreated. selectPlanUi then
 * registers observers on three LiveData fields and on the shared order id. It either reuses plans
 * and product details cached in the activity-scoped HomeViewModel or picks a plan list from the
 * response and starts BillingManager. Billing callbacks feed the LiveData fields, and their
 * observers acknowledge or consume the purchase and then send the token and product id for
 * verification.
 */
package com.dranorex.app.ui.subscriptions

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.ProductDetails
import com.dranorex.app.R
import com.dranorex.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.dranorex.app.data.response.subscriptions.SubscriptionItem
import com.dranorex.app.viewmodels.BuyExtraNotesViewModel
import com.dranorex.app.viewmodels.HomeFragmentViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import base.app.main.databinding.FragmentPremiumSubscriptionBinding
import base.app.main.databinding.PlanItemBinding
import base.app.main.ui.adapter.PerksAdapter
import base.app.main.ui.subscription.BaseLayoutFragment
import base.app.main.ui.subscription.BuyButtonClickListener
import base.app.main.ui.subscription.HomeStateHandler
import base.app.main.ui.subscription.HomeStateObserver
import base.app.main.ui.subscription.LogPurchaseHandler
import base.app.main.ui.subscription.LogPurchaseObserver
import base.app.main.ui.subscription.NonWeeklyPlan1ClickListener
import base.app.main.ui.subscription.NonWeeklyPlan2ClickListener
import base.app.main.ui.subscription.NonWeeklyPlan3ClickListener
import base.app.main.ui.subscription.OrderIdObserver
import base.app.main.ui.subscription.OrderObserver
import base.app.main.ui.subscription.OrderResultHandler
import base.app.main.ui.subscription.PendingPurchaseObserver
import base.app.main.ui.subscription.PriceListObserver
import base.app.main.ui.subscription.PurchaseQueryHandler
import base.app.main.ui.subscription.PurchaseQueryObserver
import base.app.main.ui.subscription.PurchaseResultObserver
import base.app.main.ui.subscription.PurchaseTokenHandler
import base.app.main.ui.subscription.PurchaseTokenObserver
import base.app.main.ui.subscription.SubscriptionFragmentArgs
import base.app.main.ui.subscription.WeeklyPlan1ClickListener
import base.app.main.ui.subscription.WeeklyPlan2ClickListener
import base.app.main.ui.subscription.WeeklyPlan3ClickListener
import base.app.main.ui.subscription.WeeklyPlan4ClickListener
import base.app.main.util.BillingManager
import base.app.main.util.PurchaseCallback
import base.app.main.util.EventLogger
import java.math.BigDecimal
import java.util.Currency
import java.util.HashMap

class PremiumSubscriptionFragment :
    BaseLayoutFragment(R.layout.fragment_premium_subscription) {

    /**
     * Backing field for binding. It is nulled in onDestroyView only when no purchase is in flight,
     * so binding throws after that point.
     */
    private var _binding: FragmentPremiumSubscriptionBinding? = null
    lateinit var eventLogger: EventLogger
    private lateinit var navController: NavController
    /**
     * Amount string and ISO currency code. logPurchaseEvent parses them with BigDecimal and
     * Currency.getInstance.
     */
    private var defaultPrice: Pair<String, String> = Pair("0", "INR")
    /**
     * While true, onDestroyView keeps the binding alive. onResume and onPurchaseAcknowledged both
     * clear it.
     */
    private var purchaseInFlight = false
    var isFirstLoad = true
    /**
     * Product details in the same order as subscriptionPlans, taken either from the cached
     * HomeViewModel list or from onProductDetailsLoaded.
     */
    private var skuDetails: List<ProductDetails>? = null

    private val args: SubscriptionFragmentArgs by navArgs()
    private val buyExtraNotesViewModel: BuyExtraNotesViewModel by viewModels()

    private val homeFragmentViewModel: HomeFragmentViewModel by viewModels()

    /**
     * Activity-scoped, so the subscription response, cached plans, product details and order id
     * outlive this fragment. Both view models above are scoped to the fragment.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()

    private val binding get() = _binding!!

    private var subscriptionPlans: List<SubscriptionItem> = listOf()
    /**
     * Zero-based index of the highlighted card. It defaults to 1 and is then reset to 2 for the
     * four weekly cards or 1 for the three non-weekly cards.
     */
    private var selectedPlan: Int? = null

    /**
     * Holds a purchase pair whose first value is the token given to acknowledgePurchase or
     * consumePurchase. onPurchaseAcknowledged later reads its current value.
     */
    private val purchaseResultData: MutableLiveData<Pair<String, String>> = MutableLiveData()
    /**
     * Nullable pair of purchase token and product id. Its observer ignores null values.
     */
    private val pendingPurchaseData: MutableLiveData<Pair<String, String>?> = MutableLiveData()
    /**
     * One (period label, price text) pair per plan, in plan order, produced by buildPriceLabels.
     */
    private val priceLabelsData: MutableLiveData<List<Pair<String, String>>> = MutableLiveData()

    /**
     * Throws if the response has not been loaded, so every caller must run only after
     * subscriptionAndNotesResponse is set.
     */
    private fun getSubscriptionResponse(): SubscriptionAndNotesResponse =
        homeViewModel.subscriptionAndNotesResponse!!

    override fun onDestroyView() {
        super.onDestroyView()
        // A pending purchase keeps the binding so that billing callbacks arriving after the view
        // is torn down can still touch views.
        if (!purchaseInFlight)
            _binding = null
    }

    override fun onResume() {
        super.onResume()
        purchaseInFlight = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = FragmentPremiumSubscriptionBinding.bind(view)

        navController = NavHostFragment.findNavController(this)

        homeViewModel.homeState.observe(
            viewLifecycleOwner,
            HomeStateObserver(HomeStateHandler(this))
        )

        // Without a cached response, the details are fetched and PurchaseQueryHandler handles the
        // result. Otherwise the plan UI is built at once.
        if (homeViewModel.subscriptionAndNotesResponse == null) {
            buyExtraNotesViewModel.fetchSubscriptionDetails().observe(
                viewLifecycleOwner,
                PurchaseQueryObserver(PurchaseQueryHandler(this))
            )
        } else {
            selectPlanUi()
        }
    }

    private fun selectPlanUi() {
        // Keeps an existing selection and only fills in 1 the first time.
        selectedPlan = selectedPlan ?: 1
        binding.buySubscription.setOnClickListener(
            BuyButtonClickListener(this)
        )
        // The error page shows only the message layout and hides the buy button, perks, disclaimer
        // and title.
        if (homeViewModel.isErrorPage) {
            binding.messageLayout.visibility = View.VISIBLE
            binding.buySubscription.visibility = View.GONE
            binding.plusLayout.visibility = View.GONE
            binding.disclaimerText.visibility = View.GONE
            binding.plusTitle.visibility = View.GONE
        } else {
            binding.plusTitle.visibility = View.VISIBLE
            binding.disclaimerText.visibility = View.VISIBLE
            binding.plusLayout.visibility = View.VISIBLE
            binding.buySubscription.visibility = View.VISIBLE
            binding.messageLayout.visibility = View.GONE
        }

        // This check overrides the disclaimer visibility set just above: the disclaimer appears
        // only for recurring Google products and never on the error page.
        if (getSubscriptionResponse().show_recurring_google_productids && !homeViewModel.isErrorPage)
            binding.disclaimerText.visibility = View.VISIBLE
        else
            binding.disclaimerText.visibility = View.GONE

        priceLabelsData.observe(
            viewLifecycleOwner,
            PriceListObserver(object : Function1<List<Pair<String, String>>, Unit> {
                override fun invoke(priceList: List<Pair<String, String>>) {
                    // An empty list leaves the cards unset. The weekly branch reads indexes 0 to 3
                    // and the non-weekly branch reads 0 to 2, so the list must hold at least four
                    // or three entries.
                    if (priceList.isNotEmpty()) {
                        if (getSubscriptionResponse().show_weekly) {
                            binding.layoutWeek.root.visibility = View.VISIBLE
                            // amtTxt shows the period label, for example "1  Week", and rupeeTxt
                            // shows the price text.
                            binding.layoutWeek.weekplan1.amtTxt.text = priceList[0].first
                            binding.layoutWeek.weekplan1.rupeeTxt.text = priceList[0].second
                            binding.layoutWeek.weekplan2.amtTxt.text = priceList[1].first
                            binding.layoutWeek.weekplan2.rupeeTxt.text = priceList[1].second
                            binding.layoutWeek.weekplan3.amtTxt.text = priceList[2].first
                            binding.layoutWeek.weekplan3.rupeeTxt.text = priceList[2].second
                            binding.layoutWeek.weekplan4.amtTxt.text = priceList[3].first
                            binding.layoutWeek.weekplan4.rupeeTxt.text = priceList[3].second
                            setImageVisibility(binding.layoutWeek.weekplan3.imagePayStar, true)

                            binding.layoutWeek.weekplan1.root
                                .setOnClickListener(WeeklyPlan1ClickListener(this@PremiumSubscriptionFragment))
                            binding.layoutWeek.weekplan2.root
                                .setOnClickListener(WeeklyPlan2ClickListener(this@PremiumSubscriptionFragment))

                            binding.layoutWeek.weekplan3.root
                                .setOnClickListener(WeeklyPlan3ClickListener(this@PremiumSubscriptionFragment))

                            binding.layoutWeek.weekplan4.root
                                .setOnClickListener(WeeklyPlan4ClickListener(this@PremiumSubscriptionFragment))

                            // Index 2 matches weekplan3, which also carries the star image, so the
                            // third of four cards starts selected.
                            selectedPlan = 2

                            highlightPlan(binding.layoutWeek.weekplan3)
                            unhighlightPlan(binding.layoutWeek.weekplan1)
                            unhighlightPlan(binding.layoutWeek.weekplan2)
                            unhighlightPlan(binding.layoutWeek.weekplan4)

                            trackPlanSelection(
                                selectedPlan!!, true,
                                false, false
                            )
                        } else {
                            binding.layoutWeek.root.visibility = View.GONE
                            binding.nonWeeklyLayout.root.visibility = View.VISIBLE
                            binding.nonWeeklyLayout.plan1.amtTxt.text = priceList[0].first
                            binding.nonWeeklyLayout.plan1.rupeeTxt.text = priceList[0].second
                            binding.nonWeeklyLayout.plan2.amtTxt.text = priceList[1].first
                            binding.nonWeeklyLayout.plan2.rupeeTxt.text = priceList[1].second
                            binding.nonWeeklyLayout.plan3.amtTxt.text = priceList[2].first
                            binding.nonWeeklyLayout.plan3.rupeeTxt.text = priceList[2].second
                            setImageVisibility(binding.nonWeeklyLayout.plan2.imagePayStar, true)

                            // Set the click listener for the first plan
                            binding.nonWeeklyLayout.plan1.root
                                .setOnClickListener(NonWeeklyPlan1ClickListener(this@PremiumSubscriptionFragment))

                            // Set the click listener for the second plan
                            binding.nonWeeklyLayout.plan2.root
                                .setOnClickListener(NonWeeklyPlan2ClickListener(this@PremiumSubscriptionFragment))

                            // Set the click listener for the third plan
                            binding.nonWeeklyLayout.plan3.root
                                .setOnClickListener(NonWeeklyPlan3ClickListener(this@PremiumSubscriptionFragment))
                            // Index 1 matches plan2, the starred middle card of three.
                            selectedPlan = 1
                            highlightPlan(binding.nonWeeklyLayout.plan2)
                            unhighlightPlan(binding.nonWeeklyLayout.plan1)
                            unhighlightPlan(binding.nonWeeklyLayout.plan3)

                            trackPlanSelection(
                                selectedPlan!!, true,
                                false, false
                            )
                        }
                        // The perks list comes from the response's complete_text entries. The
                        // adapter is rebuilt each time a non-empty price list arrives.
                        homeViewModel.subscriptionAndNotesResponse?.let { perks ->
                            val layoutManager = LinearLayoutManager(binding.perksView.recyclerView.context)
                            binding.perksView.recyclerView.layoutManager = layoutManager
                            binding.perksView.recyclerView.adapter = PerksAdapter(
                                perksList = perks.constant_text.complete_text.text, true,
                                notesViaApp = false,
                                notesForTeacher = false,
                                isErrorPage = homeViewModel.isErrorPage,
                                programDetails = homeViewModel.programDetails
                            )
                        }
                        binding.title.setTextColor(resources.getColor(R.color.black))
                        binding.divider.setBackgroundColor(resources.getColor(R.color.c_eight))
                        binding.premiumTitle.setTextColor(resources.getColor(R.color.black))
                        binding.plusTitle.setTextColor(resources.getColor(R.color.perks_title_grey))
                        binding.selectTitle.setTextColor(resources.getColor(R.color.perks_title_grey))
                    }
                }
            })
        )

        purchaseResultData.observe(
            viewLifecycleOwner,
            PurchaseResultObserver(
                object : Function1<Pair<String, String>, Unit> {
                    override fun invoke(p1: Pair<String, String>) {
                        // Recurring products are acknowledged, while one-time products are
                        // consumed so they can be bought again.
                        if (getSubscriptionResponse().show_recurring_google_productids) {
                            BillingManager.acknowledgePurchase(p1.first)
                        } else {
                            BillingManager.consumePurchase(p1.first)
                        }
                    }
                }
            )
        )

        pendingPurchaseData.observe(
            viewLifecycleOwner,
            PendingPurchaseObserver(
                object : Function1<Pair<String, String>?, Unit> {
                    override fun invoke(pendingPurchase: Pair<String, String>?) {
                        // Null values are skipped. A non-null pair becomes a map with first as
                        // "purchase_token" and second as "product_id" for verifyPurchase, and
                        // PurchaseTokenHandler handles the answer.
                        if (pendingPurchase != null) {
                            pendingPurchaseData.i(null)
                            val params = hashMapOf(
                                "purchase_token" to pendingPurchase.first,
                                "product_id" to pendingPurchase.second
                            )
                            buyExtraNotesViewModel.verifyPurchase(params).observe(
                                viewLifecycleOwner,
                                PurchaseTokenObserver(PurchaseTokenHandler(this@PremiumSubscriptionFragment))
                            )
                        }
                    }
                }
            )
        )

        homeViewModel.orderId.observe(
            viewLifecycleOwner,
            OrderIdObserver(
                object : Function1<String?, Unit> {
                    override fun invoke(orderId: String?) {
                        // Only a non-empty order id starts an order-status check.
                        if ((orderId != null) && (orderId.isNotEmpty())) {
                            startOrderRequest(this@PremiumSubscriptionFragment, hashMapOf("order_id" to orderId))
                        }
                    }
                }
            )
        )

        // Both cached lists must be non-empty to skip billing setup. Prices are then built from
        // the cached product details.
        if ((homeViewModel.subscriptionPlans.isNotEmpty()) && (homeViewModel.productDetailsList.isNotEmpty())) {
            skuDetails = homeViewModel.productDetailsList
            subscriptionPlans = homeViewModel.subscriptionPlans
            val priceList = buildPriceLabels(homeViewModel.subscriptionPlans, homeViewModel.productDetailsList)
            priceLabelsData.i(priceList)
        } else {
            // Picks a plan list from three flags. For example, is_indian=false,
            // show_recurring_google_productids=true and show_weekly=false gives
            // subscription_plans.googleplay_recurring_plans. Any Indian user gets a
            // cashfree_plans_v1 list whatever the recurring flag is.
            subscriptionPlans =
                if (getSubscriptionResponse().is_indian) {
                    if (getSubscriptionResponse().show_weekly) {
                        getSubscriptionResponse().subscription_plans_with_weekly.cashfree_plans_v1
                    } else {
                        getSubscriptionResponse().subscription_plans.cashfree_plans_v1
                    }
                } else {
                    if (getSubscriptionResponse().show_recurring_google_productids) {
                        if (getSubscriptionResponse().show_weekly) {
                            getSubscriptionResponse().subscription_plans_with_weekly.googleplay_recurring_plans
                        } else {
                            getSubscriptionResponse().subscription_plans.googleplay_recurring_plans
                        }
                    } else {
                        if (getSubscriptionResponse().show_weekly) {
                            getSubscriptionResponse().subscription_plans_with_weekly.non_recurring_plans
                        } else {
                            getSubscriptionResponse().subscription_plans.non_recurring_plans
                        }
                    }
                }

            // The product ids are passed in plan order. buildPriceLabels relies on this, because
            // it pairs plans and product details by index.
            BillingManager.initBilling(
                requireContext(),
                homeViewModel.billingClient,
                subscriptionPlans.map {
                    it.product_id
                },
                getSubscriptionResponse().show_recurring_google_productids,
                false,
                false,
                object : PurchaseCallback {
                    override fun onPurchaseAcknowledged() {
                        eventLogger.logEvent("purchases", true)
                        purchaseInFlight = false
                        // Hands the last purchase pair read from purchaseResultData on to the
                        // verification step.
                        pendingPurchaseData.i(purchaseResultData.value)
                    }

                    override fun onPurchased(purchaseData: Pair<String, String>) {
                        purchaseResultData.i(purchaseData)
                    }

                    // Stores the loaded details for later use and rebuilds the labels against the
                    // same plan list used to request them.
                    override fun onProductDetailsLoaded(skuList: List<ProductDetails>) {
                        this@PremiumSubscriptionFragment.skuDetails = skuList
                        priceLabelsData.i(buildPriceLabels(subscriptionPlans, skuList))
                    }
                }
            )
        }
    }
    /**
     * Builds one label pair per plan. Each plan's index must match its product details, so a
     * shorter details list raises an exception for the extra plans.
     */
    private fun buildPriceLabels(
        plans: List<SubscriptionItem>,
        skuDetails: List<ProductDetails>?
    ): MutableList<Pair<String, String>> {
        // Store prices are used only for non-Indian users with product details. Everyone else gets
        // "₹ " plus the plan amount, for example amount 99 gives "₹ 99".
        return plans.mapIndexed { idx, it ->
            if ((skuDetails != null) && (!getSubscriptionResponse().is_indian)) {
                try {
                    // Recurring plans show the formatted price of the first pricing phase of the
                    // first offer. One-time plans build a currency symbol plus whole units.
                    val price = if (getSubscriptionResponse().show_recurring_google_productids) {
                        skuDetails[idx].subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                    } else {
                        val currencyCode = skuDetails[idx].oneTimePurchaseOfferDetails?.priceCurrencyCode
                        val currencySymbol = Currency.getInstance(currencyCode).symbol
                        "$currencySymbol ${skuDetails[idx].oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1000000)}"
                    }.toString()
                    Pair(getPeriodLabel(it.period, it.product_id), price)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Pair(getPeriodLabel(it.period, it.product_id), it.amount.toString())
                }
            } else
                Pair(getPeriodLabel(it.period, it.product_id), "₹ ${it.amount}")
        }.toMutableList()
    }

    // Helper function to get the period label
    private fun getPeriodLabel(period: Int, productId: String): String {
        // Period 1 gives "1  Month", or "1  Week" when the product id contains the lowercase text
        // "week" (the label has two spaces). Any other period gives plural months, for example 3
        // gives "3 Months" and 0 gives "0 Months".
        return if(period == 1) {
            var productType = "Month"
            if ("week" in productId) { // If product ID contains "week"
                productType="Week"
            }
            "${period}  $productType"
        } else {
            "${period} Months"
        }
    }

    /**
     * Shows the image when isSelected is true and removes it from layout otherwise.
     */
    private fun setImageVisibility(imageView: ImageView, isSelected: Boolean) {
        imageView.visibility = if (isSelected) View.VISIBLE else View.GONE
    }
    /**
     * Grows the card and marks it selected with white text. It edits the root's existing layout
     * params, so the root must already have layout params set.
     */
    fun highlightPlan(planBinding: PlanItemBinding) {
        val perksView = planBinding.root

        // Determine padding in pixels
        val paddingInPixels = resources.getDimensionPixelSize(R.dimen.margin_10dp)

        // Get the current layout parameters of the perksView
        val layoutParams = perksView.layoutParams

        // Calculate the new height including padding
        perksView.measure(0, 0) // Measure the view baseline
        // measure(0, 0) asks for an unspecified size, so measuredHeight is the card's natural
        // height. The margin_10dp pixel value is added on top. For example, a 120 px card with a
        // 30 px margin becomes 150 px.
        val newHeight = perksView.measuredHeight + paddingInPixels // Add padding to the measured height

        // Calculate the new width including padding
        perksView.measure(0, 0) // Measure the view baseline
        val newWidth = perksView.measuredWidth + paddingInPixels // Add padding to the measured width

        // Set the new height and width
        layoutParams.height = newHeight
        // Width grows by the same pixel amount, so a highlighted card is larger than its natural
        // size in both directions.
        layoutParams.width = newWidth

        // Apply the new layout parameters to the PerksView
        perksView.layoutParams = layoutParams

        // Highlight the text fields
        planBinding.root.isSelected = true
        planBinding.amtTxt.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.white,
                null
            )
        )
        planBinding.rupeeTxt.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.white,
                null
            )
        )
    }

    /**
     * Undoes highlightPlan by setting the card back to its unspecified-measure natural size,
     * clearing the selected state and using black text.
     */
    fun unhighlightPlan(planBinding: PlanItemBinding) {
        val perksView = planBinding.root

        // Get the current layout parameters of the perksView
        val layoutParams = perksView.layoutParams

        // Measure the natural height without padding
        perksView.measure(0, 0) // Measure the view baseline
        val newHeight = perksView.measuredHeight

        // Measure the natural width without padding
        perksView.measure(0, 0) // Measure the view baseline
        val newWidth = perksView.measuredWidth

        // Set the new height and width
        layoutParams.height = newHeight
        // Fixed natural sizes are written into the layout params rather than wrap-content, so
        // later content changes will not resize the card.
        layoutParams.width = newWidth

        // Apply the new layout parameters to the PerksView
        perksView.layoutParams = layoutParams

        // Unhighlight the text fields
        planBinding.root.isSelected = false
        planBinding.amtTxt.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.black,
                null
            )
        )
        planBinding.rupeeTxt.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.black,
                null
            )
        )
    }

    /**
     * Forwards the selection to the HomeViewModel listener and does nothing when no listener is
     * set. The callers in selectPlanUi always pass true, false, false for the three flags.
     */
    fun trackPlanSelection(
        selectedPlan: Int,
        isPremiumSelected: Boolean,
        showWeekly: Boolean,
        showRecurring: Boolean
    ) {
        homeViewModel.planSelectionListener?.onPlanSelected(
            selectedPlan,
            isPremiumSelected,
            showWeekly,
            showRecurring
        )
    }

    companion object {
        @JvmStatic
        fun startOrderRequest(fragment: PremiumSubscriptionFragment, params: HashMap<String, String?>) {
            // Uses the fragment's viewLifecycleOwner, so it can only be called while the fragment
            // has a view. OrderResultHandler handles the status result.
            fragment.buyExtraNotesViewModel.checkOrderStatus(params).observe(
                fragment.viewLifecycleOwner,
                OrderObserver(
                    OrderResultHandler(fragment)
                )
            )
        }

        @JvmStatic
        fun logPurchase(fragment: PremiumSubscriptionFragment) {
            fragment.logPurchaseEvent()
            fragment.homeFragmentViewModel.fetchUserDetails().observe(
                fragment.viewLifecycleOwner,
                LogPurchaseObserver(
                    LogPurchaseHandler(fragment)
                )
            )
        }
    }

    /**
     * eventLogger is lateinit and must be assigned before this runs. Any exception inside the try,
     * including a bad amount or currency code, goes to logThisException.
     */
    private fun logPurchaseEvent() {
        try {
            eventLogger.logEvent("purchases", true)
            (BigDecimal(defaultPrice.first) to Currency.getInstance(defaultPrice.second)).let{
                // Sends the parsed amount and currency to appEventsLogger, and is skipped when
                // that logger is null.
                eventLogger.appEventsLogger?.logPurchase(it.first, it.second)
            }
        } catch (e: Exception) {
            logThisException("logPurchaseEvent", e)
        }
    }
}
