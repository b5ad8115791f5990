/*
 * Shows the Plus subscription plan picker and drives a purchase through billing, order creation
 * and server verification. onViewCreated binds the layout by hand, then either loads the
 * subscription response or goes straight to setupObservers when the activity-scoped HomeViewModel
 * already holds it. setupObservers is the hub: it picks the plan list from the view-model cache or
 * from the response, starts BillingManager, and wires a LiveData chain. SKU details become
 * planLabelsLiveData and then the plan cards; purchase data is acknowledged or consumed; on
 * success it moves into orderIdLiveData, which sends the verify request. The binding must be set
 * and subscriptionResponse non-null before setupObservers runs, since both are read with !!.
 */
package com.dranorex.app.ui.subscriptions

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranorex.app.R
import com.dranorex.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.dranorex.app.data.response.subscriptions.SubscriptionItem
import com.dranorex.app.viewmodels.BuyExtraNotesViewModel
import com.dranorex.app.viewmodels.HomeFragmentViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import e.a.a.a.l_2
import e.j.a.l.NonWeeklyPlansBinding
import e.j.a.l.PerksBinding
import e.j.a.l.PlanItemBinding
import e.j.a.l.PlusSubscriptionBinding
import e.j.a.l.WeeklyPlansBinding
import e.j.a.o.k0.PerksAdapter
import e.j.a.o.r0.BaseFragment
import e.j.a.o.r0.BuyClick
import e.j.a.o.r0.BuyNotesHandler
import e.j.a.o.r0.BuyNotesObserver
import e.j.a.o.r0.HomeDataHandler
import e.j.a.o.r0.HomeDataObserver
import e.j.a.o.r0.NavHandler
import e.j.a.o.r0.NavObserver
import e.j.a.o.r0.NonWeeklyPlan1Click
import e.j.a.o.r0.NonWeeklyPlan2Click
import e.j.a.o.r0.NonWeeklyPlan3Click
import e.j.a.o.r0.OrderCreatedObserver
import e.j.a.o.r0.OrderHandler
import e.j.a.o.r0.OrderIdObserver
import e.j.a.o.r0.OrderObserver
import e.j.a.o.r0.PlanLabelsObserver
import e.j.a.o.r0.PurchaseDataObserver
import e.j.a.o.r0.VerifyHandler
import e.j.a.o.r0.VerifyObserver
import e.j.a.o.r0.WeekPlan1Click
import e.j.a.o.r0.WeekPlan2Click
import e.j.a.o.r0.WeekPlan3Click
import e.j.a.o.r0.WeekPlan4Click
import e.j.a.p.BillingManager
import e.j.a.p.EventLogger
import e.j.a.p.PurchaseCallback
import java.math.BigDecimal
import java.util.Currency
import javax.inject.Inject

class PlusSubscriptionFragment : BaseFragment(R.layout.fragment_plus_subscription) {
    /**
     * Nullable so onDestroyView can release the views; every later read uses !!, so code that
     * touches it after the view is destroyed throws.
     */
    private var binding: PlusSubscriptionBinding? = null
    /**
     * Zero-based position of the highlighted plan card. setupObservers defaults it to 1, and the
     * label observer overwrites it (2 for the weekly group, 1 for the non-weekly group).
     */
    private var selectedWeekPlanIndex: Int? = null
    private var isFirstLoad = true
    /**
     * Filled by buildPlanLabels with one pair per subscription item, in item order; the observer
     * in setupObservers reads fixed positions 0 to 3 or 0 to 2.
     */
    private val planLabelsLiveData = MutableLiveData<List<Pair<String, String>>>() // (label, price)
    private var subscriptionItems: List<SubscriptionItem> = listOf()
    /**
     * Stays null until billing reports SKU details or the cache supplies them; while it is null,
     * buildPlanLabels shows rupee prices from the items.
     */
    private var skuDetailsList: List<l_2>? = null
    /**
     * Latest pair from onPurchaseData. Its first element goes to acknowledge or consume, and on
     * success the whole pair is copied into orderIdLiveData, where it is read as (purchase_token,
     * product_id).
     */
    private val purchaseDataLiveData = MutableLiveData<Pair<String, String>>()
    /**
     * Null means no verification is pending; the observer resets it to null before sending a
     * verify request.
     */
    private val orderIdLiveData = MutableLiveData<Pair<String, String>?>()
    /**
     * Same HomeViewModel instance as sharedHomeViewModel, since both are activity-scoped view
     * models of one type.
     */
    private val homeViewModel by activityViewModels<HomeViewModel>()

