// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics: reports go to the log, keys are kept in memory.
package com.google.firebase.crashlytics;

import android.util.Log;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;
    private String userId;
    private boolean collectionEnabled = true;
    private final Map<String, String> customKeys = new LinkedHashMap<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void setUserId(String identifier) { userId = identifier; }
    /**
     * Neither this getter nor getCustomKeys exists on the real FirebaseCrashlytics; getCustomKeys
     * hands out the live map, not a copy.
     */
    public String getUserId() { return userId; }
    public void setCrashlyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }
    public void setCustomKey(String key, String value) { customKeys.put(key, value); }
    public void setCustomKey(String key, boolean value) { customKeys.put(key, String.valueOf(value)); }
    public void setCustomKey(String key, int value) { customKeys.put(key, String.valueOf(value)); }
    public void setCustomKey(String key, long value) { customKeys.put(key, String.valueOf(value)); }
    public Map<String, String> getCustomKeys() { return customKeys; }
    public void log(String message) { if (collectionEnabled) Log.i(TAG, message); }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) Log.w(TAG, "non-fatal (user " + userId + ", keys " + customKeys + ")", throwable);
    }
}
