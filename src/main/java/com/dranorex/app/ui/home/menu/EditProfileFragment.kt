/*
 * Shows the user's own profile for editing: photos in an embedded ImageFragment, ice-breaker
 * answers in a drag-reorderable list, the audio prompt, the about and work sections, and a
 * hide-first-name switch. onViewCreated fetches the profile, or reuses
 * HomeViewModel.originalProfile if it is already set, and then calls bindProfile. bindProfile
 * deep-copies the profile into editedProfile so that edits change only the copy. saveProfile sends
 * editedProfile.user, merges the server's flags back into it and copies it over originalProfile.
 * Click handling is passed to listener objects that hold this fragment, and all shared state lives
 * in the activity-scoped HomeViewModel.
 */
package com.dranorex.app.ui.home.menu

import android.Manifest
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dranorex.app.R
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.model.AudioPrompt
import com.dranorex.app.data.model.IceBreaker
import com.dranorex.app.data.response.home.edit_profile.SelfProfileResponse
import com.dranorex.app.viewmodels.EditProfileViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import shared.app.core.binding.EditProfileBinding
import shared.app.core.ui.ImageFragment
import shared.app.core.ui.adapter.AnswerListAdapter
import shared.app.core.ui.dialog.ActionBottomDialog
import shared.app.core.ui.dialog.BindingHelper
import shared.app.core.ui.dialog.SelfieVerifyDialog
import shared.app.core.ui.home.menu.AboutClickListener
import shared.app.core.ui.home.menu.AudioPromptClickListener
import shared.app.core.ui.home.menu.BackClickListener3
import shared.app.core.ui.home.menu.CancelIconClickListener
import shared.app.core.ui.home.menu.EditProfileBase
import shared.app.core.ui.home.menu.HideFirstNameObserver
import shared.app.core.ui.home.menu.HomeViewModelObserver
import shared.app.core.ui.home.menu.IceBreakerReplaceListener
import shared.app.core.ui.home.menu.ImageFragmentSetup
import shared.app.core.ui.home.menu.PermissionResultCallback
import shared.app.core.ui.home.menu.PrivacyClickListener
import shared.app.core.ui.home.menu.ProfileClickListener2
import shared.app.core.ui.home.menu.ReplaceActionListener
import shared.app.core.ui.home.menu.SaveClickListener
import shared.app.core.ui.home.menu.SaveProfileObserver
import shared.app.core.ui.home.menu.SelfProfileObserver
import shared.app.core.ui.home.menu.SelfieVerifyDialogListener
import shared.app.core.ui.home.menu.VoicePromptClickListener
import shared.app.core.ui.home.menu.WorkClickListener
import shared.app.core.util.showDialog
import shared.app.core.util.showSnackbar
import shared.app.core.util.showToast
import java.util.Collections

class EditProfileFragment : EditProfileBase(R.layout.edit_profile_fragment) {

    /**
     * Activity-scoped, so originalProfile, editedProfile and isEditing outlive this fragment's
     * view and are shared with the screens this fragment navigates to.
     */
    val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Fragment-scoped; supplies the repository for loading the profile and for the hide-first-name
     * toggle, and the saveProfile call.
     */
    val editProfileViewModel: EditProfileViewModel by viewModels()
    /**
     * Assigned in bindProfile. When the profile has ice breakers, this is the same list object as
     * editedProfile.user.icebreakers, so drag swaps reorder the edited profile directly. The
     * adapter receives this same list as well.
     */
    lateinit var iceBreakerList: List<IceBreaker>
    var audioPrompt: AudioPrompt? = null
    var isUpdated: Boolean = false
    /**
     * Must be assigned before bindProfile runs, because bindProfile configures it and adds it to
     * the container; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var imageFragment: ImageFragment

    /**
     * Every dialog, snackbar and navigation in the callbacks below checks this first, so setting
     * it to false silences late callbacks.
     */
    var isActive = true

    fun openAudioPromptList() {
        navController.navigate(ActionOnlyNavDirections(R.id.start_audio_prompt_list))
    }

