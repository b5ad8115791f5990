// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer SDK, an ad-attribution service; no network here). The
// install's AppsFlyer id is made once ("<millis>-<random>", the SDK's form) and kept in SharedPreferences;
// events are logged locally. No attribution data ever arrives, so the conversion listener hears a failure.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;
    private String customerUserId;
    private String uninstallToken;
    private AppsFlyerConversionListener listener;
    private boolean started;

    public static AppsFlyerLib getInstance() { return instance; }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        if (started) return;
        started = true;
        getAppsFlyerUID(context);
        if (listener != null) listener.onConversionDataFail("No attribution service available");
    }

    public void start(Context context, String devKey) { if (devKey != null) this.devKey = devKey; start(context); }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences p = context.getApplicationContext().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = p.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            p.edit().putString("AF_INSTALLATION", uid).apply();
        }
        return uid;
    }

    public void setCustomerUserId(String id) { customerUserId = id; }
    /**
     * Only stores the token here; the real SDK passes it to AppsFlyer's servers for uninstall
     * measurement.
     */
    public void updateServerUninstallToken(Context context, String token) { uninstallToken = token; }
    /**
     * Does nothing here, whereas the real AppsFlyerLib turns on the SDK's debug logging.
     */
    public void setDebugLog(boolean enabled) {}

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", "event " + eventName + " " + eventValues + " (user " + customerUserId + ")");
    }
}
