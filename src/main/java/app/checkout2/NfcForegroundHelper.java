/*
 * Prepares what an activity needs to receive NFC tag intents: filters for the tech, tag and NDEF
 * discovered actions, the device's default NFC adapter, and a PendingIntent that relaunches the
 * same activity class with request code 0. The constructor picks the PendingIntent flags by API
 * level, passing a non-zero flag value from API 31 onward and 0 below it.
 */
package app.checkout2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Build;

public final class NfcForegroundHelper {
    public static final IntentFilter[] intentFilters = new IntentFilter[]{
            new IntentFilter("android.nfc.action.TECH_DISCOVERED"),
            new IntentFilter("android.nfc.action.TAG_DISCOVERED"),
            new IntentFilter("android.nfc.action.NDEF_DISCOVERED")
    };

    public final Activity activity;
    public final NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent = null;

    public NfcForegroundHelper(Activity activity) {
        this.activity = activity;
        // getDefaultAdapter returns null on devices without NFC, so nfcAdapter may be null.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (Build.VERSION.SDK_INT >= 31) {
            this.pendingIntent = PendingIntent.getActivity(
                    activity, 0, new Intent(activity, activity.getClass()).addFlags(536870912), 33554432);
        } else {
            this.pendingIntent = PendingIntent.getActivity(
                    activity, 0, new Intent(activity, activity.getClass()).addFlags(536870912), 0);
        }
    }
}
