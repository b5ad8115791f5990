/*
 * Handles clicks on Cashfree checkout views, chosen by kind: 24 starts a net-banking payment, 25
 * cancels payment verification, and 26 starts a UPI intent payment. Any other kind opens the EMI
 * info sheet. Payment details come from the clicked view's tag and are copied into a
 * PaymentInitiationData for the checkout handler. Each sheet is dismissed after its action.
 */
package app.webview

import android.view.View
import app.checkout.CheckoutSheet
import app.checkout.EmiInfoSheet
import app.checkout.NetBankingTag
import app.checkout.PaymentOptionView
import app.checkout.PaymentVerificationSheet
import app.checkout.SheetHost
import app.checkout.UpiIntentTag
import com.cashfree.pg.core.api.state.PaymentMode
import com.cashfree.pg.core.api.ui.PaymentInitiationData

/**
 * The Cashfree checkout branches that were merged into ClickActionListener (kinds 24, 25, 26 and
 * the payment-option default). They drive the decompiled Cashfree checkout UI in app/checkout, which
 * the Cashfree SDK itself provides, so this class stays out of the build with it.
 */
class CheckoutClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            24 -> {
                // The target must match the kind's type; a mismatch throws ClassCastException.
                val sheet = target as CheckoutSheet
                // The clicked view's tag must be a NetBankingTag. A null view or any other tag
                // throws here.
                val tag = v?.tag as NetBankingTag
                val data = PaymentInitiationData(PaymentMode.NET_BANKING)
                data.setName(tag.name)
                data.setCode(tag.code)
                data.setImageURL(tag.imageUrl)
                sheet.paymentListener.checkoutHandler.startNetBankingPayment(data)
                // The payment is started before the sheet is dismissed.
                sheet.dismiss()
            }
            25 -> {
                val sheet = target as PaymentVerificationSheet
                // The cancel callback runs before dismiss.
                sheet.callback.onPVCancelled()
                sheet.dismiss()
            }
            26 -> {
                val host = target as SheetHost
                // As in kind 24, a null view or a tag of another type throws here.
                val tag = v?.tag as UpiIntentTag
                val data = PaymentInitiationData(PaymentMode.UPI_INTENT)
                data.setName(tag.name)
                data.setId(tag.id)
                data.setImageRawData(tag.imageRawData)
                // The checkout handler is reached through the host's listener, not through the
                // host itself.
                host.listener.paymentListener.checkoutHandler.startUpiIntentPayment(data)
                host.dismiss()
            }
            else -> {
                // Every kind other than 24, 25 and 26 lands here.
                val option = target as PaymentOptionView
                val activity = option.checkoutActivity
                activity.i()
                val theme = activity.Z
                // The sheet is assigned to c0 even when it is not shown.
                activity.c0 = EmiInfoSheet(option.emiOptions, option.orderDetails, theme, activity)
                // Shown only while the activity is neither finishing nor destroyed, since a
                // fragment transaction on such an activity fails.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // The tag names the dialog within the activity's fragment manager.
                    activity.c0.show(activity.supportFragmentManager, "EmiInfoBottomSheetDialog")
                }
            }
        }
    }
}
