/*
 * Handles taps in the payment checkout screens of the Cashfree SDK: picking a net-banking bank, a
 * saved payment option, a UPI app or an EMI plan, and toggling the UPI apps panel. Each listener
 * carries a kind or type number and loosely typed fields, and onClick casts those fields to the
 * objects its branch expects, so a mismatched number and payload throws ClassCastException on the
 * tap. Most branches mark the pick in the UI, log a cfevent_payment_method_select event, then put
 * the payment data in the tag of the pay button and enable it. The UPI app tap instead builds and
 * hands off a UPI intent payment at once.
 */
package app.checkout

import android.view.View
import com.cashfree.pg.core.api.CFTheme
import S2.z
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import androidx.appcompat.widget.AppCompatRadioButton
import android.widget.RelativeLayout
import Q2.h_2
import Q2.j
import android.graphics.Color
import androidx.appcompat.widget.AppCompatRadioButton
import app.checkout.CheckoutDialog
import app.checkout.NetBankingController
import app.checkout.NetBankingTag
import app.checkout.PaymentOptionAdapter
import app.checkout.RadioOption
import app.checkout.UpiIntentDialog
import app.checkout.UpiIntentTag
import app.checkout.UpiPaymentController
import app.checkout.sheet.UpiPaymentSession
import app.checkout.upi.UpiAppHandler
import app.dispatch2.AnalyticsParams
import app.dispatch2.TaskRunnable
import app.listeners.AppCheckSuccessListener
import app.logging.AnalyticsLogger
import com.cashfree.pg.core.api.base.CFPayment
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException
import com.cashfree.pg.core.api.persistence.CFPersistence
import com.cashfree.pg.core.api.state.PaymentMode
import com.cashfree.pg.core.api.ui.PaymentInitiationData
import com.cashfree.pg.core.api.upi.CFUPI
import com.cashfree.pg.core.api.upi.CFUPIPayment
import com.cashfree.pg.core.api.utils.AnalyticsUtil
import com.cashfree.pg.core.api.utils.CFUPIApp
import com.cashfree.pg.core.api.utils.ThreadUtil
import com.cashfree.pg.core.hidden.analytics.UserEvents
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPaymentOption
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import com.google.android.material.card.MaterialCardView
import app.chat.ui.ChatAdapter
import app.chat.ui.OptionAdapter

/**
 * The Cashfree checkout clicks (net banking, EMI, UPI intent, payment options) that R8 had merged
 * into the app's click listeners in app/chat/ui. They drive the Cashfree SDK's own checkout UI, which
 * the Cashfree stand-in does not have, so this file stays out of the build. Each source names the
 * listener and the kind the branch came from.
 */

// From app.chat.ui.ClickActionListener.
class ClickActionListenerCheckout(val kind: Int, val state: Any?, val message: Any?, val target: Any?, val extra: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        val v = view
        when (kind) {
            else -> {
                // Every kind not listed above is treated as a net-banking bank pick.
                val handler = state as NetBankingController
                // state must be the NetBankingController and message the tapped bank's
                // NetBankingTag; later, target must be that bank's MaterialCardView and extra its
                // PaymentOption.
                val tag = message as NetBankingTag
                // select runs before the colour is parsed, so a bad colour string throws only
                // after the bank has already been passed to the controller.
                handler.select(tag.bank)
                // The picked card's stroke takes the theme's navigation-bar colour; parseColor
                // throws on an unparsable string.
                val color = Color.parseColor(handler.theme.navigationBarBackgroundColor)
                (target as MaterialCardView).strokeColor = color

                val cfme = extra as PaymentOption

                // For example, the event records payment_mode = NET_BANKING, the enum's name, and
                // payment_method as the option's display text.
                val params = AnalyticsParams().apply {
                    put("payment_mode", PaymentMode.NET_BANKING.name)
                    put("payment_method", cfme.display)
                }
                AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, params)

                // The action button only becomes enabled once a bank has been picked, and it
                // carries the chosen tag.
                handler.actionButton.apply {
                    // Inside apply, the left side needs this. to reach the button's tag, while the
                    // bare tag on the right is the local NetBankingTag, which takes precedence
                    // over the receiver's property.
                    this.tag = tag
                    isEnabled = true
                }
            }
        }
    }
}

