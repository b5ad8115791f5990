// Stand-in for the Cashfree Payment Gateway Android SDK (com.cashfree.pg), a payment service the host cannot reach.
package com.cashfree.pg.core.api.utils;

public class CFErrorResponse {
    private final String status, message, code, type;

    public CFErrorResponse(String status, String message, String code, String type) {
        this.status = status; this.message = message; this.code = code; this.type = type;
    }

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getCode() { return code; }
    public String getType() { return type; }
    public String getDescription() { return message; }
    @Override public String toString() { return "CFErrorResponse{status=" + status + ", message=" + message + ", code=" + code + ", type=" + type + "}"; }
}
