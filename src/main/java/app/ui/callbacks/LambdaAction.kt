/*
 * Performs one deferred UI action, chosen by kind, and casts target to the type that kind expects.
 * The actions cover refresh callbacks, activateAccount requests, DeleteAccountCoroutine with a
 * chosen reason, audio prompt reset, preference submission, ending trivia, clearing the data store
 * and stopping payment polling. The request-starting kinds observe the repository result on the
 * view lifecycle and forward it to a response handler, such as FragmentResponseHandler at place 0.
 * A kind outside 0 to 10 matches no branch and does nothing, and a target of the wrong type throws
 * ClassCastException.
 */
package app.ui.callbacks

import android.view.View
import app.helpcenter.DeleteAccountCoroutine
import app.helpcenter.RecentPassResponseHandler
import app.helpcenter.RequestedResponseHandler
import app.ui.onboarding.FieldSelectorFragmentArgs
import app.webview.ObserverAdapter
import com.brirafen.app.R
import com.brirafen.app.data.model.FieldSelectorFragmentArgument
import com.brirafen.app.ui.home.HomeFragment
import com.brirafen.app.ui.home.menu.DeleteAccountFragment
import com.brirafen.app.ui.home.menu.EditAudioPromptFragment
import com.brirafen.app.ui.home.menu.PreferencesFragment
import com.brirafen.app.ui.home.menu.RecentPassFragment
import com.brirafen.app.ui.home.menu.RequestedFragment
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import com.brirafen.app.ui.splashScreen.SplashActivity
import com.brirafen.app.ui.subscriptions.PhonePeFragment
import com.brirafen.app.viewmodels.RecentPassViewModel
import com.brirafen.app.viewmodels.RequestedViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

// Runs one of several deferred actions on the target, selected by kind.
class LambdaAction : () -> Unit {
    /**
     * Each value from 0 to 10 fixes the runtime type target must have, from HomeFragment at 0 to
     * PhonePeFragment at 10, with an ArrayList<String> at 8.
     */
    val kind: Int
    val target: Any?

    constructor(target: Any?, kind: Int) { this.target=target; this.kind=kind; }

    override fun invoke() {
        when (kind) {
            0 -> {
                val fragment = target as HomeFragment
                // The safe call skips the refresh when onDiscoverRefresh is null.
                fragment.homeViewModel.onDiscoverRefresh?.invoke()
            }
            1 -> {
                val fragment = target as SelectFragment
                val liveData = fragment.selectViewModel.repository.activateAccount().asLiveData()
                val viewLifecycleOwner = fragment.viewLifecycleOwner
                // Kind 1 reuses FragmentResponseHandler place 0, so this result drives the
                // progress dialog, profile state and select list loading there. Kinds 5 and 6
                // follow the same pattern with their own handlers.
                val handler = FragmentResponseHandler(fragment, 0)
                liveData.observe(viewLifecycleOwner, ObserverAdapter(handler, 10))
            }
            2 -> {
                val fragment = target as DeleteAccountFragment
                val selected = fragment.selectedReasonIndex.toString()
                val note = fragment.reasonText
                // A null reasonText is sent as an empty note. The reason id is the selected index
                // as text, so 2 becomes "2".
                val params = hashMapOf("reason_id" to selected, "note" to (note ?: ""))
                val job = fragment.lifecycleScope.launch { DeleteAccountCoroutine(fragment, params) }
                // The job is stored on the fragment before start() is called on it.
                fragment.reasonsJob = job
                job.start()
            }
            3 -> {
                val fragment = target as EditAudioPromptFragment
                // Playback is stopped only when a player exists and is playing. The timer is also
                // cancelled before the player reference is dropped and the recorded file is
                // deleted.
                if (fragment.mediaPlayer != null) {
                    if (fragment.mediaPlayer!!.isPlaying()) fragment.mediaPlayer!!.stop()
                }
                if (fragment.playbackTimer != null) fragment.playbackTimer!!.cancel()

                fragment.mediaPlayer = null
                if (fragment.audioFile != null) fragment.audioFile!!.delete()

                fragment.playbackProgress = 0

                // binding is required to be non-null, so this kind must run while the view exists.
                // Both timer labels return to 0 with a limit of 30.
                val binding = fragment.binding!!
                fragment.audioFile = null
                binding.rightPanel.setVisibility(View.VISIBLE)
                binding.leftPanel.setVisibility(View.GONE)
                binding.footerView.setVisibility(View.GONE)
                EditAudioPromptFragment.setDurationText(binding.playPauseTimer, 0, 30)
                EditAudioPromptFragment.setDurationText(binding.startStopTimer, 0, 30)
            }
            4 -> {
                val fragment = target as PreferencesFragment
                // submitPreferences waits until the lifecycle is at least CREATED before it runs.
                fragment.lifecycleScope.launchWhenCreated { fragment.submitPreferences() }
            }
            5 -> {
                val fragment = target as RecentPassFragment
                val liveData = fragment.recentPassViewModel.repository.activateAccount().asLiveData()
                val viewLifecycleOwner = fragment.viewLifecycleOwner
                val handler = RecentPassResponseHandler(fragment, 1)
                liveData.observe(viewLifecycleOwner, ObserverAdapter(handler, 22))
            }
            6 -> {
                val fragment = target as RequestedFragment
                val liveData = fragment.requestedViewModel.repository.activateAccount().asLiveData()
                val viewLifecycleOwner = fragment.viewLifecycleOwner
                val handler = RequestedResponseHandler(fragment, 0)
                liveData.observe(viewLifecycleOwner, ObserverAdapter(handler, 23))
            }
            7 -> (target as TriviaAudioCallFragment).endTrivia()
            8 -> {
                val values = target as ArrayList<String>
                // The height selector's arguments are built as a Bundle; nothing reads them here.
                FieldSelectorFragmentArgs(
                    FieldSelectorFragmentArgument(R.drawable.height_bg,"What's your\nheight?",values)
                ).toBundle()
            }
            9 -> {
                val mainActivity = SplashActivity.instance
                val activity = target as SplashActivity
                // Clears every value in the target activity's data store.
                activity.dataStore.clearAllValues()
            }
            10 -> {
                val fragment = target as PhonePeFragment
                // Polling stops first: pending pollRunnable posts are removed and any countdown is
                // cancelled before the retry flag is set and the status is shown.
                fragment.pollHandler.removeCallbacks(fragment.pollRunnable)
                if (fragment.countDownTimer != null) fragment.countDownTimer!!.cancel()

                fragment.isRetryPending = true
                val statusMessage = "Payment ID : " + fragment.selectedUpiApp
                fragment.showPaymentStatus(statusMessage, true)
            }
        }
    }
}
