/*
 * When a player finishes preparing, this starts a PlaybackTimer sized to the duration of the
 * host's shared player, stores that timer in the host's audio state, then starts the given player.
 */
package app.chat.ui

import android.media.MediaPlayer


class AudioPreparedListener(
    val host: ChatAdapter2,
    val player: MediaPlayer,
    val binding: ThumbnailBinding
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        // host.audioState.mediaPlayer must already be set when preparation completes, or the !!
        // throws before anything starts.
        host.audioState.countDownTimer = PlaybackTimer(
            host,
            binding,
            (host.audioState.mediaPlayer!!.duration).toLong(),
            0
        ).
        apply {
            start()
        }
        player.start()
    }
}
