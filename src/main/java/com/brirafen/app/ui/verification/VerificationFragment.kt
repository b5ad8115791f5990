/*
 * Drives a selfie-verification screen from state held in the activity-scoped HomeViewModel.
 * onViewCreated builds nested bindings by hand and counts emissions of statusLiveData against a
 * budget of three attempts, switching to an out-of-tries layout when the budget runs out. It shows
 * either the initial layout or, when HomeViewModel.cachedFile is set, a confirmation layout with
 * the captured photo as a thumbnail. The view-layout tap and the retake button both go to
 * getGestureVerifiedFragment through navigateToNext; retake clears cachedFile first. onDestroyView
 * drops the binding and clears cachedFile.
 */
package com.brirafen.app.ui.verification

import com.brirafen.app.R
import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.SelfieVerifyDialogViewModel
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentVerificationBinding
import databinding.VerificationActionsBinding
import databinding.VerificationGuidelinesBinding
import app.chat.BitmapTransform
import app.profile.support.HiltFragment
import verification.VerificationFragmentArgs
import verification.VerificationClickListener
import app.chat.AnalyticsManager

@AndroidEntryPoint
class VerificationFragment : HiltFragment(4) {

    lateinit var navController: NavController
    private val args: VerificationFragmentArgs by navArgs()
    var fromArgs: Boolean = false
    lateinit var dataStore: DataStore
    lateinit var eventLogger: AnalyticsManager
    // Permission/launchers
    var cameraPermissionGranted: Boolean = false
    /**
     * Null until onViewCreated registers it, so the safe call in the logo click handler does
     * nothing before then.
     */
    var pickImageLauncher: ActivityResultLauncher<String>? = null
    private var _binding: FragmentVerificationBinding? = null
    /**
     * Throws outside the span between onViewCreated and onDestroyView.
     */
    val binding get() = _binding!!

    @get:JvmName("homeViewModelDelegate")
    val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * The viewModels() result is kept as a Lazy rather than used as a delegate, so the view model
     * is created on the first .value read.
     */
    val selfieViewModel = viewModels<SelfieVerifyDialogViewModel>()

