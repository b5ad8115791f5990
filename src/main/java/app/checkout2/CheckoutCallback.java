/*
 * Reacts to a checkout callback in one of two ways, chosen by actionType, and answers
 * network-connectivity queries for the checkout activity. With actionType 1, a() posts a
 * CheckoutVisibilityRunnable with action 0 to the activity's UI thread. With any other value, a()
 * logs a checkout-close analytics event and passes a cancelled error response to the activity's n
 * method. Both paths and isNetworkConnected use the same activity reference.
 */
package app.checkout2;

import app.connectivity.NetworkUtils;
import app.dispatch2.EventParams;
import app.network.NetworkStatusProvider;

import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;

import java.util.AbstractMap;

public final class CheckoutCallback implements com.cashfree.pg.network.d_2, NetworkStatusProvider {
    /**
     * Only the value 1 takes the UI-thread branch of a(); every other value, including 0, ends the
     * checkout as cancelled.
     */
    public final int actionType;
    public final CashfreeNativeCheckoutActivity activity;

    public CheckoutCallback(CashfreeNativeCheckoutActivity cashfreeNativeCheckoutActivity, int type) {
        this.actionType = type;
        this.activity = cashfreeNativeCheckoutActivity;
    }

    @Override
    public void a() {
        CashfreeNativeCheckoutActivity cashfreeNativeCheckoutActivity = this.activity;
        if (1 != this.actionType) {
            int ignored = CashfreeNativeCheckoutActivity.o0;
            UserEvents closeEvent = UserEvents.cfevent_checkout_close;
            AbstractMap map = new EventParams();
            map.put("channel", "back_clicked");
            map.put("platform", "android");
            AnalyticsUtil.addEvent(closeEvent, map);
            cashfreeNativeCheckoutActivity.n(CFUtil.getResponseFromError(CFUtil.getCancelledResponse()));
            return;
        }
        cashfreeNativeCheckoutActivity.runOnUiThread(new CheckoutVisibilityRunnable(cashfreeNativeCheckoutActivity, 0));
    }

    @Override
    public boolean isNetworkConnected() {
        int ignored = CashfreeNativeCheckoutActivity.o0;
        return NetworkUtils.isConnected(this.activity.getApplicationContext());
    }
}
