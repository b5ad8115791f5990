/*
 * Turns taps on the call buttons into fragment actions. Every kind except mute first silences the
 * ringtone. It then leaves the call, declines through the repository and pops the screen, or joins
 * the RTC channel with the navigation arguments. The mute state lives on the button's selected
 * flag.
 */
package agora

import android.view.View
import androidx.lifecycle.asLiveData
import app.webview.ObserverAdapter
import app.webview.UnitLambda
import com.brirafen.app.ui.home.audiocall.AudioCallFragment

/**
 * The audio call screen's buttons, by [kind]: 0 cancels an outgoing call, 1 declines an incoming
 * one, 2 accepts it, 3 ends the ongoing call, 4 mutes or unmutes the microphone.
 */
class AudioCallClickListener(private val fragment: AudioCallFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0, 3 -> {
                fragment.setRingtonePlaying(false)
                fragment.leaveCall()
            }
            1 -> {
                fragment.setRingtonePlaying(false)
                fragment.audioCallViewModel.repository
                    .declineAudioCall(hashMapOf("ref" to fragment.args.partnerRefId))
                    .asLiveData()
                    .observe(fragment.viewLifecycleOwner, ObserverAdapter(UnitLambda(14), 12))
                // The screen is left at once. The decline reply is observed with the view
                // lifecycle, so its observer goes away when the view is destroyed.
                fragment.navController.navigateUp()
            }
            2 -> {
                fragment.setRingtonePlaying(false)
                if (!fragment.hasEngine) return
                // joined is set before joinChannel, so from now on AudioCallResultHandler's status
                // observer may end the call.
                fragment.joined = true
                fragment.mRtcEngine.joinChannel(
                    fragment.args.agoraToken,
                    fragment.args.channelName,
                    "Extra Optional Data",
                    fragment.uid
                )
            }
            else -> {
                // Selected means muted: the first tap selects and mutes, and the second unselects
                // and unmutes.
                view.isSelected = !view.isSelected
                fragment.mRtcEngine.muteLocalAudioStream(view.isSelected)
            }
        }
    }
}
