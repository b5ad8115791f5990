/*
 * Shows one profile at a time from the head of the shared homeViewModel.discoverResponse.users
 * list, and handles liking, passing, reporting and blocking that profile. Like and pass each
 * append a record to pendingActionRecords and actionedRefIds, drop the head of the list, start a
 * background request and then call showNextProfile. showNextProfile either loads more profiles,
 * shows the no-profiles state, or calls bindProfile, which rebuilds profileItems from the
 * profile's section order and installs a new adapter. At any time one of several layouts is shown,
 * switched as a group: the profile list with its buttons, the action animation, loading, no
 * profiles, or paused. onViewCreated must run first, because it builds binding by hand, sets
 * navController and the click listeners and then calls setupDiscover; onResume re-syncs the screen
 * with flags that other code sets on the activity-scoped HomeViewModel.
 */
package app.ui.callbacks

import com.brirafen.app.R
import app.chat.ui.ChatAdapter as ProfileAdapter
import app.core.dispatch.DiscoverActionsDelegate
import app.chat.AppUtils
import app.chat.AnalyticsManager
import app.chat.ImageUtils
import app.events.Utils
import app.nav.args.NavDirectionsHelpCenter
import app.nav.args.StartReportAccount
import com.brirafen.app.data.enums.SlideType
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.webview.BaseHiltFragment
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.enums.MessageType
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.model.profile.ProfileImageRV
import com.brirafen.app.data.model.profile.ProfileNameRv
import com.brirafen.app.data.model.profile.RecyclerViewType
import com.brirafen.app.ui.SendReplyActivity
import com.brirafen.app.viewmodels.DiscoverViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import com.dd.ShadowLayout
import app.dialogs.ActionSheet
import app.dialogs.EventPopupDialog
import app.dialogs.LikedLockDialog
import app.dialogs.ZoomImageDialog
import app.dialogs.ImageCompareFragment
import app.dialogs.MessageSheet
import app.billing.DelegatingCallback
import androidx.activity.result.contract.ActivityResultContract
import app.dialogs.MessageBottomSheet
import java.io.File
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DiscoverFragment : BaseHiltFragment(2) {

    /**
     * Only bindProfile sets this, to the head of the users list. Because it is lateinit,
     * onLikeProfile and reportProfile may run only after at least one profile has been bound.
     */
    lateinit var currentProfile: Profile
    lateinit var navController: NavController
    /**
     * When true, setupDiscover drops the head profile and reloads. bindProfile then jumps the list
     * back to position 0 and clears the flag.
     */
    var scrollToTopPending: Boolean = false
    var lastSelfVerifyState: Boolean? = null
    var likeJob: Job? = null
    /**
     * Zero puts the menu button in the top bar; any other value shows the back button, the name
     * and the verified badge instead (see onViewCreated).
     */
    var replyId: Int = 0
    var lastDiscoverResult: Boolean? = null
    var passJob: Job? = null
    /**
     * Holds the job from loadProfiles. onResume reads a non-null value as a load in flight and
     * shows the loading layout instead of binding the next profile.
     */
    var profileLoadJob: Job? = null
    var actionJob: Job? = null
    var hasLaunchedPhotoDetail: Boolean = false

    /**
     * Registered in onViewCreated with a callback that ignores the result; it exists only to
     * prompt for POST_NOTIFICATIONS.
     */
    lateinit var notificationPermissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Built in onViewCreated from views found one by one rather than inflated, so nothing may
     * touch it before onViewCreated has run.
     */
    lateinit var binding: FragmentDiscoverBinding

    /**
     * Stays null until the end of onViewCreated, and permissionLauncher exposes it under that
     * name.
     */
    var photoPermissionLauncher: ActivityResultLauncher<Array<String>>? = null

    /**
     * bindProfile replaces this with a new adapter on every bind. Before the first bind it is
     * null, so every profileAdapter?. call is skipped.
     */
    var profileAdapter: ProfileAdapter? = null
    var actionBottomSheetDialog: ActionSheet = ActionSheet()
    var likeProfileDialog: MessageBottomSheet = MessageBottomSheet()
    var passProfileDialog: MessageBottomSheet = MessageBottomSheet()
    var activateAccountDialog: MessageBottomSheet = MessageBottomSheet()

    /**
     * A single injected instance is reused: onLikeProfile rewrites its title, message and button
     * text before each show.
     */
    @Inject
    lateinit var outOfLikesDialog: MessageBottomSheet

    /**
     * showBlockDialog sets every field again on each call, so no text from an earlier show carries
     * over.
     */
    @Inject
    lateinit var blockProfileDialog: MessageBottomSheet

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var eventLogger: AnalyticsManager

    var rateAppDialog: LikedLockDialog = LikedLockDialog()
    var noticeDialog: MessageBottomSheet? = null

    /**
     * Reused by handleSelfieVerification to show the server's selfie-verify message.
     */
    @Inject
    lateinit var photoLimitDialog: MessageBottomSheet

    var brirafenExperienceDialog: EventPopupDialog = EventPopupDialog()

    /**
     * Scoped to this fragment; only the audio download in bindProfile uses it.
     */
    val discoverViewModel: DiscoverViewModel by viewModels()
    /**
     * Scoped to the activity, so discoverResponse, the counters and the refresh flags outlive this
     * fragment's view. Every fragment of the same activity that asks for it gets the same
     * instance.
     */
    val homeViewModel: HomeViewModel by activityViewModels()

    // Permissions needed to pick a photo, depending on the API level
    val requiredPermissions : MutableList<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            /**
             * Chosen once, when the fragment object is constructed. On API 33 (TIRAMISU) and
             * later, READ_MEDIA_IMAGES is requested together with CAMERA in place of
             * READ_EXTERNAL_STORAGE.
             */
            mutableListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        else
            mutableListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )

    /**
     * One list for the whole fragment. bindProfile clears and refills it, and onResume replaces
     * the options entry in place, so the adapter always sees the same list object.
     */
    val profileItems: ArrayList<RecyclerViewType> = ArrayList()
    /**
     * Receives one map per like, pass or report. The "status" key holds "like", "pass" or "report"
     * and the "ref" key holds the profile ref.
     */
    val pendingActionRecords: ArrayList<HashMap<String, String>> = ArrayList()
    /**
     * Refs are appended in the same order as the records, with no duplicate check.
     */
    val actionedRefIds: ArrayList<String> = ArrayList()
    /**
     * When false, openSendReply returns without doing anything.
     */
    var isReplyEnabled: Boolean = true

    // The self-verify row of the profile options and its permission flow, by the names
    // DiscoverActionsDelegate uses
    var hasStoragePermission = false
    /**
     * The getter returns the requiredPermissions list itself on every call.
     */
    val storagePermissions: MutableList<String> get() = requiredPermissions
    val permissionLauncher: ActivityResultLauncher<Array<String>>? get() = photoPermissionLauncher
    /**
     * saveImage, handleProfileAction and showPhotoLimitDialog each run handleSelfieVerification
     * and nothing else.
     */
    fun saveImage() = handleSelfieVerification()
    fun handleProfileAction() = handleSelfieVerification()
    val imageZoomDialog = ZoomImageDialog()
    // Read by DelegatingCallback kind 8, the camera/storage permission result
    var isLoadingProfiles = false
    fun showPhotoLimitDialog() = handleSelfieVerification()
    val geneicBottomDialog = MessageSheet()

    /**
     * Of the state switches in this class, only this method and showLoading hide errorLayout.
     * bindProfile, showNoProfiles and the paused branch of setupDiscover leave errorLayout as it
     * was.
     */
    fun hideAllStates() {
        val currentBinding = binding!!
        currentBinding.recyclerView.visibility = View.GONE
        currentBinding.actionButtonsLayout.visibility = View.GONE
        currentBinding.animationContainer.visibility = View.GONE
        currentBinding.loadingLayout.visibility = View.GONE
        (currentBinding.noProfilesLayout.b_2 as ConstraintLayout).visibility = View.GONE
        currentBinding.discoverPausedLayout.visibility = View.GONE
        currentBinding.errorLayout.visibility = View.GONE
    }

    /**
     * The record is added before the out-of-likes check, so a like that gets blocked is still
     * recorded. For example, with daily_likes_left 0, not premium and no select or gold
     * subscription, the dialog is shown and the method returns; the head profile stays in place
     * and no request is sent. With 3 likes left, the head is removed, the count drops to 2, the
     * request starts and the method goes on to the connection check.
     */
    fun onLikeProfile(refId: String) {
        val record = HashMap<String, String>()
        record["status"] = "like"
        record["ref"] = refId
        pendingActionRecords.add(record)
        actionedRefIds.add(refId)
        // If ownInfo is null the count is taken as 0, so without a premium, select or gold
        // subscription the dialog path is taken.
        val dailyLikesLeft = homeViewModel.ownInfo?.daily_likes_left ?: 0
        if (dailyLikesLeft <= 0 && !homeViewModel.isPremium && !homeViewModel.hasSelectSubscription
            && !homeViewModel.hasGoldSubscription
        ) {
            val dialog = outOfLikesDialog
            if (homeViewModel.isPremium) {
                dialog.title = "Out of Likes"
                dialog.message = "You are out of Likes for now. Come back later for more."
                dialog.buttonText = "Okay, got it"
            } else {
                dialog.title = "Out of Likes"
                dialog.message = "You are out of Likes. Come back later or upgrade."
                dialog.buttonText = "Upgrade Now"
                dialog.onButtonClick = DiscoverActionLambda(this, 4)
            }
            AppUtils.showDialog(dialog, childFragmentManager, "Out of Likes Dialog")
            return
        }
        // The size check avoids removeAt(0) on an empty list, which would throw
        // IndexOutOfBoundsException.
        val users = homeViewModel.discoverResponse?.users
        if (users != null && users.isNotEmpty()) {
            homeViewModel.discoverResponse?.users?.removeAt(0)
        }
        println("Daily Likes : ${homeViewModel.ownInfo?.daily_likes_left}")
        // If ownInfo is null no counter changes, but the like is still sent.
        homeViewModel.ownInfo?.let { it.daily_likes_left = it.daily_likes_left - 1 }
        val params = hashMapOf("ref" to refId)
        // launchWhenCreated runs the block only while the fragment's lifecycle is at least CREATED
        // and suspends it otherwise. Unlike a pass, the params here carry only "ref".
        lifecycleScope.launchWhenCreated { ConnectProfileJob(this@DiscoverFragment, params, refId).run() }
        // A plain like applies when the profile has neither a reply (reply_id ≤ 0) nor a like
        // received from them. The next profile is shown at once, without waiting for the request.
        if (currentProfile.reply_id <= 0 && !currentProfile.has_received_like) {
            showNextProfile(true)
            lifecycleScope.launchWhenCreated { handleLikeTracking() }
            return
        }
        // A like on someone who already replied or liked becomes a connection
        homeViewModel.likesResponse = null
        homeViewModel.invitesData = null
        homeViewModel.ownInfo?.let { it.total_connections_count = it.total_connections_count + 1 }
        // A positive reply_id spends a pending invitation. Otherwise the profile must have
        // has_received_like set, so one received like is spent instead.
        if (currentProfile.reply_id > 0) {
            homeViewModel.ownInfo?.let { it.pending_invitations_count = it.pending_invitations_count - 1 }
        } else {
            homeViewModel.ownInfo?.let { it.likes_received_count = it.likes_received_count - 1 }
        }
        // showNextProfile runs in the same coroutine, only after ConnectedDialogSetup.run returns.
        // If onDestroyView or onSaveInstanceState cancels actionJob first, the next profile is not
        // shown from here.
        actionJob = lifecycleScope.launch { ConnectedDialogSetup(this@DiscoverFragment).run(); showNextProfile(true) }
    }

    // The "Connected" dialog of a like that became a match: send message goes to the Matches tab,
    // where the new conversation is, as a message push does
    val connectedDialog = ImageCompareFragment()
    fun onConnectedDialogCancel(dialog: ImageCompareFragment) = dialog.dismiss()
    /**
     * postValue delivers 3 to selectedTab on the main thread later, after the dismiss has been
     * requested.
     */
    fun onConnectedDialogSendMessage(dialog: ImageCompareFragment) { dialog.dismiss(); homeViewModel.selectedTab.postValue(3) }

    /**
     * Unlike a like, a pass has no daily limit and changes no counters. The request also carries
     * tab_name "discover", and the next profile is shown without waiting for the request to
     * finish.
     */
    fun onPassProfile(refId: String) {
        val record = HashMap<String, String>()
        record["status"] = "pass"
        record["ref"] = refId
        pendingActionRecords.add(record)
        actionedRefIds.add(refId)
        val users = homeViewModel.discoverResponse?.users
        if (users != null && users.isNotEmpty()) {
            homeViewModel.discoverResponse?.users?.removeAt(0)
        }
        val params = hashMapOf("ref" to refId)
        params["tab_name"] = "discover"
        lifecycleScope.launchWhenCreated { optionCoroutine(this@DiscoverFragment, params, refId) }
        showNextProfile(true)
    }

    /**
     * Nothing happens unless replies are enabled and ownInfo is loaded. Null arguments go in as
     * null extras. The result comes back to onActivityResult under request code 99.
     */
    fun openSendReply(
        refId: String?,
        type: MessageType,
        question: String?,
        answer: String?,
        answerId: String?,
        questionId: String?,
        audioUrl: String?,
        audioFile: File?,
        image: String?,
        imagePrompt: String?,
        imagePromptId: String?
    ) {
        if (isReplyEnabled && homeViewModel.ownInfo != null) {
            // The hint depends on notes left. With notes_left 0 and no premium, it reads "Upgrade
            // to send Notes"; with 2 notes left or premium, it reads "Add a message".
            val hint = if ((homeViewModel.ownInfo?.notes_left ?: 0) <= 0 && !homeViewModel.isPremium)
                "Upgrade to send Notes"
            else
                "Add a message"
            val intent = Intent()
            println("reply dialog with message $type")
            intent.setClass(requireContext(), SendReplyActivity::class.java)
            intent.putExtra("FROM_DESTINATION", "Discover")
            intent.putExtra("SEND_REPLY_REFID", refId)
            intent.putExtra("SEND_REPLY_ANSWERID", answerId)
            intent.putExtra("SEND_REPLY_QUESTIONID", questionId)
            intent.putExtra("SEND_REPLY_AUDIOURL", audioUrl)
            intent.putExtra("SEND_REPLY_INVITESLEFT", homeViewModel.ownInfo?.notes_left ?: 0)
            // onActivityResult reads this back with MessageType.valueOf, which needs the string to
            // equal the name of an enum constant.
            intent.putExtra("SEND_REPLY_MESSAGETYPE", type.toString())
            intent.putExtra("SEND_REPLY_AUDIOFILEPATH", audioFile?.let { Uri.fromFile(it).toString() } ?: "")
            intent.putExtra("SEND_REPLY_QUESTION", question)
            intent.putExtra("SEND_REPLY_ANSWER", answer)
            intent.putExtra("SEND_REPLY_IMAGE", image)
            intent.putExtra("SEND_REPLY_IMAGE_PROMPT", imagePrompt)
            intent.putExtra("SEND_REPLY_IMAGE_PROMPT_ID", imagePromptId)
            intent.putExtra("SEND_REPLY_HINT", hint)
            intent.putExtra("HAS_SELECT_SUBSCRIPTION", homeViewModel.hasSelectSubscription)
            startActivityForResult(intent, 99)
        }
    }

    /**
     * Only the animation container is shown while the action image plays. onResume treats a
     * still-visible container as the gap between two profiles.
     */
    fun playActionAnimation(drawableRes: Int) {
        profileAdapter?.handleAudioLifecycle(true)
        val currentBinding = binding!!
        currentBinding.recyclerView.visibility = View.GONE
        currentBinding.actionButtonsLayout.visibility = View.GONE
        currentBinding.animationContainer.visibility = View.VISIBLE
        currentBinding.loadingLayout.visibility = View.GONE
        (currentBinding.noProfilesLayout.b_2 as ConstraintLayout).visibility = View.GONE
        currentBinding.discoverPausedLayout.visibility = View.GONE
        val interpolator = AccelerateDecelerateInterpolator()
        // fadeOut is not started here. It is handed to the end listener of slideUp, and its own
        // end listener gets SlideType.HIDE and the animation container.
        val fadeOut: Animation = AlphaAnimation(1.0f, 0.0f)
        fadeOut.interpolator = interpolator
        fadeOut.duration = 200L
        fadeOut.setAnimationListener(AnimationEndListener(2, SlideType.HIDE, currentBinding.animationContainer))
        // Type 0 is Animation.ABSOLUTE, so the image moves on Y from 70 px to −20 px over 500 ms
        // and stays fixed on X.
        val slideUp: Animation = TranslateAnimation(0, 0.0f, 0, 0.0f, 0, 70.0f, 0, -20.0f)
        slideUp.duration = 500L
        slideUp.interpolator = interpolator
        slideUp.setAnimationListener(AnimationEndListener(0, this, fadeOut))
        val actionImage = binding!!.actionAnimationImage
        actionImage.setImageDrawable(ResourcesCompat.getDrawable(actionImage.context.resources, drawableRes, null))
        actionImage.startAnimation(slideUp)
    }

    /**
     * Sets the same dialog fields each time because the injected dialog is shared. The button
     * action is DiscoverActionLambda kind 4 in the out-of-likes case and kind 3 here.
     */
    fun showBlockDialog() {
        profileAdapter?.handleAudioLifecycle(true)
        val dialog = blockProfileDialog
        dialog.title = "Block"
        dialog.message = "You can block people anonymously if you don't want to see them in your feed or don't want them to contact you."
        dialog.buttonText = "Block Now"
        dialog.onButtonClick = DiscoverActionLambda(this, 3)
        AppUtils.showDialog(dialog, childFragmentManager, "Block Profile")
    }

    /**
     * There are three outcomes: paused, pending scroll to top, or a plain rebind. Only the plain
     * case binds without the slide-up animation.
     */
    fun setupDiscover() {
        if (homeViewModel.isDiscoverPaused()) {
            val currentBinding = binding!!
            currentBinding.recyclerView.visibility = View.GONE
            currentBinding.actionButtonsLayout.visibility = View.GONE
            currentBinding.animationContainer.visibility = View.GONE
            currentBinding.loadingLayout.visibility = View.GONE
            (currentBinding.noProfilesLayout.b_2 as ConstraintLayout).visibility = View.GONE
            currentBinding.discoverPausedLayout.visibility = View.VISIBLE
            // Dropping the response means that the next showNextProfile after Discover resumes
            // finds it null and calls loadProfiles(false).
            homeViewModel.discoverResponse = null
            return
        }
        if (scrollToTopPending) {
            val users = homeViewModel.discoverResponse?.users
            if (users != null && users.isNotEmpty()) {
                homeViewModel.discoverResponse?.users?.removeAt(0)
            }
            // The loading layout is shown first. showNextProfile then either replaces it with the
            // bound profile or leaves it up while a load runs.
            showLoading()
            showNextProfile(true)
            return
        }
        showNextProfile(false)
    }

    fun loadProfiles(listWasEmpty: Boolean) {
        // listWasEmpty is true when a response exists but its users list is empty. It is false
        // when there is no response at all.
        profileLoadJob = lifecycleScope.launchWhenCreated(ProfilesLoader(this, listWasEmpty))
    }

    /**
     * The check has three states. When selfieVerified is null nothing happens; when it is true the
     * app navigates to Utils.createDefaultState(); when it is false the dialog shows
     * selfieVerifyMessage, or an empty message if that is null.
     */
    fun handleSelfieVerification() {
        val verified = homeViewModel.selfieVerified
        if (verified != null) {
            if (verified) {
                navController.navigate(Utils.createDefaultState())
                return
            }
            val message = homeViewModel.selfieVerifyMessage ?: ""
            val dialog = photoLimitDialog
            dialog.title = "Oops!"
            dialog.buttonText = "Okay"
            dialog.onButtonClick = { dialog.dismiss() }
            dialog.message = message
            AppUtils.showDialog(dialog, childFragmentManager, "Selfie Verify Failed")
        }
    }

    fun reportProfile() {
        val record = HashMap<String, String>()
        record["status"] = "report"
        record["ref"] = currentProfile.general_information.ref
        pendingActionRecords.add(record)
        actionedRefIds.add(currentProfile.general_information.ref)
        profileAdapter?.handleAudioLifecycle(true)
        // The callback is set before navigating, so it is already in place when the report flow
        // finishes, and it then shows the next profile.
        homeViewModel.onReportComplete = { showNextProfile(true) }
        // The non-null assertion requires that a discover response is loaded whenever a report
        // starts.
        homeViewModel.setReportOptions(homeViewModel.discoverResponse!!.report_options)
        navController.navigate(StartReportAccount(currentProfile.general_information.ref, "Discover"))
    }

    /**
     * The decision runs as follows. With no response, it loads with listWasEmpty false. With users
     * [] and recievedEmptyUsersList true, it shows no profiles. With users [] and the flag false,
     * it loads with listWasEmpty true. With any user, it binds.
     */
    fun showNextProfile(animate: Boolean) {
        if (homeViewModel.discoverResponse == null) {
            loadProfiles(false)
            return
        }
        if (homeViewModel.discoverResponse!!.users.isEmpty()) {
            if (homeViewModel.discoverResponse!!.recievedEmptyUsersList) {
                showNoProfiles()
                return
            }
            loadProfiles(true)
            return
        }
        bindProfile(animate)
    }

    /**
     * Requires a non-empty users list, because first() throws on an empty one; showNextProfile
     * checks this before calling. Each call rebuilds profileItems completely and attaches a new
     * adapter.
     */
    fun bindProfile(animate: Boolean) {
        val currentBinding = binding!!
        currentBinding.recyclerView.visibility = View.VISIBLE
        currentBinding.actionButtonsLayout.visibility = View.VISIBLE
        currentBinding.animationContainer.visibility = View.GONE
        currentBinding.loadingLayout.visibility = View.GONE
        (currentBinding.noProfilesLayout.b_2 as ConstraintLayout).visibility = View.GONE
        currentBinding.discoverPausedLayout.visibility = View.GONE
        profileAdapter?.handleAudioLifecycle(true)
        val items = profileItems
        items.clear()
        currentProfile = homeViewModel.discoverResponse!!.users.first()
        // A null or empty order falls back to a fixed list of 13 sections. Section names that no
        // branch below knows are skipped silently.
        val profileOrder: MutableList<String> = currentProfile.discover_profile_order.let {
            if (it.isNullOrEmpty()) {
                mutableListOf(
                    "name", "photo_1", "audio", "prompt_1", "my_basics", "photo_2", "story", "settles",
                    "prompt_2", "photo_3", "old_work", "prompt_3", "photo_4"
                )
            } else {
                it
            }
        }
        // The contains checks stop "invite" and "add_detail" from going in twice if the same order
        // list is bound again.
        if (currentProfile.request_object != null && !profileOrder.contains("invite")) {
            profileOrder.add(0, "invite")
        }
        // With the default order, "story" is at index 6, so "add_detail" goes to 7. If "invite"
        // was prepended first, "story" moves to 7 and "add_detail" goes to 8.
        val storyIndex = profileOrder.indexOf("story")
        if (storyIndex != -1 && !profileOrder.contains("add_detail")) {
            profileOrder.add(storyIndex + 1, "add_detail")
        }
        val headerBinding = binding!!
        headerBinding.nameText.text = currentProfile.general_information.first_name.toString()
        headerBinding.verifiedBadge.visibility = if (currentProfile.is_verified) View.VISIBLE else View.GONE
        for (section in profileOrder) {
            // The first RecyclerViewType argument is the view type, which is read back as
            // viewType. Here 0 is invite, 1 and 12 are name, 2 is photo, 3 is basics, 4 is
            // options, 5 is old work, 6 is audio, 8 is settle, 9 is prompt, 10 is add details and
            // 13 is story.
            when (section) {
                "my_basics" -> {
                    val basics = AppUtils.buildBasicsList(currentProfile)
                    items.add(RecyclerViewType(3, null, null, null, null, null, basics, null, null, null, null))
                }
                "invite" -> {
                    if (currentProfile.request_object != null) {
                        val requestObject = currentProfile.request_object
                        items.add(RecyclerViewType(0, requestObject, null, null, null, null, null, null, null, null, null))
                    }
                }
                "prompt_1" -> {
                    if (currentProfile.icebreakers != null) {
                        val icebreakers = currentProfile.icebreakers!!
                        // A prompt is added only when its question_id is not 0, so a placeholder
                        // slot with id 0 adds no item.
                        if (icebreakers.isNotEmpty() && icebreakers[0].question_id != 0) {
                            val breaker = icebreakers[0]
                            items.add(RecyclerViewType(9, null, null, null, null, breaker, null, null, null, null, null))
                        }
                    }
                }
                "prompt_2" -> {
                    if (currentProfile.icebreakers != null) {
                        val icebreakers = currentProfile.icebreakers!!
                        if (icebreakers.size >= 2 && icebreakers[1].question_id != 0) {
                            val breaker = icebreakers[1]
                            items.add(RecyclerViewType(9, null, null, null, null, breaker, null, null, null, null, null))
                        }
                    }
                }
                "prompt_3" -> {
                    if (currentProfile.icebreakers != null) {
                        val icebreakers = currentProfile.icebreakers!!
                        if (icebreakers.size >= 3 && icebreakers[2].question_id != 0) {
                            val breaker = icebreakers[2]
                            items.add(RecyclerViewType(9, null, null, null, null, breaker, null, null, null, null, null))
                        }
                    }
                }
                "photo_1" -> {
                    if (currentProfile.photos.isNotEmpty()) {
                        // Missing photo, prompt or prompt_id values become empty strings. Only the
                        // first photo carries userDistanceAndFaith; the other photos pass "".
                        val photo = currentProfile.photos[0].photo ?: ""
                        val distanceAndFaith = currentProfile.userDistanceAndFaith
                        val prompt = currentProfile.photos[0].prompt ?: ""
                        val promptId = currentProfile.photos[0].prompt_id ?: ""
                        val image = ProfileImageRV(photo, distanceAndFaith, prompt, promptId)
                        items.add(RecyclerViewType(2, null, null, image, null, null, null, null, null, null, null))
                    }
                }
                "photo_2" -> {
                    if (currentProfile.photos.isNotEmpty() && currentProfile.photos.size >= 2) {
                        val photo = currentProfile.photos[1].photo ?: ""
                        val prompt = currentProfile.photos[1].prompt ?: ""
                        val promptId = currentProfile.photos[1].prompt_id ?: ""
                        val image = ProfileImageRV(photo, "", prompt, promptId)
                        items.add(RecyclerViewType(2, null, null, image, null, null, null, null, null, null, null))
                    }
                }
                "photo_3" -> {
                    if (currentProfile.photos.isNotEmpty() && currentProfile.photos.size >= 3) {
                        val photo = currentProfile.photos[2].photo ?: ""
                        val prompt = currentProfile.photos[2].prompt ?: ""
                        val promptId = currentProfile.photos[2].prompt_id ?: ""
                        val image = ProfileImageRV(photo, "", prompt, promptId)
                        items.add(RecyclerViewType(2, null, null, image, null, null, null, null, null, null, null))
                    }
                }
                "photo_4" -> {
                    if (currentProfile.photos.isNotEmpty() && currentProfile.photos.size >= 4) {
                        val photo = currentProfile.photos[3].photo ?: ""
                        val prompt = currentProfile.photos[3].prompt ?: ""
                        val promptId = currentProfile.photos[3].prompt_id ?: ""
                        val image = ProfileImageRV(photo, "", prompt, promptId)
                        items.add(RecyclerViewType(2, null, null, image, null, null, null, null, null, null, null))
                    }
                }
                "name" -> {
                    // Work and education stay empty strings when partial_work or either of its
                    // fields is null.
                    val work = StringBuilder()
                    val education = StringBuilder()
                    val partialWork = currentProfile.partial_work
                    if (partialWork != null) {
                        if (partialWork.work != null) {
                            work.append(partialWork.work)
                        }
                        if (partialWork.education != null) {
                            education.append(partialWork.education)
                        }
                    }
                    val headerName = ProfileNameRv(
                        currentProfile.general_information.first_name ?: "",
                        currentProfile.general_information.age.toString(),
                        currentProfile.is_verified,
                        work.toString(),
                        education.toString(),
                        true
                    )
                    // The name section adds two items from the same data: one of type 12 and one
                    // of type 1.
                    items.add(RecyclerViewType(12, null, headerName, null, null, null, null, null, null, null, null))
                    val profileName = ProfileNameRv(
                        currentProfile.general_information.first_name ?: "",
                        currentProfile.general_information.age.toString(),
                        currentProfile.is_verified,
                        work.toString(),
                        education.toString(),
                        true
                    )
                    items.add(RecyclerViewType(1, null, profileName, null, null, null, null, null, null, null, null))
                }
                "audio" -> {
                    if (currentProfile.audio_prompt != null) {
                        val audioPrompt = currentProfile.audio_prompt
                        items.add(RecyclerViewType(6, null, null, null, audioPrompt, null, null, null, null, null, null))
                    }
                }
                "story" -> {
                    val story = currentProfile.story
                    if (!story.isNullOrEmpty()) {
                        items.add(
                            RecyclerViewType(13, null, null, null, null, null, null, null, null, null, null, currentProfile.story)
                        )
                    }
                }
                "old_work" -> {
                    if (currentProfile.old_work_v1 != null) {
                        val oldWork = AppUtils.buildOldWorkList(currentProfile)
                        items.add(RecyclerViewType(5, null, null, null, null, null, null, oldWork, null, null, null))
                    }
                }
                "add_detail" -> {
                    // Built from the viewer's own info, not from the shown profile, and skipped
                    // while ownInfo is null.
                    homeViewModel.ownInfo?.let { ownInfo ->
                        val details = AppUtils.buildAddDetailsList(ownInfo)
                        items.add(RecyclerViewType(10, null, null, null, null, null, null, null, details, null, null))
                    }
                }
                "settles" -> {
                    val settleName = currentProfile.general_information.settle?.name
                    if (!settleName.isNullOrEmpty()) {
                        val name = currentProfile.general_information.settle!!.name
                        items.add(RecyclerViewType(8, null, null, null, null, null, null, null, null, name, null))
                    }
                }
            }
        }
        // The options item is always appended last. report_block is always true. self_verify is
        // true only when show_profile_verify_button is true (true as well when the response is
        // null) and the user is not selfie verified.
        val options = ArrayList<Pair<String, Boolean>>()
        val showSelfVerify = (homeViewModel.discoverResponse?.show_profile_verify_button ?: true)
                && !homeViewModel.isSelfieVerified()
        options.add(Pair("self_verify", showSelfVerify))
        options.add(Pair("report_block", true))
        items.add(RecyclerViewType(4, null, null, null, null, null, null, null, null, null, options))
        // Two fixed drawable ids are used: one for a profile that has a reply (reply_id > 0) and
        // one otherwise.
        val likeIcon = if (currentProfile.reply_id > 0) 2131231125 else 2131231123
        binding!!.likeButton.setImageDrawable(ResourcesCompat.getDrawable(resources, likeIcon, null))
        val recyclerView = binding!!.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        profileAdapter = ProfileAdapter(recyclerView.context, items, true, DiscoverActionsDelegate(this, 19))
        profileAdapter!!.handleAudioLifecycle(true)
        val audioUrl = currentProfile.audio_prompt?.audio_url
        if (!audioUrl.isNullOrEmpty()) {
            // The file name gets the current time in milliseconds, so each bind writes a new file.
            val audioFile = ImageUtils.findOrCreateFile(requireContext(), "DownloadedAudio" + Date().time)
            val downloadUrl = currentProfile.audio_prompt!!.audio_url!!
            val downloadCallback = ChatCallback(this, recyclerView, audioFile, 0)
            // The observer is tied to viewLifecycleOwner, so it stops receiving once the view is
            // destroyed.
            discoverViewModel.downloadAudio(downloadUrl, audioFile.path)
                .observe(viewLifecycleOwner) { downloadCallback(it) }
        }
        recyclerView.adapter = profileAdapter
        if (animate) {
            recyclerView.startAnimation(AnimationUtils.loadAnimation(recyclerView.context, R.anim.slide_up))
        }
        // The scroll reset and the clearing of scrollToTopPending happen only here, after the
        // adapter is attached.
        if (scrollToTopPending) {
            recyclerView.scrollToPosition(0)
            scrollToTopPending = false
        }
        // Photo items (view type 2) are never kept for recycling
        recyclerView.recycledViewPool.setMaxRecycledViews(2, 0)
    }

    fun scrollToTop() {
        // Scrolls smoothly, whereas bindProfile jumps to the top at once with scrollToPosition.
        binding.recyclerView.smoothScrollToPosition(0)
    }

    fun showLoading() {
        val currentBinding = binding!!
        currentBinding.recyclerView.visibility = View.GONE
        currentBinding.actionButtonsLayout.visibility = View.GONE
        currentBinding.animationContainer.visibility = View.GONE
        currentBinding.loadingLayout.visibility = View.VISIBLE
        (currentBinding.noProfilesLayout.b_2 as ConstraintLayout).visibility = View.GONE
        currentBinding.discoverPausedLayout.visibility = View.GONE
        currentBinding.errorLayout.visibility = View.GONE
    }

    /**
     * errorLayout is not touched here, so an error layout that is showing stays visible alongside
     * the no-profiles view.
     */
    fun showNoProfiles() {
        val currentBinding = binding!!
        currentBinding.recyclerView.visibility = View.GONE
        currentBinding.actionButtonsLayout.visibility = View.GONE
        currentBinding.animationContainer.visibility = View.GONE
        currentBinding.loadingLayout.visibility = View.GONE
        (currentBinding.noProfilesLayout.b_2 as ConstraintLayout).visibility = View.VISIBLE
        currentBinding.discoverPausedLayout.visibility = View.GONE
    }

    /**
     * Request code 99 is the one openSendReply starts. Result 100 with data sends the reply, and
     * result 101 with data leads to purchasing notes. Every other combination, including 100 with
     * null data, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 99 && resultCode == 100) {
            if (data != null) {
                val message = data.getStringExtra("SEND_REPLY_MESSAGE")
                val refId = data.getStringExtra("SEND_REPLY_REFID")
                // The non-null assertion and valueOf throw if the type extra is missing or is not
                // an enum constant's name.
                val type = MessageType.valueOf(data.getStringExtra("SEND_REPLY_MESSAGETYPE")!!)
                val questionId = data.getStringExtra("SEND_REPLY_QUESTIONID")
                val answerId = data.getStringExtra("SEND_REPLY_ANSWERID")
                val audioUrl = data.getStringExtra("SEND_REPLY_AUDIOURL")
                val image = data.getStringExtra("SEND_REPLY_IMAGE")
                val imagePromptId = data.getStringExtra("SEND_REPLY_IMAGE_PROMPT_ID")
                val fromDestination = data.getStringExtra("FROM_DESTINATION")
                // Handler() with no arguments posts on the current thread's looper.
                // SendInviteRunnable runs 250 ms later with the values read above.
                Handler().postDelayed(
                    SendInviteRunnable(
                        this, refId, message, type, answerId, questionId,
                        audioUrl, image, imagePromptId, fromDestination
                    ),
                    250L
                )
                return
            }
        } else if (requestCode == 99 && resultCode == 101 && data != null) {
            eventLogger.logEvent("purchase_notes")
            navController.navigate(NavDirectionsHelpCenter("discover_tab"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // homeViewModel is activity-scoped, so clearing chatData stops it from holding this
        // fragment after the view is gone. profileLoadJob is not cancelled here; it runs in the
        // fragment's lifecycleScope.
        homeViewModel.chatData = null
        likeJob?.cancel()
        passJob?.cancel()
        actionJob?.cancel()
    }

    override fun onPause() {
        super.onPause()
        profileAdapter?.handleAudioLifecycle(false)
    }

    override fun onResume() {
        super.onResume()
        val window = requireActivity().window
        val currentBinding = binding!!
        // Dark status bar icons are set on each resume, together with the f_six status bar color.
        WindowInsetsControllerCompat(window, currentBinding.root).isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.f_six, null)
        if (homeViewModel.isProfileActive) {
            binding!!.inactiveOverlay.visibility = View.GONE
        } else {
            binding!!.inactiveOverlay.visibility = View.VISIBLE
            // While the profile is inactive, the overlay stays visible and its clicks go to
            // ViewClickListener kind 2.
            binding!!.inactiveOverlay.setOnClickListener(ViewClickListener(2))
        }
        // A visible animation container means the last action's animation ran without a profile
        // being bound after it. With no load job the next profile is bound; otherwise the loading
        // layout is shown.
        if (binding!!.animationContainer.visibility == View.VISIBLE) {
            if (profileLoadJob == null) {
                showNextProfile(true)
            } else {
                showLoading()
            }
        }
        // The flag is cleared only after a refresh has actually run. Without an adapter or with no
        // users, it stays set for a later resume.
        if (homeViewModel.shouldRefreshDiscover && profileAdapter != null) {
            val users = homeViewModel.discoverResponse?.users
            if (!users.isNullOrEmpty()) {
                profileAdapter?.let {
                    it.notifyDataSetChanged()
                    homeViewModel.shouldRefreshDiscover = false
                }
            }
        }
        // Once the user is verified, showSelfVerify comes out false whatever the button flag says,
        // so the row becomes [("self_verify", false), ("report_block", true)].
        if (homeViewModel.isSelfieVerified()) {
            // Refresh the options item so the self-verify entry reflects the new state
            val optionsIndex = profileItems.indexOfFirst { it.viewType == 4 }
            if (optionsIndex != -1) {
                val options = ArrayList<Pair<String, Boolean>>()
                val showSelfVerify = (homeViewModel.discoverResponse?.show_profile_verify_button ?: true)
                        && !homeViewModel.isSelfieVerified()
                options.add(Pair("self_verify", showSelfVerify))
                options.add(Pair("report_block", true))
                profileItems[optionsIndex] =
                    RecyclerViewType(4, null, null, null, null, null, null, null, null, null, options, null)
                profileAdapter?.notifyItemChanged(optionsIndex)
            }
        }
        // The flag is cleared after setupDiscover, so a reload that throws leaves it set for the
        // next resume.
        if (homeViewModel.shouldReloadDiscover) {
            setupDiscover()
            homeViewModel.shouldReloadDiscover = false
        }
    }

    /**
     * Cancelling actionJob here means a like that turned into a connection, and is still in its
     * dialog, does not advance to the next profile from that job.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        likeJob?.cancel()
        passJob?.cancel()
        actionJob?.cancel()
    }

    /** The top bar's words follow their controls: "Options" the options, "Back" the back. */
    fun followTopBarLabels() {
        binding!!.constraintRoot.findViewById<View>(R.id.menuLabel).visibility = binding!!.menuButton.visibility
        binding!!.constraintRoot.findViewById<View>(R.id.backLabel).visibility = binding!!.backButton.visibility
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fails like generated view binding when a required view is missing
        fun missingView(parent: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        val primaryButton = ViewBindings.findChildViewById<Button>(view, R.id.application_icon)
            ?: missingView(view, R.id.application_icon)
        val errorLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.errorLayout)
            ?: missingView(view, R.id.errorLayout)
        val animationContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.animationContainer)
            ?: missingView(view, R.id.animationContainer)
        val actionAnimationImage = ViewBindings.findChildViewById<ImageView>(view, R.id.actionAnimationImage)
            ?: missingView(view, R.id.actionAnimationImage)
        // These views are looked up only so that a layout without them fails here; the results are
        // not kept.
        ViewBindings.findChildViewById<ShadowLayout>(view, 2131361980) ?: missingView(view, 2131361980)
        ViewBindings.findChildViewById<ShadowLayout>(view, 2131361984) ?: missingView(view, 2131361984)
        val backButton = ViewBindings.findChildViewById<ImageView>(view, 2131362075)
            ?: missingView(view, 2131362075)
        val nameText = ViewBindings.findChildViewById<TextView>(view, R.id.nameText)
            ?: missingView(view, R.id.nameText)
        val likeButton = ViewBindings.findChildViewById<ImageView>(view, R.id.likeButton)
            ?: missingView(view, R.id.likeButton)
        val menuButton = ViewBindings.findChildViewById<ImageView>(view, R.id.menuButton)
            ?: missingView(view, R.id.menuButton)
        val passButton = ViewBindings.findChildViewById<ImageView>(view, R.id.passButton)
            ?: missingView(view, R.id.passButton)
        val verifiedBadge = ViewBindings.findChildViewById<ImageView>(view, R.id.verifiedBadge)
            ?: missingView(view, R.id.verifiedBadge)
        val closeButton = ViewBindings.findChildViewById<ImageView>(view, R.id.closeButton)
            ?: missingView(view, R.id.closeButton)
        val infoButton = ViewBindings.findChildViewById<ImageView>(view, R.id.infoButton)
            ?: missingView(view, R.id.infoButton)
        val inactiveOverlay = ViewBindings.findChildViewById<LinearLayout>(view, R.id.inactiveOverlay)
            ?: missingView(view, R.id.inactiveOverlay)
        ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362291) ?: missingView(view, 2131362291)
        ViewBindings.findChildViewById<ImageView>(view, R.id.iconIV) ?: missingView(view, R.id.iconIV)
        val loadingLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.loadingLayout)
            ?: missingView(view, R.id.loadingLayout)
        ViewBindings.findChildViewById<ImageView>(view, 2131362527) ?: missingView(view, 2131362527)
        ViewBindings.findChildViewById<TextView>(view, 2131362528) ?: missingView(view, 2131362528)
        val reloadButton = ViewBindings.findChildViewById<Button>(view, R.id.reloadButton)
            ?: missingView(view, R.id.reloadButton)
        val profileImage = ViewBindings.findChildViewById<ImageView>(view, R.id.profileImage)
            ?: missingView(view, R.id.profileImage)
        val actionButtonsLayout = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.actionButtonsLayout)
            ?: missingView(view, R.id.actionButtonsLayout)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
            ?: missingView(view, R.id.recyclerView)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, 2131362830)
            ?: missingView(view, 2131362830)
        val retryButton = ViewBindings.findChildViewById<Button>(view, 2131362867)
            ?: missingView(view, 2131362867)
        ViewBindings.findChildViewById<RelativeLayout>(view, 2131362996) ?: missingView(view, 2131362996)
        val discoverPausedLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.discoverPausedLayout)
            ?: missingView(view, R.id.discoverPausedLayout)
        ViewBindings.findChildViewById<TextView>(view, R.id.titleText) ?: missingView(view, R.id.titleText)
        val headerImage = ViewBindings.findChildViewById<ImageView>(view, R.id.headerImage)
            ?: missingView(view, R.id.headerImage)
        val noProfilesView = ViewBindings.findChildViewById<View>(view, R.id.noProfilesView)
            ?: missingView(view, R.id.noProfilesView)
        // These three children are searched under noProfilesView, not under the root view.
        val noProfilesContent = ViewBindings.findChildViewById<ConstraintLayout>(noProfilesView, R.id.noProfilesContent)
            ?: missingView(noProfilesView, R.id.noProfilesContent)
        val noProfilesImage = ViewBindings.findChildViewById<ImageView>(noProfilesView, R.id.noProfilesImage)
            ?: missingView(noProfilesView, R.id.noProfilesImage)
        val noProfilesButton = ViewBindings.findChildViewById<Button>(noProfilesView, R.id.noProfilesButton)
            ?: missingView(noProfilesView, R.id.noProfilesButton)
        val noProfilesBinding = app.ui.binding.IncludedLayoutBinding(
            11, noProfilesView as ConstraintLayout, noProfilesContent, noProfilesImage, noProfilesButton
        )
        // Arguments are matched by position, so their order must follow the
        // FragmentDiscoverBinding constructor.
        binding = FragmentDiscoverBinding(
            view as ConstraintLayout, primaryButton, errorLayout, animationContainer, actionAnimationImage,
            backButton, nameText, likeButton, menuButton, passButton, verifiedBadge, closeButton, infoButton,
            inactiveOverlay, loadingLayout, reloadButton, profileImage, actionButtonsLayout, recyclerView,
            progressBar, retryButton, discoverPausedLayout, headerImage, noProfilesBinding
        )
        navController = findNavController()
        // Reselecting the Discover tab scrolls this fragment's profile back to the top.
        homeViewModel.chatData = this
        val discoverCallback = DiscoverCallback(this, false, 0)
        // discoverLiveData is observed with viewLifecycleOwner, so each recreated view registers a
        // new observer and the old one is removed.
        homeViewModel.discoverLiveData.observe(viewLifecycleOwner) { discoverCallback(it) }
        val currentBinding = binding!!
        currentBinding.passButton.setOnClickListener(ProfileClickListener(this, 2))
        currentBinding.likeButton.setOnClickListener(ProfileClickListener(this, 3))
        val noProfilesLayout = currentBinding.noProfilesLayout
        (noProfilesLayout.e as Button).setOnClickListener(ProfileClickListener(this, 4))
        currentBinding.primaryButton.setOnClickListener(ProfileClickListener(this, 5))
        currentBinding.reloadButton.setOnClickListener(ProfileClickListener(this, 6))
        // The result is ignored; registering happens here, before the fragment starts, as the
        // Activity Result API requires.
        notificationPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            { _ -> }
        )
        // The permission prompt is shown only while the profile is active and POST_NOTIFICATIONS
        // is not yet granted.
        if (homeViewModel.isProfileActive
            && ContextCompat.checkSelfPermission(requireContext(), "android.permission.POST_NOTIFICATIONS")
            != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(arrayOf("android.permission.POST_NOTIFICATIONS"))
        }
        // With no promo text, the c view of noProfilesLayout is hidden.
        val promoText = homeViewModel.promoText
        if (promoText.isNullOrEmpty()) {
            (binding!!.noProfilesLayout.c as ConstraintLayout).visibility = View.GONE
        }
        (noProfilesLayout.d as ImageView).setOnClickListener(ProfileClickListener(this, 7))
        currentBinding.menuButton.setOnClickListener(ProfileClickListener(this, 0))
        currentBinding.backButton.setOnClickListener { navController.navigateUp() }
        // replyId picks the top bar: back button, name and badge for a nonzero value, or the menu
        // button alone for zero.
        if (replyId != 0) {
            binding!!.menuButton.visibility = View.GONE
            binding!!.backButton.visibility = View.VISIBLE
            binding!!.nameText.visibility = View.VISIBLE
            binding!!.verifiedBadge.visibility = if (currentProfile.is_verified) View.VISIBLE else View.GONE
        } else {
            binding!!.menuButton.visibility = View.VISIBLE
            binding!!.backButton.visibility = View.GONE
            binding!!.nameText.visibility = View.GONE
            binding!!.verifiedBadge.visibility = View.GONE
        }
        followTopBarLabels()
        currentBinding.retryButton.setOnClickListener(ProfileClickListener(this, 1))
        // setupDiscover runs only after every listener is set, because it may show a profile or
        // start a load at once.
        setupDiscover()
        // Clearing the response makes setupDiscover fetch again through loadProfiles(false),
        // unless Discover is paused.
        homeViewModel.onDiscoverRefresh = { homeViewModel.discoverResponse = null; setupDiscover() }
        // This is registered last; its result goes to DelegatingCallback kind 8, and
        // permissionLauncher returns it.
        photoPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions() as ActivityResultContract<Array<String>, Any?>,
            DelegatingCallback(this, 8)
        )
    }
}
