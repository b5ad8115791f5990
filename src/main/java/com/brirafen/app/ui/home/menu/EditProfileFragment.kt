/*
 * Lets the user edit their own profile: it binds the screen's views by id, loads the self profile
 * once into the activity-shared HomeViewModel, and fills the screen from a deep JSON copy of it
 * (selfProfileData). The photo picker child fragment, the icebreaker adapter and the click
 * handlers write their edits into that working copy, and saveProfile sends the copy's user to
 * EditProfileViewModel. Opening a sub-editor clears isQueued so the copy survives the view being
 * destroyed; leaving any other way drops it in onDestroyView. Server callbacks here do nothing but
 * set shouldRefreshProfile.
 */
package com.brirafen.app.ui.home.menu

import com.brirafen.app.R
import app.chat.ui.OptionAdapter
import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.brirafen.app.data.model.AudioPrompt
import com.brirafen.app.data.model.IceBreaker
import com.brirafen.app.data.response.home.edit_profile.SelfProfileResponse
import com.brirafen.app.viewmodels.EditProfileViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import app.webview.BaseHiltFragment
import app.webview.ImagePickerFragment
import app.webview.ItemMoveCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.Image
import dagger.hilt.android.AndroidEntryPoint
import databinding.ChatRoomScreenBinding
import app.dialogs.ActionSheet
import app.dialogs.MessageBottomSheet
import app.dialogs.MessageDialog
import directions.AddVoicePromptDirection
import directions.VoicePromptDirection
import app.helpcenter.EditProfileFragmentArgs
import app.helpcenter.EditProfileClickHandler
import app.helpcenter.EditProfileDialogHandler
import app.helpcenter.IcebreakerSelectHandler
import app.events.Utils
import app.chat.AnalyticsManager
import app.chat.AppUtils
import javax.inject.Inject

/**
 * Hilt injects the picker fragment, the photo-limit sheet and the analytics logger. HomeViewModel
 * is scoped to the activity, so selfProfile and the working copy outlive this fragment's view,
 * while EditProfileViewModel lives with the fragment.
 */
@AndroidEntryPoint
class EditProfileFragment : BaseHiltFragment(13) {
    val homeViewModel: HomeViewModel by activityViewModels()
    val editProfileViewModel: EditProfileViewModel by viewModels()

    /**
     * populateProfile sets this to the same list it hands to the adapter, so a reorder through
     * iceBreakerList moves the rows the adapter shows; while null, the getter stores and returns a
     * new empty list.
     */
    var icebreakers: List<IceBreaker>? = null
    /** The answers the adapter shows, as ItemMoveCallback (kind 1) reorders them. */
    val iceBreakerList: MutableList<IceBreaker>
        get() = (icebreakers as? MutableList<IceBreaker>) ?: ArrayList<IceBreaker>().also { icebreakers = it }
    /**
     * Taken from the working copy in populateProfile; the cancel icon sets it to null and changes
     * only visibility, not the working copy's audio_prompt.
     */
    var audioPrompt: AudioPrompt? = null
    /**
     * Set true after a hide-name toggle or save response, and by the adapter's third callback.
     */
    var shouldRefreshProfile = false
    private var selfieVerifyDialog: ActionSheet? = null
    private var warningDialog: ActionSheet? = null
    private var confirmDialog: ActionSheet? = null
    /**
     * Non-null from onViewCreated until onDestroyView; every binding!! below relies on being
     * called within that window.
     */
    private var binding: ChatRoomScreenBinding? = null

    @Inject
    lateinit var imageFragment: ImagePickerFragment
    private var selfieDialog: MessageBottomSheet? = null
    /**
     * Assigned in onViewCreated before any listener that navigates is set.
     */
    lateinit var navController: NavController

    @Inject
    lateinit var photoLimitDialog: MessageBottomSheet

