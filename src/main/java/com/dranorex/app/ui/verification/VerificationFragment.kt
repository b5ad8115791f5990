/*
 * Drives a selfie verification screen. It binds the layout by hand and shows either the starting
 * prompt or, when the activity-scoped HomeViewModel holds a selfie file, a confirmation state with
 * the reference image beside the selfie. Clicks go to listener classes built with this fragment.
 * uploadSelfie watches SelfieVerifyDialogViewModel's upload result, which runs a dot animation on
 * a main-thread Handler and ends in an error snackbar, a stored photo URL, a verification request
 * or the out-of-tries state. The nullable binding exists only between onViewCreated and
 * onDestroyView, so view work belongs in that span.
 */
package com.dranorex.app.ui.verification

import android.annotation.SuppressLint
import android.net.Uri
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
import androidx.lifecycle.asLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.imageview.ShapeableImageView
import com.dranorex.app.R
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.SelfieVerifyDialogViewModel
import dagger.hilt.android.AndroidEntryPoint
import e.l.a.t
import lib.app.core.databinding.BottomLayoutBinding
import lib.app.core.databinding.FragmentVerificationBinding
import lib.app.core.databinding.GuidelinesPointsBinding
import lib.app.core.ui.shared.BindingHelper
import lib.app.core.ui.verification.BackClickListener
import lib.app.core.ui.verification.BaseVerificationFragment
import lib.app.core.ui.verification.PermissionResultCallback
import lib.app.core.ui.verification.RetakeClickListener
import lib.app.core.ui.verification.RetryClickListener
import lib.app.core.ui.verification.SubmitClickListener
import lib.app.core.ui.verification.UploadClickListener
import lib.app.core.ui.verification.VerificationFragmentArgs
import lib.app.core.ui.verification.VerifiedObserver
import lib.app.core.ui.verification.ViewStateObserver
import lib.app.core.util.CropCircleTransformation
import lib.app.core.util.showSnackbar
import java.util.HashMap

/**
 * Lets Hilt inject this fragment and supply the ViewModels below; Hilt also requires the hosting
 * activity to be annotated as an entry point.
 */