// From app.chat.ui.ClickHandler.
class ClickHandlerCheckout(val target: Any, val position: Int, val type: Int, val data: Any) : View.OnClickListener {
    /**
     * Type 7 is a saved payment option row in PaymentOptionAdapter, where data is its RadioOption.
     * Any other type is a UPI app row in OptionAdapter, where data is the row's radio button.
     */
    override fun onClick(view: View?) {
        val v = view
        when (type) {
            7 -> {
                val adapter = target as PaymentOptionAdapter
                val holder = data as RadioOption
                // The tapped radio is checked first, and the loop below skips it, so it stays
                // checked.
                holder.radioButton.isChecked = true
                // Radio behaviour across holders: each other holder in selectedOptions is
                // unchecked. The comparison is by identity.
                adapter.selectedOptions.forEach {
                    if (it !== holder) (it as RadioOption).radioButton.isChecked = false
                }
                // position must index adapter.options for the same row that the holder shows.
                val paymentOption = adapter.options[position]
                // The initiation data copies the option's mode, name, code, phone and id, so the
                // pay button's tag alone describes the pick.
                val paymentData = PaymentInitiationData(paymentOption.paymentMode).apply {
                    setName(paymentOption.name)
                    setCode(paymentOption.code)
                    setPhoneNo(paymentOption.phone)
                    setId(paymentOption.id)
                }
                (adapter.dialogHost.target as CheckoutDialog).payButton.run {
                    tag = paymentData
                    // Each tap replaces the tag, so the tag always holds the option tapped last.
                    isEnabled = true
                }
            }
            else -> {
                // Every type outside 0–7 lands here.
                val adapter = target as OptionAdapter
                val option = data as AppCompatRadioButton
                option.isChecked = true
                // The selection is stored as an app id; the bind step in OptionAdapterUpiMode
                // compares selection with each row's app id, so after the refresh only the tapped
                // row's radio is checked.
                adapter.selection = adapter.primary[position].appId
                // A full refresh lets rows other than the clicked one redraw against the new
                // selection.
                adapter.notifyDataSetChanged()
                // The tag is built from the same position, so its mode, id, icon and name all
                // describe the tapped app.
                val cfUPIApp = adapter.primary[position]
                val upiIntentData = UpiIntentTag(
                    PaymentMode.UPI_INTENT,
                    cfUPIApp.appId,
                    cfUPIApp.base64Icon,
                    cfUPIApp.displayName
                )
                ((adapter.breakers as AppCheckSuccessListener).target as UpiIntentDialog)
                    .upiButton.run {
                        // adapter.breakers must be an AppCheckSuccessListener whose target is the
                        // UpiIntentDialog; this branch enables the UPI button and sets its tag to
                        // the tapped app.
                        tag = upiIntentData
                        isEnabled = true
                    }
            }
        }
    }
}

