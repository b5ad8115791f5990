/*
 * Supplies, each time it is invoked, either the fragment's arguments Bundle (kind 0, throwing
 * IllegalStateException when it is null) or the fragment itself (any other kind).
 */
package app.videocall

import com.brirafen.app.ui.home.videocall.VideoCallFragment

class VideoCallFragmentSource(
    private val fragment: VideoCallFragment,
    private val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.getArguments()
                ?: throw IllegalStateException("Fragment $fragment has null arguments")
            else -> fragment
        }
    }
}
