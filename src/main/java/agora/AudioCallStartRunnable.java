/*
 * Switches the call screen from ringing to talking, or ends the call, depending on the kind fixed
 * at construction.
 */
package agora;

import android.os.SystemClock;
import android.view.View;

import app.ui.binding.RecordingItemBinding;

import com.brirafen.app.ui.home.audiocall.AudioCallFragment;

/**
 * Runs an audio call's engine event on the UI thread. Kind 0 (the partner joined) stops the
 * ringtone and replaces the incoming or outgoing row by the ongoing-call row, whose chronometer
 * counts the call time from now; any other kind (the partner went offline) leaves the call.
 */
public final class AudioCallStartRunnable implements Runnable {
    public final AudioCallFragment fragment;
    public final int kind;

    public AudioCallStartRunnable(AudioCallFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // The ringtone stops before the binding check, so it is silenced even when the
                // view is already gone.
                fragment.setRingtonePlaying(false);
                RecordingItemBinding binding = fragment.getBinding();
                // The view may already be gone when the event arrives.
                if (binding == null) {
                    return;
                }
                binding.topRow.setVisibility(View.GONE);
                binding.bottomRow.setVisibility(View.GONE);
                binding.middleRow.setVisibility(View.VISIBLE);
                // A base of the current elapsed time makes the chronometer count up from 00:00.
                binding.timer.setBase(SystemClock.elapsedRealtime());
                binding.timer.start();
                return;
            }
            // Every kind other than 0 leaves the call, so a new event kind needs its own case
            // above this one.
            default:
                fragment.leaveCall();
        }
    }
}
