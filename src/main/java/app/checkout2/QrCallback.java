/*
 * Receives a fetched UPI link and posts a TaskRunnable with code 8, carrying this callback and the
 * link, to the UI thread.
 */
package app.checkout2;

import app.dispatch2.TaskRunnable;
import app.qr.QrHelper;

import com.cashfree.pg.core.api.callback.CFQRCallback;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;

public final class QrCallback implements CFQRCallback {

    public final QrHelper helper;
    public final CashfreeNativeCheckoutActivity activity;

    public QrCallback(CashfreeNativeCheckoutActivity activity) {
        this.activity = activity;
        // activity is already set when this callback is handed to QrHelper, but helper itself is
        // still null at that moment.
        this.helper = new QrHelper(this);
    }

    @Override // com.cashfree.pg.core.api.callback.CFQRCallback
    public final void onQRFetched(String upiLink) {
        ThreadUtil.runOnUIThread(new TaskRunnable(8, this, upiLink));
    }
}