    @Inject
    lateinit var eventLogger: EventLogger

    private val buyExtraNotesViewModel: BuyExtraNotesViewModel by viewModels()
    /**
     * Throws NullPointerException when the response has not been loaded; read it only after
     * onViewCreated has found or loaded the response.
     */
    private val subscriptionResponse: SubscriptionAndNotesResponse
        get() = homeViewModel.subscriptionResponse!!
    private lateinit var navController: NavController
    private val homeFragmentViewModel: HomeFragmentViewModel by viewModels()
    private val sharedHomeViewModel: HomeViewModel by activityViewModels()
    /**
     * Input to logPurchaseEvent. The defaults parse cleanly: BigDecimal("0") and the currency code
     * "INR".
     */
    private var currentPriceAndCurrency = Pair("0", "INR")
    /**
     * While true, onDestroyView keeps the binding; onResume and the purchase success callback set
     * it back to false.
     */
    private var isReturningFromPurchase = false
    /**
     * While true, the orderIdLiveData observer leaves the pending pair in place instead of sending
     * it for verification.
     */
    private var isPurchaseInProgress = false
    override fun onDestroyView() {
        super.onDestroyView()
        if (!isReturningFromPurchase) {
            binding = null
        }
    }
    /**
     * Clearing the flag here means the next onDestroyView releases the binding.
     */
    override fun onResume() {
        super.onResume()
        isReturningFromPurchase = false
    }
    /**
     * Builds PlusSubscriptionBinding from views found by id, starts observing navigation events,
     * then either loads the response or calls setupObservers directly when the response is already
     * cached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are bound by hand; the first missing required view is reported by its resource name
        fun missingView(parent: View, id: Int) =
            NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        val buySubscription = view.findViewById<Button>(R.id.buy_subscription)
            ?: throw missingView(view, R.id.buy_subscription)
        val disclaimerText = view.findViewById<TextView>(R.id.disclaimer_text)
            ?: throw missingView(view, R.id.disclaimer_text)
        val divider = view.findViewById<View>(R.id.divider)
            ?: throw missingView(view, R.id.divider)
        // The root is cast without a check, and the same rootLayout is passed twice to the binding
        // constructor below.
        val rootLayout = view as ConstraintLayout
        val giftImage = view.findViewById<ImageView>(R.id.gift_image)
            ?: throw missingView(view, R.id.gift_image)
        val layoutWeek = view.findViewById<View>(R.id.layoutWeek)
            ?: throw missingView(view, R.id.layoutWeek)
        // Both the weekly and the non-weekly groups contain a child with id layouttwo. Each lookup
        // is therefore scoped to its own group, because view.findViewById would return the first
        // match in traversal order.
        val weekLayoutTwo = layoutWeek.findViewById<LinearLayout>(R.id.layouttwo)
            ?: throw missingView(layoutWeek, R.id.layouttwo)
        val weekPlan1View = layoutWeek.findViewById<View>(R.id.weekplan1)
            ?: throw missingView(layoutWeek, R.id.weekplan1)
        val weekPlan1 = PlanItemBinding.bind(weekPlan1View)
        val weekPlan2View = layoutWeek.findViewById<View>(R.id.weekplan2)
            ?: throw missingView(layoutWeek, R.id.weekplan2)
        val weekPlan2 = PlanItemBinding.bind(weekPlan2View)
        val weekPlan3View = layoutWeek.findViewById<View>(R.id.weekplan3)
            ?: throw missingView(layoutWeek, R.id.weekplan3)
        val weekPlan3 = PlanItemBinding.bind(weekPlan3View)
        val weekPlan4View = layoutWeek.findViewById<View>(R.id.weekplan4)
            ?: throw missingView(layoutWeek, R.id.weekplan4)
        val weekPlan4 = PlanItemBinding.bind(weekPlan4View)
        // The weekly group has four cards; the non-weekly group built below has three.
        val weekPlans = WeeklyPlansBinding(
            layoutWeek as ConstraintLayout, weekLayoutTwo, weekPlan1, weekPlan2, weekPlan3, weekPlan4
        )
        val messageLayout = view.findViewById<ConstraintLayout>(R.id.message_layout)
            ?: throw missingView(view, R.id.message_layout)
        val messageText = view.findViewById<TextView>(R.id.message_text)
            ?: throw missingView(view, R.id.message_text)
        val nonWeeklyHorizontalScroll = view.findViewById<HorizontalScrollView>(R.id.nonWeeklyHorizontalScroll)
            ?: throw missingView(view, R.id.nonWeeklyHorizontalScroll)
        val nonWeeklyLayout = view.findViewById<View>(R.id.nonWeeklyLayout)
            ?: throw missingView(view, R.id.nonWeeklyLayout)
        val nonWeeklyLayoutTwo = nonWeeklyLayout.findViewById<LinearLayout>(R.id.layouttwo)
            ?: throw missingView(nonWeeklyLayout, R.id.layouttwo)
        val plan1View = nonWeeklyLayout.findViewById<View>(R.id.plan1)
            ?: throw missingView(nonWeeklyLayout, R.id.plan1)
        val plan1 = PlanItemBinding.bind(plan1View)
        val plan2View = nonWeeklyLayout.findViewById<View>(R.id.plan2)
            ?: throw missingView(nonWeeklyLayout, R.id.plan2)
        val plan2 = PlanItemBinding.bind(plan2View)
        val plan3View = nonWeeklyLayout.findViewById<View>(R.id.plan3)
            ?: throw missingView(nonWeeklyLayout, R.id.plan3)
        val plan3 = PlanItemBinding.bind(plan3View)
        val nonWeeklyPlans = NonWeeklyPlansBinding(
            nonWeeklyLayout as ConstraintLayout, nonWeeklyLayoutTwo, plan1, plan2, plan3
        )
        val perksScrollView = view.findViewById<ConstraintLayout>(R.id.perks_scroll_view)
            ?: throw missingView(view, R.id.perks_scroll_view)
        val perksView = view.findViewById<View>(R.id.perks_view)
            ?: throw missingView(view, R.id.perks_view)
        val perks = PerksBinding.bind(perksView)
        val plansDetailsLayout = view.findViewById<LinearLayout>(R.id.plans_details_layout)
            ?: throw missingView(view, R.id.plans_details_layout)
        val plusLayout = view.findViewById<LinearLayout>(R.id.plus_layout)
            ?: throw missingView(view, R.id.plus_layout)
        val plusTitle = view.findViewById<TextView>(R.id.plus_title)
            ?: throw missingView(view, R.id.plus_title)
        val premiumLayout = view.findViewById<LinearLayout>(R.id.premium_layout)
            ?: throw missingView(view, R.id.premium_layout)
        val premiumTitle = view.findViewById<TextView>(R.id.premium_title)
            ?: throw missingView(view, R.id.premium_title)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
            ?: throw missingView(view, R.id.progress_bar)
        val scrollView = view.findViewById<NestedScrollView>(R.id.scrollView)
            ?: throw missingView(view, R.id.scrollView)
        val selectLayout = view.findViewById<LinearLayout>(R.id.select_layout)
            ?: throw missingView(view, R.id.select_layout)
        val selectTitle = view.findViewById<TextView>(R.id.select_title)
            ?: throw missingView(view, R.id.select_title)
        val title = view.findViewById<TextView>(R.id.title)
            ?: throw missingView(view, R.id.title)
        val titleLayout = view.findViewById<LinearLayout>(R.id.title_layout)
            ?: throw missingView(view, R.id.title_layout)
        val weeklyHorizontalScroll = view.findViewById<HorizontalScrollView>(R.id.weeklyHorizontalScroll)
            ?: throw missingView(view, R.id.weeklyHorizontalScroll)
        // Arguments are positional and must follow the constructor's parameter order exactly.
        binding = PlusSubscriptionBinding(
            rootLayout, buySubscription, disclaimerText, divider, rootLayout,
            giftImage, weekPlans, messageLayout, messageText, nonWeeklyHorizontalScroll, nonWeeklyPlans,
            perksScrollView, perks, plansDetailsLayout, plusLayout, plusTitle,
            premiumLayout, premiumTitle, progressBar, scrollView, selectLayout,
            selectTitle, title, titleLayout, weeklyHorizontalScroll
        )

        navController = findNavController()
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again on each onViewCreated.
        sharedHomeViewModel.navigationEvents.observe(
            viewLifecycleOwner, NavObserver(NavHandler(this))
        )

        // With no cached response, setupObservers is not called here; this method only starts the
        // load.
        if (homeViewModel.subscriptionResponse == null) {
            buyExtraNotesViewModel.loadBuyExtraNotes()
                .observe(viewLifecycleOwner, BuyNotesObserver(BuyNotesHandler(this)))
        } else {
            setupObservers()
        }
    }
    /**
     * Grows a card by margin_10dp in both dimensions beyond its unconstrained measured size and
     * marks it selected. For example, a card measuring 120×80 px with a 30 px margin becomes
     * 150×110 px.
     */
    private fun highlightPlan(planItem: PlanItemBinding) {
        val layout = planItem.root
        // Converted to pixels for the current density, so 10dp is 30 px at 3x.
        val marginPx = resources.getDimensionPixelSize(R.dimen.margin_10dp)
        val params = layout.layoutParams

        // Measure original size and add margin to each dimension
        layout.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // Measuring with UNSPECIFIED in both directions gives the size the card wants with no
        // parent limit, whatever its current layout params say.
        val targetHeight = layout.measuredHeight + marginPx
        layout.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val targetWidth = layout.measuredWidth + marginPx

        // Set new size
        params.height = targetHeight
        params.width = targetWidth
        layout.layoutParams = params

        // Apply changes
        layout.isSelected = true
        planItem.label.setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
        planItem.price.setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
    }
    /**
     * Does nothing when no listener is set on homeViewModel; the index is passed on unchanged.
     */
    private fun trackPlanEvent(planIndex: Int, selectedWeekPlanIndex: Boolean, selectedNonWeekPlanIndex: Boolean, selectedYearPlanIndex: Boolean) {
        // The listener takes the second flag before the first
        homeViewModel.planSelectionListener?.onPlanSelected(
            planIndex,
            selectedNonWeekPlanIndex,
            selectedWeekPlanIndex,
            selectedYearPlanIndex
        )
    }

