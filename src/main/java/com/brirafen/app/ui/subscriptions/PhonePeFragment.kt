/*
 * Runs a UPI subscription checkout screen: it reads the plan id and amounts from navigation
 * arguments, binds its views by hand, lists installed UPI apps, and asks the view model for an
 * order. Results arrive through LiveData observers that hand each stream to a
 * PhonePeResponseHandler picked by index 0 to 9; those handlers and the listeners call back into
 * the public methods here. The screen's state is which of six rows is visible, so the status
 * methods switch rows and showAppropriateLayout reads them to decide what back does. Handlers,
 * runnables, the timer and the retry flag are fields so helper classes built with this fragment
 * can reach them.
 */
package com.brirafen.app.ui.subscriptions

import com.brirafen.app.R
import app.webview.MultiContract
import app.webview.ExpiryCountdownTimer
import app.ui.binding.ComposerBinding
import app.core.dispatch.MultiTypeDelegate
import app.dialogs.IconBottomSheet
import app.dialogs.TwoButtonSheet
import app.profile.support.HiltFragment
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.callbacks.LambdaAction
import androidx.navigation.NavController
import app.ui.onboarding.CallbackObserver
import app.ui.subscriptions.PhonePeClickListener
import app.ui.subscriptions.PhonePeClickListener2
import app.nav.args.PhonePeNavArgs
import app.ui.subscriptions.PhonePePollingRunnable
import app.ui.subscriptions.PhonePeResponseHandler
import app.ui.subscriptions.PhonePeToggleClickListener
import app.ui.subscriptions.PhonePeUpiTextWatcher
import androidx.core.content.res.ResourcesCompat
import results.ActivityResultHandler
import app.trivia.call.UpiAppClickListener
import app.chat.AnalyticsManager
import app.chat.AppUtils
import androidx.viewbinding.ViewBindings
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.PhonePeViewModel
import com.google.android.flexbox.FlexboxLayout
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import java.math.BigDecimal
import java.util.Currency
import javax.inject.Inject
import kotlin.jvm.internal.Ref

