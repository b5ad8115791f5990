// Stand-in for the Cashfree Payment Gateway Android SDK (com.cashfree.pg), a payment service the host cannot reach.
package com.cashfree.pg.core.api.base;

import com.cashfree.pg.core.api.CFSession;

public abstract class CFPayment {
    protected CFSession cfSession;
    public CFSession getCfSession() { return cfSession; }
    public void setCfSession(CFSession session) { cfSession = session; }
}
