/*
 * Routes clicks from several screens through one listener, where the integer kind picks a branch
 * and target and payload are cast to the types that branch expects. Two branches start or resume a
 * recorded audio prompt on a shared handler: they create a MediaPlayer on the first tap, and on
 * later taps restart a progress timer for the time left. The other branches open the icebreaker
 * editor or save icebreakers, a story or profile info through a view model, observing the result
 * on the fragment's view lifecycle. The rest gate a name toggle, selfie verification or a location
 * request on runtime permissions. Each instance is built with one kind, so target and payload must
 * match that kind or the casts throw.
 */
package app.chat.ui

import android.media.MediaPlayer
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.asLiveData
import app.billing.DelegatingCallback
import app.chat.AppUtils
import app.helpcenter.EditIceBreakerResponseHandler
import app.helpcenter.GeneralInfoCallback
import app.helpcenter.IceBreakerArgsHolder
import app.helpcenter.MyStoryResponseHandler
import app.nav.args.IcebreakerEditDirection
import app.nav.args.StartEditIceBreaker
import com.brirafen.app.databinding.EditIceBreakerBinding
import app.ui.binding.ChatRoomBinding
import databinding.FragmentBasicInfoBinding
import app.ui.binding.ListScreenBinding2
import app.ui.binding.MatchesFragmentBinding
import app.ui.binding.TriviaCallBinding
import app.webview.ObserverAdapter
import app.webview.PlaybackProgressTimer
import app.webview.ResponseCallback
import com.brirafen.app.data.model.IceBreaker
import com.brirafen.app.data.model.profile.ProfileImageRV
import com.brirafen.app.data.response.home.edit_profile.IcebreakerQuestion
import com.brirafen.app.ui.home.menu.AudioPromptListFragment
import com.brirafen.app.ui.home.menu.EditIceBreakerFragment
import com.brirafen.app.ui.home.menu.EditProfileFragment
import com.brirafen.app.ui.home.menu.GeneralInfoFragment
import com.brirafen.app.ui.home.menu.IceBreakersListFragment
import com.brirafen.app.ui.home.menu.MyStoryFragment
import com.brirafen.app.ui.home.trivia.TriviaAudioCallFragment
import com.brirafen.app.ui.onBoarding.BasicInfoFragment
import com.brirafen.app.viewmodels.EditProfileViewModel
import com.brirafen.app.viewmodels.GeneralInfoFragmentViewModel
import androidx.core.content.ContextCompat
import java.util.Calendar

/**
 * Click listener shared by several screens; [kind] selects which action runs
 * on [target] and [payload].
 */
