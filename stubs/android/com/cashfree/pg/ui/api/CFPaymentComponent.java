// Stand-in for the Cashfree Payment Gateway Android SDK (com.cashfree.pg), a payment service the host cannot reach.
package com.cashfree.pg.ui.api;

import java.util.ArrayList;
import java.util.List;

public class CFPaymentComponent {
    public enum CFPaymentModes { CARD, UPI, WALLET, NB, EMI, PAY_LATER, PAYPAL }

    private final List<CFPaymentModes> modes;
    private CFPaymentComponent(List<CFPaymentModes> modes) { this.modes = modes; }
    public List<CFPaymentModes> getEnabledModes() { return modes; }

    public static class CFPaymentComponentBuilder {
        private final List<CFPaymentModes> modes = new ArrayList<>();
        public CFPaymentComponentBuilder add(CFPaymentModes mode) { if (!modes.contains(mode)) modes.add(mode); return this; }
        public CFPaymentComponent build() { return new CFPaymentComponent(modes); }
    }
}
