// Stand-in for io.agora.rtc2.RtcEngine (Agora RTC SDK 4, a media device/network the host lacks). It keeps the call
// state the app drives (channel, uid, audio/video and mute switches) and answers with the SDK's callbacks on the
// main thread: join -> onJoinChannelSuccess, leave -> onLeaveChannel. Engines in one process that join the same
// channel see each other (onUserJoined, onFirstRemoteAudioDecoded; onUserOffline on leave), as two devices would;
// a test may also call remoteUserJoined/remoteUserLeft.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static RtcEngine instance;
    /** Every engine in a channel, across the process (each create makes its own engine). */
    private static final java.util.List<RtcEngine> joined = new java.util.ArrayList<>();
    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private long joinedAt;
    public boolean audioEnabled, videoEnabled, localVideoEnabled = true, localAudioMuted, localVideoMuted, remoteVideoMuted, speakerphone;
    public VideoCanvas localCanvas, remoteCanvas;
    public VideoEncoderConfiguration encoderConfiguration;

    private RtcEngine(IRtcEngineEventHandler handler) { this.handler = handler; }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        // Each call makes a new engine; the SDK allows only one engine per app.
        RtcEngine engine = new RtcEngine(handler);
        if (instance == null) instance = engine;
        return engine;
    }

    /** Destroys the first engine made since the last destroy (the app's); a peer engine a test makes leaves by itself. */
    public static synchronized void destroy() {
        if (instance != null && instance.channel != null) instance.leaveChannel();
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) { return new SurfaceView(context); }

    public int enableAudio() { audioEnabled = true; return 0; }
    public int disableAudio() { audioEnabled = false; return 0; }
    public int enableVideo() { videoEnabled = true; return 0; }
    public int disableVideo() { videoEnabled = false; return 0; }
    public int enableLocalVideo(boolean enabled) { localVideoEnabled = enabled; return 0; }
    public int muteLocalAudioStream(boolean muted) { localAudioMuted = muted; return 0; }
    public int muteLocalVideoStream(boolean muted) { localVideoMuted = muted; return 0; }
    public int muteAllRemoteVideoStreams(boolean muted) { remoteVideoMuted = muted; return 0; }
    public int setEnableSpeakerphone(boolean enabled) { speakerphone = enabled; return 0; }
    public boolean isSpeakerphoneEnabled() { return speakerphone; }
    public int setDefaultAudioRoutetoSpeakerphone(boolean enabled) { speakerphone = enabled; return 0; }
    public int setupLocalVideo(VideoCanvas canvas) { localCanvas = canvas; return 0; }
    public int setupRemoteVideo(VideoCanvas canvas) { remoteCanvas = canvas; return 0; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { encoderConfiguration = config; return 0; }
    public int setChannelProfile(int profile) { return 0; }
    public int setClientRole(int role) { return 0; }
    public int switchCamera() { return 0; }
    /**
     * Nothing is captured or drawn, so the preview and any canvas set above stay blank.
     */
    public int startPreview() { return 0; }
    public int stopPreview() { return 0; }
    public int renewToken(String token) { return 0; }
    public String getChannel() { return channel; }

    /**
     * The token is never checked, so a join with any token or none succeeds; the SDK rejects a
     * missing or invalid token when the project requires one.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        if (channel != null) return -17;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        joinedAt = System.currentTimeMillis();
        final String c = channel; final int u = uid;
        main.post(() -> handler.onJoinChannelSuccess(c, u, 0));
        synchronized (joined) {
            for (RtcEngine other : joined) {
                if (!c.equals(other.channel)) continue;
                other.remoteUserJoined(u);
                remoteUserJoined(other.uid);
            }
            joined.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        // Always 1, whoever else is in the channel; the SDK reports the number of users actually
        // in it.
        stats.users = 1;
        synchronized (joined) {
            joined.remove(this);
            for (RtcEngine other : joined) if (channel.equals(other.channel)) other.remoteUserLeft(uid);
        }
        channel = null;
        main.post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    /** A test's remote peer entering the channel. */
    public void remoteUserJoined(int remoteUid) {
        main.post(() -> { handler.onUserJoined(remoteUid, 0); handler.onFirstRemoteAudioDecoded(remoteUid, 0); });
    }

    /** A test's remote peer leaving (reason 0: quit). */
    public void remoteUserLeft(int remoteUid) { main.post(() -> handler.onUserOffline(remoteUid, 0)); }
}
