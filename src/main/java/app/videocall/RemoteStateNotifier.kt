/*
 * Applies a remote participant's state change to the views of a call screen, with `kind` choosing
 * the screen and indicator. Kind 0 toggles the camera-off overlays and kind 1 the mute icon on a
 * VideoCallFragment; other kinds update the status text on a TriviaAudioCallFragment. In every
 * branch only reason 5 shows the indicator and any other reason hides it, while `uid` and `state`
 * are only logged. The fragment's type must match the kind, or the cast throws.
 */
package app.videocall

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import app.chat.AppUtils
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import com.brirafen.app.ui.home.videocall.VideoCallFragment

class RemoteStateNotifier(
    val uid: Int,
    val state: Int,
    val reason: Int,
    val fragment: Fragment,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                Log.i("RemoteVideoStateChanged", "$uid  $state $reason ")
                // Reason 5 shows the camera-off indicators
                val stopRemoteVideo = reason == 5
                (fragment as VideoCallFragment).binding!!.remoteVideoDark.visibility = if (stopRemoteVideo) View.VISIBLE else View.GONE
                (fragment as VideoCallFragment).binding!!.participantCameraOff.visibility = if (stopRemoteVideo) View.VISIBLE else View.GONE
            }
            1 -> {
                Log.i("RemoteAudioStateChanged", "$uid  $state $reason ")
                // Reason 5 shows the muted indicator
                val stopRemoteVideo = reason == 5
                (fragment as VideoCallFragment).binding!!.participantMuteOn.visibility = if (stopRemoteVideo) View.VISIBLE else View.GONE
            }
            else -> {
                Log.i("RemoteAudioStateChanged", "$uid  $state $reason ")
                val stopRemoteVideo = reason == 5
                // Unlike kinds 0 and 1, this branch catches any exception, including a null
                // binding, and records it instead of crashing.
                val fragment = fragment as TriviaAudioCallFragment
                try {
                    val binding = fragment.binding!!
                    // A `callId` of "Female" picks "his", anything else "her". The text is
                    // rewritten on every event but is only visible for reason 5.
                    binding.statusText.text =
                        "${fragment.navArgs.partnerName} has muted ${if (fragment.callId == "Female") "his" else "her"} audio"
                    // INVISIBLE rather than GONE, so the status line keeps its space in the layout
                    // when hidden.
                    binding.statusText.visibility = if (stopRemoteVideo) View.VISIBLE else View.INVISIBLE
                } catch (e: Exception) {
                    AppUtils.recordException(e)
                    e.printStackTrace()
                }
            }
        }
    }
}