    @Inject
    lateinit var eventLogger: AnalyticsManager
    private var profileEditor: MessageDialog? = null
    /** The photo's Replace sheet and the picker's error popup (EditProfileDialogHandler). */
    val imageActionBottomDialog: ActionSheet get() = confirmDialog ?: ActionSheet().also { confirmDialog = it }
    /** The voice prompt's Update/Replace/Delete sheet (EditProfileMenuClickHandler kind 0). */
    val audioActionBottomDialog: ActionSheet get() = warningDialog ?: ActionSheet().also { warningDialog = it }
    /**
     * Created on first access and then reused, like the two sheets above.
     */
    val errorPopup: MessageDialog get() = profileEditor ?: MessageDialog().also { profileEditor = it }
    /**
     * Registered in onViewCreated; its result shows a toast when any entry of requiredPermissions
     * was not granted.
     */
    lateinit var imagePickerLauncher: ActivityResultLauncher<Array<String>>
    private val navArgs: EditProfileFragmentArgs by navArgs()
    var isRecyclerEnabled = true
    private var isFromSignup: Boolean = false
    /**
     * From API 33 photo access is the READ_MEDIA_IMAGES permission; older versions use
     * READ_EXTERNAL_STORAGE. CAMERA is required on both.
     */
    val requiredPermissions =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
            )
        } else {
            arrayListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
        }
    /**
     * One helper per fragment instance; ItemTouchHelper ignores a repeat attach to the same
     * RecyclerView and moves off the old one when given a new view.
     */
    private val itemTouchHelper: ItemTouchHelper =
        ItemTouchHelper(ItemMoveCallback(this, 1))
    /**
     * Rebuilt on each populateProfile around the current icebreaker list.
     */
    lateinit var answerListAdapter: OptionAdapter

    /**
     * Logs the event first, then opens the add-voice-prompt destination with its flag false.
     */
    fun onVoicePromptAdded() {
        eventLogger.logEvent("added_voice_prompt")
        val direction = AddVoicePromptDirection(false)
        navController.navigate(direction)
    }

    /**
     * Dropping the binding releases the views. isQueued still true means the user did not leave
     * through a sub-editor, so the working copy is cleared and the next populateProfile makes a
     * fresh copy from selfProfile.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        if (homeViewModel.isQueued) {
            homeViewModel.selfProfileData = null
        }
    }

    /**
     * Dark status-bar icons on a white bar; binding!! holds because onResume follows
     * onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        val window = requireActivity().window
        val controller = WindowInsetsControllerCompat(window, binding!!.rootLayout)
        controller.isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.white, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Kept outside the lookup block so the exception below can name the id that was being
        // looked up when it stopped.
        var missingId = 0
        // Look up every view the layout must contain; the first missing one aborts with its id.
        binding =
            run bind@{
                missingId = 2131361810
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131361811
                val headerLayout =
                    ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind null
                missingId = 2131361813
                val titleText =
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131361814
                val aboutWarning =
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131361903
                val itemList =
                    ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: return@bind null
                missingId = 2131361921
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
                missingId = 2131361923
                val audioWarning =
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = R.id.backButton
                val imageView =
                    ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind null
                missingId = 2131362003
                val cancelIcon =
                    ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind null
                missingId = R.id.imagesContainer
                val actionButton =
                    ViewBindings.findChildViewById<FragmentContainerView>(view, missingId) ?: return@bind null
                missingId = 2131362199
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131362231
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
                missingId = 2131362293
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
                missingId = 2131362297
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131362306
                val panelLayout =
                    ViewBindings.findChildViewById<SwitchCompat>(view, missingId) ?: return@bind null
                missingId = 2131362356
                val secondaryPanel =
                    ViewBindings.findChildViewById<ShapeableImageView>(view, missingId) ?: return@bind null
                missingId = 2131362500
                ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind null
                missingId = R.id.contentList
                val contentGroup =
                    ViewBindings.findChildViewById<NestedScrollView>(view, missingId) ?: return@bind null
                missingId = R.id.progressBar
                val footerGroup =
                    ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@bind null
                missingId = 2131362926
                val dividerView =
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131363084
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131363085
                ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@bind null
                missingId = 2131363087
                val toolbarView =
                    ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
                missingId = 2131363088
                val storyNewTag =
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131363089
                val storyText =
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131363090
                val storyWarning =
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                // The root is cast, not looked up; a root of another type fails with a
                // ClassCastException rather than the missing-view message.
                val rootLayout = view as RelativeLayout
                missingId = 2131363156
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131363334
                ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@bind null
                missingId = 2131363364
                val constraintLayout =
                    ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
                missingId = 2131363374
                val badgeIcon =
                    ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
                missingId = 2131363375
                ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@bind null
                missingId = 2131363376
                val voicePromptText =
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131363377
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131363397
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
                missingId = 2131363398
                ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131363399
                ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@bind null
                missingId = 2131363400
                val placeholderView =
                    ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
                missingId = 2131363402
                val progressBar =
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                missingId = 2131363403
                val workWarning =
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
                // Lookups without a val are only checked for presence; the rest go to the binding
                // in the order its constructor takes them.
                ChatRoomScreenBinding(
                    rootLayout,
                    headerLayout,
                    titleText,
                    aboutWarning,
                    itemList,
                    audioWarning,
                    imageView,
                    cancelIcon,
                    actionButton,
                    panelLayout,
                    secondaryPanel,
                    contentGroup,
                    footerGroup,
                    dividerView,
                    toolbarView,
                    storyNewTag,
                    storyText,
                    storyWarning,
                    constraintLayout,
                    badgeIcon,
                    voicePromptText,
                    placeholderView,
                    progressBar,
                    workWarning,
                )
            } ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId),
            )
        // Set before the observers and click listeners that use it.
        navController = findNavController()
        // Runs on every status emission; premiumFlag decides whether that navigates, shows the
        // failure sheet or does nothing.
        homeViewModel.statusLiveData.observe(viewLifecycleOwner) {
            handleSelfieVerification()
        }
        // A click listener makes the overlay clickable, so it takes touches and the content
        // beneath gets none while it is shown.
        binding!!.footerGroup.setOnClickListener {}
        // Read from the navigation arguments; nothing else in this class reads it.
        isFromSignup = navArgs.isDiscover
        // Fetches only when the activity has no cached profile. Any emission that is not
        // ApiResponse.Success returns early, so populateProfile runs only once real data arrives.
        if (homeViewModel.selfProfile == null) {
            editProfileViewModel.repository.getSelfProfile().asLiveData().observe(
                viewLifecycleOwner,
            ) { profile ->
                homeViewModel.selfProfile = (profile as? ApiResponse.Success)?.data ?: return@observe
                populateProfile()
            }
        } else {
            populateProfile()
        }
        // The avatar opens the selfie camera destination.
        binding!!.avatarImage.setOnClickListener {
            val action =
                EditProfileFragmentDirections.actionEditProfileFragmentFragmentToNavigationSelfieCamera()
            navController.navigate(action)
        }
        imagePickerLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                // Every listed permission must map to true; one denial, or a missing entry, gives
                // the toast.
                val permissionsGranted = requiredPermissions.all { perm -> it[perm] == true }
                if (!permissionsGranted) {
                    AppUtils.showToast(this, "Please enable permissions from settings.")
                }
            }
    }

    fun populateProfile() {
        // Marks that leaving this screen now should discard the working copy; the sub-editor
        // listeners below set it back to false.
        homeViewModel.isQueued = true
        bindProfileViews()
        // The copy is made only when none exists or it is the same object as selfProfile, so edits
        // never change selfProfile. On first open it is null and gets copied; back from the story
        // editor it was kept (isQueued false), so it is reused with its edits.
        if (homeViewModel.selfProfileData == null ||
            homeViewModel.selfProfileData === homeViewModel.selfProfile
        ) {
            homeViewModel.selfProfileData =
                Gson().fromJson(
                    Gson().toJson(homeViewModel.selfProfile),
                    SelfProfileResponse::class.java,
                )
        }
        binding!!.footerGroup.visibility = View.GONE
        binding!!.contentGroup.visibility = View.VISIBLE
        // If selfProfile was null the Gson round trip also yields null, and the screen is left
        // with the loading overlay hidden and nothing filled in.
        val selfProfile = homeViewModel.selfProfileData ?: return
        imageFragment.let { fragment ->
            fragment.pickerDisabled = false
            fragment.allowMultiple = false
            // The picker gets its own mutable copy of the photos; its changes reach the working
            // copy only through onImageRemoved.
            fragment.images = selfProfile.user.photos.toMutableList()
            // Cropping follows the premium-loaded flag.
            fragment.isCropEnabled = homeViewModel.isPremiumLoaded
            // The picker reports its whole list after a delete, a reorder or an upload; the working
            // copy takes it.
            fragment.onImageRemoved = { images ->
                selfProfile.user.photos = (images as List<*>).filterIsInstance<Image>()
            }
            // A filled photo offers Replace (the picker's chooser); a rejected pick shows its message.
            fragment.onImageReplaced = EditProfileDialogHandler(this, fragment, 0)
            fragment.onImageCleared = EditProfileDialogHandler(this, fragment, 1)
        }
        // replace leaves a single picker in the container however often populateProfile runs.
        childFragmentManager
            .beginTransaction()
            .replace(binding!!.actionButton.id, imageFragment)
            .commit()
        val params = binding!!.actionButton.layoutParams as LinearLayout.LayoutParams
        binding!!.actionButton.layoutParams = params
        val photos = selfProfile.user.photos
        // The first photo of the working copy becomes the thumbnail, after bindProfileViews drew
        // the server one.
        if (!photos.isNullOrEmpty()) {
            Glide.with(requireContext())
                .load(photos[0].photo)
                .into(binding!!.secondaryPanel)
        }
        audioPrompt = selfProfile.user.audio_prompt
        // A new list, so later changes to promptsList do not reach image_prompts.
        homeViewModel.promptsList = ArrayList(selfProfile.image_prompts)
        // Missing icebreakers become an empty list, which the adapter, icebreakers and
        // iceBreakerList all share.
        val icebreakerList = selfProfile.user.icebreakers ?: arrayListOf()
        icebreakers = icebreakerList
        // An empty row opens the question list, an answered row its editor. The third callback
        // only flags a refresh.
        answerListAdapter =
            OptionAdapter(
                icebreakerList,
                IcebreakerSelectHandler(this, selfProfile, 0),
                IcebreakerSelectHandler(this, selfProfile, 1),
                {
                    shouldRefreshProfile = true
                },
            )
        // When disabled, the adapter is still built but never attached.
        if (isRecyclerEnabled) {
            binding?.itemList?.run {
                layoutManager = LinearLayoutManager(context)
                adapter = answerListAdapter
                itemTouchHelper.attachToRecyclerView(this)
            }
        }
        binding?.voicePromptText?.text = selfProfile.user.audio_prompt?.question
        // Updated only when the profile has questions; otherwise the earlier list is kept.
        selfProfile.icebreaker_questions?.let {
            homeViewModel.phoneCodeList = it
        }
        // Keeps the working copy alive while the voice prompt editor is open (it saves into it).
        binding?.badgeIcon?.setOnClickListener(EditProfileClickHandler(this, selfProfile, 0))
        // Hides the question, its delete label and the icon, and shows the "no prompt" warning;
        // the label is found from the root, and a missing one is skipped.
        binding?.cancelIcon?.setOnClickListener {
            audioPrompt = null
            binding?.voicePromptText?.visibility = View.GONE
            binding?.cancelIcon?.visibility = View.GONE
            binding?.root?.findViewById<View>(com.brirafen.app.R.id.deleteLabel)?.visibility = View.GONE
            binding?.audioWarning?.visibility = View.VISIBLE
        }
        // Leaves the screen without saving.
        binding?.constraintRoot?.setOnClickListener {
            navController.popBackStack()
        }
        binding?.titleText?.text = selfProfile.user.general_information.general_info_full
        // Clearing isQueued keeps the working copy for when the general-information editor
        // returns.
        binding?.headerLayout?.setOnClickListener {
            homeViewModel.isQueued = false
            val direction =
                EditProfileFragmentDirections
                    .actionEditProfileFragmentToGeneralInformationFragment(true)
            navController.navigate(direction)
        }
        // The work line shows only with non-empty full text, for example "" gives GONE; with no
        // partial_work it is hidden.
        val works = selfProfile.user.partial_work
        if (works != null) {
            val partialWorkText = selfProfile.user.partial_work?.workFullText
            binding!!.progressBar.text = partialWorkText
            binding!!.progressBar.visibility =
                if (partialWorkText!!.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        } else {
            binding!!.progressBar.visibility = View.GONE
        }
        // Work and story open the same single-field editor, chosen by the key "work" or "story",
        // and keep the copy like the general editor does.
        binding?.placeholderView?.setOnClickListener {
            homeViewModel.isQueued = false
            val direction =
                EditProfileFragmentDirections.actionEditProfileFragmentToSingleEditFragment("work")
            navController.navigate(direction)
        }
        // The save action.
        binding?.dividerView?.setOnClickListener {
            saveProfile()
        }
        binding?.toolbarView?.setOnClickListener {
            homeViewModel.isQueued = false
            val direction =
                EditProfileFragmentDirections.actionEditProfileFragmentToSingleEditFragment("story")
            navController.navigate(direction)
        }
        // The toggle goes straight to the server rather than into the working copy.
        binding?.panelLayout?.setOnClickListener {
            toggleHideFirstName()
        }
    }

    /**
     * Draws from selfProfile, the server data, not the working copy, and returns silently when it
     * is null; populateProfile then overwrites the thumbnail and question from the copy.
     */
    fun bindProfileViews() {
        val binding = binding!!
        val response =
            homeViewModel.selfProfile ?: return
        if (!response.user.photos.isNullOrEmpty()) {
            Glide.with(requireContext())
                .load(
                    response.user.photos
                        .first()
                        .photo,
                ).into(binding.secondaryPanel)
        }
        // A prompt shows its question and the delete icon; without one only the warning is shown.
        if (response.user.audio_prompt != null) {
            binding.audioWarning.visibility = View.GONE
            binding.voicePromptText.text = response.user.audio_prompt?.question
            binding.voicePromptText.visibility = View.VISIBLE
            binding.cancelIcon.visibility = View.VISIBLE
        } else {
            binding.audioWarning.visibility = View.VISIBLE
            binding.voicePromptText.visibility = View.GONE
            binding.cancelIcon.visibility = View.GONE
        }
        // The delete label always follows the icon's visibility; this lookup is not null-safe, so
        // the label must exist in the layout.
        binding.root.findViewById<View>(com.brirafen.app.R.id.deleteLabel).visibility = binding.cancelIcon.visibility
        // Compared with != true, so null counts as not filled and shows the warning; the same
        // holds for the work warning.
        binding.aboutWarning.visibility =
            if (response.general_information_filled_completely != true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.workWarning.visibility =
            if (response.work_filled_partially != true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.panelLayout.isChecked = response.hide_first_name
        // The new tag shows only when the flag is exactly true.
        binding.storyNewTag.visibility =
            if (response.user.display_new_tag == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // A null or empty story shows the warning in place of the text.
        if (!response.user.story.isNullOrEmpty()) {
            binding.storyWarning.visibility = View.GONE
            binding.storyText.visibility = View.VISIBLE
            binding.storyText.text = response.user.story
        } else {
            binding.storyWarning.visibility = View.VISIBLE
            binding.storyText.visibility = View.GONE
        }
    }

    /**
     * Each click starts a new observation, and every emission from any of them sets the refresh
     * flag whatever the result.
     */
    fun toggleHideFirstName() {
        editProfileViewModel.repository.toggleHideFirstName().asLiveData().observe(
            viewLifecycleOwner,
        ) {
            shouldRefreshProfile = true
        }
    }

    /**
     * Needs a question id; a prompt that has one must also carry its question text, or the !!
     * throws.
     */
    fun openVoicePromptEditor(prompt: AudioPrompt) {
        if (prompt.question_id == null) return
        val question = prompt.question!!
        val questionId = prompt.question_id!!
        val direction = VoicePromptDirection(questionId, question, false)
        navController.navigate(direction)
    }

    /**
     * true opens the default-state destination, false shows the failure sheet, and null does
     * nothing, so a status emission without a flag has no effect.
     */
    fun handleSelfieVerification() {
        when (homeViewModel.premiumFlag) {
            true -> {
                val action = Utils.createDefaultState()
                navController.navigate(action)
            }
            false -> {
                // A missing error gives an empty message; the sheet's button pops this screen.
                val message = homeViewModel.lastError.orEmpty()
                photoLimitDialog.apply {
                    title = "Oops!"
                    buttonText = "Okay"
                    onButtonClick = { navController.popBackStack() }
                    this.message = message
                }
                AppUtils.showDialogSafely(
                    photoLimitDialog,
                    childFragmentManager,
                    "Selfie Verify Failed",
                )
            }
            null -> {}
        }
    }

    fun saveProfile() {
        // Counts photos in the working copy, which the picker's callback updates. With 1 photo the
        // toast shows and nothing is sent.
        val size = homeViewModel.selfProfileData!!.user.photos.size
        val pending = homeViewModel.pendingItems.filterIsInstance<Image>()
        if (size < 2) {
            AppUtils.showToast(
                this,
                "Please add at least 2 images",
            )
            return
        }
        // Pending entry i matches photo i, so pending must have no more entries than photos.
        // Example: pending[1].prompt_id "b" over photos[1].prompt_id "a" sets "b"; a null pending
        // id leaves the photo as it is.
        for (i in 0 until pending.size) {
            if (pending[i].prompt_id != null &&
                !homeViewModel
                    .selfProfileData!!
                    .user.photos[i]
                    .prompt_id
                    .equals(pending[i].prompt_id, ignoreCase = false)
            ) {
                homeViewModel
                    .selfProfileData!!
                    .user.photos[i]
                    .prompt_id = pending[i].prompt_id
            }
        }
        // Sends the working copy's user; every emission sets the refresh flag, whatever its
        // outcome.
        editProfileViewModel
            .saveProfile(
                homeViewModel.selfProfileData!!.user,
            ).observe(viewLifecycleOwner) {
                shouldRefreshProfile = true
            }
    }
}