    fun getHomeViewModel(): HomeViewModel = homeViewModel
    /**
     * Above S_V2, which is API 32, READ_MEDIA_IMAGES takes the place of READ_EXTERNAL_STORAGE.
     */
    val requiredPermissions: ArrayList<String> =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)
            arrayListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        else
            arrayListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * These three fields belong to the fragment instance, so they outlive view recreation. That
     * lets the attempt count carry over while the observer recognises a re-delivered status.
     */
    private var attemptsLeft = 3
    private var statusSeen = false
    private var lastStatus: Any? = null
    /**
     * onDestroyView removes any pending post of this runnable from mainHandler.
     */
    val retryRunnable = Runnable {
    }

    /**
     * When false, navigateToNext returns without navigating.
     */
    var navigationEnabled = true

    fun navigateToNext() {
        if (!navigationEnabled) return
        // These directions carry only the destination ID, with no arguments.
        val action = ActionOnlyNavDirections(R.id.getGestureVerifiedFragment)
        navController.navigate(action)
    }

    /**
     * Hides the photo, retake, gallery and guideline sections and shows the out-of-tries layout,
     * using HomeViewModel.lastError as the message. The out-of-tries button pops back with
     * navigateUp.
     */
    fun showOutOfTries() {
        binding.followersText.visibility = View.VISIBLE
        binding.usernameText.text = "Oops!\nYou are out of tries."

        binding.followersText.text = getHomeViewModel().lastError

        binding.infoCard.visibility = View.GONE
        binding.verifiedBadge.setImageResource(2131231479)
        binding.verifiedBadge.visibility = View.VISIBLE
        binding.footerBinding.root.visibility = View.GONE

        binding.headerBinding.retakeLayout.visibility = View.GONE

        binding.headerBinding.takePhotoLayout.visibility = View.GONE

        binding.headerBinding.outOfTriesLayout.visibility = View.VISIBLE
        binding.headerBinding.galleryLayout.visibility = View.GONE

        binding.logoImage.visibility = View.GONE

        binding.followingText.visibility = View.GONE

        binding.headerBinding.outOfTriesButton.setOnClickListener {
            navController.navigateUp()
        }
    }

    /**
     * Clearing cachedFile means a later view of this fragment starts in the initial state, not the
     * confirmation state.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        getHomeViewModel().cachedFile = null
        mainHandler.removeCallbacks(retryRunnable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind views; every required view must be present in the layout
        fun <T : View> bindView(root: View, id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val logoImage = bindView<ImageView>(view, R.id.backButton)
        val headerRoot = bindView<View>(view, R.id.headerRoot)
        val firstText = bindView<TextView>(headerRoot, 2131361917)
        bindView<TextView>(headerRoot, 2131361918)
        val firstLayout = bindView<ConstraintLayout>(headerRoot, R.id.firstLayout)
        val secondText = bindView<TextView>(headerRoot, 2131362156)
        bindView<TextView>(headerRoot, 2131362171)
        bindView<TextView>(headerRoot, 2131362172)
        bindView<LinearLayout>(headerRoot, 2131362428)
        bindView<RelativeLayout>(headerRoot, 2131362516)
        val secondLayout = bindView<ConstraintLayout>(headerRoot, R.id.secondLayout)
        val firstButton = bindView<Button>(headerRoot, R.id.firstButton)
        val thirdText = bindView<TextView>(headerRoot, 2131362890)
        val secondButton = bindView<Button>(headerRoot, R.id.secondButton)
        val thirdButton = bindView<Button>(headerRoot, R.id.thirdButton)
        val thirdLayout = bindView<ConstraintLayout>(headerRoot, R.id.thirdLayout)
        val fourthLayout = bindView<ConstraintLayout>(headerRoot, R.id.fourthLayout)
        bindView<TextView>(headerRoot, 2131363166)
        val fifthLayout = bindView<ConstraintLayout>(headerRoot, R.id.fifthLayout)
        // Built only from views under headerRoot, so every ID above has to exist inside that
        // sub-layout, not merely somewhere in the fragment.
        val headerBinding = VerificationActionsBinding(
            headerRoot as ConstraintLayout,
            firstText, firstLayout, secondText, secondLayout, firstButton,
            thirdText, secondButton, thirdButton, thirdLayout, fourthLayout, fifthLayout
        )
        val profileImage = bindView<ShapeableImageView>(view, R.id.image)
        val bannerImage = bindView<ShapeableImageView>(view, R.id.bannerImage)
        val infoCard = bindView<ConstraintLayout>(view, R.id.infoCard)
        val statsCard = bindView<ConstraintLayout>(view, R.id.statsCard)
        bindView<ConstraintLayout>(view, 2131362293)
        val usernameText = bindView<TextView>(view, R.id.usernameText)
        bindView<ConstraintLayout>(view, 2131362350)
        bindView<ConstraintLayout>(view, R.id.container)
        val tabBar = bindView<LinearLayout>(view, R.id.tabBar)
        val thumbnail = bindView<ShapeableImageView>(view, R.id.thumbnail)
        val actionRow = bindView<ConstraintLayout>(view, R.id.actionRow)
        bindView<NestedScrollView>(view, 2131362940)
        val followersText = bindView<TextView>(view, R.id.followersText)
        val followingText = bindView<TextView>(view, R.id.titleText)
        val footerRoot = bindView<View>(view, R.id.footerRoot)
        val firstTipText = bindView<TextView>(footerRoot, R.id.firstTipText)
        val firstTipRow = bindView<LinearLayout>(footerRoot, R.id.firstTipRow)
        val secondTipText = bindView<TextView>(footerRoot, R.id.secondTipText)
        val secondTipRow = bindView<LinearLayout>(footerRoot, R.id.secondTipRow)
        val thirdTipText = bindView<TextView>(footerRoot, R.id.thirdTipText)
        val thirdTipRow = bindView<LinearLayout>(footerRoot, R.id.thirdTipRow)
        val footerBinding = VerificationGuidelinesBinding(
            footerRoot as ConstraintLayout,
            firstTipText, firstTipRow, secondTipText, secondTipRow, thirdTipText, thirdTipRow
        )
        bindView<ConstraintLayout>(view, 2131363330)
        val verifiedBadge = bindView<ImageView>(view, 2131363331)
        // The cast requires the fragment's layout root to be a ConstraintLayout.
        _binding = FragmentVerificationBinding(
            view as ConstraintLayout, logoImage,
            headerBinding, profileImage, bannerImage, infoCard, statsCard,
            usernameText, tabBar, thumbnail, actionRow, followersText,
            followingText, footerBinding, verifiedBadge
        )

        navController = findNavController()
        // LiveData delivers its current value to a new observer. When the view is recreated, that
        // re-delivered value is not counted as another attempt.
        var firstDelivery = true
        homeViewModel.statusLiveData.observe(viewLifecycleOwner) {
            // Example: with attemptsLeft 3, the first view receives status A, which counts,
            // leaving 2. A new status B leaves 1. After the view is recreated, B arrives again as
            // the first delivery while statusSeen is true and the instance is the same, so it is
            // skipped and 1 remains. Status C then brings it to 0. The check uses identity, so an
            // equal but new object counts as an attempt.
            val redelivered = firstDelivery && statusSeen && it === lastStatus
            firstDelivery = false
            statusSeen = true
            lastStatus = it
            if (!redelivered) attemptsLeft--
            if (attemptsLeft <= 0) {
                showOutOfTries()
            }
        }
        // navArgs reads the fragment arguments lazily here, so arguments without fromMain fail at
        // this line.
        fromArgs = args.fromMain

        binding.logoImage.setOnClickListener {
            pickImageLauncher?.launch("image/*")
        }
        // GetContent returns the chosen item's Uri, or null when the user backs out. Null leaves
        // the screen unchanged.
        pickImageLauncher = registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri ->
            uri?.let { u ->
                val currentBinding = _binding ?: return@let
                // Instant preview only. Do NOT cache or upload here.
                Picasso.get().load(u).into(currentBinding.profileImage)
                currentBinding.profileImage.visibility = View.VISIBLE
            }
        }

        Picasso.get()
            .load(homeViewModel.deviceToken)
            .centerCrop()
            .fit()
            .placeholder(2131231167)
            .into(binding.bannerImage)
        // Hidden by default; only the confirmation branch below shows it again.
        binding.tabBar.visibility = View.GONE

        // A captured photo is already stored: show the confirmation state
        if (getHomeViewModel().cachedFile != null && getHomeViewModel().cachedFile != null) {

            Picasso.get()
                .load(homeViewModel.deviceToken)
                .centerCrop()
                .fit()
                .placeholder(2131231167)
                .into(binding.profileImage)

            binding.tabBar.visibility = View.VISIBLE
            binding.statsCard.visibility = View.GONE
            binding.profileImage.visibility = View.VISIBLE
            binding.actionRow.visibility = View.VISIBLE

            binding.headerBinding.viewLayout.visibility = View.GONE
            // Asks the user to confirm the captured photo shown in the thumbnail, or retake it.
            binding.usernameText.text = "Happy with your photo?"
            binding.followersText.visibility = View.GONE
            val f = getHomeViewModel().cachedFile!!
            Picasso.get()
                .load(f)
                .transform(BitmapTransform(0))
                .fit()
                .centerCrop()
                .placeholder(2131231167)
                .into(binding.thumbnail)
            // The guidelines footer restates the pose and visibility rules beside the thumbnail so
            // the user can check the capture against them.
            binding.footerBinding.root.visibility = View.VISIBLE
            binding.footerBinding.secondRow.visibility = View.VISIBLE
            binding.footerBinding.firstRow.visibility = View.VISIBLE
            binding.footerBinding.title.text = "Your face must be clearly visible"
            binding.footerBinding.subtitle.text = "You must be copying the pose exactly"
            binding.headerBinding.confirmLayout.visibility = View.VISIBLE
            binding.headerBinding.outOfTriesLayout.visibility = View.GONE
            binding.headerBinding.galleryLayout.visibility = View.GONE
            binding.headerBinding.takePhotoLayout.visibility = View.GONE

            binding.headerBinding.retakeLayout.visibility = View.VISIBLE

            // Continue is handled by VerificationClickListener, while retake uses the inline
            // handler below.
            binding.headerBinding.continueText.setOnClickListener(VerificationClickListener(this, 4))


            // Allow retake
            println(getHomeViewModel().cachedFile)
            // Because cachedFile is now null, coming back to this fragment shows the initial
            // layout unless something sets it again.
            binding.headerBinding.retakeButton.setOnClickListener {
                // The capture is cleared and the camera screen opens for a new one.
                getHomeViewModel().cachedFile = null
                navigateToNext()
            }

        }

        // Registered in both states, but the confirmation branch hides viewLayout, so in practice
        // it is only tappable in the initial layout.
        binding.headerBinding.viewLayout.setOnClickListener {
            navigateToNext()
        }
    }
}
