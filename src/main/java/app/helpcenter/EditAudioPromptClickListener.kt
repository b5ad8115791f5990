/*
 * Turns each control of the voice prompt editor into an action on EditAudioPromptFragment, with
 * the kind given at construction choosing which, so one class serves every button. Every kind
 * first needs the fragment's binding, so a click after the view is gone is dropped, back included.
 * Preview state is shared with EditAudioPromptCountDownTimer through the fragment: mediaPlayer,
 * playbackTimer, playbackProgress and playbackState. A null mediaPlayer means no preview is
 * prepared.
 */
package app.helpcenter

import android.Manifest
import android.media.MediaPlayer
import android.view.View
import androidx.lifecycle.asLiveData
import app.chat.AppUtils
import app.chat.ui.PreparedListener
import app.dialogs.ConfirmDialog
import app.ui.callbacks.LambdaAction
import app.webview.ObserverAdapter
import com.brirafen.app.data.enums.RecordingState
import com.brirafen.app.ui.home.menu.EditAudioPromptFragment

/**
 * Clicks of the voice prompt editor, by kind: 0 back, 1 record (asks for the microphone; the
 * permission result starts the recording, DelegatingCallback kind 18), 2 stop recording, 3 play
 * the preview, 4 pause it, 5 delete the recording (after a confirmation; LambdaAction kind 3
 * resets the screen), 6 save: upload the file (AudioPromptObserver kind 0 then saves the prompt).
 */
class EditAudioPromptClickListener(
    private val fragment: EditAudioPromptFragment,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val binding = fragment.binding ?: return
        when (kind) {
            0 -> {
                // Both are stopped before navigateUp so neither keeps running once the screen is
                // left.
                fragment.stopRecording()
                fragment.stopPlayback()
                fragment.navController?.navigateUp()
            }
            1 -> fragment.permissionLauncher.launch(arrayOf(Manifest.permission.RECORD_AUDIO))
            2 -> fragment.stopRecording()
            3 -> {
                // Without a recorded file the click does nothing, and the visibility swap at the
                // end is skipped too.
                val file = fragment.audioFile ?: return
                val player = fragment.mediaPlayer
                if (player == null) {
                    // The prepared listener starts the player and the progress timer.
                    fragment.playbackProgress = 0
                    val newPlayer = MediaPlayer()
                    // The player is stored before preparation. The catch resets it to null, so a
                    // failed setup leaves no player for the next click to resume.
                    fragment.mediaPlayer = newPlayer
                    try {
                        newPlayer.setDataSource(file.path)
                        newPlayer.setOnPreparedListener(PreparedListener(2, fragment, newPlayer))
                        newPlayer.prepareAsync()
                    } catch (e: Exception) {
                        AppUtils.recordException(e)
                        fragment.mediaPlayer = null
                        return
                    }
                } else {
                    // Resumes where it was paused; the timer covers the remaining time.
                    fragment.playbackTimer = EditAudioPromptCountDownTimer(
                        fragment, (player.duration - player.currentPosition).toLong(), 0
                    )
                    // The timer covers only the time that is left: a 20,000 ms clip paused at
                    // 7,500 ms gets a 12,500 ms kind 0 timer ticking every 50 ms.
                    fragment.playbackTimer!!.start()
                    player.start()
                    // The state names the action the button offers: PAUSE while the preview plays,
                    // and PLAY after kind 4 or the timer's end.
                    fragment.playbackState.value = RecordingState.PAUSE
                }
                binding.gapView.visibility = View.GONE
                binding.playImage.visibility = View.VISIBLE
            }
            4 -> {
                fragment.stopPlayback()
                fragment.playbackState.value = RecordingState.PLAY
                binding.gapView.visibility = View.VISIBLE
                binding.playImage.visibility = View.GONE
            }
            5 -> {
                // The dialog is created once and kept on the fragment, which is why its texts and
                // callback are set again on every show.
                val dialog = fragment.confirmDialog ?: ConfirmDialog().also { fragment.confirmDialog = it }
                dialog.message = "Are you sure you want to delete this recording?"
                dialog.leftButtonText = "Cancel"
                dialog.rightButtonText = "Delete"
                dialog.rightCallback = LambdaAction(fragment, 3)
                AppUtils.showDialogSafely(dialog, fragment.childFragmentManager, "ConfirmDialog")
            }
            else -> {
                val file = fragment.audioFile ?: return
                fragment.stopPlayback()
                // Observing on viewLifecycleOwner stops delivery once the view is destroyed.
                // ObserverAdapter kind 14 passes the upload results to AudioPromptObserver kind 0.
                fragment.editProfileViewModel.repository
                    .uploadAudio(file, "YOUR_SIGNING_KEY", "YOUR_SECRET_HERE", true)
                    .asLiveData()
                    .observe(fragment.viewLifecycleOwner, ObserverAdapter(AudioPromptObserver(fragment, 0), 14))
            }
        }
    }
}
