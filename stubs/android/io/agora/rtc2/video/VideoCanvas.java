// Stand-in for io.agora.rtc2.video.VideoCanvas (Agora RTC SDK 4): which view renders whose video.
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1, RENDER_MODE_FIT = 2;
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view) { this(view, RENDER_MODE_HIDDEN, 0); }
    public VideoCanvas(View view, int renderMode, int uid) { this.view = view; this.renderMode = renderMode; this.uid = uid; }
}