class EditActionClickListener(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : View.OnClickListener {
    /**
     * Dispatches on kind, and a kind with no branch does nothing. Every branch that calls
     * disableViewBriefly dereferences v with !!, so those branches expect a non-null view.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // target must be a ChatAdapter and payload an AudioPromptHolder. Nothing happens,
                // not even the icon swap, unless the target's prompt handler holds a file.
                val chatAdapter = target as ChatAdapter
                val promptHandler = chatAdapter.promptAudioHandler
                if (promptHandler != null && promptHandler.promptAudioFile != null) {
                    // Any active animator on the target adapter is refreshed before this prompt's
                    // playback is touched.
                    val animator = chatAdapter.activeAnimator
                    animator?.refreshView()
                    val holder = payload as AudioPromptHolder
                    val adapter = holder.adapter
                    // The file check is repeated on the holder's adapter, because that adapter's
                    // handler owns the player, timer and progress used below, and it need not be
                    // the same object as target.
                    if (adapter.promptAudioHandler.promptAudioFile != null) {
                        val audioHandler = adapter.promptAudioHandler
                        // A null player means no playback is running for this handler, for example
                        // after a failed start below, so progress resets to zero and a fresh
                        // player is built.
                        if (audioHandler.mediaPlayer == null) {
                            audioHandler.audioPromptProgress = 0.0f
                            audioHandler.mediaPlayer = MediaPlayer()
                            val mp = audioHandler.mediaPlayer!!
                            try {
                                mp.setDataSource(audioHandler.promptAudioFile!!.path)
                                // prepare() loads the file synchronously before start(), and any
                                // failure from the data source, prepare or start lands in the
                                // catch.
                                mp.prepare()
                                mp.setOnPreparedListener(PreparedListener(0, adapter, holder))
                                mp.start()
                            } catch (e: Exception) {
                                AppUtils.recordException(e)
                                e.printStackTrace()
                                // The failed player is dropped, so the next tap starts afresh.
                                audioHandler.mediaPlayer = null
                            }
                        } else {
                            // Resume playback and restart the progress timer for the remaining time
                            val duration = audioHandler.mediaPlayer!!.duration
                            // The remaining time is duration minus current position in
                            // milliseconds; for example, a 30000 ms prompt paused at 12000 ms gets
                            // an 18000 ms timer.
                            val timeLeft = (duration - audioHandler.mediaPlayer!!.currentPosition).toLong()
                            // The new timer replaces the stored reference on the handler, and the
                            // trailing argument differs from the one kind 2 passes.
                            audioHandler.countDownTimer = PlaybackProgressTimer(adapter, holder, timeLeft, 1)
                            audioHandler.countDownTimer?.start()
                            audioHandler.mediaPlayer?.start()
                        }
                    }
                    // The icons flip to the playing state after either branch above; visibility 8
                    // is View.GONE for the play icon and 0 is View.VISIBLE for the pause icon.
                    val b = holder.binding
                    (b.playIcon as ImageView).visibility = 8
                    (b.pauseIcon as ImageView).visibility = 0
                }
            }
            1 -> {
                val chatAdapter = target as ChatAdapter
                // Forwards the tapped image to the adapter's profile listener, so payload must be
                // a ProfileImageRV.
                chatAdapter.profileListener.onTagSelected((payload as ProfileImageRV).image)
            }
            2 -> {
                // Follows the same flow as kind 0 but uses the question audio handler and an
                // AudioPromptViewHolder, and flushes the recording helper, if present, instead of
                // refreshing an animator.
                AppUtils.disableViewBriefly(v!!)
                val chatAdapter = target as ChatAdapter
                if (chatAdapter.questionAudioHandler.promptAudioFile != null) {
                    val helper = chatAdapter.recordingHelper
                    helper?.flushPending()
                    val holder = payload as AudioPromptViewHolder
                    val adapter = holder.adapter
                    if (adapter.questionAudioHandler.promptAudioFile != null) {
                        val audioHandler = adapter.questionAudioHandler
                        // As in kind 0, a null player leads to a fresh start, and a failed start
                        // clears the player so the next tap tries again.
                        if (audioHandler.mediaPlayer == null) {
                            audioHandler.audioPromptProgress = 0.0f
                            audioHandler.mediaPlayer = MediaPlayer()
                            val mp = audioHandler.mediaPlayer!!
                            try {
                                mp.setDataSource(audioHandler.promptAudioFile!!.path)
                                mp.prepare()
                                mp.setOnPreparedListener(PreparedListener(1, adapter, holder))
                                mp.start()
                            } catch (e: Exception) {
                                AppUtils.recordException(e)
                                e.printStackTrace()
                                // The failed player is dropped, so the next tap starts afresh.
                                audioHandler.mediaPlayer = null
                            }
                        } else {
                            // Resume playback and restart the progress timer for the remaining time
                            val duration = audioHandler.mediaPlayer!!.duration
                            // When the player sits at its end, position equals duration and the
                            // timer is given 0 ms.
                            val timeLeft = (duration - audioHandler.mediaPlayer!!.currentPosition).toLong()
                            audioHandler.countDownTimer = PlaybackProgressTimer(adapter, holder, timeLeft, 2)
                            // Unlike kind 0, these calls use !!, so a null timer or player at this
                            // point throws.
                            audioHandler.countDownTimer!!.start()
                            audioHandler.mediaPlayer!!.start()
                        }
                    }
                    val b = holder.binding
                    // Here the play image is hidden and the cover image shown once either branch
                    // has run.
                    b.playImage.visibility = 8
                    b.coverImage.visibility = 0
                }
            }
            3 -> {
                AppUtils.disableViewBriefly(v!!)
                // Opens the icebreaker editor for the tapped question, carrying its id, its text
                // and the owning list fragment's showPrompts flag in the navigation direction.
                val question = target as IcebreakerQuestion
                val questionText = question.question
                val owner = payload as AudioPromptListFragment
                val showPrompts = owner.showPrompts
                val questionId = question.question_id
                val direction = IcebreakerEditDirection(questionId, questionText, showPrompts)
                owner.navController.navigate(direction)
            }
            4 -> {
                AppUtils.disableViewBriefly(v!!)
                val binding = target as EditIceBreakerBinding
                // Input that is null or only whitespace is ignored, so only a non-blank answer
                // leads to a save.
                val text = (binding.secondView as EditText).text
                if (text != null && !text.isBlank()) {
                    val fragment = payload as EditIceBreakerFragment
                    val response = fragment.homeViewModel.profileResponse
                    // Works on a mutable copy of the cached icebreakers, falling back to an empty
                    // list when the profile, user or list is missing.
                    val list: MutableList<IceBreaker> = response?.user?.icebreakers?.toMutableList() ?: ArrayList()
                    val size = list.size
                    val position = fragment.args.position
                    val inputText = binding.secondView as EditText
                    // A position inside the list overwrites that entry's id, question and trimmed
                    // answer, and any other position appends a new entry. For example, with 2
                    // icebreakers, position 1 edits the second one, while position 2 or higher
                    // appends a third.
                    if (size > position) {
                        list[fragment.args.position].question_id = fragment.args.id
                        list[fragment.args.position].question = fragment.args.question
                        val iceBreaker = list[fragment.args.position]
                        val answer = inputText.text.trim().toString()
                        iceBreaker.answer = answer
                    } else {
                        val iceBreakerId = fragment.args.id
                        val questionText = fragment.args.question
                        val answer = inputText.text.trim().toString()
                        list.add(IceBreaker(iceBreakerId, questionText, answer))
                    }
                    val context = fragment.requireContext()
                    val saveText: View = binding.sendView
                    try {
                        // Hides the keyboard using the save view's window token. Any failure is
                        // recorded and printed, and the save still goes ahead.
                        val inputMethodManager = context.getSystemService("input_method") as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(saveText.windowToken, 0)
                    } catch (e2: Exception) {
                        AppUtils.recordException(e2)
                        e2.printStackTrace()
                    }
                    val profileData = fragment.homeViewModel.profileResponse
                    val lazy = lazyOf(fragment.editProfileViewModel)
                    // With a cached profile, the new list is written into it and the whole user is
                    // saved. Without one, only a map holding the icebreakers field goes to the
                    // repository, and a different callback that also receives the list handles the
                    // result.
                    if (profileData != null) {
                        fragment.homeViewModel.profileResponse!!.user.icebreakers = list
                        val viewModel = lazy.value as EditProfileViewModel
                        // Observing with the view lifecycle owner means the handler is only called
                        // while the fragment's view is active, and it is removed when that view is
                        // destroyed.
                        viewModel.saveProfile(fragment.homeViewModel.profileResponse!!.user)
                            .observe(fragment.viewLifecycleOwner, ObserverAdapter(EditIceBreakerResponseHandler(fragment, 0), 15))
                    } else {
                        val updateMap = hashMapOf<String, Any>(Pair("icebreakers", list))
                        val viewModel = lazy.value as EditProfileViewModel
                        viewModel.repository.updateEditProfileInfo(updateMap).asLiveData()
                            .observe(fragment.viewLifecycleOwner, ObserverAdapter(ResponseCallback(7, fragment, list), 15))
                    }
                }
            }
            5 -> {
                val fragment = target as EditProfileFragment
                // Clicks are ignored unless the fragment's isRecyclerEnabled flag is set.
                if (fragment.isRecyclerEnabled) {
                    AppUtils.disableViewBriefly(v!!)
                    val binding = payload as ChatRoomBinding
                    // A checked switch needs selfie verification before the first name can be
                    // hidden. If the user is unverified, the switch is turned back off and the
                    // verification path runs instead.
                    val isChecked = (binding.panelLayout as SwitchCompat).isChecked
                    val switchCompat = binding.panelLayout as SwitchCompat
                    if (isChecked) {
                        if (fragment.homeViewModel.isSelfieVerified()) {
                            fragment.toggleHideFirstName()
                        } else {
                            switchCompat.isChecked = false
                            // This flag is set below once every permission is found granted, so
                            // while it is true the permission check is skipped and verification
                            // starts at once.
                            if (fragment.shouldRefreshProfile) {
                                fragment.handleSelfieVerification()
                            } else {
                                val permissions = fragment.requiredPermissions
                                // Below API level 29, write access to external storage is added to
                                // the fragment's own required-permissions list, so the list itself
                                // is changed.
                                if (Build.VERSION.SDK_INT < 29) {
                                    permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
                                }
                                // Ask only for what is still missing; otherwise go on with the verification
                                if (permissions.all { ContextCompat.checkSelfPermission(fragment.requireContext(), it) == 0 }) {
                                    fragment.shouldRefreshProfile = true
                                    fragment.handleSelfieVerification()
                                } else {
                                    fragment.shouldRefreshProfile = false
                                    // When any permission is missing, the flag is cleared and the
                                    // whole list is launched as one request. If the launcher is
                                    // null, nothing is requested.
                                    val launcher = fragment.imagePickerLauncher
                                    launcher?.launch(permissions.toTypedArray())
                                }
                            }
                        }
                    } else {
                        // Turning the switch off forces it unchecked and toggles the
                        // hide-first-name setting without any verification check.
                        switchCompat.isChecked = false
                        fragment.toggleHideFirstName()
                    }
                }
            }
            6 -> {
                AppUtils.disableViewBriefly(v!!)
                // Reads the graduation year from the footer field; year is null whenever the text
                // is not an integer.
                val yearText = ((target as ListScreenBinding2).footerRow as EditText).text.toString()
                val year = yearText.toIntOrNull()
                // Calendar.get(1) reads Calendar.YEAR, so maxYear lies ten years after the current
                // year.
                val currentYear = Calendar.getInstance().get(1)
                val maxYear = currentYear + 10
                val fragment = payload as GeneralInfoFragment
                // The checks run in order. Non-empty text that is not a four-digit integer is
                // rejected first, then years below 1950, then years after maxYear. For example,
                // "99" fails the first check and "1949" the second. Empty text passes all three
                // checks because year is null, so it goes on to save.
                if (yearText.length > 0 && (year == null || yearText.length != 4)) {
                    AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root as RelativeLayout, "Enter a valid graduation year")
                } else if (year != null && year < 1950) {
                    AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root as RelativeLayout, "Graduation year cannot be before 1950")
                } else if (year != null && year > maxYear) {
                    AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root as RelativeLayout, "Graduation year cannot be later than " + maxYear)
                } else {
                    // On success, the fragment's edited profile replaces the shared cached one,
                    // and the resulting user is sent to the repository, with the result observed
                    // on the view lifecycle.
                    fragment.homeViewModel.profileResponse = fragment.profile
                    val viewModel = fragment.viewModel.value as GeneralInfoFragmentViewModel
                    val user = fragment.homeViewModel.profileResponse!!.user
                    viewModel.repository.saveSelfProfile(user).asLiveData()
                        .observe(fragment.viewLifecycleOwner, ObserverAdapter(GeneralInfoCallback(fragment, 0), 17))
                }
            }
            7 -> {
                AppUtils.disableViewBriefly(v!!)
                // Opens the editor for the tapped question at the position from this fragment's
                // navigation arguments, with an empty answer and the question's hint.
                val question = target as IcebreakerQuestion
                val questionId = question.question_id
                val questionText = question.question
                val hint = question.hint
                val fragment = payload as IceBreakersListFragment
                val position = fragment.navArgs.position
                val direction = StartEditIceBreaker(questionId, questionText, "", position, hint)
                fragment.navController.navigate(direction)
            }
            8 -> {
                // Hides the keyboard first; any failure there is recorded and printed and does not
                // stop the save.
                val fragment = target as MyStoryFragment
                val context = fragment.requireContext()
                val binding = payload as MatchesFragmentBinding
                val saveText: View = binding.saveText as TextView
                try {
                    val inputMethodManager = context.getSystemService("input_method") as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(saveText.windowToken, 0)
                } catch (e3: Exception) {
                    AppUtils.recordException(e3)
                    e3.printStackTrace()
                }
                val response = fragment.homeViewModel.profileResponse
                val storyInput = binding.storyInput as EditText
                val lazy = lazyOf(fragment.editProfileViewModel)
                // With a cached profile, the trimmed story is stored on it and the whole user is
                // saved. Without one, only a story field map is sent, and the binding goes to the
                // result callback.
                if (response != null) {
                    fragment.homeViewModel.profileResponse!!.user.story = storyInput.text.toString().trim()
                    val viewModel = lazy.value as EditProfileViewModel
                    viewModel.saveProfile(fragment.homeViewModel.profileResponse!!.user)
                        .observe(fragment.viewLifecycleOwner, ObserverAdapter(MyStoryResponseHandler(fragment, 0), 20))
                } else {
                    val updateMap = HashMap<String, Any>()
                    updateMap["story"] = storyInput.text.toString()
                    val viewModel = lazy.value as EditProfileViewModel
                    viewModel.repository.updateEditProfileInfo(updateMap).asLiveData()
                        .observe(fragment.viewLifecycleOwner, ObserverAdapter(ResponseCallback(11, fragment, binding), 20))
                }
            }
            9 -> {
                println("Clicked")
                AppUtils.disableViewBriefly(v!!)
                val fragment = target as TriviaAudioCallFragment
                // Writes true under the fragment's root reference, to has_initiator_started_call
                // on the initiator's side or has_receiver_started_call on the other side.
                val task = fragment.firebaseRoot
                    .child(if (fragment.navArgs.isInitiator) "has_initiator_started_call" else "has_receiver_started_call")
                    .setValue(java.lang.Boolean.TRUE)
                val binding = payload as TriviaCallBinding
                // The follow-up that gets the call binding runs only after that write succeeds.
                task.addOnSuccessListener(DelegatingCallback(ResponseCallback(12, binding, fragment), 27))
            }
            10 -> {
                AppUtils.disableViewBriefly(v!!)
                // Hides the keyboard over the location field, and only asks for a location when
                // the fragment has none yet.
                val fragment = target as BasicInfoFragment
                val context = fragment.requireContext()
                val location: View = (payload as FragmentBasicInfoBinding).location as TextView
                try {
                    val inputMethodManager = context.getSystemService("input_method") as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(location.windowToken, 0)
                } catch (e4: Exception) {
                    AppUtils.recordException(e4)
                    e4.printStackTrace()
                }
                if (fragment.location.length <= 0) {
                    // Once locationRequested is set, location is requested again directly.
                    // Otherwise a granted fine or coarse permission is enough to mark the request
                    // and go ahead.
                    if (fragment.locationRequested) {
                        fragment.requestLocation()
                    } else if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
                        fragment.locationRequested = true
                        fragment.requestLocation()
                    } else if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                        fragment.locationRequested = true
                        fragment.requestLocation()
                    } else {
                        // With neither permission granted, the flag is cleared and fine and coarse
                        // location are requested together in one launch.
                        fragment.locationRequested = false
                        val perms = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                        fragment.permissionLauncher.launch(perms)
                    }
                }
            }
        }
    }
}
