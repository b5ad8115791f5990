/*
 * Runs CardFormView.showErrors when a card field gains focus. Kind 0, kind 1 and any other value
 * map to arguments 2, 3 and 4 for the number, expiry and CVV fields, so errors appear on the
 * fields above the one being entered.
 */
package app.checkout;

import android.view.View;

public final class CheckoutFocusListener implements View.OnFocusChangeListener {
    public final int kind;

    public final CardFormView owner;

    public CheckoutFocusListener(CardFormView cardFormView, int kind) {
        this.kind = kind;
        this.owner = cardFormView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0: {
                CardFormView cardFormView = owner;
                // Losing focus does nothing, so errors are flagged only when a field is entered.
                if (hasFocus) {
                    cardFormView.showErrors(2);
                }
                return;
            }
            case 1: {
                CardFormView cardFormView = owner;
                if (hasFocus) {
                    cardFormView.showErrors(3);
                }
                return;
            }
            default: {
                CardFormView cardFormView2 = owner;
                if (hasFocus) {
                    cardFormView2.showErrors(4);
                }
                return;
            }
        }
    }
}
