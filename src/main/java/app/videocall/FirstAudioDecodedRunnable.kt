package app.videocall

import com.brirafen.app.ui.home.videocall.VideoCallFragment

/**
 * Posted when the first audio of the remote user [uid] is decoded: the remote video view is set up
 * for that user.
 */
class FirstAudioDecodedRunnable(
    val fragment: VideoCallFragment,
    val uid: Int,
    val kind: Int,
) : Runnable {
    override fun run() {
        fragment.remoteUid = uid
        fragment.setupVideo(uid, false)
    }
}
