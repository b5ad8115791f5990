package com.brirafen.app.ui.home.audiocall

import T0.y_2
import agora.AgoraEventHandler
import agora.AudioCallClickListener
import agora.AudioCallFragmentArgs
import agora.AudioCallOwnerProvider
import agora.AudioCallResultHandler
import app.billing.DelegatingCallback
import app.chat.AppUtils
import app.colors.ColorResources
import app.dialogs.MessageBottomSheet
import app.image.HomeBinding
import app.imaging.ImageLoader
import app.insets.LegacyWindowInsets
import app.insets.StatusBarHolder
import app.insets.WindowInsetsHelper
import app.ui.binding.RecordingItemBinding
import app.views.ViewLookup
import app.webview.BaseHiltFragment
import app.webview.MultiContract
import app.webview.ObserverAdapter
import app.webview.UnitLambda
import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import com.brirafen.app.data.response.home.VideoCallResponse
import com.brirafen.app.viewmodels.HomeViewModel
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import io.agora.rtc2.RtcEngine

class AudioCallFragment :
    BaseHiltFragment(9) {

    val args: AudioCallFragmentArgs by HomeBinding(
        AudioCallFragmentArgs::class,
        AudioCallOwnerProvider(this, 3)
    )

    val audioCallViewModel: AudioCallViewModel by viewModels()

    lateinit var navController: y_2
    var binding: RecordingItemBinding? = null
    var uid = 0
    var joined = false
    lateinit var mRtcEngine: RtcEngine
    var initialized = true

    lateinit var mPlayer: MediaPlayer

    val homeViewModel: HomeViewModel by activityViewModels()


    var messageSheet: MessageBottomSheet? = null
    var videoCallResponse: VideoCallResponse? = null
    var avatarUrl: String = ""
    var hasAudioPermission = false

    val permissionLauncher = registerForActivityResult(
        MultiContract(3),
        DelegatingCallback(this, 16),
    )

    val eventHandler: AgoraEventHandler = AgoraEventHandler(this, 0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Holds the ID of the lookup in progress, so the exception below can name the first view
        // that was not found.
        var missingId = 0
        // Looks up every required view of the layout; stops at the first one that is missing.
        val boundViews = run bind@{
            missingId = 2131361816
            val imageBackground = ViewLookup.findChild(missingId, view) as ImageView? ?: return@bind null
            // The inflated root itself serves as the binding's root; a root that is not a
            // RelativeLayout fails this cast with ClassCastException rather than the missing-view
            // error.
            val rootLayout = view as RelativeLayout
            missingId = 2131362001
            val badgeImage = ViewLookup.findChild(missingId, view) as ImageView? ?: return@bind null
            missingId = 2131362002
            val statusImage = ViewLookup.findChild(missingId, view) as ImageView? ?: return@bind null
            missingId = 2131362049
            // Looked up only to require that it exists; it is not passed to the binding.
            ViewLookup.findChild(missingId, view) as ProgressBar? ?: return@bind null
            missingId = 2131362088
            ViewLookup.findChild(missingId, view) as LinearLayout? ?: return@bind null
            missingId = 2131362205
            val flagImage = ViewLookup.findChild(missingId, view) as ImageView? ?: return@bind null
            missingId = 2131362365
            val topRow = ViewLookup.findChild(missingId, view) as ConstraintLayout? ?: return@bind null
            missingId = 2131362670
            val middleRow = ViewLookup.findChild(missingId, view) as ConstraintLayout? ?: return@bind null
            missingId = 2131362700
            val bottomRow = ViewLookup.findChild(missingId, view) as ConstraintLayout? ?: return@bind null
            missingId = 2131362716
            val avatarImage = ViewLookup.findChild(missingId, view) as ShapeableImageView? ?: return@bind null
            missingId = 2131362717
            val bannerImage = ViewLookup.findChild(missingId, view) as ShapeableImageView? ?: return@bind null
            missingId = 2131362718
            val extraImage = ViewLookup.findChild(missingId, view) as ShapeableImageView? ?: return@bind null
            missingId = 2131362720
            val nameText = ViewLookup.findChild(missingId, view) as TextView? ?: return@bind null
            missingId = 2131362721
            val dateText = ViewLookup.findChild(missingId, view) as TextView? ?: return@bind null
            missingId = 2131362722
            val durationText = ViewLookup.findChild(missingId, view) as TextView? ?: return@bind null
            missingId = 2131362854
            ViewLookup.findChild(missingId, view) as LinearLayout? ?: return@bind null
            missingId = 2131363236
            val playIcon = ViewLookup.findChild(missingId, view) as ImageView? ?: return@bind null
            missingId = 2131363340
            val chronometer = ViewLookup.findChild(missingId, view) as Chronometer? ?: return@bind null
            RecordingItemBinding(
                rootLayout, imageBackground, badgeImage, statusImage, flagImage,
                topRow, middleRow, bottomRow, avatarImage, bannerImage, extraImage,
                nameText, dateText, durationText, playIcon, chronometer
            )
        }
        if (boundViews == null) {
            // missingId still holds the ID whose lookup returned null, because the block stops at
            // the first missing view.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        binding = boundViews

        navController = android.support.v4.media.session.a_2.e(this)

        homeViewModel.callStatus.observe(viewLifecycleOwner, ObserverAdapter(
            AudioCallResultHandler(
                this,
                0
            ), 12
        ))

        // The player must be created before either branch below calls setRingtonePlaying, or the
        // lateinit mPlayer throws UninitializedPropertyAccessException.
        mPlayer = MediaPlayer.create(requireContext(), 2131951620)

        avatarUrl = args.partnerAvatar

        // The caller sees only bottomRow, with the partner's avatar in bannerImage and the name in
        // two text views; the callee sees only topRow, with avatarImage and nameText.
        if (args.isCaller) {
            setRingtonePlaying(true)
            binding!!.topRow.visibility = View.GONE
            binding!!.middleRow.visibility = View.GONE
            binding!!.bottomRow.visibility = View.VISIBLE

            val request = ImageLoader
                .instance()
                .load(args.partnerAvatar)
            request.deferred = true
            request.error(2131230894)
            request.into(binding!!.bannerImage, null)

            binding!!.dateText.text = args.partnerName
            binding!!.durationText.text = args.partnerName

        } else {
            setRingtonePlaying(true)
            binding!!.bottomRow.visibility = View.GONE
            binding!!.middleRow.visibility = View.GONE
            binding!!.topRow.visibility = View.VISIBLE

            Glide.with(requireContext())
                .load(args.partnerAvatar)
                .into(binding!!.avatarImage)

            binding!!.nameText.text = args.partnerName
        }

        binding!!.statusImage.setOnClickListener(AudioCallClickListener(this, 0))
        binding!!.badgeImage.setOnClickListener(AudioCallClickListener(this, 1))
        binding!!.imageBackground.setOnClickListener(AudioCallClickListener(this, 2))
        binding!!.flagImage.setOnClickListener(AudioCallClickListener(this, 3))
        binding!!.playIcon.setOnClickListener(AudioCallClickListener(this, 4))

        // Runs last so the views, listeners and player are ready before startCall can run; without
        // permission the call does not start here and waits for the request result.
        checkAudioPermission()

    }

    /**
     * Starts the call: asks the server to start it when calling, otherwise sets up the engine.
     */
    fun startCall() {
        // Only the caller asks the repository to start the call, and AudioCallResultHandler with
        // mode 2 handles the reply; the callee already has its uid and appId in the arguments and
        // sets up the engine directly.
        if (args.isCaller) {

            audioCallViewModel.repository.startAudioCall(hashMapOf("ref" to args.partnerRefId))
                    .asLiveData()
                    .observe(viewLifecycleOwner, ObserverAdapter(
                AudioCallResultHandler(
                    this,
                    2
                ),
                        12
                    ))
        } else {
            uid = args.uid.toInt()
            initRtcEngine(args.appId)
        }
    }

    /**
     * Initializes the io.agora.rtc2.RtcEngine.
     */
    fun initRtcEngine(appId: String) {
        // A creation failure is recorded and logged but not rethrown, so the fragment stays open
        // and mRtcEngine stays unassigned.
        try {
            mRtcEngine = RtcEngine.create(requireActivity().baseContext, appId, eventHandler)
        } catch (e: Exception) {
            AppUtils.recordException(e)
            Log.e("TAG", Log.getStackTraceString(e))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding views after its view is destroyed.
        binding = null
        setRingtonePlaying(false)
        // Releases the engine through the static destroy call, independent of whether mRtcEngine
        // was ever assigned.
        RtcEngine.destroy()
    }

    fun leaveCall() {
        // The leave request's result is observed with a handler that ignores it; the local channel
        // is left and navigation proceeds without waiting for the reply.
        audioCallViewModel.repository.leaveAudioChannel(hashMapOf("ref" to args.partnerRefId))
                .asLiveData()
                .observe(viewLifecycleOwner, ObserverAdapter(UnitLambda(14), 12))
        mRtcEngine.leaveChannel()
        navController.n()
    }

    fun checkAudioPermission() {
        // If access is not granted, the flag is cleared and the user is asked; otherwise the call
        // starts at once.
        if (f0.k_2.checkSelfPermission(
                requireContext(),
                Manifest.permission.RECORD_AUDIO
            )
            != PackageManager.PERMISSION_GRANTED ||
            f0.k_2.checkSelfPermission(
                requireContext(),
                Manifest.permission.RECORD_AUDIO
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            hasAudioPermission = false
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO
                )
            )
        } else {
            hasAudioPermission = true
            startCall()
        }
    }

    override fun onStart() {
        super.onStart()
        // Keeps the screen on while the fragment is started.
        requireActivity().window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()

        val windowInsetsController: f3.i
        val currentWindow = requireActivity().window
        val rootView = binding!!.rootLayout
        val statusBarHolder = StatusBarHolder(rootView)

        // API 30 and above use the window's own insets controller; older versions use the legacy
        // wrapper around the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController = WindowInsetsHelper(currentWindow.insetsController, statusBarHolder)
            windowInsetsController.callBack =currentWindow
        } else {
            windowInsetsController = LegacyWindowInsets(currentWindow, statusBarHolder)
        }

        windowInsetsController.q(false)
        // Reapplied on every resume so the status bar colour is set again when the user returns.
        requireActivity().window.statusBarColor = ColorResources.getColor(
            resources,
            2131099700,
            null
        )
    }

    /**
     * Starts or stops the ringtone.
     */
    fun setRingtonePlaying(play: Boolean) {
        // After stop, a MediaPlayer must be prepared again before start can play.
        if (play) {
            mPlayer.start();
        } else {
            mPlayer.stop();
        }
    }
}
