/*
 * Routes Agora RTC engine callbacks to one of three call screens, chosen by variant: 0 is the
 * audio call, 1 is the trivia audio call, and any other value is the video call. Each callback
 * logs what it received. Join, leave and remote-state events then post a runnable to the
 * fragment's activity through runOnUiThread, so the screen is updated on the UI thread. The
 * fragment passed in must match the variant's screen type, or the cast in each branch throws
 * ClassCastException.
 */
package agora;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.trivia.call.TriviaCallLayoutRunnable;
import app.ui.IndexedRunnable;
import app.videocall.FirstAudioDecodedRunnable;
import app.videocall.RemoteStateNotifier;
import app.videocall.VideoCallUiUpdater;

import com.brirafen.app.ui.home.audiocall.AudioCallFragment;
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment;
import com.brirafen.app.ui.home.videocall.VideoCallFragment;

import io.agora.rtc2.IRtcEngineEventHandler;

/**
 * A single handler class serves all three screens, so every callback switches on the same variant
 * field.
 */
public final class AgoraEventHandler extends IRtcEngineEventHandler {
    /**
     * Selects the branch in every callback. 0 needs an AudioCallFragment and 1 a
     * TriviaAudioCallFragment. Other values need a VideoCallFragment, except in
     * onRemoteVideoStateChanged, which only matches 2.
     */
    public final int variant;
    public final Fragment fragment;

    /**
     * The fragment comes first and the variant second; the fragment is later cast according to
     * that variant.
     */
    public AgoraEventHandler(Fragment objCalled, int i) {
        this.variant = i;
        this.fragment = objCalled;
    }

    @Override
    public final void onJoinChannelSuccess(String str, int i, int i2) {
        // All three branches are identical: they forward to super and log the channel name and the
        // local uid.
        switch (this.variant) {
            case 0:
                super.onJoinChannelSuccess(str, i, i2);
                Log.i("onJoinChannelSuccess", str + " " + i + " ");
                return;
            case 1:
                super.onJoinChannelSuccess(str, i, i2);
                Log.i("onJoinChannelSuccess", str + " " + i + " ");
                return;
            default:
                super.onJoinChannelSuccess(str, i, i2);
                Log.i("onJoinChannelSuccess", str + " " + i + " ");
                return;
        }
    }

    @Override
    public final void onError(int err) {
        // The branches are identical: the error code is logged under the tag "AGORA" and nothing
        // else happens.
        switch (this.variant) {
            case 0:
                super.onError(err);
                Log.i("AGORA", String.valueOf(err));
                return;
            case 1:
                super.onError(err);
                Log.i("AGORA", String.valueOf(err));
                return;
            default:
                super.onError(err);
                Log.i("AGORA", String.valueOf(err));
                return;
        }
    }

    @Override
    public final void onUserJoined(int uid, int elapsed) {
        switch (this.variant) {
            case 0:
                super.onUserJoined(uid, elapsed);
                Log.i("onUserJoined", uid + " ");
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the engine calls back.
                AudioCallFragment audioCallObjCalled = (AudioCallFragment) this.fragment;
                // Joining uses index 0 of AudioCallStartRunnable, and onUserOffline uses index 1
                // of the same runnable.
                audioCallObjCalled.requireActivity().runOnUiThread(new AudioCallStartRunnable(audioCallObjCalled, 0));
                return;
            case 1:
                super.onUserJoined(uid, elapsed);
                Log.i("onUserJoined", uid + " ");
                TriviaAudioCallFragment triviaAudioCallFragment = (TriviaAudioCallFragment) this.fragment;
                triviaAudioCallFragment.requireActivity().runOnUiThread(new TriviaCallLayoutRunnable(triviaAudioCallFragment, 0));
                return;
            default:
                super.onUserJoined(uid, elapsed);
                Log.i("onUserJoined", uid + " ");
                VideoCallFragment videoCallFragment = (VideoCallFragment) this.fragment;
                // VideoCallUiUpdater gets 1 when a user joins and 0 when one goes offline.
                videoCallFragment.requireActivity().runOnUiThread(new VideoCallUiUpdater(videoCallFragment, 1));
                return;
        }
    }

