// Stand-in for the Cashfree Payment Gateway Android SDK (com.cashfree.pg), a payment service the host cannot reach.
package com.cashfree.pg.ui.api;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

public class CFDropCheckoutPayment extends CFPayment {
    private CFPaymentComponent paymentComponent;
    private CFTheme theme;

    public CFPaymentComponent getCFUIPaymentModes() { return paymentComponent; }
    public CFTheme getTheme() { return theme; }

    public static class CFDropCheckoutPaymentBuilder {
        private CFSession session;
        private CFPaymentComponent component = new CFPaymentComponent.CFPaymentComponentBuilder().build();
        private CFTheme theme = new CFTheme.CFThemeBuilder().build();

        public CFDropCheckoutPaymentBuilder setSession(CFSession s) { session = s; return this; }
        public CFDropCheckoutPaymentBuilder setCFUIPaymentModes(CFPaymentComponent c) { component = c; return this; }
        public CFDropCheckoutPaymentBuilder setCFNativeCheckoutUITheme(CFTheme t) { theme = t; return this; }

        public CFDropCheckoutPayment build() throws CFInvalidArgumentException {
            if (session == null) throw new CFInvalidArgumentException("session is missing");
            CFDropCheckoutPayment p = new CFDropCheckoutPayment();
            p.setCfSession(session);
            p.paymentComponent = component;
            p.theme = theme;
            return p;
        }
    }
}
