/*
 * Builds an upgrade screen for a user who already has a plan. It finds the current plan and the
 * upgrade plan by matching period and period_type from the subscription response. It then asks the
 * store for product details and labels the buy button with the price difference. Data flows from
 * homeViewModel (shared with the activity) through updatePlansAndPrice, which sets plans,
 * currentItem and currentProduct. That method then calls updateUpgradeSelection to set
 * displayedPlans, subscriptionListData and upgradeProduct. A purchase runs as selectedItem →
 * BillingManager launch, then purchaseTokenData → verifyPurchase, then logPurchaseEvent →
 * refreshSubscription. Any method that calls subscriptionResponse() fails until
 * homeViewModel.subscriptionAndNotesResponse is set.
 */
package com.dranorex.app.ui.subscriptions

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.ProductDetails
import com.dranorex.app.R
import com.dranorex.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.dranorex.app.data.response.subscriptions.SubscriptionItem
import com.dranorex.app.databinding.FragmentUpgradeSubscriptionBinding
import com.dranorex.app.ui.adapters.PerksAdapter
import com.dranorex.app.utils.BillingManager
import com.dranorex.app.utils.EventLogger
import com.dranorex.app.viewmodels.BuyExtraNotesViewModel
import com.dranorex.app.viewmodels.HomeFragmentViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import java.math.BigDecimal
import java.util.Currency