    /**
     * A prompt without question_id is ignored. When question_id is set, question must be non-null,
     * because of the force unwrap.
     */
    fun openAudioPrompt(prompt: AudioPrompt) {
        if (prompt.question_id == null) return
        val questionId: Int = prompt.question_id!!
        val questionText: String = prompt.question!!
        val args = Bundle()
        // These bundle keys have to match the ones the edit-audio-prompt destination reads.
        args.putInt("question_id", questionId)
        args.putString("question", questionText)
        args.putBoolean("isFromDiscover", false)
        navController.navigate(R.id.start_edit_audio_prompt, args)
    }

    lateinit var navController: NavController
    /**
     * Set in onViewCreated and cleared in onDestroyView. The observers are tied to
     * viewLifecycleOwner, so they stop before this becomes null, and the !! accesses inside them
     * rely on that.
     */
    var binding:EditProfileBinding?=null
    /**
     * These dialogs are reused rather than rebuilt: each caller sets the texts and the click
     * listener again before showing one.
     */
    lateinit var selfieVerifyDialog: SelfieVerifyDialog
    var genericDialog: BindingHelper? = null
    lateinit var photoLimitDialog: BindingHelper

    lateinit var answerListAdapter: AnswerListAdapter
    lateinit var mediaActionDialog: ActionBottomDialog
    lateinit var actionBottomDialog: ActionBottomDialog
    lateinit var imageActionBottomDialog: ActionBottomDialog


