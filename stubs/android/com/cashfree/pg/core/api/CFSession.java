// Stand-in for the Cashfree Payment Gateway Android SDK (com.cashfree.pg), a payment service the host cannot reach.
package com.cashfree.pg.core.api;

import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

public class CFSession {
    public enum Environment { SANDBOX, PRODUCTION }

    private final String paymentSessionID, orderId;
    private final Environment environment;

    private CFSession(String sessionId, String orderId, Environment environment) {
        this.paymentSessionID = sessionId; this.orderId = orderId; this.environment = environment;
    }

    public String getPaymentSessionID() { return paymentSessionID; }
    public String getOrderId() { return orderId; }
    public Environment getCFEnvironment() { return environment; }

    public static class CFSessionBuilder {
        private String sessionId, orderId;
        private Environment environment = Environment.PRODUCTION;

        public CFSessionBuilder setPaymentSessionID(String id) { sessionId = id; return this; }
        public CFSessionBuilder setOrderId(String id) { orderId = id; return this; }
        public CFSessionBuilder setEnvironment(Environment env) { environment = env; return this; }

        public CFSession build() throws CFInvalidArgumentException {
            if (sessionId == null || sessionId.isEmpty()) throw new CFInvalidArgumentException("payment_session_id is missing");
            if (orderId == null || orderId.isEmpty()) throw new CFInvalidArgumentException("orderId is missing");
            if (environment == null) throw new CFInvalidArgumentException("environment is missing");
            return new CFSession(sessionId, orderId, environment);
        }
    }
}
