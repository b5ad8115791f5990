/*
 * Shows three extra-note purchase options, prices them, and drives a one-time purchase through
 * BillingManager before checking it with the backend. Product data comes from the activity-scoped
 * subscription response, which is fetched through BuyExtraNotesViewModel when it is missing.
 * loadProducts picks the Cashfree or Google Play list by is_indian, queries product details, and
 * publishes display pairs to priceListLiveData, which fills the cards. The purchase callbacks feed
 * purchaseResultLiveData, whose observer consumes the token, and pendingPurchase, whose observer
 * sends the token and product id for verification.
 */
package com.dranorex.app.ui.subscriptions

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.android.billingclient.api.ProductDetails
import com.dranorex.app.R
import com.dranorex.app.data.response.subscriptions.ExtraNoteItem
import com.dranorex.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.dranorex.app.databinding.BuyExtraNotesFragmentBinding
import com.dranorex.app.databinding.NoteOptionBinding
import com.dranorex.app.utils.BillingManager
import com.dranorex.app.utils.EventLogger
import com.dranorex.app.utils.PurchaseCallback
import com.dranorex.app.viewmodels.BuyExtraNotesViewModel
import com.dranorex.app.viewmodels.HomeFragmentViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import java.util.Currency
import javax.inject.Inject

@AndroidEntryPoint
class BuyExtraNotesFragment : BaseNotesFragment(R.layout.buy_extra_notes_fragment) {

    /**
     * Nullable so onDestroyView can drop it; the code reads it with !!, so it must only be used
     * between onViewCreated and onDestroyView unless bindingRetained kept it.
     */
    private var binding: BuyExtraNotesFragmentBinding? = null

    private lateinit var navController: NavController

    private val viewModel: BuyExtraNotesViewModel by viewModels()

    /**
     * Filled in loadProducts; its order defines the index used for prices, selectedIndex and the
     * product lookup.
     */
    private var extraNotes: List<ExtraNoteItem> = listOf()

    /**
     * Each pair is a note label and a formatted price, one per extraNotes entry, in the same
     * order.
     */
    private val priceListLiveData = MutableLiveData<List<Pair<String, String>>>()

    private var skuDetails: List<ProductDetails>? = null
    /**
     * Holds the token and product id pair from onPurchaseReceived; its observer consumes the
     * purchase by the first element.
     */
    private val purchaseResultLiveData = MutableLiveData<Pair<String, String>>()

    /**
     * Receives the last purchase pair when the purchase completes; its observer starts server
     * verification.
     */
    private val pendingPurchase = MutableLiveData<Pair<String, String>>()

    private val homeViewModel: HomeViewModel by activityViewModels() // scoped to activity
    private val homeFragmentViewModel: HomeFragmentViewModel by viewModels() // scoped to fragment

    private val subscription: SubscriptionAndNotesResponse
        get() = homeViewModel.subscriptionAndNotes!!

    @Inject
    lateinit var eventLogger: EventLogger

    /**
     * When true, onDestroyView keeps the binding; onResume and onPurchaseCompleted set it back to
     * false.
     */
    private var bindingRetained = false

    /**
     * Index 1 is the middle option, matching the note2 card that is selected when prices arrive.
     */
    private var selectedIndex = 1

    /**
     * Whole-unit amount and ISO currency code used for analytics; startPurchase replaces it when
     * the product has a price.
     */
    private var selectedPrice: Pair<String, String> = Pair("0", "INR")

