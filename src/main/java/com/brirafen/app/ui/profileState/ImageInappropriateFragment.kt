/*
 * Shows the screen for a profile whose image was judged inappropriate, where the user can replace
 * images and submit an appeal. When the view is created it binds the required views. It then
 * either observes the repository's photos or, if HomeViewModel already holds the flagged image,
 * updates the attempts UI and embeds the injected ImagePickerFragment. The shared HomeViewModel
 * supplies the profile state, the flagged image and its attempts count, and
 * ImageInappropriateViewModel uploads the appeal and reports its result, checking and error states
 * through LiveData handled by ImageInappropriateCallback instances. Camera and media permissions
 * are checked before navigating on, and any missing ones are requested through a launcher
 * registered when the fragment is constructed.
 */
package com.brirafen.app.ui.profileState

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.chat.AnalyticsManager
import app.chat.AppInfo
import app.webview.BaseHiltFragment
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import app.webview.ImagePickerFragment
import app.core.dispatch.MultiTypeDelegate
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.ImageInappropriateViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import dagger.hilt.android.AndroidEntryPoint
import app.dialogs.ActionSheet
import app.dialogs.ConfirmDialog
import app.dialogs.ProgressFragment
import app.dialogs.MessageDialog
import app.dialogs.MessageSheet
import directions.AllPermissionsGivenDirections
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.onboarding.CallbackObserver
import app.profile.support.ImageInappropriateCallback
import app.profile.support.ImageInappropriateClickListener
import app.profile.support.ImageRemoveOrErrorCallback
import androidx.viewbinding.ViewBindings

@AndroidEntryPoint
class ImageInappropriateFragment : BaseHiltFragment(29) {
    /**
     * Backing reference for the view binding; it is set in onViewCreated and cleared in
     * onDestroyView, so reading binding outside that window throws.
     */
    var _binding: FragmentBinding? = null
    val binding: FragmentBinding get() = _binding!!
    lateinit var navController: NavController

    /**
     * Scoped to this fragment, while homeViewModel is shared with the host activity and outlives
     * this screen.
     */
    val imageInappropriateViewModel: ImageInappropriateViewModel by viewModels()
    val homeViewModel: HomeViewModel by activityViewModels()

    @Inject
    lateinit var appInfo: AppInfo

    var showSensitive = false

    /**
     * Single injected picker that showImageFragment configures and places in the content
     * container.
     */
    @Inject
    lateinit var imageFragment: ImagePickerFragment
    var shouldRequestPermissions = true

    /**
     * From API 33, image reads need READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE; the list
     * is mutable because requestPermissions appends a write permission on older releases.
     */
    val requiredPermissions: ArrayList<String> =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayListOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        arrayListOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @Inject
    lateinit var dataStore: DataStore

    var errorPopup = MessageDialog()

    var deleteAccountDialog = MessageSheet()

    var addImageDialog = MessageSheet()

    var gestureFailureDialog = MessageSheet()

    var genericTwoButtonNoTitleDialog = ConfirmDialog()

    @Inject
    lateinit var eventLogger: AnalyticsManager

    var profileDisabledDialog = MessageSheet()

    var actionBottomDialog = ActionSheet()

    var loadingDialog = ProgressFragment()

    var genericBottomDialog = MessageSheet()

    /** Message of the delete-account confirmation. */
    val title: String get() = getString(R.string.are_you_all_for_double_check)

    /**
     * Cancelled whenever the view is destroyed or instance state is saved.
     */
    var reviewJob: Job? = null

    var emailAddress = ""

    val args: ImageInappropriateFragmentArgs by navArgs()

