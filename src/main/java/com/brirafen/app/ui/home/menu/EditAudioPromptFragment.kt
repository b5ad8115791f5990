/*
 * Records a short microphone clip to a new file and then switches the screen to a waveform preview
 * with a duration label. The user starts by calling startRecording, which creates the file and a
 * MediaRecorder, sets playbackState to STOP and starts a countdown timer and a delayed coroutine.
 * Once isRecording is true, stopRecording finishes the recorder and calls showPreview, which draws
 * the waveform from audioFile. onStop releases the recorder and player and resets the state, and
 * onDestroyView deletes the recorded file. The binding exists only between onViewCreated and
 * onDestroyView, and the non-null assertions on it depend on that window.
 */
package com.brirafen.app.ui.home.menu

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.chat.AppUtils
import app.chat.ImageUtils
import com.brirafen.app.data.enums.RecordingState
import app.dialogs.ConfirmDialog
import app.dialogs.MessageBottomSheet
import app.billing.DelegatingCallback
import app.helpcenter.AudioPromptObserver
import app.helpcenter.AudioPromptDelayCoroutine
import app.helpcenter.EditAudioPromptClickListener
import app.helpcenter.EditAudioPromptCountDownTimer
import app.helpcenter.EditAudioPromptFragmentArgs
import app.ui.binding.EditAudioPromptBinding
import app.ui.callbacks.ViewClickListener
import com.brirafen.app.viewmodels.EditProfileViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import app.webview.BaseHiltFragment
import app.webview.MultiContract
import app.webview.ObserverAdapter
import com.bumptech.glide.Glide
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.util.Date

