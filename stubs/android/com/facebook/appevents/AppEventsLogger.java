// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook SDK app events, an ad/analytics service; no
// network here): events and purchases are logged locally and counted.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private final String appId;
    private int loggedEvents;

    private AppEventsLogger(String appId) { this.appId = appId; }

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(null); }
    public static AppEventsLogger newLogger(Context context, String applicationId) { return new AppEventsLogger(applicationId); }

    public void logEvent(String eventName) { logEvent(eventName, null); }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents++;
        Log.d("AppEventsLogger", "event " + eventName + " " + (parameters == null ? "{}" : parameters) + " app " + appId);
    }

    /**
     * valueToSum is dropped here; the real logger sends it with the event.
     */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) { logEvent(eventName, parameters); }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) { logPurchase(purchaseAmount, currency, null); }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        loggedEvents++;
        Log.d("AppEventsLogger", "purchase " + purchaseAmount + " " + currency + " " + (parameters == null ? "{}" : parameters));
    }

    public int getLoggedEventCount() { return loggedEvents; }
    /**
     * Does nothing here; the real logger sends its queued events at once.
     */
    public void flush() {}
}
