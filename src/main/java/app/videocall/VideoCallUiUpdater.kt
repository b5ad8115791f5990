package app.videocall

import agora.CallTimerTickListener
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.d0_2
import bitmaptransforms.DownsampleStrategy
import com.brirafen.app.ui.home.videocall.VideoCallFragment
import com.bumptech.glide.k_2
import coroutines.CoroutineLauncher
import imageeffects.TransformOption
import imageloading.ImageLoader
import imagetransforms.ImageTransform

/**
 * Kind 0 tears the call down; other kinds switch the screen to the connected layout.
 */
class VideoCallUiUpdater(
    val fragment: VideoCallFragment,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                fragment.binding!!.overlayTwo.removeView(fragment.videoSurface)
                fragment.leaveCall()
            }
            else -> {
                (com.bumptech.glide.b.c(fragment.requireContext())
                    .n(fragment.imageUrl)
                    .u(DownsampleStrategy(), TransformOption()) as k_2<*>)
                    .C(fragment.binding!!.remoteVideoDark)
                // Without a usable image address the avatar is loaded in a coroutine
                if (fragment.channelName.isEmpty() || fragment.channelName == "null") {
                    // Both an empty string and the literal text "null" count as no address.
                    CoroutineLauncher.launch(
                        d0_2.g(fragment),
                        null,
                        VideoCallAvatarUpdater(fragment, null),
                        3,
                    )
                } else {
                    val request = ImageLoader.getInstance().load(fragment.channelName)
                    request.builder.addTransformation(ImageTransform(fragment.requireActivity(), 25))
                    request.applyDefaults()
                    request.deferred = true
                    request.into(fragment.binding!!.localVideoDark, null)
                }
                // The ringtone stops once the connected layout is shown.
                fragment.setRingtonePlaying(false)
                fragment.binding!!.contentFrame.visibility = View.GONE
                fragment.binding!!.bottomRow.visibility = View.GONE
                fragment.binding!!.containerTwo.visibility = View.VISIBLE
                // The base is set userId * 1000 ms ahead of now; for example, userId 60 puts it
                // 60,000 ms ahead.
                fragment.binding!!.timer.base = SystemClock.elapsedRealtime() + fragment.userId * 1000
                // The tick listener is attached before start(), so the first tick reaches it.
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