// From app.chat.ui.EditActionClickListener.
class EditActionClickListenerCheckout(val kind: Int, val target: Any?, val payload: Any?) : View.OnClickListener {
    /**
     * Kind 11 toggles the UPI apps panel: target is the UpiPaymentController and payload the
     * checkout activity. Any other kind is a UPI app tap: target is a UpiAppHandler and payload
     * the CFUPIApp.
     */
    override fun onClick(view: View?) {
        val v = view
        when (kind) {
            11 -> {
                val controller = target as UpiPaymentController
                // Any earlier error is cleared before the panel is toggled.
                controller.setError("")
                // Visibility 8 is View.GONE, so the error view also gives up its space in the
                // layout.
                controller.errorView.visibility = 8
                // This toggles the UPI apps panel. Collapsing hides it, starts the pulse and calls
                // the checkout activity. Expanding shows it, selects UPI intent mode and starts
                // the spinner.
                val upiAppsVisible = controller.expanded
                val spinnerController = controller.callbackHandler
                val panelView = controller.panelView
                // The flag is flipped first in both branches, so it already holds the new state
                // when the pulse, spinner or mode calls run.
                if (upiAppsVisible) {
                    controller.expanded = false
                    panelView.visibility = 8
                    spinnerController.startPulse()
                    val mode = PaymentMode.CARD
                    (payload as CashfreeNativeCheckoutActivity).k()
                } else {
                    controller.expanded = true
                    panelView.visibility = 0
                    val mode = PaymentMode.UPI_INTENT
                    controller.modeSelector.select(mode)
                    spinnerController.startSpinner()
                }
            }
            else -> {
                // Every kind not listed above falls through here and is treated as a tap on a UPI
                // app.
                val appHandler = target as UpiAppHandler
                // The app's id, icon and name are read once and copied into the initiation data
                // below.
                val upiApp = payload as CFUPIApp
                val appId = upiApp.getAppId()
                val base64Icon = upiApp.getBase64Icon()
                val displayName = upiApp.getDisplayName()
                // The listener must be a UpiPaymentSession. The view model is reached through the
                // sheet's owner and supplies both the existing payment and the activity.
                val sheet = (appHandler.listener as UpiPaymentSession).sheet
                val mode = PaymentMode.UPI_INTENT
                val data = PaymentInitiationData(mode)
                data.setName(displayName)
                data.setId(appId)
                data.setImageRawData(base64Icon)
                val viewModel = sheet.owner.viewModel
                val cfPayment: CFPayment = viewModel.cfPayment
                // The initiation data is stored before the payment is built, so it is kept even if
                // building fails.
                CFPersistence.getInstance().setPaymentInitiationData(data)
                try {
                    // The UPI id passed here is the app id set on data above. If any argument is
                    // invalid, a builder throws CFInvalidArgumentException, which is caught below.
                    val cfupi = CFUPI.CFUPIBuilder().setMode(CFUPI.Mode.INTENT).setUPIID(data.getId()).build()
                    // The new payment reuses the session, framework and flavour of the view
                    // model's existing payment.
                    val payment: CFPayment = CFUPIPayment.CFUPIPaymentBuilder().setSession(cfPayment.getCfSession())
                        .setCfUPI(cfupi).build()
                    payment.setCfsdkFramework(cfPayment.getCfsdkFramework())
                    payment.setCfSDKFlavour(cfPayment.getCfSDKFlavour())
                    val activity: CFDropSeamlessActivity = viewModel.activity
                    // The payment is handed to the activity on the UI thread.
                    ThreadUtil.runOnUIThread(TaskRunnable(24, activity, payment))
                } catch (e: CFInvalidArgumentException) {
                    // A build failure is only logged, under the view model's name; no payment is
                    // handed off, and the initiation data stays stored.
                    AnalyticsLogger.getInstance().error("CFDropSeamlessViewModel", e.message)
                }
                // dismiss runs after the try block, so the sheet closes whether or not the payment
                // was built.
                sheet.dismiss()
            }
        }
    }
}

// From app.chat.ui.ActionClickListener.
class ActionClickListenerCheckout(val owner: Any, val position: Int, val kind: Int) : View.OnClickListener {
    /**
     * Kind 4 picks an EMI scheme inside a plan, and any other kind expands or collapses a plan
     * row; owner is cast differently in each branch.
     */
    override fun onClick(view: View?) {
        val v = view
        when (kind) {
            4 -> {
                val a = owner as h_2
                // previous keeps the old pick so that both the old and the new position are passed
                // to a.e at the end.
                val previous = a.h
                a.h = position
                val combo = a.i
                val b = combo.c as EmiPaymentOption
                val c = b.isEmiCardDetailViewAdded()
                val e = combo.e as h_2
                val d = combo.d as ArrayList<Any>
                // The card detail item is appended only once. After that, a pick passes the last
                // index and the chosen scheme's total amount instead of appending again.
                if (!c) {
                    d.add(b.getEmiDetailInfoForCard())
                    e.e(d.size - 1)
                } else {
                    val last = d.size - 1
                    val message = a.f.getSchemes()[position].getTotalAmount()
                    e.a.c(last, 1, message)
                }

                // If the same scheme is tapped again, both calls receive the same index.
                a.e(previous)
                a.e(a.h)
            }
            else -> {
                val a = (owner as j).h
                // position indexes l0, and each entry there must be an EmiPaymentOption.
                val b = a.l0[position] as EmiPaymentOption

                val event = UserEvents.cfevent_payment_method_select
                val map = L.q_2<String, String>()
                map["payment_mode"] = PaymentMode.EMI_CARD.name
                // payment_method is the EMI option's name and is logged before the plan's expanded
                // state changes.
                map["payment_method"] = b.getEmiOption().getName()
                AnalyticsUtil.addEvent(event, map)

                // This plan is toggled first. The loop then collapses every other expanded plan,
                // so at most one plan stays expanded.
                b.setEmiPlanViewExpanded(!b.isEmiPlanViewExpanded())
                a.k0.e(position)

                // Example: plan 0 is expanded and plan 2 is tapped. Plan 2 expands, the loop
                // collapses plan 0 and passes 0 to a.k0.e. If an already expanded plan is tapped,
                // it collapses and none stays expanded.
                for (i in 0 until a.l0.size) {
                    val plan = a.l0[i] as EmiPaymentOption
                    // Skipping position stops the loop from undoing the toggle that was just made.
                    if (plan.isEmiPlanViewExpanded() && (i != position)) {
                        plan.setEmiPlanViewExpanded(!plan.isEmiPlanViewExpanded())
                        a.k0.e(i)
                    }
                }
            }
        }
    }
}