@AndroidEntryPoint
class VerificationFragment :
    BaseVerificationFragment(R.layout.fragment_verification) {

    /**
     * Scoped to the activity, so the selfie file, reference image URL, upload flag and
     * out-of-tries text here are shared with other fragments of that activity and outlive this
     * view.
     */
    private val viewModel: HomeViewModel by activityViewModels()
    /**
     * Scoped to this fragment; it only starts the upload and verification requests whose results
     * are observed below.
     */
    private val selfieViewModel: SelfieVerifyDialogViewModel by viewModels()

    private val navArgs: VerificationFragmentArgs by navArgs()

    /**
     * Assigned in onViewCreated; navigateToGestureVerified and the upload result branches need it,
     * so they must run after that.
     */
    private lateinit var navController: NavController


    private val requiredPermissions =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(
                android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            listOf(
                android.Manifest.permission.CAMERA,
                   android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    /**
     * Bound to the main looper because dotsAnimator writes to a TextView, which is only allowed on
     * the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null only from onViewCreated to onDestroyView; uploadSelfie checks it before starting
     * work.
     */
    private var binding: FragmentVerificationBinding? = null
    /**
     * Copied from the navigation arguments on each view creation; it picks which Success path
     * uploadSelfie takes.
     */
    private var fromResult: Boolean = false
    private var helper: BindingHelper? = null
    /**
     * Starts at 3, so the first run raises it to 4 and shows no dots.
     */
    private var dotCount = 3
    // Cycles the loading dots every half second while the upload runs
    private val dotsAnimator = object : Runnable {
        override fun run() {
            // Worked cycle: 4 gives 4 % 4 = 0 dots, then 5 gives one, 6 gives two, 7 gives three
            // and 8 wraps back to none.
            dotCount++
            val dotString = StringBuilder()
            for (i in 0 until dotCount % 4) {
                dotString.append(".")
            }
            binding!!.bottomLayout.dots.text = dotString.toString()
            // Reposts itself, so it keeps running until handler.removeCallbacks(dotsAnimator) is
            // called.
            handler.postDelayed(this, 500)
        }
    }

    private var cameraReady: Boolean = false

    private var dataStore: DataStore? = null

    /**
     * Starts true; navigation and the error snackbar happen only while it is true.
     */
    private var canNavigate: Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be freed while the fragment lives
        // on in the back stack.
        binding=null
        // Clearing the shared selfie file means the next view creation opens in the starting
        // state, since onViewCreated keys the confirmation state on it being non-null.
        viewModel.gestureVerifyImage=null
        // Stops the dot loop, whose run() dereferences binding and would fail once binding is
        // null.
        handler.removeCallbacks(dotsAnimator)
    }

    /**
     * Registered in onViewCreated; any launch must come after that assignment.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * getResourceName yields the full name, for example the app package followed by
     * ":id/back_button", so the message names the exact view that was absent.
     */
    private fun missingViewError(parent: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Looks up every view of the layout; a missing one fails with its resource name
        val backButton = view.findViewById<ImageView>(R.id.back_button)
            ?: throw missingViewError(view, R.id.back_button)
        val bottomLayoutRoot = view.findViewById<View>(R.id.bottom_layout)
            ?: throw missingViewError(view, R.id.bottom_layout)
        val attemptsLeftNumber = bottomLayoutRoot.findViewById<TextView>(R.id.attempts_left_number)
            ?: throw missingViewError(bottomLayoutRoot, R.id.attempts_left_number)
        val attemptsLeftText = bottomLayoutRoot.findViewById<TextView>(R.id.attempts_left_text)
            ?: throw missingViewError(bottomLayoutRoot, R.id.attempts_left_text)
        val buttonLayoutVerificationFailed = bottomLayoutRoot.findViewById<ConstraintLayout>(R.id.button_layout_verification_failed)
            ?: throw missingViewError(bottomLayoutRoot, R.id.button_layout_verification_failed)
        val dots = bottomLayoutRoot.findViewById<TextView>(R.id.dots)
            ?: throw missingViewError(bottomLayoutRoot, R.id.dots)
        val dummyView = bottomLayoutRoot.findViewById<TextView>(R.id.dummy_view)
            ?: throw missingViewError(bottomLayoutRoot, R.id.dummy_view)
        val dummyView1 = bottomLayoutRoot.findViewById<TextView>(R.id.dummy_view_1)
            ?: throw missingViewError(bottomLayoutRoot, R.id.dummy_view_1)
        val lay = bottomLayoutRoot.findViewById<LinearLayout>(R.id.lay)
            ?: throw missingViewError(bottomLayoutRoot, R.id.lay)
        val loadingButton = bottomLayoutRoot.findViewById<RelativeLayout>(R.id.loading_button)
            ?: throw missingViewError(bottomLayoutRoot, R.id.loading_button)
        val loadingButtonLayout = bottomLayoutRoot.findViewById<ConstraintLayout>(R.id.loading_button_layout)
            ?: throw missingViewError(bottomLayoutRoot, R.id.loading_button_layout)
        val okayButton = bottomLayoutRoot.findViewById<Button>(R.id.okay_button)
            ?: throw missingViewError(bottomLayoutRoot, R.id.okay_button)
        val retakePhoto = bottomLayoutRoot.findViewById<TextView>(R.id.retake_photo)
            ?: throw missingViewError(bottomLayoutRoot, R.id.retake_photo)
        val retakePhotoButton = bottomLayoutRoot.findViewById<Button>(R.id.retake_photo_button)
            ?: throw missingViewError(bottomLayoutRoot, R.id.retake_photo_button)
        val submitButton = bottomLayoutRoot.findViewById<Button>(R.id.submit_button)
            ?: throw missingViewError(bottomLayoutRoot, R.id.submit_button)
        val submitPhotoLayout = bottomLayoutRoot.findViewById<ConstraintLayout>(R.id.submit_photo_layout)
            ?: throw missingViewError(bottomLayoutRoot, R.id.submit_photo_layout)
        val takePhotoButton = bottomLayoutRoot.findViewById<ConstraintLayout>(R.id.take_photo_button)
            ?: throw missingViewError(bottomLayoutRoot, R.id.take_photo_button)
        val textViewVerified = bottomLayoutRoot.findViewById<TextView>(R.id.textViewVerified)
            ?: throw missingViewError(bottomLayoutRoot, R.id.textViewVerified)
        val verifiedButtonLayout = bottomLayoutRoot.findViewById<ConstraintLayout>(R.id.verified_button_layout)
            ?: throw missingViewError(bottomLayoutRoot, R.id.verified_button_layout)
        // Positional arguments; their order must match the binding class's constructor, and the
        // cast fails if the bottom layout root is not a ConstraintLayout.
        val bottomLayout = BottomLayoutBinding(
            bottomLayoutRoot as ConstraintLayout, attemptsLeftNumber,
            attemptsLeftText, buttonLayoutVerificationFailed, dots, dummyView, dummyView1,
            lay, loadingButton, loadingButtonLayout, okayButton,
            retakePhoto, retakePhotoButton, submitButton, submitPhotoLayout,
            takePhotoButton, textViewVerified, verifiedButtonLayout
        )
        val gestureAvatar = view.findViewById<ShapeableImageView>(R.id.gesture_avatar)
            ?: throw missingViewError(view, R.id.gesture_avatar)
        val gestureAvatarInitial = view.findViewById<ShapeableImageView>(R.id.gesture_avatar_initial)
            ?: throw missingViewError(view, R.id.gesture_avatar_initial)
        val gestureAvatarLayout = view.findViewById<ConstraintLayout>(R.id.gesture_avatar_layout)
            ?: throw missingViewError(view, R.id.gesture_avatar_layout)
        val gestureAvatarLayoutInitial = view.findViewById<ConstraintLayout>(R.id.gesture_avatar_layout_initial)
            ?: throw missingViewError(view, R.id.gesture_avatar_layout_initial)
        val headerLayout = view.findViewById<ConstraintLayout>(R.id.header_layout)
            ?: throw missingViewError(view, R.id.header_layout)
        val heading = view.findViewById<TextView>(R.id.heading)
            ?: throw missingViewError(view, R.id.heading)
        val imageLayout = view.findViewById<ConstraintLayout>(R.id.image_layout)
            ?: throw missingViewError(view, R.id.image_layout)
        val layout = view.findViewById<ConstraintLayout>(R.id.layout)
            ?: throw missingViewError(view, R.id.layout)
        val layoutImage = view.findViewById<LinearLayout>(R.id.layoutImage)
            ?: throw missingViewError(view, R.id.layoutImage)
        val ownAvatar = view.findViewById<ShapeableImageView>(R.id.own_avatar)
            ?: throw missingViewError(view, R.id.own_avatar)
        val ownAvatarLayout = view.findViewById<ConstraintLayout>(R.id.own_avatar_layout)
            ?: throw missingViewError(view, R.id.own_avatar_layout)
        val scrollView = view.findViewById<NestedScrollView>(R.id.scrollView)
            ?: throw missingViewError(view, R.id.scrollView)
        val subheading = view.findViewById<TextView>(R.id.subheading)
            ?: throw missingViewError(view, R.id.subheading)
        val title = view.findViewById<TextView>(R.id.title)
            ?: throw missingViewError(view, R.id.title)
        val guidelinesRoot = view.findViewById<View>(R.id.verification_guidelines_point_layout)
            ?: throw missingViewError(view, R.id.verification_guidelines_point_layout)
        val point1 = guidelinesRoot.findViewById<TextView>(R.id.point_1)
            ?: throw missingViewError(guidelinesRoot, R.id.point_1)
        val point1Container = guidelinesRoot.findViewById<LinearLayout>(R.id.point_1_container)
            ?: throw missingViewError(guidelinesRoot, R.id.point_1_container)
        val point2 = guidelinesRoot.findViewById<TextView>(R.id.point_2)
            ?: throw missingViewError(guidelinesRoot, R.id.point_2)
        val point2Container = guidelinesRoot.findViewById<LinearLayout>(R.id.point_2_container)
            ?: throw missingViewError(guidelinesRoot, R.id.point_2_container)
        val point3 = guidelinesRoot.findViewById<TextView>(R.id.point_3)
            ?: throw missingViewError(guidelinesRoot, R.id.point_3)
        val point3Container = guidelinesRoot.findViewById<LinearLayout>(R.id.point_3_container)
            ?: throw missingViewError(guidelinesRoot, R.id.point_3_container)
        // Same positional rule: root first, then each point and its container in order.
        val guidelinesPoints = GuidelinesPointsBinding(
            guidelinesRoot as ConstraintLayout,
            point1, point1Container, point2, point2Container,
            point3, point3Container
        )
        val verificationStart = view.findViewById<ConstraintLayout>(R.id.verification_start)
            ?: throw missingViewError(view, R.id.verification_start)
        val verificationStatusIcon = view.findViewById<ImageView>(R.id.verification_status_icon)
            ?: throw missingViewError(view, R.id.verification_status_icon)
        // The fragment's root view must itself be a ConstraintLayout for this cast to succeed.
        binding = FragmentVerificationBinding(
            view as ConstraintLayout, backButton,
            bottomLayout, gestureAvatar, gestureAvatarInitial, gestureAvatarLayout, gestureAvatarLayoutInitial,
            headerLayout, heading, imageLayout, layout,
            layoutImage, ownAvatar, ownAvatarLayout, scrollView,
            subheading, title, guidelinesPoints, verificationStart, verificationStatusIcon
        )
        navController = findNavController()
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view registers a fresh observer.
        viewModel.viewState.observe(viewLifecycleOwner,ViewStateObserver(this))

        fromResult = navArgs.fromResult

        binding!!.backButton.setOnClickListener(BackClickListener(this))

        // Registered here, before the fragment reaches STARTED, as the Activity Result API
        // requires; results go to PermissionResultCallback with this fragment.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),PermissionResultCallback(this))

        // Builds the chain from gestureImageUrl for gestureAvatarInitial, which stays in view
        // while gestureAvatarLayout is hidden; the confirmation branch repeats the chain for
        // gestureAvatar.
        val initialAvatarRequest = t.d().f(viewModel.gestureImageUrl)
        initialAvatarRequest.a()
        initialAvatarRequest.e_3 = true
        initialAvatarRequest.e(R.drawable.gesture_image_background_10_radius)
        initialAvatarRequest.d(binding!!.gestureAvatarInitial, null)

        // Hidden by default; only the confirmation branch below shows it.
        binding!!.gestureAvatarLayout.visibility = View.GONE
        // A selfie file in the shared ViewModel switches the screen from the starting prompt to
        // the confirmation state.
        if(viewModel.gestureVerifyImage!=null){
            binding!!.apply {
                val gestureAvatarRequest = t.d().f(viewModel.gestureImageUrl)
                gestureAvatarRequest.a()
                gestureAvatarRequest.e_3 = true
                gestureAvatarRequest.e(R.drawable.gesture_image_background_10_radius)
                gestureAvatarRequest.d(binding!!.gestureAvatar, null)

                gestureAvatarLayout.visibility = View.VISIBLE
                gestureAvatarLayoutInitial.visibility = View.GONE
                gestureAvatar.visibility = View.VISIBLE
                ownAvatarLayout.visibility = View.VISIBLE
                // The take-photo control is hidden here, so its listener below stays attached but
                // cannot be reached in this state.
                bottomLayout.takePhotoButton.visibility = View.GONE

                heading.text = "Happy with your photo?"
                subheading.visibility = View.GONE
                // The selfie comes from the local file as a file URI and gets a
                // CropCircleTransformation before going into ownAvatar.
                val selfieRequest = t.d().e(Uri.fromFile(viewModel.gestureVerifyImage!!))
                selfieRequest.c.b(CropCircleTransformation())
                selfieRequest.e_3 = true
                selfieRequest.a()
                selfieRequest.e(R.drawable.gesture_image_background_10_radius)
                selfieRequest.d(ownAvatar, null)
                // Only points 2 and 3 get visibility and text here; point 1 keeps whatever the
                // layout defines.
                verificationGuidelinesPointLayout.root.visibility= View.VISIBLE
                verificationGuidelinesPointLayout.point2Container.visibility= View.VISIBLE
                verificationGuidelinesPointLayout.point3Container.visibility= View.VISIBLE
                verificationGuidelinesPointLayout.point2.text = "Your face must be clearly visible"
                verificationGuidelinesPointLayout.point3.text = "You must be copying the pose exactly"

                // Of the four bottom states (failed, loading, verified, submit), only submit is
                // left visible.
                bottomLayout.root.visibility = View.VISIBLE
                bottomLayout.buttonLayoutVerificationFailed.visibility = View.GONE
                bottomLayout.loadingButtonLayout.visibility = View.GONE
                bottomLayout.verifiedButtonLayout.visibility = View.GONE
                bottomLayout.submitPhotoLayout.visibility = View.VISIBLE

                // Upload and retake are wired only in this state, since their buttons sit inside
                // submitPhotoLayout.
                bottomLayout.submitButton.setOnClickListener(UploadClickListener(this@VerificationFragment))
                println(viewModel.gestureVerifyImage)
                bottomLayout.retakePhotoButton.setOnClickListener(RetakeClickListener(this@VerificationFragment))
            }
        }
        // Attached on every view creation, whichever state was chosen above.
        binding!!.bottomLayout.takePhotoButton.setOnClickListener(SubmitClickListener(this@VerificationFragment))

    }

    fun navigateToGestureVerified(){
        if(canNavigate){
            // Uses an empty Bundle and no NavOptions; the call is skipped entirely while
            // canNavigate is false.
            navController.navigate(R.id.start_get_gesture_verified, Bundle(), null)
        }
    }


    /**
     * lek, liv and uploadFlag pass through unchanged to SelfieVerifyDialogViewModel.uploadSelfie;
     * the shared gestureVerifyImage must be non-null, since it is unwrapped with !!.
     */
    fun uploadSelfie(lek:String,liv:String,uploadFlag:Boolean) {
        println(viewModel.gestureVerifyImage)

        // Without a view there is neither a lifecycle owner to observe with nor views to update,
        // so the call does nothing.
        if(binding==null){
            return
        }

        // The result stream becomes LiveData observed with viewLifecycleOwner, so emissions after
        // the view is destroyed are not delivered.
        selfieViewModel.uploadSelfie(
            requireContext(),
            Uri.fromFile(viewModel.gestureVerifyImage!!),
            viewModel.selfieUploadFlag,
            lek,
            liv,
            uploadFlag
        ).asLiveData().observe(viewLifecycleOwner) {

            when (it) {
                is ApiResponse.Loading -> {
                    // Starts the half-second dot cycle; the Error and Success branches remove it.
                    handler.post(dotsAnimator)

                }


                is ApiResponse.Error -> {
                    handler.removeCallbacks(dotsAnimator)
                    if(canNavigate){
                        val message = it.errorResponse.message
                        // Shows the server's own text only when it is flagged as a backend error
                        // and the message is non-empty; a null or empty message, or any other
                        // error, falls back to the fixed text.
                        if(it.errorResponse.is_backend_error() && message !=null && message.isNotEmpty()){
                            showSnackbar(requireContext(),binding!!.root, message)
                        } else {
                            showSnackbar(requireContext(),binding!!.root, "Something went wrong contact team@app.example")
                        }

                    }

                    // Runs whether or not canNavigate allowed the snackbar.
                    navController.h()

                }
                is ApiResponse.Success -> {
                    println("image upload success:-" + it.data)
                    handler.removeCallbacks(dotsAnimator)

                    // A "message" key in the success map marks the out-of-tries reply; in that
                    // case no photo URL is read.
                    if((it.data as HashMap<*,*>).containsKey("message")){
                        showOutOfTries(this)
                    }
                    else{
                        // When opened from a result screen, the new photo URL is written onto the
                        // shared inappropriateImageResponse, which must already exist, instead of
                        // requesting verification.
                        if(fromResult){
                            // toString() accepts any value here, while the other branch requires
                            // "photo" to be a String.
                            viewModel.inappropriateImageResponse!!.setSelfie_url(
                                (it.data as HashMap<*,*>)["photo"].toString()
                            )

                            navController.h()
                        }else{
                            val other = HashMap<String,Any>()
                            // For example, a success map with "photo" set to a URL gives a request
                            // map whose only entry is selfie_url set to that same URL.
                            other["selfie_url"] = (it.data as HashMap<*,*>)["photo"] as String

                            // The verification result is observed on the view lifecycle and
                            // handled by VerifiedObserver with this fragment.
                            selfieViewModel.verified(
                                other
                            ).asLiveData().observe(viewLifecycleOwner, VerifiedObserver(this))
                        }



                    }

                }
            }
        }
    }

    companion object{
        const val DEFAULT_CODE = 0

        /**
         * Lives in the companion yet reaches the fragment's private binding and viewModel, which
         * Kotlin allows within the same class; binding must be non-null when it is called.
         */
        fun showOutOfTries(context:VerificationFragment) {
            // The heading and subheading switch to the out-of-tries text, with the subheading
            // drawn from the shared ViewModel.
            context.binding!!.subheading.visibility=View.VISIBLE
            context.binding!!.heading.text = "Oops!\nYou are out of tries."
            context.binding!!.subheading.text = context.viewModel.outOfTriesMessage
            // Hides both image areas and the guidelines, leaving only the status icon in the
            // middle.
            context.binding!!.imageLayout.visibility = View.GONE
            context.binding!!.verificationStatusIcon.setImageResource(R.drawable.out_of_tries)
            context.binding!!.verificationStatusIcon.visibility = View.VISIBLE
            context.binding!!.verificationGuidelinesPointLayout.root.visibility = View.GONE
            // Among the bottom states only the verification-failed layout stays visible, and the
            // back button is hidden as well.
            context.binding!!.bottomLayout.submitPhotoLayout.visibility = View.GONE
            context.binding!!.bottomLayout.verifiedButtonLayout.visibility = View.GONE
            context.binding!!.bottomLayout.buttonLayoutVerificationFailed.visibility = View.VISIBLE
            context.binding!!.bottomLayout.loadingButtonLayout.visibility = View.GONE
            context.binding!!.backButton.visibility = View.GONE
            context.binding!!.layoutImage.visibility = View.GONE

            // The okay button in the failed layout is the remaining action, handled by
            // RetryClickListener with this fragment.
            context.binding!!.bottomLayout.okayButton.setOnClickListener(RetryClickListener(context))
        }
    }
}
