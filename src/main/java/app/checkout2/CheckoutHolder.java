/*
 * Immutable pair of a checkout activity and a string tag, both fixed at construction.
 */
package app.checkout2;

import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;

public final class CheckoutHolder {

    public final CashfreeNativeCheckoutActivity activity;
    public final String tag;

    public CheckoutHolder(CashfreeNativeCheckoutActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }
}
