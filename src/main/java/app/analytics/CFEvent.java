/*
 * Captures one analytics event together with a snapshot of the device taken at construction: the
 * clock in milliseconds, available memory, the active network type and any extras the caller
 * supplies. The object is filled once in the constructor and then read through the e_2 methods
 * toJSON and toMap. Both methods emit the same fixed keys first and then copy the extras over
 * them, so the two forms carry the same data.
 */
package app.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cashfree.pg.base.e_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class CFEvent implements e_2 {

    /**
     * Megabytes as text. For example, 2147483648 available bytes divided by 1048576.0 gives
     * "2048.0".
     */
    public String memoryAvailable;
    public String networkType;
    public final SimpleDateFormat timeFormatter;

    /**
     * Not null after construction, because a null argument is replaced by an empty HashMap. The
     * field is public, though, so the serializers still check it.
     */
    public Map extras;
    public String sessionId;
    public long timestamp;
    public final String name;

    public CFEvent(final Context mContext, String name, String sessionId, Map extras) {

        this.name = name;
        this.timeFormatter = new SimpleDateFormat("", Locale.getDefault());
        // Read once here, so both serializers report the creation time rather than the time they
        // run.
        timestamp = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryInfo fills mi in place, and availMem is read from it on the next step.
        activityManager.getMemoryInfo(mi);

        // Available memory in megabytes.
        memoryAvailable = String.valueOf(mi.availMem / 1048576.0) + "";

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetintwork = connectivityManager.getActiveNetworkInfo();

        // No active network gives NOT CONNECTED. Any active type other than TYPE_MOBILE is labeled
        // Wifi, not only Wi-Fi itself.
        if (activeNetintwork != null) {
            networkType = activeNetintwork.getType() == ConnectivityManager.TYPE_MOBILE ? "Mobile" : "Wifi";
        } else {
            networkType = "NOT CONNECTED";
        }

        this.sessionId = sessionId;
        if (extras != null) {
            this.extras = extras;
        } else {
            this.extras = new HashMap();
        }
    }

    @Override
    public JSONObject toJSON() {

        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name", name);
            jsonObject.put("timeStampFormatted", timeFormatter.format(timestamp));
            // Seconds with the millisecond fraction kept. For example, 1500 ms becomes 1.5.
            jsonObject.put("timeStamp", (double) timestamp / 1000.0d);

            if (networkType != null) {
                jsonObject.put("networkType", networkType);
            }
            if (memoryAvailable != null) {
                jsonObject.put("memoryAvailable", memoryAvailable);
            }

            // Extras are written after the fixed keys, so an extra named name or timeStamp
            // replaces the value set above.
            if (null != extras) {
                for (String k : (Set<String>) extras.keySet()) {
                    jsonObject.put(k, extras.get(k));
                }

            }

        } catch (JSONException e) {
            // On a JSONException, the keys put before the failure stay, and the partly filled
            // object is still returned.
            v2.a_2.c().b("CFEvent", e.getMessage());
        }


        return jsonObject;
    }

    @Override
    public Map toMap() {
    HashMap<String, String> kvpayload = new HashMap<>();
        kvpayload.put("name", name);
        kvpayload.put("timeStampFormatted", timeFormatter.format(timestamp));
        // Same seconds value as toJSON, but in String form because this map holds strings.
        kvpayload.put("timeStamp", String.valueOf((double) timestamp / 1000.0d));
        if (networkType != null) {
            kvpayload.put("networkType", networkType);
        }
        if (memoryAvailable != null) {
            kvpayload.put("memoryAvailable", memoryAvailable);
        }

        if (extras != null) {
            // putAll runs last, so an extra with the same key as a fixed entry wins here too.
            kvpayload.putAll(extras);
        }
    return kvpayload;
    }
}
