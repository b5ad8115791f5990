/*
 * Handles the form's two click targets, chosen by kind. Kind 0 turns the collected card details
 * into a Cashfree card payment and starts it through the activity's presenter. Any other kind
 * opens or closes the card form.
 */
package app.checkout;

import android.view.View;

import com.cashfree.pg.core.api.card.CFCard;
import com.cashfree.pg.core.api.card.CFCardPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;

import common.AuthUser;

import java.util.AbstractMap;

import payment.CheckoutPresenter;
import payment.EventMap;

public final class CheckoutClickListener implements View.OnClickListener {
    public final int kind;

    public final CardFormView owner;

    public CheckoutClickListener(CardFormView cardFormView, int kind) {
        this.kind = kind;
        this.owner = cardFormView;
    }

    @Override
    public void onClick(View view) {
        CardFormView cardFormView = owner;
        switch (kind) {
            case 0: {
                // These are the details collected by validateAndCollect. The pay button is enabled
                // only after that method fills every field.
                AuthUser authUser = cardFormView.cardDetails;
                CFCardPayment cardPayment;
                String holderName = (String) authUser.holderName;
                String cardNumber = (String) authUser.cardNumber;
                String expiryMonth = (String) authUser.expiryMonth;
                String expiryYear = (String) authUser.expiryYear;
                String cvv = (String) authUser.cvv;
                boolean saveCard = cardFormView.saveCardCheckBox.isChecked();
                CheckoutPresenter presenter = cardFormView.checkoutActivity.b;
                // The same map, with payment_mode set to CARD, is sent with both the pay event and
                // the started event.
                AbstractMap eventParams = new EventMap();
                PaymentMode paymentMode = PaymentMode.CARD;
                eventParams.put("payment_mode", paymentMode.name());
                AnalyticsUtil.addEvent(UserEvents.cfevent_payment_pay, eventParams);
                try {
                    CFCard card = new CFCard.CFCardBuilder()
                            .setCardHolderName(holderName)
                            .setCardNumber(cardNumber)
                            .setCardExpiryMonth(expiryMonth)
                            .setCardExpiryYear(expiryYear)
                            .setCVV(cvv)
                            .build();
                    cardPayment = new CFCardPayment.CFCardPaymentBuilder()
                            .setSession(presenter.session)
                            .setCard(card)
                            .setSaveCardDetail(saveCard)
                            .build();
                    // This event is logged only after both builders succeed, so a rejected card
                    // records the pay event without the started one.
                    AnalyticsUtil.addEvent(UserEvents.cfevent_payment_started, eventParams);
                    presenter.paymentHandler.doPayment(cardPayment, new PaymentInitiationData(paymentMode));
                } catch (CFInvalidArgumentException e) {
                    e.printStackTrace();
                }
                return;
            }
            default:
                // Closing resets the form before hiding it, so reopening shows an empty form, and
                // the activity's k is called afterwards. Opening only calls show.
                boolean visible = cardFormView.formVisible;
                if (visible) {
                    cardFormView.reset();
                    cardFormView.hide();
                    PaymentMode cardMode = PaymentMode.CARD;
                    cardFormView.checkoutActivity.k();
                } else {
                    cardFormView.show();
                }
        }
    }
}