    /**
     * Sets a card back to its unconstrained measured size, undoing highlightPlan: the 150×110 px
     * card from that example returns to 120×80 px. The text stays black, so only the size and the
     * isSelected state tell the chosen card apart.
     */
    private fun unhighlightPlan(planItem: PlanItemBinding) {
        val layout = planItem.root
        val layoutParams = layout.layoutParams
        layout.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val layoutHeight = layout.measuredHeight

        layout.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val layoutWidth = layout.measuredWidth

        layoutParams.height = layoutHeight
        layoutParams.width = layoutWidth

        layoutParams.width = layoutWidth

        // Apply changes
        layout.layoutParams = layoutParams
        layout.isSelected = false
        planItem.label.setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))
        planItem.price.setTextColor(ResourcesCompat.getColor(resources, R.color.black, null))

    }
    /**
     * Produces one (label, price) pair per item. skuDetailsList is matched to items by position,
     * so it must list products in item order. If it is shorter, indexing throws inside the try and
     * that item falls back to its plain amount with no symbol.
     */
    private fun buildPlanLabels(items: List<SubscriptionItem>, skuDetailsList: List<l_2>?): List<Pair<String, String>> {
        return items.mapIndexed { index, item ->
            val priceText = if (skuDetailsList != null && !subscriptionResponse.is_indian) {
                try {
                    // For recurring products the price text is read from the first nested entries.
                    // Otherwise the currency code becomes its symbol and the number is divided by
                    // 1,000,000: "USD" with 5000000 gives "$ 5" in a US locale.
                    if (subscriptionResponse.show_recurring_google_productids) {
                        "${skuDetailsList[index].h?.get(0)?.a?.a?.get(0)?.a}"
                    } else {
                        "${Currency.getInstance(skuDetailsList[index].a()?.b).symbol} ${skuDetailsList[index].a()?.a?.div(1000000)}"
                    }
                } catch (e: Exception) {
                    // The fallback has no currency symbol, unlike the "₹ " form below.
                    e.printStackTrace()
                    "${item.amount}"
                }

            } else {
                "₹ ${item.amount}"
            }

            // A period of 1 gives "1  Week" when product_id contains "week" and "1  Month"
            // otherwise, with the double space kept. Any other period gives, for example, "3
            // Months".
            val labelText = if (item.period == 1) {
                "${item.period}  ${if (item.product_id.contains("week")) "Week" else "Month"}"
            } else {
                "${item.period} Months"
            }
            Pair(labelText, priceText)
        }
    }


    private fun setImageVisibility(image: ImageView, visible: Boolean) {
        image.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Precondition: binding is set and homeViewModel.subscriptionResponse is non-null; both are
     * dereferenced with !!.
     */
    private fun setupObservers() {

        // Sets the default only when no choice exists yet, so a value kept by this fragment
        // instance survives a rebuilt view.
        if(selectedWeekPlanIndex == null) selectedWeekPlanIndex = 1

        binding!!.buySubscription.setOnClickListener(BuyClick(this))

        // Plus users see the gift image and none of the purchase controls.
        if (homeViewModel.isPlusUser) {
            binding!!.weeklyScroll.visibility = View.GONE
            binding!!.giftImage.visibility = View.VISIBLE
            binding!!.buySubscription.visibility = View.GONE
            binding!!.planDetails.visibility = View.GONE
            binding!!.disclaimerText.visibility = View.GONE

        } else {
            binding!!.weeklyScroll.visibility = View.VISIBLE
            binding!!.disclaimerText.visibility = View.VISIBLE
            binding!!.planDetails.visibility = View.VISIBLE
            binding!!.buySubscription.visibility = View.VISIBLE
            binding!!.giftImage.visibility = View.GONE
        }
        // Overrides the disclaimer visibility set above: it is shown only for recurring products
        // and only for non-Plus users.
        if (subscriptionResponse.show_recurring_google_productids && !homeViewModel.isPlusUser) {
            binding!!.disclaimerText.visibility = View.VISIBLE
        } else {
            binding!!.disclaimerText.visibility = View.GONE
        }

        // Skips an empty list. Otherwise the weekly layout needs at least four labels and the
        // non-weekly layout at least three; fewer throws IndexOutOfBoundsException.
        planLabelsLiveData.observe(viewLifecycleOwner, PlanLabelsObserver { labels ->
            if (labels.isNotEmpty()) {
                val showWeekly = subscriptionResponse.show_weekly
                binding!!.weekPlans.root.visibility = if (showWeekly) View.VISIBLE else View.GONE

                if (showWeekly) {
                    binding!!.weekPlans.plan1.label.text = labels[0].first
                    binding!!.weekPlans.plan1.price.text = labels[0].second
                    binding!!.weekPlans.plan2.label.text = labels[1].first
                    binding!!.weekPlans.plan2.price.text = labels[1].second
                    binding!!.weekPlans.plan3.label.text = labels[2].first
                    binding!!.weekPlans.plan3.price.text = labels[2].second
                    binding!!.weekPlans.plan4.label.text = labels[3].first
                    binding!!.weekPlans.plan4.price.text = labels[3].second


                    // The star marks the card that is highlighted by default: the third weekly
                    // card here, and the second non-weekly card below.
                    setImageVisibility(binding!!.weekPlans.plan3.imagePayStar, true)

                    binding!!.weekPlans.plan1.root.setOnClickListener(WeekPlan1Click(this))
                    binding!!.weekPlans.plan2.root.setOnClickListener(WeekPlan2Click(this))
                    binding!!.weekPlans.plan3.root.setOnClickListener(WeekPlan3Click(this))
                    binding!!.weekPlans.plan4.root.setOnClickListener(WeekPlan4Click(this))

                    // 2 is the zero-based position of plan3, the card highlighted next.
                    selectedWeekPlanIndex = 2
                    highlightPlan(binding!!.weekPlans.plan3)
                    unhighlightPlan(binding!!.weekPlans.plan1)
                    unhighlightPlan(binding!!.weekPlans.plan2)
                    unhighlightPlan(binding!!.weekPlans.plan4)

                    // After the swap in trackPlanEvent, the listener receives (2, false, true,
                    // false).
                    trackPlanEvent(
                        selectedWeekPlanIndex!!,
                        selectedWeekPlanIndex = true,
                        selectedNonWeekPlanIndex = false,
                        selectedYearPlanIndex = false
                    )


                } else {
                    binding!!.weekPlans.root.visibility = View.GONE
                    binding!!.nonWeeklyPlans.root.visibility = View.VISIBLE

                    binding!!.nonWeeklyPlans.plan1.label.text = labels[0].first
                    binding!!.nonWeeklyPlans.plan1.price.text = labels[0].second
                    binding!!.nonWeeklyPlans.plan2.label.text = labels[1].first
                    binding!!.nonWeeklyPlans.plan2.price.text = labels[1].second
                    binding!!.nonWeeklyPlans.plan3.label.text = labels[2].first
                    binding!!.nonWeeklyPlans.plan3.price.text = labels[2].second

                    setImageVisibility(binding!!.nonWeeklyPlans.plan2.imagePayStar, true)

                    binding!!.nonWeeklyPlans.plan1.root.setOnClickListener(NonWeeklyPlan1Click(this))
                    binding!!.nonWeeklyPlans.plan2.root.setOnClickListener(NonWeeklyPlan2Click(this))
                    binding!!.nonWeeklyPlans.plan3.root.setOnClickListener(NonWeeklyPlan3Click(this))

                    // 1 is the zero-based position of plan2. The flags match the weekly branch, so
                    // the listener receives (1, false, true, false).
                    selectedWeekPlanIndex = 1
                    highlightPlan(binding!!.nonWeeklyPlans.plan2)
                    unhighlightPlan(binding!!.nonWeeklyPlans.plan1)
                    unhighlightPlan(binding!!.nonWeeklyPlans.plan3)

                    trackPlanEvent(
                        selectedWeekPlanIndex!!,
                        selectedWeekPlanIndex = true,
                        selectedNonWeekPlanIndex = false,
                        selectedYearPlanIndex = false
                    )
                }

                // The perks list is rebuilt with a new adapter on every label emission and is
                // skipped when the response is null.
                val response = homeViewModel.subscriptionResponse
                if (response != null) {
                    val perksRecycler = binding!!.perks.recyclerView
                    perksRecycler.layoutManager = LinearLayoutManager(perksRecycler.context)
                    perksRecycler.adapter = PerksAdapter(
                        response.constant_text.complete_text.text,
                        false,
                        false,
                        true,
                        homeViewModel.showPerksA,
                        homeViewModel.showPerksB
                    )
                }
                binding!!.plusTitle.setTextColor(resources.getColor(R.color.black))
                binding!!.divider.setBackgroundColor(resources.getColor(R.color.invites_shimmer_color))
                binding!!.premiumTitle.setTextColor(resources.getColor(R.color.perks_title_grey_plus))
                binding!!.selectTitle.setTextColor(resources.getColor(R.color.black))
                binding!!.title.setTextColor(resources.getColor(R.color.perks_title_grey_plus))
            }
        })

        // Observe purchase data
        purchaseDataLiveData.observe(viewLifecycleOwner, PurchaseDataObserver { purchaseData ->
            if (subscriptionResponse.show_recurring_google_productids) {
                // Only the first element of the pair is passed on; recurring products are
                // acknowledged, one-time products are consumed.
                BillingManager.acknowledgePurchase(purchaseData.first)
            } else {
                BillingManager.consumePurchase(purchaseData.first)
            }
        })

        orderIdLiveData.observe(viewLifecycleOwner, OrderIdObserver { pair ->
            if (pair != null) {
                if (!isPurchaseInProgress) {
                    // Cleared before the request is sent. LiveData redelivers its latest value to
                    // a new observer, for example after the view is recreated, so leaving the pair
                    // in place would send the same verification again.
                    orderIdLiveData.value = null
                    val body = hashMapOf(
                        "purchase_token" to pair.first,
                        "product_id" to pair.second
                    )
                    buyExtraNotesViewModel.verifyPurchase(body)
                        .observe(viewLifecycleOwner, VerifyObserver(VerifyHandler(this)))
                }
            }
        })

        // Any non-empty order id starts createOrder; null or empty values are ignored.
        homeViewModel.orderId.observe(viewLifecycleOwner, OrderCreatedObserver { orderId ->
            if (!orderId.isNullOrEmpty()) {
                observeOrderCreation(hashMapOf("order_id" to orderId))
            }
        })


        // The cache is used only when both lists are non-empty, and in that case billing is not
        // started here at all.
        if (homeViewModel.cachedPlans.isNotEmpty() && homeViewModel.cachedSkuDetails.isNotEmpty()) {
            skuDetailsList = homeViewModel.cachedSkuDetails
            subscriptionItems = homeViewModel.cachedPlans
            planLabelsLiveData.value = buildPlanLabels(homeViewModel.cachedPlans, homeViewModel.cachedSkuDetails)
        } else {
            // Three response flags pick the list. For example, a non-Indian user with
            // show_recurring_google_productids true and show_weekly false gets
            // plus_plans.googleplay_recurring_plans.
            subscriptionItems = if (subscriptionResponse.is_indian) {
                if (subscriptionResponse.show_weekly) subscriptionResponse.plus_plans_weekly.cashfree_plans_v1
                else subscriptionResponse.plus_plans.cashfree_plans_v1
            } else {
                if (subscriptionResponse.show_recurring_google_productids) {
                    if (subscriptionResponse.show_weekly) subscriptionResponse.plus_plans_weekly.googleplay_recurring_plans
                    else subscriptionResponse.plus_plans.googleplay_recurring_plans
                } else {
                    if (subscriptionResponse.show_weekly) subscriptionResponse.plus_plans_weekly.non_recurring_plans
                    else subscriptionResponse.plus_plans.non_recurring_plans
                }
            }

            // Product ids keep the order of subscriptionItems, which buildPlanLabels relies on
            // when it pairs SKU details with items by position.
            val productIds = ArrayList<String>()
            subscriptionItems.forEach {
                productIds.add(it.product_id)
            }

            BillingManager.startBilling(
                requireContext(), homeViewModel.billingAccountId, productIds,
                subscriptionResponse.show_recurring_google_productids, false, false,
                object : PurchaseCallback {
                    // Copies the latest purchase data into orderIdLiveData, which starts
                    // verification. If onPurchaseData has not fired yet, the copied value is null
                    // and nothing is verified.
                    override fun onSuccess() {
                        eventLogger.logEvent("purchases", true)
                        isReturningFromPurchase = false
                        orderIdLiveData.value = purchaseDataLiveData.value
                    }

                    override fun onPurchaseData(purchaseData: Pair<String, String>) {
                        purchaseDataLiveData.value = purchaseData
                    }

                    // Rebuilding the labels makes the label observer reset the highlight to the
                    // default card, so an earlier tap on a card is replaced.
                    override fun onSkuDetails(skuDetailsInfoList: List<l_2>) {
                        skuDetailsList = skuDetailsInfoList
                        planLabelsLiveData.value = buildPlanLabels(subscriptionItems, skuDetailsInfoList)
                    }
                }
            )
        }
    }


    /**
     * The result is observed with viewLifecycleOwner, so it must be called while the view exists.
     */
    private fun observeOrderCreation(body: HashMap<String, String>) {
        buyExtraNotesViewModel.createOrder(body)
            .observe(viewLifecycleOwner, OrderObserver(OrderHandler(this)))
    }

    /**
     * Logs the purchase, then reloads home data. The reload runs even when logging fails, because
     * errors are caught and only written to the log.
     */
    private fun logPurchaseEvent() {
        try {
            eventLogger.logEvent("purchases", true)
            // A non-numeric price throws NumberFormatException and an unknown currency code throws
            // IllegalArgumentException; both are caught below, so the facebookLogger call is
            // skipped.
            val amount = BigDecimal(currentPriceAndCurrency.first)
            val currency = Currency.getInstance(currentPriceAndCurrency.second)
            eventLogger.facebookLogger?.c(amount, currency)
        } catch (e: Exception) {
            Log.e("logPurchaseEvent", e.toString())
        }
        homeFragmentViewModel.loadHomeData()
            .observe(viewLifecycleOwner, HomeDataObserver(HomeDataHandler(this)))
    }

}