    /**
     * Runs on every resume, so the status bar turns white with dark icons whenever this screen
     * comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()

        requireActivity().window.apply {
            WindowInsetsControllerCompat(this, binding!!.root).isAppearanceLightStatusBars = true
            statusBarColor = ResourcesCompat.getColor(resources, R.color.white, null)
        }
    }

    /**
     * Registered in onViewCreated; its results go to PermissionResultCallback, which holds this
     * fragment.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Chosen once, when the fragment is constructed. On API 33 and above the gallery needs
     * READ_MEDIA_IMAGES; older versions use READ_EXTERNAL_STORAGE. Both lists ask for CAMERA.
     */
    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES
        )
    } else {
        listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = EditProfileBinding.bind(view)
        navController = NavHostFragment.findNavController(this)

        val setup = ImageFragmentSetup(this)
        // Image updates published by the HomeViewModel reach ImageFragmentSetup through
        // HomeViewModelObserver for as long as the view exists.
        homeViewModel.imageLiveData.observe(viewLifecycleOwner, HomeViewModelObserver(setup))

        binding!!.progressBar.setOnClickListener(BackClickListener3)
        // Load profile
        if (homeViewModel.originalProfile == null) {
            editProfileViewModel.repository.getSelfProfile().asLiveData().observe(viewLifecycleOwner,
                SelfProfileObserver {
                    when (it) {
                        is ApiResponse.Error -> {
                            binding!!.progressBar.visibility = View.GONE
                            if (isActive) {
                                if (it.errorResponse.is_backend_error() && !it.errorResponse.message.isNullOrEmpty()) {
                                    showSnackbar(
                                        requireContext(),
                                        binding!!.root,
                                        it.errorResponse.message!!
                                    )
                                }
                            }
                        }

                        is ApiResponse.Loading -> {
                            binding!!.parent.visibility = View.GONE
                            binding!!.progressBar.visibility = View.VISIBLE
                        }

                        is ApiResponse.Success -> {
                            // Success is assumed to carry data. The profile must be stored before
                            // bindProfile, because refreshProfileViews reads originalProfile.
                            homeViewModel.originalProfile = it.data!!
                            bindProfile()
                        }
                    }
                })
        } else {
            bindProfile()
        }

        binding!!.backButton.setOnClickListener(
            ProfileClickListener2(
                this
            )
        )

        // Registering here works because onViewCreated runs before the fragment reaches STARTED;
        // registering after that point throws IllegalStateException.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
                PermissionResultCallback(this))

    }


    /**
     * Expects originalProfile to be non-null, since refreshProfileViews force-unwraps it. Both
     * callers set it first.
     */
    fun bindProfile() {
        // Marks an editing session. onDestroyView discards editedProfile while this is true, and
        // the navigation listeners below set it to false so the copy survives.
        homeViewModel.isEditing = true
        refreshProfileViews()
        // Initialize editedProfile if it doesn't exist
        if (homeViewModel.editedProfile == null) {
            // A Gson round trip gives a deep copy, so editing nested photos or ice breakers never
            // changes originalProfile. The copy is made only once per session, so edits made
            // before a trip to a child screen are kept.
            val profileJson = Gson().toJson(homeViewModel.originalProfile)
            homeViewModel.editedProfile = Gson().fromJson(profileJson,
                SelfProfileResponse::class.java)
        }
        binding!!.progressBar.visibility = View.GONE
        binding!!.parent.visibility = View.VISIBLE
        imageFragment.apply {
            isEditable = false
            isReorderable = false
            // The fragment gets its own mutable copy of the photo list; changes come back through
            // setOnPhotosChanged, which writes them into editedProfile.
            setImages(homeViewModel.editedProfile!!.user.photos?.toMutableList())
            helper = homeViewModel.imageFragmentHelper
            setOnPhotosChanged { images ->
                homeViewModel.editedProfile!!.user.photos = images
            }
            // The shared image bottom dialog is set up again on each request, and
            // ReplaceActionListener is given the current imageFragment.
            setOnReplaceRequested { _ ->
                if (isActive) {
                    imageActionBottomDialog.apply {
                        setActionText("Replace")
                        onActionClick = ReplaceActionListener(this@EditProfileFragment.imageFragment)
                        setCancelText("Cancel")
                    }.showDialog(childFragmentManager, "ReplaceDialog")
                }
            }
        }
        childFragmentManager.beginTransaction()
            .f(binding!!.container.id, imageFragment)
            .c()

        // LinearLayout params
        val layoutParams = binding!!.container.layoutParams as LinearLayout.LayoutParams
        // Reassigning the unchanged params only triggers a new layout pass. The cast requires the
        // container to sit in a LinearLayout, or it throws ClassCastException.
        binding!!.container.layoutParams = layoutParams

        // IceBreakers & Audio Prompts
        val orderedProfile = homeViewModel.editedProfile!!
        // Loads from the edited copy and skips when there are no photos, so a first photo that is
        // not yet saved shows here until refreshProfileViews reloads from originalProfile.
        if (!orderedProfile.user.photos.isNullOrEmpty()) {
            Glide.with(requireContext()).load(orderedProfile.user.photos!![0].photo).into(binding!!.imageView)
        }
        audioPrompt = orderedProfile.user.audio_prompt
        homeViewModel.imagePrompts = orderedProfile.image_prompts
        iceBreakerList = orderedProfile.user.icebreakers ?: mutableListOf()


        // Setting isEditing to false before navigating keeps editedProfile alive through
        // onDestroyView, so the question list and the later return both see the same edited copy.
        val onSelectListener: (Int) -> Unit = { position ->
            if (isActive) {
                homeViewModel.isEditing = false
                val profile = homeViewModel.editedProfile!!
                homeViewModel.icebreakerQuestions = profile.icebreaker_questions
                navController.navigate(R.id.start_ice_breaker_list,
                    bundleOf("position" to position))
            }
        }

        val editListener: (Int) -> Unit = { selectedIndex ->

            if (isActive) {
                homeViewModel.isEditing = false
                val orderedProfiles = homeViewModel.editedProfile!!
                homeViewModel.icebreakerQuestions = orderedProfiles.icebreaker_questions

                // The hint comes from originalProfile's question with the same question_id. For
                // example, row 1 with question_id 7 uses question 7's hint, and if no such
                // question exists the hint becomes "".
                val originalQuestion = iceBreakerList[selectedIndex]
                val selectedQuestion =
                    homeViewModel.originalProfile!!.icebreaker_questions.find {
                        it.question_id == originalQuestion.question_id
                    }
                val hint = selectedQuestion?.hint ?: ""

                val id = originalQuestion.question_id
                val question = originalQuestion.question
                val answer = originalQuestion.answer
                val position = selectedIndex

                navController.navigate(
                    R.id.start_edit_ice_breaker, bundleOf(
                        "id" to id,
                        "question" to question,
                        "answer" to answer,
                        "hint" to hint, "position" to position
                    )
                )
            }

        }
        // The shared action dialog gets a new IceBreakerReplaceListener with the tapped index each
        // time, so a stale index from an earlier tap is not reused.
        val replaceListener: (Int) -> Unit = { selectedIndex ->

            if (isActive) {
                actionBottomDialog.apply {
                    setActionText("Replace")
                    onActionClick = IceBreakerReplaceListener(
                        this@EditProfileFragment,
                        selectedIndex
                    )
                    setCancelText("Cancel")
                }.showDialog(childFragmentManager, "ReplaceDialog")

            }

        }
        answerListAdapter = AnswerListAdapter(
            iceBreakerList = iceBreakerList,
            onClickListener = onSelectListener,
            editClickListener = editListener,
            replaceClickListener = replaceListener
        )

        binding!!.answersRv.apply {
            if (isActive) {
                this.layoutManager = LinearLayoutManager(context)
                this.adapter = answerListAdapter
                // itemTouchHelper is created when the fragment is constructed; attaching it here
                // turns on drag reordering for the answer rows.
                itemTouchHelper.attachToRecyclerView(this)
            }
        }
        // Audio Prompt UI
        binding!!.voicePromptText.text = orderedProfile.user.audio_prompt?.question

        // Applied only when the edited copy has questions, so a null list leaves the earlier value
        // in place.
        homeViewModel.editedProfile?.let {
            it.icebreaker_questions?.also { questions ->
                homeViewModel.icebreakerQuestions = questions
            }
        }
        // Click listeners
        binding!!.audioParent.setOnClickListener(
            VoicePromptClickListener(
                this
            )
        )

        binding!!.cancelIcon.setOnClickListener(
            CancelIconClickListener(
                this
            )
        )

        binding!!.aboutText.text = orderedProfile.user.general_information.general_info_full

        binding!!.aboutLayout.setOnClickListener(
            AboutClickListener(
                this
            )
        )
        // Work text is hidden when partial_work is missing or its text is empty. When partial_work
        // exists, workFullText must be non-null because of the !!.
        if (orderedProfile.user.partial_work != null) {
            val workFullText = orderedProfile.user.partial_work?.workFullText
            binding!!.workText.text = workFullText
            binding!!.workText.visibility =
                if (workFullText!!.isEmpty()) View.GONE else View.VISIBLE
        } else {
            binding!!.workText.visibility = View.GONE
        }

        binding!!.workLayout.setOnClickListener(
            AudioPromptClickListener(
                this
            )
        )
        binding!!.save.setOnClickListener(
            WorkClickListener(
                this
            )
        )
        binding!!.viewProfile.setOnClickListener(
            PrivacyClickListener(
                this
            )
        )

        // This listener also receives the binding, so it can read the switch directly.
        binding!!.hideFirstNameSwitch.setOnClickListener(
            SaveClickListener(
                this,
                binding!!
            )
        )

    }

    /**
     * Allows dragging in all four directions and no swipe directions, which is why onSwiped does
     * nothing.
     */
    val iceBreakerTouchCallback = object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                ItemTouchHelper.START or ItemTouchHelper.END, 0
    ) {
        override fun onMove(
            recyclerView: RecyclerView,
            source: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // The value g() returns for each holder is used as a list index, so it is checked
            // against the list size first. Rows at or beyond the last ice breaker neither move nor
            // accept drops.
            if (source.g() >= iceBreakerList.size) return false
            if (target.g() >= iceBreakerList.size) return false
            val from = iceBreakerList[source.g()]
            val to = iceBreakerList[target.g()]

            // A row with an empty answer can't be dragged or dropped onto. For example, with
            // [A(answer "x"), B(answer "")], dragging A onto B returns false and nothing moves.
            if (from.answer == "" || to.answer == "") return false

            // Swapping in place also reorders the edited profile's ice breakers, because the list
            // object is shared. notifyDataSetChanged then redraws every row.
            Collections.swap(iceBreakerList, source.g(), target.g())

            recyclerView.adapter!!.notifyDataSetChanged()
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }
    }

    /**
     * Built at construction from the callback above; bindProfile attaches it to answersRv.
     */
    val itemTouchHelper = ItemTouchHelper(iceBreakerTouchCallback)

    /**
     * isSelfieInappropriate has three states. true goes to the verification screen. false closes
     * an open selfieVerifyDialog by calling n() and shows the failure dialog with selfieMessage,
     * or "" when there is none. null does nothing.
     */
    fun showSelfieResult() {
        when (homeViewModel.isSelfieInappropriate) {
            true -> navController.navigate(R.id.start_verification,
                bundleOf("selfie_verify_image_inappropriate" to false))

            false -> {
                val errorMessage = homeViewModel.selfieMessage ?: ""

                selfieVerifyDialog.run {
                    if (isVisible) n()
                }

                photoLimitDialog.apply {
                    setTitleText("Oops!")
                    setButtonText("Ok")
                    onButtonClick = SelfieVerifyDialogListener(false, this@EditProfileFragment)
                    setMessageText(errorMessage)
                }.showDialog(childFragmentManager, "Selfie Verify Failed")
            }

            null -> return
        }
    }

    /**
     * Saves editedProfile, not originalProfile, so any edit made in child screens and kept in the
     * shared view model is sent.
     */
    fun saveProfile() {
        val currentProfile = homeViewModel.editedProfile!!
        // Validate images
        if (currentProfile.user.photos.size < 2) {
            showToast(this, "Please add at least 2 images")
            return
        }
        // Sync prompt IDs
        for (ind in homeViewModel.imagePromptList.indices) {
            if (homeViewModel.imagePromptList[ind].prompt_id != null &&
                !currentProfile.user.photos[ind].prompt_id
                    .equals(homeViewModel.imagePromptList[ind].prompt_id)
            ) {
                currentProfile.user.photos[ind].prompt_id =
                    homeViewModel.imagePromptList[ind].prompt_id
            }
        }
        editProfileViewModel
            .saveProfile(currentProfile.user).observe(
                viewLifecycleOwner,
                SaveProfileObserver {
                    when (it) {
                        is ApiResponse.Error -> {
                            binding!!.progressBar.visibility = View.GONE
                            if (isActive) {
                                val msg = it.errorResponse.message
                                if (it.errorResponse.is_backend_error() && !msg.isNullOrEmpty()) {
                                    showSnackbar(
                                        requireContext(),
                                        binding!!.root,
                                        it.errorResponse.message!!
                                    )
                                } else {
                                    showSnackbar(
                                        requireContext(),
                                        binding!!.root,
                                        resources.getString(R.string.error_message))
                                }
                            }
                        }

                        is ApiResponse.Loading -> {
                            binding!!.progressBar.visibility = View.VISIBLE
                        }

                        is ApiResponse.Success -> {
                            // Copies the server-computed flags into the edited copy and takes
                            // hide_first_name from the switch's current state. profileImageUrl
                            // falls back to "" when the first photo has no URL.
                            val data = it.data!!
                            homeViewModel.editedProfile?.run {
                                general_information_filled_completely =
                                    data.general_information_filled_completely
                                work_filled_partially = data.work_filled_partially
                                can_edit_date_of_birth = data.can_edit_date_of_birth
                                percentage_profile_complete =
                                    data.percentage_profile_complete
                                hide_first_name = binding!!.hideFirstNameSwitch.isChecked
                                homeViewModel.percentageComplete =
                                    data.percentage_profile_complete
                                homeViewModel.profileCompleteWithoutSelfie =
                                    data.profile_complete_without_selfie
                                homeViewModel.profileImageUrl =
                                    user.photos.first().photo ?: ""
                            }

                            // After this line the two fields hold separate copies with the same
                            // content.
                            homeViewModel.originalProfile =
                                Gson().fromJson(Gson().toJson(homeViewModel.editedProfile),
                                    SelfProfileResponse::class.java)

                            // Flags are recomputed from the saved copy. For example, 3 photos make
                            // has_all_photos false and 4 make it true.
                            homeViewModel.ownInfo?.let { own ->
                                own.has_all_photos =
                                    homeViewModel.originalProfile!!.user.photos.size >= 4
                                own.has_audio_prompt =
                                    homeViewModel.originalProfile!!.user.audio_prompt != null
                                own.has_icebreakers =
                                    !homeViewModel.originalProfile!!.user.icebreakers.isNullOrEmpty()
                            }

                            // The new originalProfile is now in place, so the warnings and the
                            // avatar reflect the saved state.
                            refreshProfileViews()
                            binding!!.progressBar.visibility = View.GONE
                        }
                    }
                })
    }

    /**
     * Reads only originalProfile, so it shows the last saved state and not unsaved edits. It needs
     * at least one photo, since photos[0] is read without a check.
     */
    fun refreshProfileViews() {
        // avatar
        binding!!.run {
            Glide.with(requireContext())
                .load(homeViewModel.originalProfile!!.user.photos[0].photo)
                .into(imageView)
            if (homeViewModel.originalProfile!!.user.audio_prompt != null) {
                audioWarning.visibility = View.GONE
                voicePromptText.text =
                    homeViewModel.originalProfile!!.user.audio_prompt?.question
                voicePromptText.visibility = View.VISIBLE
                cancelIcon.visibility = View.VISIBLE
            } else {
                audioWarning.visibility = View.VISIBLE
                voicePromptText.visibility = View.GONE
                cancelIcon.visibility = View.GONE
            }

            // The new tag is visible exactly when display_new_tag is false.
            voicePromptNew.visibility =
                if (!homeViewModel.originalProfile!!.user.display_new_tag) View.VISIBLE else View.GONE

            // With a font scale above 1 and the new tag showing, the title breaks onto two lines.
            // For example, 1.3 with the tag gives "Audio\nPrompt", while 1.0 always gives one
            // line.
            val newScale = Configuration(resources.configuration).fontScale
            if (newScale > 1.0f) {
                if (voicePromptNew.visibility == View.VISIBLE) {
                    voicePromptTitle.text = "Audio\nPrompt"
                } else {
                    voicePromptTitle.text = "Audio Prompt"
                }
            } else {
                voicePromptTitle.text = "Audio Prompt"
            }

            // The about warning shows while general information is incomplete; the work warning
            // shows until work is at least partly filled.
            aboutWarning.visibility =
                if (!homeViewModel.originalProfile!!.general_information_filled_completely) View.VISIBLE else View.GONE
            workWarning.visibility =
                if (homeViewModel.originalProfile!!.work_filled_partially) View.GONE else View.VISIBLE
            hideFirstNameSwitch.isChecked = homeViewModel.originalProfile!!.hide_first_name
        }


    }

    /**
     * Calls the repository toggle without sending a value, then on success copies the switch's
     * state into originalProfile.
     */
    fun toggleHideFirstName() {
        editProfileViewModel.repository.toggleHideFirstName().asLiveData()
            .observe(viewLifecycleOwner, HideFirstNameObserver {
                when (it) {
                    is ApiResponse.Error -> {
                        binding!!.progressBar.visibility = View.GONE
                        if (isActive) {
                            val msg = it.errorResponse.message
                            if (it.errorResponse.is_backend_error() && !msg.isNullOrEmpty()) {
                                showSnackbar(
                                    requireContext(),
                                    binding!!.root,
                                    it.errorResponse.message!!
                                )
                            } else {
                                showSnackbar(
                                    requireContext(),
                                    binding!!.root,
                                    resources.getString(R.string.error_message))
                            }
                        }
                    }

                    is ApiResponse.Loading -> {
                        binding!!.progressBar.visibility = View.VISIBLE
                    }

                    is ApiResponse.Success -> {
                        binding!!.progressBar.visibility = View.GONE
                        println(binding!!.hideFirstNameSwitch.isChecked)
                        binding!!.hideFirstNameSwitch.isChecked =
                            binding!!.hideFirstNameSwitch.isChecked
                        // editedProfile is not changed here; saveProfile later writes the switch
                        // state into it.
                        homeViewModel.originalProfile?.hide_first_name =
                            binding!!.hideFirstNameSwitch.isChecked
                    }
                }
            })

    }

    /**
     * editedProfile is dropped only while isEditing is true. Leaving through the ice-breaker
     * listeners, which set it to false, keeps the edits; leaving any other way discards them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        if (homeViewModel.isEditing) homeViewModel.editedProfile = null
    }


}
