package app.videocall

import android.widget.ImageView
import com.brirafen.app.ui.home.videocall.VideoCallFragment
import com.bumptech.glide.Glide
import U8.F_2

/**
 * Shows channelName in ownAvatarImage. Throws NullPointerException if the fragment's binding is
 * null.
 */
internal fun updateAvatar(fragment: VideoCallFragment) {
    F_2.n { loadOwnAvatar(fragment) }
    Glide.with(fragment.requireContext())
        .load(fragment.channelName)
        .transform(h2.h_2(), t8.a_2())
        .into(fragment.binding!!.ownAvatarImage as ImageView)
}
