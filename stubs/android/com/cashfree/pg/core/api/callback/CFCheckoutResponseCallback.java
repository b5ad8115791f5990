// Stand-in for the Cashfree Payment Gateway Android SDK (com.cashfree.pg), a payment service the host cannot reach.
package com.cashfree.pg.core.api.callback;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface CFCheckoutResponseCallback {
    void onPaymentVerify(String orderID);
    void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderID);
}