    /**
     * Reveals the container, options label and card, hands the picker the flagged image's images
     * (an empty list when there is none) together with its remove, replace and clear callbacks,
     * then swaps the picker into the content container through the child fragment manager so it
     * follows this fragment's lifecycle.
     */
    fun showImageFragment() {
        binding.apply {
            container.visibility = View.VISIBLE
            root.findViewById<View>(R.id.optionsLabel).visibility = View.VISIBLE
            card.visibility = View.VISIBLE
        }
        imageFragment.apply {
            isFlagged = false
            isCropEnabled = true
            // A new ArrayList is built, so the picker holds its own list rather than the view
            // model's.
            images = this@ImageInappropriateFragment.homeViewModel.inappropriateImage?.images?.let { ArrayList(it) } ?: arrayListOf()
            onImageRemoved = ImageInappropriateCallback(this@ImageInappropriateFragment, 1)
            // Replace and clear use the same callback type with the two arguments in opposite
            // order.
            onImageReplaced = ImageRemoveOrErrorCallback(this, this@ImageInappropriateFragment)
            onImageCleared = ImageRemoveOrErrorCallback(this@ImageInappropriateFragment, this)

        }

        childFragmentManager.commit {
            replace(binding.content.id, imageFragment)
        }
    }

    /**
     * Navigates on with AllPermissionsGivenDirections(true) only when every required permission is
     * already granted; otherwise it launches the request and returns, and the launcher's
     * AppCheckSuccessListener receives the answer.
     */
    fun requestPermissions() {
        // Verification resubmits the appeal through this fragment once the selfie is uploaded.
        homeViewModel.profileImageUpload = MultiTypeDelegate(this, 0)
        // WRITE_EXTERNAL_STORAGE is only required below API 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (requiredPermissions.isNotEmpty()) {
            val allGranted = requiredPermissions.all {
                ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
            }
            if (!allGranted) {
                permissionLauncher.launch(requiredPermissions.toTypedArray())
                return
            }
        }