// From app.chat.ui.OptionAdapter: its UPI mode (kind 1), the Cashfree UPI-intent app list.
class OptionAdapterUpiMode(val kind: Int, val breakers: Any, var primary: Any, val secondary: Any, var selection: Any?) {
    /**
     * In UPI mode, breakers holds the listener, primary holds the app list, which starts empty,
     * and secondary holds the theme. selection holds the chosen app id and stays null until it is
     * set.
     */
    constructor(theme: CFTheme, listener: M5.e_2) : this(
        1,
        listener,
        ArrayList<CFUPIApp>(),
        theme,
        null,
    )

    /**
     * kind is not checked here, so every holder is bound as a UPI app row: holder must be z, its a
     * is searched for the row's views, and position indexes primary.
     */
    fun onBindViewHolder(holder: Any, position: Int) {
        when (kind) {
            else -> {
                holder as z
                val view = holder.a
                // The views are found by id on every bind and are not cached in the holder.
                val selected = view.findViewById<RelativeLayout>(R.id.llLayout)
                val icon = view.findViewById<ImageView>(R.id.ivIcon)
                val name = view.findViewById<TextView>(R.id.tvName)
                val selector = view.findViewById<AppCompatRadioButton>(R.id.radioUPIApp)
                // Index 0 colours the checked state and index 1 the unchecked one, matching the
                // order of the states array.
                val intArray = IntArray(2)
                // Color.parseColor throws IllegalArgumentException if the theme colour string is
                // malformed.
                intArray[0] = Color.parseColor((secondary as CFTheme).getNavigationBarBackgroundColor())
                intArray[1] = Color.GRAY
                // The primary text colour is parsed on every bind as well, so a bad theme colour
                // makes every row fail.
                val navigationText = Color.parseColor(secondary.getPrimaryTextColor())

                // Android uses the first state set that matches, so a checked radio takes index 0
                // and every other radio falls to index 1.
                val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))

                name.setTextColor(navigationText)

                v0.b.c(selector, ColorStateList(states, intArray))
                // Rows are recycled, so the checked state is set on every bind. The radio ends up
                // checked only when selection equals this app's id.
                if (h3.c_2.f(selection as String?) || !(selection as String).equals((primary as ArrayList<CFUPIApp>)[position].getAppId())) {
                    selector.setChecked(false)
                } else {
                    selector.setChecked(true)
                }
                // The name and icon are read from the same position as the id compared above.
                name.text = (primary as ArrayList<CFUPIApp>)[position].getDisplayName()
                // The icon arrives as base64 without line breaks. Invalid base64 makes decode
                // throw, and bytes that are not an image give a null bitmap, which clears the
                // icon.
                val decodedString = Base64.decode((primary as ArrayList<CFUPIApp>)[position].getBase64Icon(), Base64.NO_WRAP)
                val bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                icon.setImageBitmap(bitmap)
                // A fresh listener is attached on every bind, so a recycled row always carries its
                // current position; type 8 with the radio as data matches the UPI app branch of
                // ClickHandlerCheckout.
                selected.setOnClickListener(ClickHandler(this, position, 8, selector))
            }
        }
    }

    /**
     * Only kind 1, the UPI mode, reaches the lookup; other kinds return at once.
     */
    override fun m(holder: RecyclerView.ViewHolder) {
        when (kind) {
            1 -> {
                holder as z
                val view = holder.a
                val selector = view.findViewById<AppCompatRadioButton?>(R.id.radioUPIApp)
            }

            else -> return
        }
    }
}
