// Stand-in for io.agora.rtc2.IRtcEngineEventHandler (Agora RTC SDK 4): the callbacks the engine stand-in calls.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    /**
     * Only duration and user count; the SDK's stats also carry traffic, CPU and quality figures.
     */
    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onLeaveChannel(RtcStats stats) {}
    public void onError(int err) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onUserMuteAudio(int uid, boolean muted) {}
    public void onUserMuteVideo(int uid, boolean muted) {}
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {}
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}
    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {}
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}
    public void onConnectionStateChanged(int state, int reason) {}
    public void onTokenPrivilegeWillExpire(String token) {}
    public void onRequestToken() {}
}