class EditAudioPromptFragment : BaseHiltFragment(11) {
    val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, so this instance is shared with anything else using the
     * parent as its owner, while still using this fragment's default factory.
     */
    val editProfileViewModel: EditProfileViewModel by viewModels(::requireParentFragment, factoryProducer = { defaultViewModelProviderFactory })
    var binding: EditAudioPromptBinding? = null
    val args by navArgs<EditAudioPromptFragmentArgs>()
    var navController: NavController? = null
    var audioFile: File? = null
    /**
     * Shown as the right half of the duration label when showPreview rebuilds the waveform.
     */
    var totalDuration: Int = 0
    var recorder: MediaRecorder? = null
    var isRecording = false
    var recordingTimer: EditAudioPromptCountDownTimer? = null
    var mediaPlayer: MediaPlayer? = null
    var playbackTimer: CountDownTimer? = null
    var canRecord: Boolean = false
    /**
     * Applied as the waveform's starting progress whenever showPreview rebuilds it.
     */
    var playbackProgress = 0
    /**
     * When true, showPreview rebuilds the waveform even though a player already exists.
     */
    var needsReload: Boolean = false
    var confirmDialog: ConfirmDialog? = null
    var messageBottomSheet: MessageBottomSheet? = null
    /** The microphone permission sheet (DelegatingCallback kind 18). */
    val permissionDialog: MessageBottomSheet get() = messageBottomSheet ?: MessageBottomSheet().also { messageBottomSheet = it }
    /**
     * Becomes STOP only after the recorder has started. onStop maps STOP and PAUSE back to PLAY,
     * and it is null after the view is destroyed.
     */
    val playbackState = MutableLiveData<RecordingState?>(null)
    var isFirstLoad: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = EditAudioPromptBinding.bind(view).apply {
            navController = findNavController()
            // Observing through viewLifecycleOwner ends the subscription when the view is
            // destroyed, so updates never reach a cleared binding.
            homeViewModel.statusLiveData.observe(
                viewLifecycleOwner,
                ObserverAdapter(AudioPromptObserver(this@EditAudioPromptFragment, 2), 14)
            )
            canRecord = args.isFromDiscover
            timeText.text = args.question
            // The seven views share one listener class, told apart by the index from 0 to 6.
            coverImage.setOnClickListener(EditAudioPromptClickListener(this@EditAudioPromptFragment, 0))
            recordImage.setOnClickListener(EditAudioPromptClickListener(this@EditAudioPromptFragment, 1))
            stopImage.setOnClickListener(EditAudioPromptClickListener(this@EditAudioPromptFragment, 2))
            gapView.setOnClickListener(EditAudioPromptClickListener(this@EditAudioPromptFragment, 3))
            playImage.setOnClickListener(EditAudioPromptClickListener(this@EditAudioPromptFragment, 4))
            labelText.setOnClickListener(EditAudioPromptClickListener(this@EditAudioPromptFragment, 5))
            titleText.setOnClickListener(EditAudioPromptClickListener(this@EditAudioPromptFragment, 6))
            centerPanel.setOnClickListener(ViewClickListener(2))
        }
    }

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment reaches CREATED.
     */
    val permissionLauncher =
        registerForActivityResult(MultiContract(3), DelegatingCallback(this, 18))

    fun showPreview() {
        val currentAudioFile = audioFile ?: return
        // If there is no recording yet, the function returns without changing the screen.
        binding!!.apply {
            // The waveform is rebuilt only when there is no player yet or a reload was requested.
            // Otherwise an existing preview keeps its position.
            if (mediaPlayer == null || needsReload) {
                // For example, with totalDuration 12 the label reads "0:00 / 0:12".
                setDurationText(playPauseTimer, 0, totalDuration)
                waveformBar.isEnabled = false
                println("AudioPath:-$audioFile")
                waveformBar.apply {
                    setSampleFrom(currentAudioFile)
                    progress = playbackProgress.toFloat()
                }
            }

            // The panels switch on every call, even when the waveform is not rebuilt.
            footerView.isVisible = false
            controlsView.isVisible = false
            leftPanel.isVisible = true
            gapView.isVisible = true
            playImage.isVisible = false
        }
    }

    fun startRecording() {
        // The timer is created before the microphone check, so a muted microphone leaves it
        // created but never started.
        recordingTimer = EditAudioPromptCountDownTimer(this)
        if ((requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager).isMicrophoneMute) {
            Log.e("StartRecording", "Microphone is already in use by another app")
            return
        }

        // The file name includes the current time in milliseconds, so each recording gets a new
        // file.
        audioFile = ImageUtils.findOrCreateFile(requireContext(), "Sound" + Date().time + ".3gp")

        // Any earlier recorder is released before it is replaced, so only one recorder holds the
        // microphone.
        recorder?.release()
        recorder = MediaRecorder().apply {
            try {
                // MediaRecorder needs this order: source, format, encoder, file, then prepare and
                // start. A different order throws IllegalStateException.
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(audioFile!!.path)

                prepare()
                start()
                playbackState.value = RecordingState.STOP
                Glide.with(requireContext()).asGif().load(2131230875).into(binding!!.muteIcon)
                binding!!.muteIcon.visibility = View.VISIBLE
                recordingTimer?.start()
                // Stopping is allowed only 500 ms after start() (isRecording turns true then).
                lifecycleScope.launch { AudioPromptDelayCoroutine(this@EditAudioPromptFragment)(this) }
            } catch (e: Exception) {
                // If any setup step fails, the error is reported and logged, and playbackState and
                // the UI are left as they were.
                AppUtils.recordException(e)
                Log.e("StartRecording", "prepare() failed: " + e.message)
            }
        }
    }

    /**
     * Does nothing unless a player exists and is playing.
     */
    fun stopPlayback() {
        if (mediaPlayer == null)
            return
        if (mediaPlayer!!.isPlaying) {
            playbackTimer?.cancel()
            // Before the end of the clip, pause keeps the player so playback can resume. At or
            // past the end, the player is released and cleared so it can be rebuilt.
            if (mediaPlayer!!.currentPosition < mediaPlayer!!.duration) {
                mediaPlayer?.pause()
                return
            }
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    fun stopRecording() {
        // MediaRecorder.stop throws if no audio has been captured yet, which is why this waits for
        // isRecording.
        if (!isRecording)
            return
        recordingTimer?.cancel()
        recorder?.apply {
            stop()
            release()
        }
        // Cleared so that onStop does not release this instance a second time.
        recorder = null
        showPreview()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Deletes the recording along with the view, so the file does not outlive this screen.
        audioFile?.delete()
        playbackState.value = null
    }

    override fun onStop() {
        super.onStop()
        // A value of STOP means a recording was in progress, so its icon and timer are torn down.
        // A value of PAUSE means only the playback timer needs cancelling.
        if (playbackState.value == RecordingState.STOP) {
            playbackState.value = RecordingState.PLAY
            binding!!.muteIcon.visibility = View.GONE
            recordingTimer?.cancel()
        } else if (playbackState.value == RecordingState.PAUSE) {
            playbackState.value = RecordingState.PLAY
            playbackTimer?.cancel()
        }
        // The recorder and player are released in every case, even if neither branch above
        // matched.
        recorder?.release()
        recorder = null
        mediaPlayer?.apply {
            release()
        }
        mediaPlayer = null
    }

    companion object {
        @JvmStatic
        fun setDurationText(durationText: TextView, progress: Int, totalDuration: Int) {
            // The minutes are fixed at 0 and the seconds are zero-padded, so progress 5 with total
            // 30 gives "0:05 / 0:30".
            val duration = "${String.format("%s:%02d", 0, progress)} / ${String.format("%s:%02d", 0, totalDuration)}"
            durationText.text = duration
        }
    }
}
