/*
 * When run, publishes a checkout event of type 2 carrying an error response and message through
 * the shared CheckoutEvents dispatcher. The type field only chooses which activity class's static
 * field is read before publishing; both branches publish the same event.
 */
package app.checkout2;

import app.cfevents.CheckoutEvent;
import app.cfevents.CheckoutEvents;

import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity;

public final class ErrorEventRunnable implements Runnable {
    public final int type;
    public final String message;
    public final CFErrorResponse response;

    /**
     * Argument order differs from field order: type, then response, then message.
     */
    public ErrorEventRunnable(int type, CFErrorResponse errorResponse, String message) {
        this.type = type;
        this.message = message;
        this.response = errorResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CFErrorResponse errorResponse = this.response;
        String message = this.message;
        switch (this.type) {
            case 0: {
                int ignored = CashfreeNativeCheckoutActivity.o0;
                CheckoutEvents.dispatcher.publishEvent(new CheckoutEvent(2, errorResponse, message));
                return;
            }
            default: {
                int ignored = CFDropSeamlessActivity.a0;
                CheckoutEvents.dispatcher.publishEvent(new CheckoutEvent(2, errorResponse, message));
                return;
            }
        }
    }
}
