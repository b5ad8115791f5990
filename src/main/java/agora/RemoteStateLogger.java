/*
 * Logs one remote stream change (uid, state, reason) when run, typically after being posted to the
 * UI thread. Variant 0 uses the audio tag and every other value uses the video tag.
 */
package agora;

import android.util.Log;

public final class RemoteStateLogger implements Runnable {
    /**
     * 0 selects the "RemoteAudioStateChanged" tag; any other value selects
     * "RemoteVideoStateChanged".
     */
    public final int variant;
    public final int uid;
    public final int state;
    public final int reason;

    public RemoteStateLogger(int uid, int state, int reason, int i) {
        this.variant = i;
        this.uid = uid;
        this.state = state;
        this.reason = reason;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                Log.i("RemoteAudioStateChanged", this.uid + "  " + this.state + " " + this.reason + " ");
                return;
            default:
                Log.i("RemoteVideoStateChanged", this.uid + "  " + this.state + " " + this.reason + " ");
                return;
        }
    }
}
