// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig: in-process values. Defaults come from
// setDefaultsAsync; "fetched" values are what setFetchedValues (a test's or host's call) has staged, and
// fetchAndActivate/activate make them active, as the real one does with the server's answer.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0.0;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public FirebaseRemoteConfigSettings getConfigSettings() { return settings; }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
        return Tasks.forResult(null);
    }

    /** Stages values as if the server had answered the next fetch. */
    public synchronized void setFetchedValues(Map<String, String> values) { fetched = new HashMap<>(values); }

    public synchronized Task<Void> fetch() { return Tasks.forResult(null); }
    /**
     * The interval is ignored and no fetch is ever throttled; the real client skips the server
     * call while the last fetch is younger than the interval.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) { return fetch(); }

    public synchronized Task<Boolean> activate() {
        if (fetched == null) return Tasks.forResult(false);
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    public Task<Boolean> fetchAndActivate() { return fetch().onSuccessTask(v -> activate()); }

    private synchronized String raw(String key) {
        if (active.containsKey(key)) return active.get(key);
        return defaults.get(key);
    }

    public String getString(String key) { String v = raw(key); return v == null ? DEFAULT_VALUE_FOR_STRING : v; }

    public long getLong(String key) {
        try { return Long.parseLong(raw(key)); } catch (RuntimeException e) { return DEFAULT_VALUE_FOR_LONG; }
    }

    public double getDouble(String key) {
        try { return Double.parseDouble(raw(key)); } catch (RuntimeException e) { return DEFAULT_VALUE_FOR_DOUBLE; }
    }

    public boolean getBoolean(String key) {
        String v = raw(key);
        // The real client also reads "t" and "y" as true.
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on"));
    }

    public synchronized Map<String, String> getAll() {
        Map<String, String> all = new HashMap<>(defaults);
        all.putAll(active);
        return all;
    }
}
