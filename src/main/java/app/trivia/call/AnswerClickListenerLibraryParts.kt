// Cashfree native checkout internals (EMI card pay button, UPI apps list with its "More" dialog)
// that R8 merged into app.trivia.call.AnswerClickListener as kinds 1 and 3. The Cashfree SDK
// provides them; not part of the app, they stay out of the build, kept as they were.
package app.trivia.call

import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import app.chat.AppUtils
import com.brirafen.app.R
import com.brirafen.app.data.response.trivia.Answer
import com.brirafen.app.ui.subscriptions.PhonePeFragment
import com.cashfree.pg.core.api.emicard.CFEMICard
import com.cashfree.pg.core.api.emicard.CFEMICardPayment
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException
import com.cashfree.pg.core.api.state.PaymentMode
import com.cashfree.pg.core.api.ui.PaymentInitiationData
import com.cashfree.pg.core.api.utils.AnalyticsUtil
import com.cashfree.pg.core.api.utils.CFUPIApp
import com.cashfree.pg.core.hidden.analytics.UserEvents
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme
import com.cashfree.pg.core.hidden.utils.CardUtil
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.google.android.material.imageview.ShapeableImageView
import databinding.AuthUser
import kotlin.jvm.internal.Ref
import L.q_2
import S2.A_2
import U8.F_2
import phonepe.PhonePeIntentEventJob

/**
 * Dispatches a click by kind: kind 1 pays by EMI card using the entered card fields, and every
 * other kind handles a tap on a UPI app entry. first, second and third are untyped and are cast
 * per kind, so a mismatched value throws ClassCastException only when the view is clicked.
 */
class AnswerClickListenerLibraryParts(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> {
                val emiAdapter = first as Q2.h_2
                val checkoutCallbacks = emiAdapter.i
                // months comes from the Scheme passed as third and is used both as the EMI tenure
                // and in the logged payment method.
                val months = (third as Scheme).months
                val paymentCard = second as Q2.g_2
                // The expiry text is split on "/", so "08/27" gives month "08" and year "27".
                // dropLastWhile removes trailing empty parts, so "08/" or text without "/" leaves
                // one part and the next two lines throw.
                val cardExpiry = paymentCard.B.text.toString().split("/").dropLastWhile { it.isEmpty() }
                // For "08/27" the split gives ["08", "27"], so tempExpiryMonth is "08" and
                // tempExpiryYear is "27". A longer text such as "08/27/x" keeps only the first two
                // parts.
                val tempExpiryMonth = cardExpiry[0]
                val tempExpiryYear = cardExpiry[1]
                // The card number text goes through CardUtil.getCardNumberSanitised before it
                // reaches the builder; the holder name and CVV are passed as typed.
                val cardNumber = CardUtil.getCardNumberSanitised(paymentCard.y.text.toString())
                val cardHolderName = paymentCard.w.text.toString()
                val cvv = paymentCard.D.text.toString()
                val nick = emiAdapter.f.nick
                val checkoutActivity = checkoutCallbacks.b_2 as CashfreeNativeCheckoutActivity
                checkoutActivity.i()
                val checkoutViewModel = checkoutActivity.b
                // The same map is logged as the pay event and, once the payment objects build, as
                // the started event.
                val tempPaymentEvent: MutableMap<String, String> = q_2()
                val paymentMode = PaymentMode.EMI_CARD
                tempPaymentEvent["payment_mode"] = paymentMode.name
                // payment_method joins the bank nick and the tenure with a dash, so nick "X" with
                // a 6-month scheme logs "X-6".
                tempPaymentEvent["payment_method"] = "$nick-$months"
                AnalyticsUtil.addEvent(UserEvents.cfevent_payment_pay, tempPaymentEvent)
                // Either builder may throw CFInvalidArgumentException. In that case only the stack
                // trace is printed, no payment starts and the started event is skipped, although
                // the pay event has already been logged.
                try {
                    val cfPayment = CFEMICard.CFEMICardBuilder()
                        .setCardHolderName(cardHolderName)
                        .setCardNumber(cardNumber)
                        .setCardExpiryMonth(tempExpiryMonth)
                        .setCardExpiryYear(tempExpiryYear)
                        .setCVV(cvv)
                        .setBankName(nick)
                        .setEMITenure(months)
                        .build()
                    val emiPayment = CFEMICardPayment.CFEMICardPaymentBuilder()
                        .setSession(checkoutViewModel.v)
                        .setCard(cfPayment).build()
                    AnalyticsUtil.addEvent(UserEvents.cfevent_payment_started, tempPaymentEvent)
                    // The hand-over runs only after both builders succeed, and it always uses
                    // PaymentMode.EMI_CARD.
                    checkoutViewModel.i.l(emiPayment, PaymentInitiationData(paymentMode))
                } catch (e: CFInvalidArgumentException) {
                    e.printStackTrace()
                }
            }
            else -> {
                // Every kind other than 1 reaches this branch, so kind 3 and any unknown kind are
                // treated as a UPI app tap.
                val upiAppsAdapter = first as U2.o_2
                val upiApp = second as CFUPIApp
                val paymentEvent: MutableMap<String, String> = q_2()
                val paymentMode = PaymentMode.UPI_INTENT
                paymentEvent["payment_mode"] = paymentMode.name
                paymentEvent["payment_method"] = upiApp.appId
                // The select event is logged for every tap, including the More entry, before the
                // branch below decides what happens.
                AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, paymentEvent)
                // The "More" entry opens the full app list in a dialog instead of starting a
                // payment.
                val isMoreApps = upiApp.appId.contentEquals("More")
                val checkoutActivity = upiAppsAdapter.o
                if (isMoreApps) {
                    @Suppress("UNCHECKED_CAST")
                    val upiApps = ArrayList(third as ArrayList<CFUPIApp>)
                    // The list is copied before it is edited, so the caller's list keeps all its
                    // entries. The copy drops the element at index 5, which needs at least six
                    // apps or removeAt throws IndexOutOfBoundsException.
                    upiApps.removeAt(5)
                    val shownDialog = checkoutActivity.a0
                    // Any dialog already showing is dismissed before its reference is replaced.
                    if (shownDialog != null && shownDialog.isShowing) {
                        checkoutActivity.a0.dismiss()
                    }
                    val theme = checkoutActivity.Z
                    val onAppSelected = P2.a_2(checkoutActivity, 2)
                    val orderDetails = upiAppsAdapter.c
                    // The new dialog replaces checkoutActivity.a0, so the dismissal above has to
                    // happen first; otherwise the old dialog would stay on screen with nothing
                    // referring to it.
                    checkoutActivity.a0 = A_2(checkoutActivity, upiApps, orderDetails, theme, onAppSelected)
                    // The dialog is only shown while the activity is neither finishing nor
                    // destroyed.
                    if (!checkoutActivity.isFinishing && !checkoutActivity.isDestroyed) {
                        checkoutActivity.a0.show()
                    }
                } else {
                    val appId = upiApp.appId
                    val base64Icon = upiApp.base64Icon
                    val displayName = upiApp.displayName
                    // The initiation data carries the tapped app's id, icon data and display name
                    // together with PaymentMode.UPI_INTENT.
                    val paymentData = PaymentInitiationData(paymentMode)
                    paymentData.setId(appId)
                    paymentData.setImageRawData(base64Icon)
                    paymentData.setName(displayName)
                    // The flag for saving the method comes from the adapter.
                    paymentData.setSaveMethod(upiAppsAdapter.n)
                    checkoutActivity.b.t(paymentData)
                }
            }
        }
    }
}