class UpgradeSubscriptionFragment :
    BaseSubscriptionFragment(R.layout.fragment_upgrade_subscription) {
  private var _binding: FragmentUpgradeSubscriptionBinding? = null
  /**
   * Throws while _binding is null, that is before onViewCreated binds the view or after
   * onDestroyView clears it.
   */
  val binding get() = _binding!!
  private val args by navArgs<UpgradeSubscriptionFragmentArgs>()
  var subscriptionListData: SubscriptionItem? = null
  lateinit var navController: NavController
  val homeViewModel by activityViewModels<HomeViewModel>()
  val buyNotesViewModel by viewModels<BuyExtraNotesViewModel>()
  private val homeFragmentViewModel by viewModels<HomeFragmentViewModel>()
  var plans: List<SubscriptionItem> = listOf()
  lateinit var eventLogger: EventLogger

  /**
   * While true, onDestroyView keeps the binding instead of clearing it; onResume sets it back to
   * false, so the flag lasts only until the next resume.
   */
  var keepBinding = false

  // Products list from playstore
  var cachedProducts: List<ProductDetails>? = null
  /**
   * Store details for the selection plans, copied from homeViewModel in setupViews;
   * updateUpgradeSelection looks up upgradeProduct here by product_id, while cachedProducts serves
   * the current plan the same way.
   */
  var productsList: List<ProductDetails>? = null
  /**
   * Searched by purchaseSelectedPlan; when it is null or empty, BillingManager.handleNoProducts
   * runs instead of a purchase flow.
   */
  var purchaseProducts: List<ProductDetails>? = null
  var currentProduct: ProductDetails? = null
  var upgradeProduct: ProductDetails? = null
  var currentItem: SubscriptionItem? = null

  var displayedPlans: List<SubscriptionItem> = listOf()
  /**
   * Holds the whole-unit amount as text and an ISO currency code; logPurchaseEvent logs this
   * default if purchaseSelectedPlan never replaced it.
   */
  var priceAndCurrency = Pair("0", "INR")

  val subscriptionListLiveData: MutableLiveData<List<Pair<String, String>>> =
      MutableLiveData()
  val selectedItem = MutableLiveData<Pair<String, String>>()
  /**
   * Carries (purchase token, product id) into verifyPurchase; the observer resets it to null so
   * the same token is not verified twice.
   */
  val purchaseTokenData = MutableLiveData<Pair<String, String>>()
  var firstRun = true

  fun createOrder(map: HashMap<String, String>) {
    buyNotesViewModel.createOrder(map)
        .observe(viewLifecycleOwner, Observer(OrderResultHandler(this)))
  }

  /**
   * A bad amount string or currency code makes BigDecimal or Currency.getInstance throw; the catch
   * only logs it, so the subscription refresh below still runs. For example, ("499", "INR") logs a
   * purchase of 499 INR.
   */
  fun logPurchaseEvent() {
    try {
      eventLogger.logEvent("purchases", true)
      val amount = BigDecimal(priceAndCurrency.first)
      val currency = Currency.getInstance(priceAndCurrency.second)
      eventLogger.appEventsLogger?.logPurchase(amount, currency)
    } catch (e: Exception) {
      Log.e("logPurchaseEvent", e.toString())
    }

    homeFragmentViewModel.refreshSubscription()
        .observe(viewLifecycleOwner, Observer(SubscriptionRefreshHandler(this)))
  }

  fun purchaseSelectedPlan() {
    val products = purchaseProducts
    if (products != null && products.isNotEmpty()) {
      // Needs a product whose productId equals the selected plan's product_id, because first
      // throws when nothing matches.
      val product = products.first { it.productId == subscriptionListData?.product_id }
      val price = product.oneTimePurchaseOfferDetails?.priceAmountMicros
      val currency = product.oneTimePurchaseOfferDetails?.priceCurrencyCode
      if (price != null) {
        // Micros are cut to whole units by integer division, so 499990000 becomes "499"; a null
        // currency code becomes the text "null".
        priceAndCurrency = Pair((price / 1000000).toString(), currency.toString())
      }
      BillingManager.launchPurchaseFlow(requireActivity(), product)
      return
    }
    BillingManager.handleNoProducts()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    if (!keepBinding) {
      _binding = null
    }
  }

  override fun onResume() {
    super.onResume()
    keepBinding = false
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    _binding = FragmentUpgradeSubscriptionBinding.bind(view)
    navController = NavHostFragment.findNavController(this)

    homeViewModel.subscriptionStatus
        .observe(viewLifecycleOwner, Observer(SubscriptionStatusHandler(this)))

    WindowInsetsControllerCompat(requireActivity().window, binding.root)
        .isAppearanceLightStatusBars = false

    requireActivity().window.statusBarColor =
        ResourcesCompat.getColor(resources, R.color.black, null)

    // Loads the response only when the shared view model lacks it; otherwise the views are built
    // at once from the cached copy.
    if (homeViewModel.subscriptionAndNotesResponse == null) {
      buyNotesViewModel.getSubscriptionAndNotes()
          .observe(viewLifecycleOwner, Observer(SubscriptionAndNotesHandler(this)))
    } else {
      setupViews()
    }
  }

  fun updateSelectPlans() {
    // A non-empty homeViewModel.selectPlans wins. Otherwise is_indian picks the cashfree plans,
    // then show_recurring_google_productids picks the recurring Google plans, and anything else
    // picks the non-recurring plans. In every branch show_weekly chooses the weekly plan set.
    displayedPlans = if (homeViewModel.selectPlans.isNotEmpty()) {
      homeViewModel.selectPlans
    } else {
      if (subscriptionResponse().is_indian) {
        if (subscriptionResponse().show_weekly)
          subscriptionResponse().select_plans_weekly.cashfree_plans
        else
          subscriptionResponse().select_plans.cashfree_plans

      } else if (subscriptionResponse().show_recurring_google_productids) {
        if (subscriptionResponse().show_weekly)
          subscriptionResponse().select_plans_weekly.googleplay_recurring_plans
        else
          subscriptionResponse().select_plans.googleplay_recurring_plans

      } else {
        if (subscriptionResponse().show_weekly)
          subscriptionResponse().select_plans_weekly.non_recurring_plans
        else
          subscriptionResponse().select_plans.non_recurring_plans
      }
    }
  }

  fun subscriptionResponse(): SubscriptionAndNotesResponse {
    return homeViewModel.subscriptionAndNotesResponse!!
  }

  fun updateUpgradeSelection() {
    updateSelectPlans()
    displayedPlans.forEach { x ->
      if (x.period == subscriptionResponse().period && x.period_type == subscriptionResponse().period_type) {
        subscriptionListData = x
        productsList?.let {
          if (it.isNotEmpty()) {
            // first throws if no store product has the plan's product_id.
            upgradeProduct = productsList?.first { it.productId == x.product_id }
          }
        }
      }
    }
  }

  fun setupViews() {
    // Both lists must be non-empty; otherwise cachedProducts and productsList keep their earlier
    // values, which start as null.
    if (homeViewModel.subscriptionProductDetails.isNotEmpty() && homeViewModel.selectProductDetails.isNotEmpty()) {
      cachedProducts = homeViewModel.subscriptionProductDetails
      productsList = homeViewModel.selectProductDetails
    }

    updateLayoutVisibility()

    if (homeViewModel.hidePlusTitle) {
      binding.plusTitle.visibility = View.GONE
    } else {
      binding.plusTitle.visibility = View.VISIBLE
    }

    // Disclaimer
    homeViewModel.subscriptionAndNotesResponse?.let {
      // This runs after the hidePlusTitle check, so hidden upgrade options hide plusTitle even
      // when hidePlusTitle is false.
      if (homeViewModel.hideUpgradeOptions) {
        binding.plusTitle.visibility = View.GONE
        binding.premiumTitle.visibility = View.GONE
      }

      val recyclerView = binding.perksView.recyclerView
      recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
      recyclerView.adapter = PerksAdapter(
          it.constant_text.complete_text.text,
          false,
          true,
          false,
          homeViewModel.hidePlusTitle,
          homeViewModel.hideUpgradeOptions
      )
    }


    binding.title.setTextColor(resources.getColor(R.color.white))
    binding.divider.setBackgroundColor(resources.getColor(R.color.select_divider_color))
    binding.premiumTitle.setTextColor(resources.getColor(R.color.perks_title_grey))
    binding.plusTitle.setTextColor(resources.getColor(R.color.perks_title_grey))

    binding.selectTitle.setTextColor(resources.getColor(R.color.white))

    updatePlansAndPrice()

    updateSelectPlans()

    updatePlansAndPrice()

    // Built from displayedPlans, which updateSelectPlans and updatePlansAndPrice have just filled.
    val listOfProducts = mutableListOf<String>()
    for (item in displayedPlans)
      listOfProducts.add(item.product_id)

    // Requests store details for every displayed plan's product id; the flag picks subscription or
    // one-time products, and the results go to ProductDetailsHandler.
    BillingManager.queryProductDetails(
      requireContext(),
        homeViewModel.billingClient,
        listOfProducts,
      subscriptionResponse().show_recurring_google_productids,
        true,
        true,
        ProductDetailsHandler(this)
    )

    // Overrides the disclaimer visibility set in updateLayoutVisibility: it shows only for
    // recurring Google products with upgrade options enabled.
    if (subscriptionResponse().show_recurring_google_productids && !homeViewModel.hideUpgradeOptions) {
      binding.disclaimerText.visibility = View.VISIBLE
    } else {
      binding.disclaimerText.visibility = View.GONE
    }

    binding.okayButton.setOnClickListener(OkayClickListener(this))

    binding.close.setOnClickListener(CloseClickListener(this))

    binding.buySubscription.setOnClickListener(BuyClickListener(this))

    // The same recurring flag that picked the plan set also decides between a subscription launch
    // and an in-app purchase launch for the chosen id.
    selectedItem.observe(viewLifecycleOwner) {
      if (subscriptionResponse().show_recurring_google_productids) {
        BillingManager.launchSubscription(it.first)
      } else {
        BillingManager.launchInAppPurchase(it.first)
      }
    }

    purchaseTokenData.observe(viewLifecycleOwner) {
      if (it != null) {
        // Cleared before verifying so the observer's second call, caused by this null, does
        // nothing.
        purchaseTokenData.value = null
        val map = hashMapOf("purchase_token" to it.first, "product_id" to it.second)
        buyNotesViewModel.verifyPurchase(map)
            .observe(viewLifecycleOwner, Observer(PurchaseVerificationHandler(this)))
      }
    }
  }

  fun updateLayoutVisibility() {

    // Hides the spinner because the data needed for the layout is present by the time this runs.
    binding.progressBar.visibility = View.GONE

    if (args.showTitle) {
      binding.titleLayout.visibility = View.VISIBLE
    } else {
      binding.titleLayout.visibility = View.GONE
    }

    // Buy and disclaimer views and the okay/message views are mutually exclusive, chosen by
    // hideUpgradeOptions.
    if (!homeViewModel.hideUpgradeOptions) {
      binding.buySubscription.visibility = View.VISIBLE
      binding.disclaimerText.visibility = View.VISIBLE
      binding.okayButton.visibility = View.GONE
      binding.messageLayout.visibility = View.GONE
    } else {
      binding.okayButton.visibility = View.VISIBLE
      binding.messageLayout.visibility = View.VISIBLE
      binding.buySubscription.visibility = View.GONE
      binding.disclaimerText.visibility = View.GONE
    }
  }

  fun updatePlansAndPrice() {
    // Uses the same fallback order as updateSelectPlans, but draws on the subscription_plans sets,
    // where the cashfree branch reads cashfree_plans_v1.
    plans = if (homeViewModel.subscriptionPlans.isNotEmpty()) {
      homeViewModel.subscriptionPlans
    } else {
      if (subscriptionResponse().is_indian) {
        if (subscriptionResponse().show_weekly) subscriptionResponse().subscription_plans_with_weekly.cashfree_plans_v1 else subscriptionResponse().subscription_plans.cashfree_plans_v1
      } else {
        if (subscriptionResponse().show_recurring_google_productids) {
          if (subscriptionResponse().show_weekly) subscriptionResponse().subscription_plans_with_weekly.googleplay_recurring_plans else subscriptionResponse().subscription_plans.googleplay_recurring_plans
        } else {
          if (subscriptionResponse().show_weekly) subscriptionResponse().subscription_plans_with_weekly.non_recurring_plans else subscriptionResponse().subscription_plans.non_recurring_plans
        }
      }
    }

    // Like the selection loop, the last plan matching the user's period and period_type becomes
    // currentItem and sets currentProduct.
    plans.forEach { x ->
      if (x.period == subscriptionResponse().period && x.period_type == subscriptionResponse().period_type) {
        currentItem = x
        cachedProducts?.let {
          if (it.isNotEmpty()) {
            currentProduct = cachedProducts?.first { it.productId == x.product_id }
          }
        }
      }
    }

    // Must run after currentProduct is set, since the price below needs both currentProduct and
    // upgradeProduct.
    updateUpgradeSelection()

    val displayPrice: String
    // A non-zero cashfree prorated amount from a previous cashfree payment takes priority and is
    // shown in rupees as given.
    if (subscriptionResponse().previous_payment_gateway == "cashfree" && subscriptionResponse().cashfree_prorated_amount != 0) {
      displayPrice = "\u20b9 ${subscriptionResponse().cashfree_prorated_amount}"

    } else if (currentProduct != null && upgradeProduct != null) {

      // For recurring products the difference is divided by the period. For example, current 299,
      // upgrade 599 and period 3 give (599 − 299) / 3 = 100, with whole units and integer division
      // throughout.
      val denominator = subscriptionResponse().period
      displayPrice = try {
        if (subscriptionResponse().show_recurring_google_productids) {
          val old = currentProduct?.subscriptionOfferDetails?.get(0)?.pricingPhases
              ?.pricingPhaseList?.get(0)?.priceAmountMicros?.div(1000000)

          val upgradePhases = upgradeProduct?.subscriptionOfferDetails?.get(0)?.pricingPhases
          val up = upgradePhases?.pricingPhaseList?.get(0)?.priceAmountMicros?.div(1000000)
          val currencyCode = upgradePhases?.pricingPhaseList?.get(0)?.priceCurrencyCode

          // A null currency code or a null old price (old!!) throws here, which sends control to
          // the catch fallback.
          val currencySymbol = Currency.getInstance(currencyCode).symbol

          // Price difference spread over the plan period
          val num = up?.let { (it - old!!) / denominator }

          "$currencySymbol $num"
        } else {
          // For one-time products the plain difference is shown, not divided by the period; 599 −
          // 299 shows 300.
          val currencySymbol = Currency.getInstance(upgradeProduct?.oneTimePurchaseOfferDetails?.priceCurrencyCode).symbol

          val old = currentProduct?.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1000000)
          val up = upgradeProduct?.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1000000)

          val num = old?.let { up?.minus(it) }

          "$currencySymbol $num"
        }
      } catch (e: Exception) {
        // Any failure falls back to the SubscriptionItem amounts with a rupee sign, for example
        // 599 − 299 shows "₹ 300".
        e.printStackTrace()

        val num = currentItem?.let { current ->
          subscriptionListData?.let { it.amount - current.amount }
        }

        "\u20b9 $num"
      }

    } else {

      // Used when either store product is missing; if currentItem or subscriptionListData is null,
      // the label reads "₹ null".
      val num = currentItem?.let { current ->
        subscriptionListData?.let { it.amount - current.amount }
      }

      val str = "\u20b9 $num"

      displayPrice = str

    }

    // The "/mo" suffix is added whatever branch computed displayPrice.
    binding.buySubscription.setText("Upgrade at ${displayPrice}/mo")

  }
}
