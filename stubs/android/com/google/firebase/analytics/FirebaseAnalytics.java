// Stand-in for com.google.firebase.analytics.FirebaseAnalytics: events are logged and kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<String> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();
    private String userId;
    private boolean enabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (!enabled) return;
        synchronized (events) { events.add(name); }
        Log.d("FirebaseAnalytics", "event " + name + " " + (params == null ? "{}" : params.toString()));
    }

    /**
     * No such method on the real FirebaseAnalytics; it returns a copy of the event names in the
     * order they were logged.
     */
    public List<String> getLoggedEvents() { synchronized (events) { return new ArrayList<>(events); } }
    public void setUserId(String id) { userId = id; }
    public void setUserProperty(String name, String value) { userProperties.put(name, value); }
    public void setAnalyticsCollectionEnabled(boolean enabled) { this.enabled = enabled; }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String METHOD = "method";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }
}
