/*
 * Shows the screen for upgrading from a Plus plan to Premium. It picks the Plus plan and the
 * Premium plan whose period and period_type match the user's current subscription, shows a
 * per-month upgrade price on the buy button, and starts the store billing flow for the matched
 * Premium product. onViewCreated makes sure the subscription-and-notes response is in the
 * activity-scoped HomeViewModel, then calls setupContent. setupContent loads plans, computes the
 * price text (updateUpgradePriceText, then matchCurrentPlan, then loadSubscriptionPlans) and
 * queries store product details asynchronously. After a verified purchase or an upgrade call,
 * onPurchaseSuccess logs analytics, refreshes the subscription data and pops back.
 */
package com.dranorex.app.ui.subscriptions

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.ProductDetails
import com.dranorex.app.R
import com.dranorex.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.dranorex.app.data.response.subscriptions.SubscriptionItem
import com.dranorex.app.databinding.FragmentUpgradePlusToPremiumBinding
import com.dranorex.app.ui.perks.PerksAdapter
import com.dranorex.app.utils.BillingManager
import com.dranorex.app.utils.EventLogger
import com.dranorex.app.viewmodels.BuyExtraNotesViewModel
import com.dranorex.app.viewmodels.HomeFragmentViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import java.util.Currency
import javax.inject.Inject

/**
 * Hilt injects eventLogger before the fragment's lifecycle callbacks run, so onPurchaseSuccess can
 * use it.
 */
@AndroidEntryPoint
class UpgradePlusToPremiumFragment : Fragment(R.layout.fragment_upgrade_plus_to_premium) {

    /**
     * Set in onViewCreated and cleared in onDestroyView unless bindingRetained is true; every
     * binding!! access assumes the view currently exists.
     */
    private var binding: FragmentUpgradePlusToPremiumBinding? = null
    /**
     * Activity-scoped, so the subscription response, plan lists, product details and billing
     * client are shared with other screens. The two view models below are scoped to this fragment.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()
    private val buyExtraNotesViewModel: BuyExtraNotesViewModel by viewModels()
    private val homeFragmentViewModel: HomeFragmentViewModel by viewModels()
    /**
     * plans holds the Premium-side list (from subscriptionPlans); displayedPlans holds the
     * Plus-side list (from plusPlans). Both are rebuilt on each price update.
     */
    private var plans: List<SubscriptionItem> = emptyList()
    private var displayedPlans: List<SubscriptionItem> = emptyList()
    /**
     * currentPlan comes from displayedPlans and matchedPlan from plans, both matched on the user's
     * period and period_type. matchedPlan's product_id decides which product launchPurchase buys.
     */
    private var currentPlan: SubscriptionItem? = null
    private var matchedPlan: SubscriptionItem? = null
    private val selectedPlanLiveData = MutableLiveData<Pair<String, String>>()
    private val purchaseLiveData = MutableLiveData<Pair<String, String>?>()
    private val productsLiveData = MutableLiveData<List<Pair<String, String>>>()
    /**
     * Holds a whole-unit price and currency code for purchase analytics. It keeps this default
     * until launchPurchase finds a one-time offer price.
     */
    private var priceAndCurrency: Pair<String, String> = Pair("0", "INR")
    /**
     * Filled by the queryProductDetails callback, so it stays null until the store answers; until
     * then launchPurchase reports details as unavailable.
     */
    private var productDetails: List<ProductDetails>? = null
    private var storeProductDetails: List<ProductDetails>? = null
    private var premiumProductDetails: List<ProductDetails>? = null
    /**
     * currentProductDetail is looked up in premiumProductDetails and targetProductDetail in
     * storeProductDetails; the price difference is computed only when both are found.
     */
    private var currentProductDetail: ProductDetails? = null
    private var targetProductDetail: ProductDetails? = null

    @Inject
    lateinit var eventLogger: EventLogger
    private lateinit var navController: NavController

    private var bindingRetained = false

    private var isPremiumEnabled = true

    /**
     * Buys the product whose id equals matchedPlan's product_id, recording its one-time price
     * first so onPurchaseSuccess can report it.
     */
    private fun launchPurchase() {
        val list = productDetails
        if (list != null && list.isNotEmpty()) {
            val productDetail =
                productDetails!!.first { it.productId == matchedPlan?.product_id }

            val amount = productDetail.oneTimePurchaseOfferDetails?.priceAmountMicros
            val currencyCode = productDetail.oneTimePurchaseOfferDetails?.priceCurrencyCode

            amount?.let {
                // Micros are divided as whole numbers: 199_500_000 becomes "199". Subscription
                // products have no one-time offer, so priceAndCurrency keeps its previous value
                // for them.
                priceAndCurrency = Pair((amount / 1_000_000).toString(), currencyCode.toString())
            }

            BillingManager.launchBillingFlow(
                requireActivity(),
                productDetail
            )
            return
        }
        BillingManager.onProductDetailsUnavailable()
    }


