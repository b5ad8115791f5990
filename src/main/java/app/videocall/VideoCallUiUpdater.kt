/*
 * Updates a VideoCallFragment's UI on the caller's thread, with `kind` choosing the work. Kind 0
 * removes the video surface from `overlayTwo` and leaves the call. Any other kind switches to the
 * in-call layout: it loads the partner avatar and blurred background, stops the ringtone, swaps
 * visible containers and starts the call timer.
 */
package app.videocall

import agora.CallTimerTickListener
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.brirafen.app.ui.home.videocall.VideoCallFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.BlurTransformation
import kotlinx.coroutines.launch

class VideoCallUiUpdater(
    val fragment: VideoCallFragment,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // The surface is removed from its parent before `leaveCall()`.
                fragment.binding!!.overlayTwo.removeView(fragment.videoSurface)
                fragment.leaveCall()
            }
            else -> {
                // The avatar from `imageUrl` is center-cropped, then circle-cropped, into
                // `remoteVideoDark`.
                Glide.with(fragment.requireContext())
                    .load(fragment.imageUrl)
                    .transform(CenterCrop(), CircleCrop())
                    .into(fragment.binding!!.remoteVideoDark)
                // Without a usable image address the avatar is loaded in a coroutine
                if (fragment.channelName.isEmpty() || fragment.channelName == "null") {
                    fragment.lifecycleScope.launch {
                        updateVideoCallAvatar(fragment)
                    }
                } else {
                    // The blur is applied to `channelName`, loaded into `localVideoDark` and
                    // fitted to that view's size.
                    val request = Picasso.get().load(fragment.channelName)
                    request.transform(BlurTransformation(fragment.requireActivity(), 25))
                    request.fit()
                    request.into(fragment.binding!!.localVideoDark, null)
                }
                fragment.setRingtonePlaying(false)
                // The layout swap hides `contentFrame` and `bottomRow` and shows `containerTwo`.
                fragment.binding!!.contentFrame.visibility = View.GONE
                fragment.binding!!.bottomRow.visibility = View.GONE
                fragment.binding!!.containerTwo.visibility = View.VISIBLE
                // `userId` is scaled by 1000 to match the millisecond clock: a `userId` of 60 puts
                // the base 60,000 ms after the current elapsed time.
                fragment.binding!!.timer.base = SystemClock.elapsedRealtime() + fragment.userId * 1000
                // The tick listener is attached before `start()`, so it receives ticks from the
                // first one.
                fragment.binding!!.timer.onChronometerTickListener =
                    CallTimerTickListener(
                        fragment.binding!!.timer,
                        fragment,
                        1,
                    )
                fragment.binding!!.timer.start()
            }
        }
    }
}