    @Override
    public final void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        switch (this.variant) {
            case 0:
                super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
                AudioCallFragment audioCallFragment = (AudioCallFragment) this.fragment;
                // For the audio call a remote audio change is only logged, through
                // RemoteStateLogger mode 0 (the audio tag), but still on the UI thread.
                audioCallFragment.requireActivity().runOnUiThread(new RemoteStateLogger(uid, state, reason, 0));
                return;
            case 1:
                super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
                TriviaAudioCallFragment triviaAudioCallFragment = (TriviaAudioCallFragment) this.fragment;
                // RemoteStateNotifier takes mode 2 here, mode 1 for video-call audio changes and
                // mode 0 for video-call video changes.
                triviaAudioCallFragment.requireActivity().runOnUiThread(new RemoteStateNotifier(uid, state, reason, triviaAudioCallFragment, 2));
                return;
            default:
                super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
                VideoCallFragment videoCallFragment = (VideoCallFragment) this.fragment;
                videoCallFragment.requireActivity().runOnUiThread(new RemoteStateNotifier(uid, state, reason, videoCallFragment, 1));
                return;
        }
    }

    @Override
    public final void onUserOffline(int uid, int reason) {
        // Unlike the other overrides, this callback does not call super before dispatching.
        switch (this.variant) {
            case 0:
                Log.i("onUserOffline", uid + " ");
                AudioCallFragment audioCallFragment = (AudioCallFragment) this.fragment;
                audioCallFragment.requireActivity().runOnUiThread(new AudioCallStartRunnable(audioCallFragment, 1));
                return;
            case 1:
                Log.i("onUserOffline", uid + " ");
                TriviaAudioCallFragment triviaAudioCallFragment = (TriviaAudioCallFragment) this.fragment;
                triviaAudioCallFragment.requireActivity().runOnUiThread(new TriviaCallLayoutRunnable(triviaAudioCallFragment, 1));
                return;
            default:
                Log.i("onUserOffline", uid + " ");
                VideoCallFragment videoCallFragment = (VideoCallFragment) this.fragment;
                videoCallFragment.requireActivity().runOnUiThread(new VideoCallUiUpdater(videoCallFragment, 0));
                return;
        }
    }

    @Override
    public final void onFirstRemoteAudioDecoded(int uid, int elapsed) {
        // Variant 0 only logs; variants 1 and default also post a runnable.
        switch (this.variant) {
            case 0:
                Log.i("FirstRemoteAudioDecoded", uid + " ");
                return;
            // The trivia branch posts IndexedRunnable(14) without passing the fragment or the uid,
            // whereas the video branch passes both.
            case 1:
                Log.i("FirstRemoteAudioDecoded", uid + " ");
                ((TriviaAudioCallFragment) this.fragment).requireActivity().runOnUiThread(new IndexedRunnable(14));
                return;
            default:
                Log.i("FirstRemoteAudioDecoded", uid + " ");
                VideoCallFragment videoCallFragment = (VideoCallFragment) this.fragment;
                videoCallFragment.requireActivity().runOnUiThread(new FirstAudioDecodedRunnable(videoCallFragment, uid, 0));
                return;
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // Only 0 and 2 are matched here, so for variant 1, and for any value other than 0 or 2,
        // this callback only calls super.
        switch (this.variant) {
            case 0:
                super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
                AudioCallFragment audioCallFragment = (AudioCallFragment) this.fragment;
                audioCallFragment.requireActivity().runOnUiThread(new RemoteStateLogger(uid, state, reason, 1));
                return;
            case 2:
                super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
                VideoCallFragment videoCallFragment = (VideoCallFragment) this.fragment;
                videoCallFragment.requireActivity().runOnUiThread(new RemoteStateNotifier(uid, state, reason, videoCallFragment, 0));
                return;
            default:
                super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    }
}