    override fun onDestroyView() {
        super.onDestroyView()
        if (!bindingRetained) {
            binding = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the binding's root, so it relies on onViewCreated having bound the view.
        requireActivity().window.let { window ->
            WindowCompat.getInsetsController(
                window,
                binding!!.root
            ).isAppearanceLightStatusBars = true
            window.statusBarColor =
                ResourcesCompat.getColor(resources, R.color.white, null)
        }
        bindingRetained = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding = BuyExtraNotesFragmentBinding.bind(view)

        navController = findNavController()

        // Reuses the activity's cached subscription data when present; otherwise it fetches the
        // data and passes the result to ProductsHandler.
        if(homeViewModel.subscriptionAndNotes == null) {
            viewModel.getSubscriptionAndNotes().observe(viewLifecycleOwner, ProductsObserver(ProductsHandler(this)))
        } else {
            loadProducts()
        }

        binding!!.close.setOnClickListener(CloseClickListener(this))

        // The value is the token and product id pair, despite the lambda parameter name.
        pendingPurchase.observe(viewLifecycleOwner) { activity ->
            activity?.let {
                pendingPurchase.i(null)
                val map = hashMapOf(
                    "purchase_token" to it.first,
                    "product_id" to it.second
                )

                viewModel.verifyPurchase(map).observe(
                    viewLifecycleOwner,
                    PurchaseResultObserver(PurchaseResultHandler(this))
                )
            }

        }

        // Consumes by purchase token as soon as a purchase is received, separately from
        // verification.
        purchaseResultLiveData.observe(viewLifecycleOwner) {
            BillingManager.consumePurchase(it.first)
        }

        priceListLiveData.observe(viewLifecycleOwner) {
            // Reads indices 0 to 2, so a non-empty list must hold at least three entries, one per
            // card.
            if(it.isNotEmpty()) {
                binding!!.notesLayout.visibility = View.VISIBLE

                binding!!.note1.noteCount.text = it[0].first
                binding!!.note1.price.text = it[0].second

                binding!!.note2.noteCount.text = it[1].first
                binding!!.note2.price.text = it[1].second

                binding!!.note3.noteCount.text = it[2].first
                binding!!.note3.price.text = it[2].second

                binding!!.note1.card.setOnClickListener(Note1ClickListener(this))
                binding!!.note2.card.setOnClickListener(Note2ClickListener(this))
                binding!!.note3.card.setOnClickListener(Note3ClickListener(this))

                selectedIndex = 1

                selectNote(binding!!.note2)

                // The Play Store payment button is shown only to users flagged is_indian.
                binding!!.payViaPlayStore.visibility = if(!subscription.is_indian) View.GONE else View.VISIBLE

            }
        }

        homeViewModel.orderId.observe(viewLifecycleOwner) { orderId ->
            if(!orderId.isNullOrEmpty()) {
                createOrder(hashMapOf("order_id" to orderId))
            }
        }

    }

    fun deselectNote(it: NoteOptionBinding) {
        it.root.isSelected = false
        it.selectionIndicator.isSelected = false
    }

    fun selectNote(it: NoteOptionBinding) {
        it.root.isSelected = true
        it.selectionIndicator.isSelected = true
    }

    /**
     * Reads subscription, which asserts non-null, so it must run only after HomeViewModel holds
     * the subscription data.
     */
    fun loadProducts() {
        binding!!.buyNotes.setOnClickListener(BuyNotesClickListener(this))

        binding!!.payViaPlayStore.setOnClickListener(PayViaPlayStoreClickListener(this))

        // is_indian selects the Cashfree list; other users get the Google Play list. Only the
        // product ids go to the billing query.
        extraNotes = if(subscription.is_indian) {
            subscription.extra_notes.cashfree_extra_notes
        } else {
            subscription.extra_notes.googleplay_extra_notes
        }

        val productIds = extraNotes.map{ it.product_id }

        BillingManager.queryProducts(
            requireContext(),
            homeViewModel.billingClient,
            productIds,
            false,
            false,
            false,
            object : PurchaseCallback {
                override fun onPurchaseCompleted() {
                    eventLogger.logEvent("purchases", true)
                    bindingRetained = false
                    // Forwards the pair last stored by onPurchaseReceived, so verification uses
                    // that token and product id.
                    pendingPurchase.i(purchaseResultLiveData.value)
                }

                override fun onPurchaseReceived(purchaseData: Pair<String, String>) {
                    purchaseResultLiveData.i(purchaseData)
                }

                override fun onProductsLoaded(skuList: List<ProductDetails>) {
                    skuDetails = skuList
                    // Pairs each extraNotes item with skuList by position. A non-Indian user with
                    // 50_000_000 micros shows the currency symbol and 50, because micros are
                    // divided as integers and fractions drop. Indian users see the backend amount
                    // after a rupee sign. A notes value of 1 gives "1 Note", and 3 gives "3
                    // Notes".
                    priceListLiveData.i(
                        extraNotes.mapIndexed { index, it ->
                            println(it)
                            val extraNotes = if(it.notes == 1) "${it.notes} Note" else "${it.notes} Notes"
                            val price = if (skuDetails != null && !subscription.is_indian) "${
                                Currency.getInstance(skuDetails!![index].oneTimePurchaseOfferDetails?.priceCurrencyCode).symbol
                            } ${skuDetails!![index].oneTimePurchaseOfferDetails?.priceAmountMicros?.div(1_000_000)}" else "₹ ${it.amount}"

                            Pair(extraNotes, price)
                        }
                    )
                }
            }
        )
    }

    fun startPurchase() {

        // Looks for the product details whose id matches the selected option; the result is null
        // when product details have not loaded.
        var selectedSku =  skuDetails?.first { it.productId == extraNotes[selectedIndex].product_id}
        if (selectedSku == null) {
            BillingManager.handleMissingProducts()
        } else {
            val priceInMicros = selectedSku!!.oneTimePurchaseOfferDetails?.priceAmountMicros
            val priceCurrencyCode = selectedSku!!.oneTimePurchaseOfferDetails?.priceCurrencyCode
            if (priceInMicros != null) {
                // For example, 149_000_000 micros stores ("149", currency code).
                selectedPrice = Pair("${priceInMicros / 1_000_000}", "$priceCurrencyCode")
            }
            BillingManager.launchPurchaseFlow(requireActivity(), selectedSku!!)
        }
    }

    companion object Helpers {

        /**
         * Starts a backend order for an order id; onViewCreated calls it whenever
         * HomeViewModel.orderId emits a non-empty value.
         */
        @JvmStatic
        fun BuyExtraNotesFragment.createOrder(
            map: HashMap<String, String>
        ) = viewModel.createOrder(map).observe(viewLifecycleOwner,CreateOrderObserver(CreateOrderHandler(this)))

        @JvmStatic
        fun BuyExtraNotesFragment.logPurchaseAndRefresh() = fun (){
            try {
                eventLogger.logEvent("purchases", true)
                // A non-numeric amount or an unknown currency code throws here and is only logged,
                // so the home refresh below still runs.
                val value = BigDecimal(selectedPrice.first)
                val currency = Currency.getInstance(selectedPrice.second)
                eventLogger.purchaseEvent?.c(value, currency)
            } catch (ex:Exception){
                Log.e("logPurchaseEvent",ex.toString())
            }

            // Refreshes home data after logging and sends the result to LogPurchaseHandler.
            homeFragmentViewModel.refreshHomeData().observe(viewLifecycleOwner, LogPurchaseObserver(LogPurchaseHandler(this)))
        }()
    }
}
