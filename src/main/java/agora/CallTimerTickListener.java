/*
 * Turns a Chronometer into a countdown: each tick recomputes the time left from the base and
 * overwrites the chronometer's own text.
 */
package agora;

import android.os.SystemClock;
import android.widget.Chronometer;

import com.brirafen.app.ui.home.videocall.VideoCallFragment;

import java.util.Locale;

/**
 * Call time limit shown on a chronometer whose base is the moment the call must end: each tick
 * shows the time left as mm:ss, and at the end the chronometer stops and kind 1 leaves the video
 * call.
 */
public final class CallTimerTickListener implements Chronometer.OnChronometerTickListener {
    public final Chronometer chronometer;
    public final Object fragment;
    public final int kind;

    public CallTimerTickListener(Chronometer chronometer, Object fragment, int kind) {
        this.chronometer = chronometer;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChronometerTick(Chronometer view) {
        // Integer division truncates: 65,900 ms left gives 65 seconds, shown as 01:05.
        long secondsLeft = (chronometer.getBase() - SystemClock.elapsedRealtime()) / 1000;
        if (secondsLeft > 0) {
            chronometer.setText(String.format(Locale.US, "%02d:%02d", secondsLeft / 60, secondsLeft % 60));
            return;
        }
        // At zero seconds or below the chronometer stops. Only kind 1 casts the untyped fragment,
        // so other kinds just stop.
        chronometer.stop();
        if (kind == 1) {
            ((VideoCallFragment) fragment).leaveCall();
        }
    }
}
