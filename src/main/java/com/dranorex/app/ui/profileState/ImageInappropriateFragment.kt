/*
 * Shows a screen where the user replaces profile images that were flagged, hosting an injected
 * ImageFragment as a child fragment and sizing the submit controls from the remaining attempt
 * count. On creation the fragment either reuses the flagged-image response already cached in the
 * activity-scoped HomeViewModel or observes the repository's photos flow until a Success arrives
 * and caches it. Both paths call updateSubmitState and then showImages, so the button and label
 * reflect the attempt count before the image grid is attached. Edits made in the grid are written
 * back into the shared response and flagged through imagesEdited.
 */
package com.dranorex.app.ui.profileState

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.core.content.res.ResourcesCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.asLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dranorex.app.R
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.imageInappropriate.InappropriateImageResponse
import com.dranorex.app.databinding.ImageInappropriateBinding
import com.dranorex.app.ui.ImageFragment
import com.dranorex.app.ui.base.BaseLayoutFragment
import com.dranorex.app.ui.base.ContactEmailClickListener
import com.dranorex.app.ui.base.FunctionObserver
import com.dranorex.app.ui.base.ImageInappropriateArgs
import com.dranorex.app.ui.base.NextClickListener
import com.dranorex.app.ui.base.PermissionResultCallback
import com.dranorex.app.ui.base.ThreeDotsClickListener
import com.dranorex.app.ui.common.ActionBottomDialog
import com.dranorex.app.ui.common.BindingHelper
import com.dranorex.app.ui.common.ImageUploader
import com.dranorex.app.utils.AppConstants
import com.dranorex.app.utils.AppInfo
import com.dranorex.app.utils.EventLogger
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.ImageInappropriateViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ImageInappropriateFragment : BaseLayoutFragment(R.layout.image_inappropriate_fragment) {
    /**
     * Navigation arguments for this destination; only isPreview is read, and it is copied into the
     * isPreview field on each view creation.
     */
    private val args by navArgs<ImageInappropriateArgs>()
    @Inject
    lateinit var imageFragment: ImageFragment
    /**
     * The four slot fields, imageAdapter and uploader are neither assigned nor read in this class.
     */
    var firstImageSlot: BindingHelper? = null
    var secondImageSlot: BindingHelper? = null
    var thirdImageSlot: BindingHelper? = null
    var fourthImageSlot: BindingHelper? = null
    var imageAdapter: ActionBottomDialog? = null
    /**
     * Scoped to the activity, so the cached response and imagesEdited survive this fragment's view
     * being destroyed and let the network request be skipped when the view is recreated.
     */
    val viewModel: HomeViewModel by activityViewModels()
    /**
     * Cancelled both when the view is destroyed and when state is saved, so work stored here
     * cannot touch a cleared binding.
     */
    var pendingJob: Job? = null
    var isPreview = false
    var navController: NavController? = null
    var binding: ImageInappropriateBinding? = null
    var uploader: ImageUploader? = null
    /**
     * Scoped to this fragment; only its repository's photos flow is used, and only when the shared
     * view model holds no response yet.
     */
    val imageViewModel: ImageInappropriateViewModel by viewModels()
    @Inject
    lateinit var dataStore: DataStore
    @Inject
    lateinit var appInfo: AppInfo
    @Inject
    lateinit var eventLogger: EventLogger

    /**
     * API 33 replaced READ_EXTERNAL_STORAGE with READ_MEDIA_IMAGES for picking images, so the
     * camera is requested together with whichever storage permission the running version uses.
     */
    val permissions: List<String> = if (Build.VERSION.SDK_INT >= 33) {
        listOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Registered as a property initialiser, i.e. during construction, because the Activity Result
     * API refuses registration once the fragment has reached STARTED.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            RequestMultiplePermissions(),
            PermissionResultCallback(this),
        )

    override fun onDestroyView() {
        super.onDestroyView()
        // Every binding!! use assumes the view exists; clearing it here means callbacks that run
        // after the view is gone would throw.
        binding = null
        pendingJob?.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pendingJob?.cancel()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Bind the layout's views; a missing view is reported by its resource name.
        fun missingView(id: Int): Throwable =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Each lookup is required; if any ID is absent from the inflated layout, onViewCreated
        // throws with that ID's resource name instead of failing later on a null.
        val attemptsLeft = view.findViewById<TextView>(R.id.attempts_left)
            ?: throw missingView(R.id.attempts_left)
        val contactUs = view.findViewById<TextView>(R.id.contact_us)
            ?: throw missingView(R.id.contact_us)
        val container = view.findViewById<FragmentContainerView>(R.id.container)
            ?: throw missingView(R.id.container)
        val hint = view.findViewById<TextView>(R.id.hint)
            ?: throw missingView(R.id.hint)
        val layoutContainer = view.findViewById<ConstraintLayout>(R.id.layout_container)
            ?: throw missingView(R.id.layout_container)
        val layoutHint = view.findViewById<ConstraintLayout>(R.id.layoutHint)
            ?: throw missingView(R.id.layoutHint)
        val nextBtn = view.findViewById<Button>(R.id.next_btn)
            ?: throw missingView(R.id.next_btn)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
            ?: throw missingView(R.id.progressBar)
        val scrollView = view.findViewById<NestedScrollView>(R.id.scrollView)
            ?: throw missingView(R.id.scrollView)
        val threeDots = view.findViewById<ImageView>(R.id.three_dots)
            ?: throw missingView(R.id.three_dots)
        val title = view.findViewById<TextView>(R.id.title)
            ?: throw missingView(R.id.title)
        // The cast requires the layout's root view to be a LinearLayout, otherwise a
        // ClassCastException is raised here.
        binding =
            ImageInappropriateBinding(
                view as LinearLayout,
                attemptsLeft,
                contactUs,
                container,
                hint,
                layoutContainer,
                layoutHint,
                nextBtn,
                progressBar,
                scrollView,
                threeDots,
                title,
            )
        navController = findNavController()
        isPreview = args.isPreview
        // A non-null cached response skips the request entirely, for example when the user
        // navigates back to this screen.
        if (viewModel.inappropriateImageResponse != null) {
            updateSubmitState()
            showImages()
        } else {
            // Bound to viewLifecycleOwner so the observer stops with the view; Loading shows the
            // progress bar and Error or Success hides it.
            imageViewModel.repository.photos.asLiveData().observe(
                viewLifecycleOwner,
                FunctionObserver { response: ApiResponse<InappropriateImageResponse?>? ->
                    if (response is ApiResponse.Error) {
                        binding!!.progressBar.visibility =
                            View.GONE
                        // A backend message is shown only when the error is marked as a backend
                        // error and the message is non-empty; any other case falls back to the
                        // generic string resource.
                        if (response.errorResponse.is_backend_error &&
                            !response.errorResponse
                                .message
                                .isNullOrEmpty()
                        ) {
                            AppConstants.showMessage(
                                requireContext(),
                                binding!!.root,
                                response.errorResponse.message,
                            )
                        } else {
                            AppConstants.showMessage(
                                requireContext(),
                                binding!!.root,
                                resources.getString(R.string.error_message),
                            )
                        }
                    } else if (response is ApiResponse.Loading) {
                        binding!!.progressBar.visibility =
                            View.VISIBLE
                    } else if (response is ApiResponse.Success) {
                        binding!!.progressBar.visibility =
                            View.GONE
                        // A Success without data throws here; storing it means later view
                        // recreations take the cached branch above.
                        viewModel.inappropriateImageResponse = response.data!!
                        // Reset because freshly fetched images hold no user edits yet; the change
                        // listener in showImages sets it back to true.
                        viewModel.imagesEdited = false
                        updateSubmitState()
                        showImages()
                    }
                },
            )
        }
        binding!!.nextBtn.setOnClickListener(NextClickListener(this))
        binding!!.contactUs.text =
            SpannableString("Or email us if this is a mistake").apply {
                // Offsets 3 to 11 underline "email us" within the text; the click itself goes to
                // ContactEmailClickListener on the whole view, not to a ClickableSpan.
                setSpan(UnderlineSpan(), 3, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        binding!!.contactUs.movementMethod = LinkMovementMethod()
        binding!!.contactUs.setOnClickListener(ContactEmailClickListener(this))
        binding!!.threeDots.setOnClickListener(ThreeDotsClickListener(this))

        // The stored flag makes the event be logged at most once per stored preferences, not once
        // per screen visit; the flag is written after logging.
        lifecycleScope.launch {
            val isEventSent = dataStore.getValue(DataStore.ACHIEVEMENT_UNLOCK_EVENT_SENT, false)
            if (!isEventSent) {
                eventLogger.appEventsLogger?.logEvent("fb_mobile_content_view")
                dataStore.setValue(DataStore.ACHIEVEMENT_UNLOCK_EVENT_SENT, true)
            }
        }
    }

    /**
     * Suspends while DataStore reads the stored reference ID, and returns the given default when
     * nothing is stored.
     */
    suspend fun loadRefId(): String {
        return dataStore.getValue(DataStore.REF_ID, "")
    }

    /**
     * Unlocks and configures the child before committing it; updateSubmitState may lock it again
     * if it ran first and found zero attempts.
     */
    fun showImages() {
        binding!!.threeDots.visibility = View.VISIBLE
        binding!!.hint.visibility = View.VISIBLE
        imageFragment.isLocked = false
        imageFragment.isInappropriateMode = true
        // The list is copied with toList, so the child does not hold the response's own list; a
        // missing response or image list gives an empty grid.
        imageFragment.submitImages(viewModel.inappropriateImageResponse?.images?.toList() ?: ArrayList())
        imageFragment.isPreview = isPreview
        // Edits replace the image list in the shared response, so a recreated view shows the
        // edited images rather than the fetched ones.
        imageFragment.setOnImagesChangedListener { images ->
            viewModel.imagesEdited = true
            viewModel.inappropriateImageResponse?.images = images
        }
        // Removal deletes from the child's own list and then re-evaluates the submit controls.
        imageFragment.setOnImageRemovedListener { position: Int ->
            imageFragment.images.removeAt(position)
            updateSubmitState()
        }
        // replace swaps out any ImageFragment already in the container, so repeated calls do not
        // stack children.
        childFragmentManager.beginTransaction().replace(binding!!.container.id, imageFragment).commit()
    }

    /**
     * Requires a cached response, since attempts_left is read with !!; it is called from both the
     * cached and the Success branch.
     */
    fun updateSubmitState() {
        // For example, status "image_pending_approval" with 3 attempts left shows the contact link
        // and hides the counter, but leaves the button text and enabled state as they were.
        if (viewModel.status == "image_pending_approval" || viewModel.inappropriateImageResponse!!.attempts_left <= 0) {
            binding!!.contactUs.visibility = View.VISIBLE
            binding!!.attemptsLeft.visibility = View.GONE
            // Only an exact zero turns the button into a disabled "Under Review" and locks the
            // image grid; a negative count shows the contact link without changing the button.
            if (viewModel.inappropriateImageResponse!!.attempts_left == 0) {
                binding!!.nextBtn.text = "Under Review"
                binding!!.nextBtn.background =
                    ResourcesCompat.getDrawable(
                        binding!!.nextBtn.resources,
                        R.drawable.submitted_button_background,
                        null,
                    )
                imageFragment.isLocked = true
                binding!!.nextBtn.isEnabled = false
            }
        } else {
            binding!!.contactUs.visibility = View.GONE
            binding!!.attemptsLeft.visibility = View.VISIBLE
            // With 2 attempts left and any other status, this shows "Attempts Left 2" and
            // re-enables both the grid and the button.
            binding!!.attemptsLeft.text = "Attempts Left " + viewModel.inappropriateImageResponse!!.attempts_left
            imageFragment.isLocked = false
            binding!!.nextBtn.isEnabled = true
        }
    }
}
