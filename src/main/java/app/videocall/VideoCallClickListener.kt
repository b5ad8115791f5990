/*
 * Handles clicks on a VideoCallFragment's controls, with `kind` choosing the action: go back,
 * decline and go back, check the channel or ask for permissions, toggle the camera, leave, or
 * (default) toggle the microphone. Every action first passes the clicked view to
 * AppUtils.disableViewBriefly. The two toggles read the fragment's flag, update the engine and
 * icon from that value, and only then flip the flag. The flag therefore always holds the state
 * from before the current click.
 */
package app.videocall

import com.brirafen.app.R
import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.asLiveData
import app.chat.AppUtils
import app.webview.ObserverAdapter
import app.webview.UnitLambda
import com.brirafen.app.ui.home.videocall.VideoCallFragment
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.BlurTransformation

class VideoCallClickListener(
    val fragment: VideoCallFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                AppUtils.disableViewBriefly(v)
                fragment.navController.navigateUp()
            }
            1 -> {
                AppUtils.disableViewBriefly(v)
                val ref = fragment.navArgs.partnerRefId
                val params = hashMapOf(
                    kotlin.Pair("ref", ref),
                )
                val live = fragment.viewModel.repository.declineCall(params).asLiveData()
                // The decline request is observed against the view lifecycle, so its observer is
                // removed once that lifecycle is destroyed. Navigation happens immediately,
                // without waiting for the response.
                live.observe(fragment.viewLifecycleOwner, ObserverAdapter(UnitLambda(15), 26))
                fragment.navController.navigateUp()
            }
            2 -> {
                AppUtils.disableViewBriefly(v)
                if (fragment.permissionsGranted) {
                    val channelName = fragment.navArgs.channelName
                    val statusLive = fragment.viewModel.repository.checkChannelStatus(channelName).asLiveData()
                    // The status response goes to VideoCallResponseHandler kind 1, which joins the
                    // channel when the result is true and otherwise navigates up.
                    statusLive.observe(fragment.viewLifecycleOwner, ObserverAdapter(VideoCallResponseHandler(fragment, 1), 26))
                } else {
                    fragment.requestPermissions()
                }
            }
            3 -> {
                AppUtils.disableViewBriefly(v)
                // Trace: with `isRemoteVideoOn` true, this passes true, shows cam_on and hides the
                // overlay, then the flag becomes false. The next click passes false, shows cam_off
                // and shows the overlay.
                fragment.mRtcEngine.enableLocalVideo(fragment.isRemoteVideoOn)
                val b = fragment.binding!!
                val cameraToggleBtn = b.primaryAction as ImageView
                cameraToggleBtn.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        fragment.resources,
                        if (fragment.isRemoteVideoOn) R.drawable.cam_on else R.drawable.cam_off,
                        null,
                    ),
                )
                val overlayOne = b.localVideoDark as ImageView
                overlayOne.visibility = if (!fragment.isRemoteVideoOn) View.VISIBLE else View.GONE

                try {
                    // `channelName` is used here as the image address for the blurred overlay. Any
                    // load setup failure is recorded and does not stop the flag flip below.
                    val request = Picasso.get().load(fragment.channelName)
                    request.transform(BlurTransformation(fragment.requireActivity(), 25))
                    request.fit()
                    request.into(b.localVideoDark as ImageView, null)
                } catch (e: Exception) {
                    AppUtils.recordException(e)
                }
                fragment.isRemoteVideoOn = !fragment.isRemoteVideoOn
            }
            4 -> {
                AppUtils.disableViewBriefly(v)
                fragment.leaveCall()
            }
            else -> {
                AppUtils.disableViewBriefly(v)
                // The mute argument is the negated flag: with `isLocalVideoOn` true, this calls
                // `muteLocalAudioStream(false)` and shows the mic icon, then the flag becomes
                // false. The next click mutes and shows mic_muted.
                fragment.mRtcEngine.muteLocalAudioStream(!fragment.isLocalVideoOn)
                val b = fragment.binding!!
                val muteToggleBtn = b.secondaryAction as ImageView
                muteToggleBtn.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        fragment.resources,
                        if (fragment.isLocalVideoOn) R.drawable.mic else R.drawable.mic_muted,
                        null,
                    ),
                )
                fragment.isLocalVideoOn = !fragment.isLocalVideoOn
            }
        }
    }
}
