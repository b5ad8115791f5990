/*
 * Builds a Cashfree drop-in checkout for an existing payment session and order, then starts it. A
 * session, a list of payment modes and a theme are built in turn and combined into one checkout
 * object, which is handed to the gateway service. Any exception along the way is recorded through
 * AppUtils and printed, and the method returns without launching.
 */
package app.chat

import android.content.Context
import androidx.core.content.ContextCompat
import com.brirafen.app.R
import com.cashfree.pg.api.CFPaymentGatewayService
import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.CFTheme
import com.cashfree.pg.ui.api.CFDropCheckoutPayment
import com.cashfree.pg.ui.api.CFPaymentComponent

object CashfreeLauncher {

    fun launchPayment(
        context: Context,
        environment: CFSession.Environment,
        sessionId: String,
        orderId: String
    ) {
        try {
            val session = CFSession.CFSessionBuilder()
                .setEnvironment(environment)
                .setPaymentSessionID(sessionId)
                .setOrderId(orderId)
                .build()

            // The checkout offers only the modes added here: CARD, UPI, WALLET and NB.
            val paymentComponent = CFPaymentComponent.CFPaymentComponentBuilder()
                .add(CFPaymentComponent.CFPaymentModes.CARD)
                .add(CFPaymentComponent.CFPaymentModes.UPI)
                .add(CFPaymentComponent.CFPaymentModes.WALLET)
                .add(CFPaymentComponent.CFPaymentModes.NB)
                .build()

            // Bar and button colours come from a colour resource, as "#AARRGGBB". All text colours are fixed
            // to black.
            val cfTheme = CFTheme.CFThemeBuilder()
                .setNavigationBarBackgroundColor(String.format("#%08X", ContextCompat.getColor(context, R.color.transparent)))
                .setNavigationBarTextColor("#000000")
                .setButtonBackgroundColor(String.format("#%08X", ContextCompat.getColor(context, R.color.transparent)))
                .setButtonTextColor("#000000")
                .setPrimaryTextColor("#000000")
                .setSecondaryTextColor("#000000")
                .build()

            val cfDropCheckoutPayment = CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                .setSession(session)
                .setCFUIPaymentModes(paymentComponent)
                .setCFNativeCheckoutUITheme(cfTheme)
                .build()

            // Nothing about the payment outcome comes back through this method; it only starts the
            // checkout.
            CFPaymentGatewayService.getInstance().doPayment(context, cfDropCheckoutPayment)
        } catch (e: Exception) {
            AppUtils.recordException(e)
            e.printStackTrace()
        }
    }
}