    /**
     * Picks the Premium plan list: the list cached in HomeViewModel wins. Otherwise the response's
     * flags choose the list: cashfree plans if is_indian, Google Play recurring plans if that flag
     * is set, non-recurring plans otherwise. Each branch uses the weekly variant when show_weekly
     * is set.
     */
    private fun loadSubscriptionPlans() {
        plans = when {
            homeViewModel.subscriptionPlans.isNotEmpty() -> homeViewModel.subscriptionPlans
            getSubscriptionAndNotes().is_indian -> {
                if (getSubscriptionAndNotes().show_weekly)
                    getSubscriptionAndNotes().subscription_plans_with_weekly.cashfree_plans_v1
                else
                    getSubscriptionAndNotes().subscription_plans.cashfree_plans_v1
            }
            getSubscriptionAndNotes().show_recurring_google_productids -> {
                if (getSubscriptionAndNotes().show_weekly)
                    getSubscriptionAndNotes().subscription_plans_with_weekly.googleplay_recurring_plans
                else
                    getSubscriptionAndNotes().subscription_plans.googleplay_recurring_plans
            }
            else -> {
                if (getSubscriptionAndNotes().show_weekly)
                    getSubscriptionAndNotes().subscription_plans_with_weekly.non_recurring_plans
                else
                    getSubscriptionAndNotes().subscription_plans.non_recurring_plans
            }
        }
    }

    private fun setupContent() {
        // Initialize subscription products list
        if (homeViewModel.subscriptionProductDetails.isNotEmpty() && homeViewModel.plusProductDetails.isNotEmpty()) {
            storeProductDetails = homeViewModel.subscriptionProductDetails
            premiumProductDetails = homeViewModel.plusProductDetails
        }

        updateLayoutVisibility()

        // The perks list is built only when the response is present; PerksAdapter receives the
        // user's Premium and Plus flags.
        homeViewModel.subscriptionAndNotes?.let { subNotes ->
            binding!!.perksView.perksRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = PerksAdapter(
                    subNotes.constant_text.complete_text.text,
                    true,
                    false,
                    false,
                    homeViewModel.isPremium,
                    homeViewModel.isPlus
                )
            }
        }

        binding!!.let { binding ->
            binding.title.setTextColor(resources.getColor(R.color.black))
            binding.divider.setBackgroundColor(resources.getColor(R.color.c_eight))

            binding.premiumTitle.setTextColor(resources.getColor(R.color.black))
            binding.plusTitle.setTextColor(resources.getColor(R.color.perks_title_grey))
            binding.selectTitle.setTextColor(resources.getColor(R.color.perks_title_grey))
        }

        updateUpgradePriceText()

        loadSubscriptionPlans()

        updateUpgradePriceText()

        // The Premium plan ids are queried here, and the callback stores the result for
        // launchPurchase. Prices on the button come from the HomeViewModel caches, not from this
        // query.
        val subscriptionProductList = plans.map { it.product_id }

        // Query product details for the premium plans
        BillingManager.queryProductDetails(
            requireContext(),
            homeViewModel.billingClient,
            subscriptionProductList,
            getSubscriptionAndNotes().show_recurring_google_productids,
            true,
            true
        ) { details ->
            productDetails = details
        }

        // The disclaimer is only shown for recurring plans to non-premium users
        if (getSubscriptionAndNotes().show_recurring_google_productids) {
            binding!!.disclaimerText.visibility =
                if (!homeViewModel.isPremium) View.VISIBLE else View.GONE
        } else {
            binding!!.disclaimerText.visibility = View.GONE
        }

        binding!!.close.setOnClickListener {
            navController.popBackStack()
        }

        binding!!.buySubscription.setOnClickListener {
            launchPurchase()
        }

        // Sends the selected product id to the subscription handler or the in-app handler,
        // depending on whether recurring Google products are in use.
        selectedPlanLiveData.observe(viewLifecycleOwner) { selectionResult ->
            val productId = selectionResult.first
            if (getSubscriptionAndNotes().show_recurring_google_productids) {
                BillingManager.handleSubscriptionPurchase(productId)
            } else {
                BillingManager.handleInAppPurchase(productId)
            }
        }