class PhonePeFragment :
    HiltFragment(3) {

    /**
     * Scoped to the activity, so values set here, such as subscriptionTabCallback and
     * phoneVerification, are shared with other fragments of the same activity.
     */
    val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so its LiveData and pending requests last only as long as this
     * fragment.
     */
    val phonePeViewModel: PhonePeViewModel by viewModels()
    val navArgs: PhonePeNavArgs by navArgs()
    /**
     * Non-null only between onViewCreated and onDestroyView; reading binding outside that window
     * throws NullPointerException through the !! in the getter.
     */
    var _binding: ComposerBinding? = null
    val binding: ComposerBinding get() = _binding!!
    @Inject
    lateinit var eventLogger: AnalyticsManager
    /**
     * Amount string and ISO currency code for purchase analytics; holds ("0", "INR") until
     * onViewCreated replaces the first value with navArgs.amount.
     */
    var amountAndCurrency = Pair("0", "INR")
    val pollHandler = Handler(Looper.getMainLooper())
    val mainHandler = Handler(Looper.getMainLooper())
    var isRetryPending: Boolean = false
    /**
     * Currency symbol plus the display amount, for example the rupee symbol followed by 499; the
     * symbol comes from Currency for the default locale, so its exact form depends on that locale.
     */
    var formattedAmount: String? = null
    var paymentOptionIndex = 3
    /**
     * Cancelled in onDestroyView so it cannot keep ticking after the views are gone.
     */
    var countDownTimer: ExpiryCountdownTimer? = null
    lateinit var navController: NavController
    var selectedUpiApp: String? = null
    val retryRunnable = PhonePePollingRunnable(this, 1)
    val pollRunnable = PhonePePollingRunnable(this, 0)
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment reaches STARTED; registering later throws IllegalStateException.
     */
    val activityLauncher = registerForActivityResult(
        MultiContract(4),
        ActivityResultHandler(this, 16)
    )
    @Inject
    lateinit var openUpiAppBottomSheetDialog: IconBottomSheet
    @Inject
    lateinit var cancelTransactionBottomSheetDialog: TwoButtonSheet

    companion object {
        /**
         * Failures are reported and swallowed, so a caller's layout change still runs even if the
         * keyboard cannot be hidden.
         */
        @JvmStatic
        fun hideKeyboard(context: Context, view: View) {
            try {
                val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            } catch (e: Exception) {
                AppUtils.reportException(e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Checks the visible row in a fixed order and acts on the first match: UPI entry goes back to
     * the suggestion row, processing offers the cancel sheet, a pending retry on the status row
     * goes back to suggestions, and otherwise it leaves the screen. The first three branches
     * return early; only the last two yield finalState, the tab index handed back to
     * BuySubscriptionFragment before navigating up.
     */
    fun showAppropriateLayout() {
        val currentBinding = binding!!
        val finalState: Int = when {
            // Leaving UPI entry returns to the suggestion row and keeps the user on this screen.
            currentBinding.bodyRow.visibility == View.VISIBLE -> {
                hideKeyboard(requireContext(), currentBinding.enterUpiId)
                currentBinding.suggestionRow.visibility = View.VISIBLE
                currentBinding.bodyRow.visibility = View.GONE
                currentBinding.attachmentRow.visibility = View.GONE
                currentBinding.stickerRow.visibility = View.GONE
                currentBinding.hintRow.visibility = View.GONE
                currentBinding.optionList.visibility = View.GONE
                return
            }

            // While processing, back never leaves directly; leaving is left to the sheet's primary
            // action.
            currentBinding.attachmentRow.visibility == View.VISIBLE -> {
                cancelTransactionBottomSheetDialog.run {
                    primaryCallback = LambdaAction(this@PhonePeFragment, 10)
                    AppUtils.showDialogSafely(this, this@PhonePeFragment.childFragmentManager, "Cancel Transaction bottom sheet dialog")
                }
                return
            }

            // Clears the flag so that a second back from the same status row falls through to the
            // navigate-up branches.
            currentBinding.hintRow.visibility == View.VISIBLE && isRetryPending -> {
                isRetryPending = false
                hideKeyboard(requireContext(), currentBinding.enterUpiId)
                currentBinding.suggestionRow.visibility = View.VISIBLE
                currentBinding.bodyRow.visibility = View.GONE
                currentBinding.attachmentRow.visibility = View.GONE
                currentBinding.stickerRow.visibility = View.GONE
                currentBinding.hintRow.visibility = View.GONE
                currentBinding.optionList.visibility = View.GONE
                return
            }

            // Not liked: tab 0 maps to 2, tab 1 to 1, anything else to 0. Liked: tab 1 maps to 1
            // and every other tab, including 0, to 0. For example fromTab 0 gives 2 when not liked
            // and 0 when liked.
            !homeViewModel.isLiked -> {
                when (navArgs.fromTab) {
                    0 -> 2
                    1 -> 1
                    else -> 0
                }
            }

            else -> {
                when (navArgs.fromTab) {
                    1 -> 1
                    else -> 0
                }
            }
        }
        // Set before navigateUp so the previous screen can read requestedTab when it shows again;
        // the cast throws ClassCastException if the callback's target is any other type, and
        // nothing is set when the callback is null.
        homeViewModel.subscriptionTabCallback?.let {
            (it.target as BuySubscriptionFragment).requestedTab = finalState
        }
        navController.navigateUp()
    }

    /**
     * Back pressed on the host activity: while a payment is processing this offers the cancel
     * sheet, otherwise it steps back through the layouts or leaves the screen.
     */
    fun handleBackPress() = showAppropriateLayout()

    /**
     * Requests fresh own info first, then logs the purchase, then shows only the success row.
     * Parsing sits in try so a bad amount (NumberFormatException) or unknown currency code
     * (IllegalArgumentException) is reported without blocking the success layout; with ("499",
     * "INR") it logs 499 in INR.
     */
    fun showPurchaseSuccess() {
        phonePeViewModel.fetchOwnInfo()
        try {
            eventLogger.logEvent("purchases")
            val amount = BigDecimal(amountAndCurrency.first)
            val currency = Currency.getInstance(amountAndCurrency.second)
            // Skipped silently when analyticsHolder is null.
            eventLogger.analyticsHolder?.logPurchase(amount, currency)
        } catch (e: Exception) {
            AppUtils.reportException(e)
            Log.e("logPurchaseEvent", e.message.toString())
        }
        binding!!.apply {
            suggestionRow.visibility = View.GONE
            bodyRow.visibility = View.GONE
            attachmentRow.visibility = View.GONE
            stickerRow.visibility = View.GONE
            hintRow.visibility = View.GONE
            optionList.visibility = View.VISIBLE
        }
    }

    /**
     * Shows only the status row. Pending and failed differ only in heading and helper text; both
     * put the message in errorText and label the button "Try Again", and the click listener gets
     * isPending to choose what retry does.
     */
    fun showPaymentStatus(message: String?, isPending: Boolean) {
        binding!!.apply {
            suggestionRow.visibility = View.GONE
            bodyRow.visibility = View.GONE
            attachmentRow.visibility = View.GONE
            stickerRow.visibility = View.GONE
            hintRow.visibility = View.VISIBLE
            optionList.visibility = View.GONE

            valueText.text = formattedAmount
            if (isPending) {
                labelText.text = "Payment\npending"
                helperText.text =
                    "Your payment is being processed. We'll notify you once it's complete."
                errorText.text = message
                sendButton.text = "Try Again"
            } else {
                labelText.text = "Payment\nfailed"
                helperText.text = "Oops! Your payment couldn't be completed. Please try again."
                errorText.text = message
                sendButton.text = "Try Again"
            }
            // White text when the app name string equals either of two specific names, black for
            // every other name.
            val penColor = if (resources.getString(R.string.app_name) == "Neetho" || resources.getString(
                    R.string.app_name
                ) == "Anbe"
            ) R.color.white else R.color.black
            sendButton.setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    penColor,
                    null
                )
            )
            // The listener receives both the fragment and the binding, so it can change rows and
            // state without going back through binding.
            sendButton.setOnClickListener(
                PhonePeToggleClickListener(
                    isPending,
                    this@PhonePeFragment,
                    this
                )
            )
        }
    }

    /**
     * Installs the phoneVerification delegate on the shared view model before requesting the
     * order, so a response cannot arrive before the delegate exists. The request body has a single
     * key, for example planId 12 sends id mapped to "12".
     */
    fun loadPaymentParams() {
        homeViewModel.phoneVerification = MultiTypeDelegate(this, 27)
        val params = hashMapOf("id" to navArgs.planId.toString())
        phonePeViewModel.fetchCashfreeOrder(params)
    }

    /**
     * Clears the UPI field and its hint and icon, restores black text, and shows only the UPI
     * entry row.
     */
    fun resetUpiInput() {
        binding!!.apply {
            enterUpiId.setText("")
            hintText.visibility = View.GONE
            enterUpiId.setTextColor(requireActivity().resources.getColor(R.color.black))
            attachIcon.visibility = View.GONE
            suggestionRow.visibility = View.GONE
            bodyRow.visibility = View.VISIBLE
            attachmentRow.visibility = View.GONE
            stickerRow.visibility = View.GONE
            hintRow.visibility = View.GONE
            optionList.visibility = View.GONE
        }
    }
    /**
     * Stops pending polling and the timer before dropping the binding; after this, any call that
     * reads binding throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mainHandler.removeCallbacks(pollRunnable)
        countDownTimer?.cancel()
        _binding = null
    }

    /**
     * binding!! requires the view to exist. WindowInsetsControllerCompat picks the window's insets
     * controller on API 30 and above and the legacy flags below.
     */
    override fun onResume() {
        super.onResume()
        val window: Window = requireActivity().window
        val controller = WindowInsetsControllerCompat(window, binding!!.rootLayout)
        // Light status bars draw dark icons, which keeps them visible on the white status bar
        // colour set next.
        controller.isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.white, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each requireChild throws with the resource name when an id is missing, so a layout that
        // lacks any listed view fails here, at view creation, instead of later.
        _binding = run {
            // Looks up a required child view and fails with its resource name when it is missing
            fun <T : View> requireChild(id: Int): T {
                @Suppress("UNCHECKED_CAST")
                val child = ViewBindings.findChildViewById<View>(view, id) as T?
                return child ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )
            }

            // Lookups whose result is discarded still require the view to exist.
            requireChild<ConstraintLayout>(2131361893)
            val backIcon = requireChild<ImageView>(R.id.backButton)
            val sendButton = requireChild<Button>(R.id.sendButton)
            val cancelButton = requireChild<Button>(R.id.cancelButton)
            val saveButton = requireChild<Button>(R.id.saveButton)
            val attachIcon = requireChild<ImageView>(R.id.attachIcon)
            val emojiIcon = requireChild<ImageView>(R.id.emojiIcon)
            val enterUpiId = requireChild<EditText>(R.id.enterUpiId)
            val layoutEnterUpi = requireChild<ConstraintLayout>(R.id.layoutEnterUpi)
            val suggestionRow = requireChild<ConstraintLayout>(R.id.suggestionRow)
            val upiIdRow = requireChild<ConstraintLayout>(R.id.upiIdRow)
            val layoutPaymentProcessing = requireChild<ConstraintLayout>(R.id.layoutPaymentProcessing)
            val stickerRow = requireChild<ConstraintLayout>(R.id.stickerRow)
            val toolbarRow = requireChild<ConstraintLayout>(R.id.toolbarRow)
            val previewRow = requireChild<ConstraintLayout>(R.id.previewRow)
            val tagRow = requireChild<LinearLayout>(R.id.tagRow)
            val replyRow = requireChild<RelativeLayout>(R.id.replyRow)
            requireChild<ConstraintLayout>(2131362479)
            val layoutTransactionPendingFailed = requireChild<ConstraintLayout>(R.id.layoutTransactionPendingFailed)
            val optionList = requireChild<ConstraintLayout>(R.id.optionList)
            val inputMessage = requireChild<ConstraintLayout>(R.id.inputMessage)
            val detailsRow = requireChild<LinearLayout>(R.id.subLayout)
            val counterText = requireChild<TextView>(R.id.counterText)
            requireChild<TextView>(2131363168)
            requireChild<TextView>(2131363130)
            requireChild<TextView>(2131363173)
            val subtitleText = requireChild<TextView>(R.id.subtitleText)
            val statusText = requireChild<TextView>(R.id.statusText)
            requireChild<TextView>(2131363178)
            requireChild<TextView>(2131363190)
            requireChild<TextView>(2131363193)
            requireChild<TextView>(2131363194)
            requireChild<TextView>(2131363197)
            val errorText = requireChild<TextView>(R.id.errorText)
            val helperText = requireChild<TextView>(R.id.helperText)
            val labelText = requireChild<TextView>(2131363200)
            val valueText = requireChild<TextView>(2131363201)
            val amountText = requireChild<TextView>(R.id.amountText)
            val titleText = requireChild<TextView>(2131363256)
            val choiceList = requireChild<FlexboxLayout>(R.id.choiceList)
            val progressBar = requireChild<ProgressBar>(2131363314)
            val unitText = requireChild<TextView>(R.id.unitText)
            // Arguments are positional and must follow ComposerBinding's parameter order; the root
            // cast throws ClassCastException if the inflated root is not a ConstraintLayout.
            ComposerBinding(
                view as ConstraintLayout,
                backIcon, sendButton, cancelButton, saveButton, attachIcon,
                emojiIcon, enterUpiId, layoutEnterUpi, suggestionRow, upiIdRow,
                layoutPaymentProcessing, stickerRow, toolbarRow, previewRow,
                tagRow, replyRow, layoutTransactionPendingFailed, optionList,
                inputMessage, detailsRow, counterText, subtitleText, statusText,
                errorText, helperText, labelText, valueText, amountText,
                titleText, choiceList, progressBar, unitText
            )
        }
        // Must be set before any back handling, because showAppropriateLayout calls navigateUp and
        // reading this lateinit earlier throws UninitializedPropertyAccessException.
        navController = NavHostFragment.findNavController(this)

        // Observing with viewLifecycleOwner detaches every observer at onDestroyView and lets a
        // recreated view register again without duplicates; the index given to each handler
        // selects which response it processes.
        phonePeViewModel.orderResponse.observe(viewLifecycleOwner,
            CallbackObserver(PhonePeResponseHandler(this, 0), 6))
        phonePeViewModel.upiVerifyResponse.observe(viewLifecycleOwner,
            CallbackObserver(PhonePeResponseHandler(this, 1), 6))
        phonePeViewModel.errorMessage.observe(viewLifecycleOwner,
            CallbackObserver(PhonePeResponseHandler(this, 2), 6))
        phonePeViewModel.loadingState.observe(viewLifecycleOwner,
            CallbackObserver(PhonePeResponseHandler(this, 3), 6))
        phonePeViewModel.callPhonepeCallback.observe(viewLifecycleOwner,
            CallbackObserver(PhonePeResponseHandler(this, 4), 6))
        phonePeViewModel.offerResponse.observe(viewLifecycleOwner,
            CallbackObserver(PhonePeResponseHandler(this, 5), 6))
        phonePeViewModel.mandateResponse.observe(viewLifecycleOwner,
            CallbackObserver(PhonePeResponseHandler(this, 6), 6))
        phonePeViewModel.paymentResponse.observe(viewLifecycleOwner,
            CallbackObserver(PhonePeResponseHandler(this, 7), 6))
        phonePeViewModel.phonepeStatus.observe(viewLifecycleOwner,
            CallbackObserver(PhonePeResponseHandler(this, 8), 6))
        phonePeViewModel.ownInfoResponse.observe(viewLifecycleOwner,
            CallbackObserver(PhonePeResponseHandler(this, 9), 6))


        // The analytics amount comes from navArgs.amount, while the text shown to the user comes
        // from navArgs.displayAmount.
        amountAndCurrency = Pair(navArgs.amount.toString(), "INR")
        val vBinding = binding!!
        formattedAmount = Currency.getInstance("INR").symbol + navArgs.displayAmount

        vBinding.apply {
            // The same formatted amount fills three text views, and the pay button reads, for
            // example, "Verify and Pay" followed by the rupee symbol and 499.
            vBinding.unitText.text = formattedAmount
            saveButton.text = "Verify and Pay $formattedAmount"
            vBinding.emptyText.text = formattedAmount
            backIcon.setOnClickListener(PhonePeClickListener(this@PhonePeFragment, 0))
            // An empty listener still consumes clicks on this icon.
            emojiIcon.setOnClickListener { }
            attachIcon.setOnClickListener(
                PhonePeClickListener2(
                    vBinding,
                    this@PhonePeFragment
                )
            )
            // Load UPI app icons
            val upiIntent = Intent(Intent.ACTION_VIEW, Uri.parse("upi://mandate"))
            val upiApps = requireContext().packageManager.queryIntentActivities(upiIntent, PackageManager.MATCH_DEFAULT_ONLY)
            if (upiApps.isNotEmpty()) {
                replyRow.visibility = View.VISIBLE
                upiApps.forEach { resolveInfo ->
                    val iconDrawable = resolveInfo.loadIcon(requireContext().packageManager)
                    // The package name travels in a mutable holder, so the click listener reads
                    // its element when clicked rather than a copied string.
                    val packageName = Ref.ObjectRef<String>()
                    packageName.element = resolveInfo.activityInfo.packageName
                    // Inflated with attachToRoot false so tagCloud's layout params apply, then
                    // added explicitly below.
                    val appViewBinding = layoutInflater.inflate(
                        R.layout.item_preferences_layout,
                        tagCloud,
                        false
                    )
                    appViewBinding.findViewById<ImageView>(R.id.myIcon).apply {
                        setImageDrawable(iconDrawable)
                    }
                    // Each app tile gets its own listener carrying that app's icon and package.
                    appViewBinding.setOnClickListener(
                        UpiAppClickListener(
                            this@PhonePeFragment,
                            iconDrawable,
                            packageName,
                            2
                        )
                    )
                    tagCloud.addView(appViewBinding)
                }
            } else {
                // With no matching apps the app row is hidden and no tiles are added.
                replyRow.visibility = View.GONE
            }
            // Set up UI interactions
            footerRow.setOnClickListener(PhonePeClickListener(this@PhonePeFragment, 1))
            toolbarRow.setOnClickListener(PhonePeClickListener(this@PhonePeFragment, 2))
            previewRow.setOnClickListener(PhonePeClickListener(this@PhonePeFragment, 3))
            tagRow.setOnClickListener(PhonePeClickListener(this@PhonePeFragment, 4))
            // The same listener class as the attach icon, built here with fragment first and
            // binding second.
            saveButton.setOnClickListener(PhonePeClickListener2(this@PhonePeFragment, vBinding))

            // Same colour rule as the status button: white for the two specific app names, black
            // otherwise; the result is applied to three text views below.
            val penColor = if (resources.getString(R.string.app_name) == "Neetho" || resources.getString(
                    R.string.app_name
                ) == "Anbe"
            ) R.color.white else R.color.black
            val color = ResourcesCompat.getColor(
                resources,
                penColor,
                null
            )
            cancelButton.setTextColor(color)
            counterText.setTextColor(color)
            subtitleText.setTextColor(color)


            cancelButton.setOnClickListener(PhonePeClickListener(this@PhonePeFragment, 5))
            // The watcher gets the binding and the resolved colour, so it can restyle the input as
            // the UPI id changes.
            val cardNumberWatcher = PhonePeUpiTextWatcher(vBinding, this@PhonePeFragment, color)
            enterUpiId.addTextChangedListener(cardNumberWatcher)

            // In "phonepe" mode, toolbarRow, tagRow and previewRow are hidden, while footerRow is
            // always shown.
            val isBackButtonDisabled = navArgs.paymentMode == "phonepe"

            // Reapplies the app row visibility from the same query result used above.
            replyRow.visibility = if (upiApps.isNotEmpty()) View.VISIBLE else View.GONE
            footerRow.visibility = View.VISIBLE
            toolbarRow.visibility = if(!isBackButtonDisabled) View.VISIBLE else View.GONE
            tagRow.visibility = if(!isBackButtonDisabled) View.VISIBLE else View.GONE
            previewRow.visibility = if (!isBackButtonDisabled) View.VISIBLE else View.GONE
        }
    }
}
