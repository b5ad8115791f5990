// Stand-in for the Cashfree Payment Gateway Android SDK (com.cashfree.pg), a payment service the host cannot reach.
// No gateway here: a checkout ends as the user backing out (onPaymentFailure, "payment_cancelled"), so nothing is
// paid, unless a test has approved that order (approveOrderForTest), in which case the app is told to verify it
// with its backend (onPaymentVerify), as the SDK does after a completed payment.
package com.cashfree.pg.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import java.util.HashSet;
import java.util.Set;

public class CFPaymentGatewayService {
    private static CFPaymentGatewayService instance;
    private static final Set<String> approvedOrders = new HashSet<>();
    private CFCheckoutResponseCallback callback;

    public static synchronized CFPaymentGatewayService getInstance() {
        if (instance == null) instance = new CFPaymentGatewayService();
        return instance;
    }

    /** A test's completed payment for this order. */
    public static synchronized void approveOrderForTest(String orderId) { approvedOrders.add(orderId); }

    public void setCheckoutCallback(CFCheckoutResponseCallback callback) throws CFException {
        if (callback == null) throw new CFException("callback is null");
        this.callback = callback;
    }

    public void doPayment(Context context, CFPayment payment) throws CFException {
        if (payment == null || payment.getCfSession() == null) throw new CFException("payment object is null");
        final String orderId = payment.getCfSession().getOrderId();
        final boolean approved;
        // The approval is removed as it is read, so it serves one doPayment only; the real SDK has
        // no such test hook and takes the outcome from the user's checkout.
        synchronized (CFPaymentGatewayService.class) { approved = approvedOrders.remove(orderId); }
        final CFCheckoutResponseCallback cb = callback;
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (approved) cb.onPaymentVerify(orderId);
            else cb.onPaymentFailure(new CFErrorResponse("FAILED", "Payment cancelled by user", "payment_cancelled", "request_failed"), orderId);
        });
    }
}