        purchaseLiveData.observe(viewLifecycleOwner) { purchaseResult ->
            purchaseResult?.let { p ->
                purchaseLiveData.postValue(null)
                val parameters = hashMapOf(
                    "purchase_token" to p.first,
                    "product_id" to p.second
                )
                // Any value emitted by the verification call counts as success and triggers
                // onPurchaseSuccess.
                buyExtraNotesViewModel.verifyPurchase(parameters).observe(viewLifecycleOwner) {
                    onPurchaseSuccess()
                }
            }
        }
    }


    private fun observePremiumFlag() {
        homeViewModel.premiumFlag.observe(viewLifecycleOwner) { it ->
            isPremiumEnabled = it
        }
    }

    /**
     * Runs the upgrade call with the given parameters and treats any emitted result as success. It
     * needs a live view, because it observes on viewLifecycleOwner.
     */
    fun observeUpgradeResult(parameters: HashMap<String, String>) {
        buyExtraNotesViewModel.upgradeSubscription(parameters)
            .observe(viewLifecycleOwner) {
                onPurchaseSuccess()
            }
    }

    /**
     * The analytics block is wrapped so that a non-numeric amount (BigDecimal) or an unknown
     * currency code (Currency.getInstance throws) only logs an error and does not stop the refresh
     * and navigation below.
     */
    private fun onPurchaseSuccess() {
        try {
            eventLogger.logEvent("purchases", true)
            val amount = BigDecimal(priceAndCurrency.first)
            val currency = Currency.getInstance(priceAndCurrency.second)
            eventLogger.appEventsLogger?.logPurchase(amount, currency)
        } catch (e: Exception) {
            Log.e("logPurchaseEvent", e.toString())
        }

        // Refresh subscription and notes after the upgrade
        homeFragmentViewModel.fetchSubscriptionAndNotes().observe(viewLifecycleOwner) { subscriptionAndNotes ->
            homeViewModel.subscriptionAndNotes = subscriptionAndNotes
            // Leaves the screen only after the refreshed response is stored, so earlier screens
            // read the upgraded state.
            navController.popBackStack()
        }
    }

    /**
     * Premium users see only the message layout; everyone else sees the buy button and disclaimer.
     * setupContent later re-decides the disclaimer's visibility.
     */
    private fun updateLayoutVisibility() {
        binding!!.apply {
            if (homeViewModel.isPremium) {
                progressBar.visibility = View.GONE
                buySubscription.visibility = View.GONE
                messageLayout.visibility = View.VISIBLE
                disclaimerText.visibility = View.GONE
            } else {
                messageLayout.visibility =
                    View.GONE
                buySubscription.visibility =
                    View.VISIBLE
                progressBar.visibility =
                    View.GONE
                disclaimerText.visibility =
                    View.VISIBLE
            }

        }
    }

    /**
     * Builds the Plus plan list with the same priority and flags as loadSubscriptionPlans, finds
     * the user's current plan in it, matches the Premium target, and writes the button text.
     */
    private fun updateUpgradePriceText() {
        displayedPlans = when {
            homeViewModel.plusPlans.isNotEmpty() -> homeViewModel.plusPlans
            getSubscriptionAndNotes().is_indian -> {
                if (getSubscriptionAndNotes().show_weekly)
                    getSubscriptionAndNotes().plus_plans_weekly.cashfree_plans_v1
                else
                    getSubscriptionAndNotes().plus_plans.cashfree_plans_v1
            }

            getSubscriptionAndNotes().show_recurring_google_productids -> {
                if (getSubscriptionAndNotes().show_weekly)
                    getSubscriptionAndNotes().plus_plans_weekly.googleplay_recurring_plans
                else
                    getSubscriptionAndNotes().plus_plans.googleplay_recurring_plans
            }

            else -> {
                if (getSubscriptionAndNotes().show_weekly)
                    getSubscriptionAndNotes().plus_plans_weekly.non_recurring_plans
                else
                    getSubscriptionAndNotes().plus_plans.non_recurring_plans
            }
        }

        // If several items share the same period and period_type, the last one wins.
        for (item in displayedPlans) {
            if (item.period == getSubscriptionAndNotes().period && item.period_type == getSubscriptionAndNotes().period_type) {
                currentPlan = item

                if (premiumProductDetails != null) {
                    // The current product is looked up only when both product lists were copied
                    // from the cache. It is searched in premiumProductDetails, which holds
                    // HomeViewModel's plusProductDetails.
                    if (storeProductDetails?.isNotEmpty()!!) {
                        currentProductDetail =
                            premiumProductDetails?.first { it.productId == item.product_id }
                    }
                }
            }
        }

        // Must run before the price text is built, because it sets matchedPlan and
        // targetProductDetail, which are read below.
        matchCurrentPlan()

        val current = currentProductDetail
        val target = targetProductDetail

        // Cases are checked in order: a nonzero cashfree prorated amount is shown as-is, then a
        // store price difference, and otherwise the difference between the two plans' amounts.
        val upgradeText = when {
            getSubscriptionAndNotes().previous_payment_gateway == "cashfree" &&
                    getSubscriptionAndNotes().cashfree_prorated_amount_plus_premium != 0 ->
                "₹ ${getSubscriptionAndNotes().cashfree_prorated_amount_plus_premium}"

            current != null && target != null -> {
                val subtotal: String
                val currencyCode: String
                val plan = getSubscriptionAndNotes().period

                try {
                    if (getSubscriptionAndNotes().show_recurring_google_productids) {
                        val currentPrice =
                            current.subscriptionOfferDetails?.get(0)
                                ?.pricingPhases
                                ?.pricingPhaseList
                                ?.get(0)
                                ?.priceAmountMicros?.div(1_000_000)
                        val targetPrice =
                            target.subscriptionOfferDetails?.get(0)
                                ?.pricingPhases
                                ?.pricingPhaseList
                                ?.get(0)
                                ?.priceAmountMicros?.div(1_000_000)

                        val targetCurrencyCode =
                            target.subscriptionOfferDetails?.get(0)
                                ?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode

                        // The symbol comes from the target product's currency, for example "INR"
                        // gives its rupee symbol on most locales.
                        currencyCode = Currency.getInstance(targetCurrencyCode).symbol

                        // Price difference spread over the plan's period
                        subtotal =
                            if (targetPrice != null) {
                                ((targetPrice - currentPrice!!) / plan).toString()
                            } else {
                                null.toString()
                            }
                    } else {
                        currencyCode = Currency.getInstance(target.oneTimePurchaseOfferDetails?.priceCurrencyCode)
                            .symbol
                        val currentPrice = current.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1_000_000)
                        val targetPrice = target.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1_000_000)

                        // One-time products use the plain difference, not divided by the period:
                        // 799 - 499 gives "300".
                        subtotal = currentPrice?.let { targetPrice?.minus(it) }.toString()
                    }
                    "$currencyCode $subtotal"
                } catch (e: Exception) {
                    e.printStackTrace()
                    "₹ ${currentPlan?.amount?.let { matchedPlan?.amount?.minus(it) }}"

                }

            }

            else -> "₹ ${currentPlan?.amount?.let { matchedPlan?.amount?.minus(it) }}"
        }

        // Yields text such as "Upgrade at ₹ 100/mo".
        binding!!.buySubscription.text = "Upgrade at $upgradeText/mo"
    }

    /**
     * Requires subscriptionAndNotes to be set; onViewCreated makes sure of this before
     * setupContent runs.
     */
    fun getSubscriptionAndNotes(): SubscriptionAndNotesResponse {
        return homeViewModel.subscriptionAndNotes!!
    }

    private fun matchCurrentPlan() {
        // Reloading plans here means matching does not depend on setupContent having called
        // loadSubscriptionPlans first.
        loadSubscriptionPlans()
        for (item in plans) {
            if (item.period == getSubscriptionAndNotes().period && item.period_type == getSubscriptionAndNotes().period_type) {
                matchedPlan = item
                val details = storeProductDetails
                // targetProductDetail is only set when store details were cached; otherwise it
                // keeps its earlier value.
                if (details != null && details.isNotEmpty()) {
                    targetProductDetail =
                        details.first { it.productId == item.product_id }
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view unless bindingRetained is set, so later binding!!
        // calls need a new onViewCreated.
        if (!bindingRetained) {
            binding = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the retention flag each time the fragment resumes.
        bindingRetained = false
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Binding and navController must exist before setupContent, which uses both.
        binding = FragmentUpgradePlusToPremiumBinding.bind(view)
        navController = findNavController()

        observePremiumFlag()
        observePremiumFlag()
        // If the shared response is missing, it is fetched and stored first, so
        // getSubscriptionAndNotes is safe to call by the time setupContent runs.
        if (homeViewModel.subscriptionAndNotes == null) {
            buyExtraNotesViewModel.fetchSubscriptionAndNotes().observe(viewLifecycleOwner) {
                homeViewModel.subscriptionAndNotes = it
                setupContent()
            }
        } else {
            setupContent()
        }


    }
}
