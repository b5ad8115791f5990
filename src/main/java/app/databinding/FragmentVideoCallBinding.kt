/*
 * Holds direct references to the video call screen's views and returns the RelativeLayout root
 * from getRoot. The constructor takes every view, and the role-named properties below are only
 * getters over those same fields. Each role name therefore returns the very object of its field:
 * timer is remoteTimer, and overlayTwo is remoteSurfaceContainer. Pointing a role getter at
 * another field moves that role to another view for every caller at once.
 */
package app.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * The video call screen's views. The call's event handlers name some of them by their role in
 * the call: the joined layout and its timer, the incoming-call panel, the remote surface and the
 * avatars shown while a camera is off.
 */
class FragmentVideoCallBinding(
    private val rootLayout: RelativeLayout,
    val cameraSwitch: ImageView,
    val callImage: ImageView,
    val inputIcon: ImageView,
    val localSwapIcon: ImageView,
    val bottomRow: LinearLayout,
    val localToRemoteSwap: ImageView,
    val localSurfaceContainer: FrameLayout,
    val videoLayout: RelativeLayout,
    val inputContainer: LinearLayout,
    val micMuted: ImageView,
    val mutedIcon: ImageView,
    val outpotCall: ImageView,
    val outpotCallCut: ImageView,
    val nameInput: TextView,
    val nameOutpot: TextView,
    val outpotCallCutIcon: ImageView,
    val remoteSurfaceContainer: FrameLayout,
    val outpotNotLoadedProfile: ImageView,
    val outpotProfile: ImageView,
    val remoteTimer: Chronometer
) : ViewBinding {
    /**
     * The return type is narrowed to RelativeLayout, so callers get the root without a cast.
     */
    override fun getRoot(): RelativeLayout = rootLayout

    /** The remote video's container. */
    val overlayTwo: ViewGroup get() = remoteSurfaceContainer
    /** The incoming-call panel, hidden once the call is joined. */
    val contentFrame: View get() = inputContainer
    /** The joined call's layout. */
    val containerTwo: View get() = videoLayout
    /**
     * The running call timer; it is the same Chronometer as remoteTimer.
     */
    val timer: Chronometer get() = remoteTimer
    /** The partner's avatar, shown while the partner's camera is off. */
    val remoteVideoDark: ImageView get() = outpotProfile
    /** The own avatar, shown while the own camera is off. */
    val localVideoDark: ImageView get() = outpotNotLoadedProfile
    /** The partner's camera-off and mute marks. */
    val participantCameraOff: View get() = callImage
    val participantMuteOn: View get() = inputIcon
    /** The partner's state line ("... has muted ... audio"). */
    val statusText: TextView get() = nameOutpot
    /** The own camera and mic toggles. */
    val primaryAction: View get() = mutedIcon
    /**
     * Both getters return a plain View, so callers that need an ImageView must use micMuted or
     * mutedIcon directly.
     */
    val secondaryAction: View get() = micMuted
}
