/*
 * Runs one of three actions on the checkout activity, chosen by the action code: 0 and 1 set the
 * activity's Y view to two different visibility values, and every other code calls o with b.v()
 * unless h0 is set. It does no thread switching itself; CheckoutCallback posts it with
 * runOnUiThread.
 */
package app.checkout2;

import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;

public final class CheckoutVisibilityRunnable implements Runnable {
    public final int action;
    public final CashfreeNativeCheckoutActivity activity;

    public CheckoutVisibilityRunnable(CashfreeNativeCheckoutActivity cashfreeNativeCheckoutActivity, int action) {
        this.action = action;
        this.activity = cashfreeNativeCheckoutActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CashfreeNativeCheckoutActivity cashfreeNativeCheckoutActivity = this.activity;
        switch (this.action) {
            case 0:
                cashfreeNativeCheckoutActivity.Y.setVisibility(8);
                return;
            case 1:
                cashfreeNativeCheckoutActivity.Y.setVisibility(0);
                return;
            // Codes 2 and above share this behaviour; when h0 is true nothing happens.
            case 2:
                if (!cashfreeNativeCheckoutActivity.h0) {
                    cashfreeNativeCheckoutActivity.o(cashfreeNativeCheckoutActivity.b.v());
                    return;
                }
                return;
            default:
                if (!cashfreeNativeCheckoutActivity.h0) {
                    cashfreeNativeCheckoutActivity.o(cashfreeNativeCheckoutActivity.b.v());
                    return;
                }
                return;
        }
    }
}