        navController.navigate(AllPermissionsGivenDirections(true))

    }

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment is started; the contract is cast to Any types to fit the shared listener.
     */
    val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions() as ActivityResultContract<Any, Any>,
            AppCheckSuccessListener(this, 11)
        )


    /**
     * With state image_pending_approval or attempts_left below 1, the email text replaces the
     * counter. The button only turns to a disabled Under Review, with the picker flagged, when
     * attempts_left is exactly 0, so a pending state with 2 left or a negative count leaves the
     * button as it was. Otherwise, with say 3 left, the counter reads Attempts Left 3 and the
     * button and picker are re-enabled. Throws if no flagged image is held.
     */
    fun updateAttemptsUi() {
        if (homeViewModel.profileState == "image_pending_approval" || homeViewModel.inappropriateImage!!.attempts_left < 1) {
            binding.emailText.visibility = View.VISIBLE
            binding.attemptsText.visibility = View.GONE
            if (homeViewModel.inappropriateImage!!.attempts_left == 0) {
                binding.submitButton.text = "Under Review"
                binding.submitButton.background = ResourcesCompat.getDrawable(binding.submitButton.resources, R.drawable.white_rounded_button, null)
                imageFragment.isFlagged = true
                binding.submitButton.isEnabled = false
            }
        } else {
            binding.emailText.visibility = View.GONE
            binding.attemptsText.visibility = View.VISIBLE
            binding.attemptsText.text = "Attempts Left ${homeViewModel.inappropriateImage!!.attempts_left}"
            imageFragment.isFlagged = false
            binding.submitButton.isEnabled = true
        }

    }

    /**
     * The outcome arrives through the result, checking and error observers set up in
     * onViewCreated; throws if no flagged image is held.
     */
    fun submitAppeal() {
        imageInappropriateViewModel.uploadAppeal(homeViewModel.inappropriateImage!!)
    }

    /**
     * The fragment instance outlives its view, so the binding is dropped here and the review job
     * is cancelled with it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        reviewJob?.cancel(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reviewJob?.cancel(null)
    }

    /**
     * Any required view that is missing fails at once; views that are not passed to
     * FragmentBinding are still looked up to confirm they exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fails with the resource name of the first required view that is missing from the layout
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val firstTextView = ViewBindings.findChildViewById<View>(view, R.id.firstTextView) as TextView? ?: missingView(R.id.firstTextView)
        val secondTextView = ViewBindings.findChildViewById<View>(view, R.id.secondTextView) as TextView? ?: missingView(R.id.secondTextView)
        val content = ViewBindings.findChildViewById<View>(view, R.id.imagesContainer) as FragmentContainerView? ?: missingView(R.id.imagesContainer)
        val thirdTextView = ViewBindings.findChildViewById<View>(view, R.id.thirdTextView) as TextView? ?: missingView(R.id.thirdTextView)
        val card = ViewBindings.findChildViewById<View>(view, R.id.card) as ConstraintLayout? ?: missingView(R.id.card)
        ViewBindings.findChildViewById<View>(view, 2131362435) as ConstraintLayout? ?: missingView(2131362435)
        val submitButton = ViewBindings.findChildViewById<View>(view, R.id.submitButton) as Button? ?: missingView(R.id.submitButton)
        val progressBar = ViewBindings.findChildViewById<View>(view, R.id.progressBar) as ProgressBar? ?: missingView(R.id.progressBar)
        ViewBindings.findChildViewById<View>(view, 2131362940) as NestedScrollView? ?: missingView(2131362940)
        val container = ViewBindings.findChildViewById<View>(view, R.id.imageView7) as ImageView? ?: missingView(R.id.imageView7)
        ViewBindings.findChildViewById<View>(view, R.id.titleText) as TextView? ?: missingView(R.id.titleText)

        _binding = FragmentBinding(
            view as LinearLayout,
            firstTextView,
            secondTextView,
            content,
            thirdTextView,
            card,
            submitButton,
            progressBar,
            container
        )
        // This observer and the ones below route values to ImageInappropriateCallback with
        // different selectors and are tied to the view lifecycle, so they stop when the view is
        // destroyed.
        navController = findNavController()
        homeViewModel.homeState.observe(viewLifecycleOwner, CallbackObserver(ImageInappropriateCallback(this, 6), 2))

        showSensitive = args.showSensitive
        emailAddress = resources.getString(R.string.support_email_address)

        // The title keeps its layout text unless the shared view model holds a non-empty message.
        if(homeViewModel.inappropriateMessage.isNotEmpty()){
            binding.titleText.text = homeViewModel.inappropriateMessage
        }

        // Without a flagged image yet, the repository's photos are observed and the callback takes
        // over from there; otherwise the attempts UI and picker are set up right away.
        if (homeViewModel.inappropriateImage == null) {
            imageInappropriateViewModel.repository.getPhotos().asLiveData().observe(viewLifecycleOwner,
                CallbackObserver(ImageInappropriateCallback(this, 0), 2)
            )
        } else {

            updateAttemptsUi()
            showImageFragment()

        }



        imageInappropriateViewModel.result.observe(viewLifecycleOwner, CallbackObserver(ImageInappropriateCallback(this, 5), 2))
        imageInappropriateViewModel.checking.observe(viewLifecycleOwner, CallbackObserver(ImageInappropriateCallback(this, 2), 2))
        imageInappropriateViewModel.error.observe(viewLifecycleOwner, CallbackObserver(ImageInappropriateCallback(this, 4), 2))


        binding.submitButton.setOnClickListener(ImageInappropriateClickListener(this, 0))
        binding.emailText.apply {
            // The end index 11 is exclusive, so the underline covers indices 3 to 10, the words
            // email us.
            val spannable = SpannableString("Or email us if this is a mistake")

            spannable.setSpan(
                UnderlineSpan(),
                3,
                11,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            text = spannable
            movementMethod = LinkMovementMethod()
            // The whole text view takes the click; the span only marks the words visually.
            setOnClickListener(ImageInappropriateClickListener(this@ImageInappropriateFragment, 1))

        }
        binding.container.setOnClickListener(ImageInappropriateClickListener(this, 2))

        // Hides the host activity's bottom navigation, which expects a view with that id in the
        // activity layout.
        lifecycleScope.launch {
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).isVisible =
                false
        }


    }

}
