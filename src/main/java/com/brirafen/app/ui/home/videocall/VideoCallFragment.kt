/*
 * Runs the video call screen for one side of a call, chosen by navArgs.isOutgoingCall.
 * onViewCreated binds the layout, shows either the caller or the callee controls with the
 * partner's avatar and name, starts the ringtone, and then asks for camera and microphone
 * permission. Once both are granted, joinCall either sends the outgoing-call request to the
 * server, or it builds the Agora engine and the local preview for an incoming call. Engine events
 * go to AgoraEventHandler and button taps go to VideoCallClickListener instances, and each is
 * built with this fragment. mRtcEngine may stay unset when creation fails, so hasEngine reports
 * whether it exists. binding lives from onViewCreated to onDestroyView, where the ringtone stops
 * and the engine is destroyed.
 */
package com.brirafen.app.ui.home.videocall

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.chat.AppUtils
import app.chat.BitmapTransform
import app.databinding.FragmentVideoCallBinding
import app.dialogs.MessageBottomSheet
import com.squareup.picasso.Picasso
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import app.videocall.VideoCallFragmentArgs
import androidx.viewbinding.ViewBindings
import app.dialogs.MessageSheet
import com.brirafen.app.data.model.ApiResponse
import app.webview.BaseHiltFragment
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.response.home.VideoCallResponse
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import agora.AgoraEventHandler
import app.videocall.VideoCallClickListener
import app.videocall.VideoCallResponseHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration

@AndroidEntryPoint
class VideoCallFragment : BaseHiltFragment(23) {

    /**
     * Scoped to this fragment by viewModels(); only its repository is used here.
     */
    val viewModel: VideoCallViewModel by viewModels()

    val navArgs by navArgs<VideoCallFragmentArgs>()

    lateinit var navController: NavController
    /**
     * Set from navArgs.duration on the incoming path of joinCall.
     */
    var userId = 0
    /** The partner's uid, from the first audio decoded of the remote user. */
    var remoteUid = 0
    /**
     * Written on both permission paths; it is true only after CAMERA and RECORD_AUDIO are both
     * granted.
     */
    var permissionsGranted = false
    /**
     * Created in onViewCreated before the first setRingtonePlaying call; it is lateinit, so
     * reading it earlier throws.
     */
    private lateinit var mPlayer: MediaPlayer

    var channelName = ""
    var imageUrl = ""

    lateinit var mRtcEngine: RtcEngine
    /**
     * Holds the most recent surface from setupVideo, because each call replaces it with a new
     * view.
     */
    var videoSurface: SurfaceView? = null
    var isLocalVideoOn = false
    var isRemoteVideoOn = false

    var videoCallResponse: VideoCallResponse? = null
    private lateinit var responseBinding: MessageBottomSheet

    lateinit var dataStore: DataStore

    /** The own gender, which picks "his" or "her" in the partner's state line. */
    var callId: String? = null

    val geneicBottomDialog = MessageSheet()

    /**
     * Non-null only between onViewCreated and onDestroyView, so every binding!! in this class
     * assumes a live view.
     */
    var binding: FragmentVideoCallBinding? = null

    /**
     * Registered as a property initializer because AndroidX requires result launchers to be
     * registered before the fragment starts. An empty result map, as from a cancelled request,
     * counts as denied, so joinCall runs only when every requested permission came back true.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val allGranted = permissions.isNotEmpty() && permissions.all { it.value }
            if (allGranted) {
                permissionsGranted = true
                joinCall()
            } else {
                permissionsGranted = false
            }
        }

    /** The engine's events reach this screen through AgoraEventHandler's video variant. */
    private val rtcEventHandler = AgoraEventHandler(this, 2)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binds the layout's views; the first missing required view is reported by its resource name
        var id = 2131361816
        // Each lookup first stores its id, so on a miss the exception names exactly that view; for
        // example, if the camera switch is absent, id still holds its first value.
        val viewBinding = run {
            val cameraSwitch = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            val root = view as RelativeLayout
            id = 2131362001
            val callImage = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131362002
            val inputIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131362049
            // These three views are checked for presence only and are not passed to the binding.
            ViewBindings.findChildViewById<ProgressBar>(view, id) ?: return@run null
            id = 2131362088
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run null
            id = 2131362205
            val localSwapIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131362365
            val bottomRow = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run null
            id = 2131362518
            val localToRemoteSwap = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131362519
            val localSurfaceContainer = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@run null
            id = 2131362671
            val videoLayout = ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@run null
            id = 2131362700
            val inputContainer = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run null
            id = 2131362714
            val micMuted = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131362715
            val mutedIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131362716
            val outpotCall = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131362718
            val outpotCallCut = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131362720
            val nameInput = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            id = 2131362722
            val nameOutpot = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            id = 2131362854
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run null
            id = 2131362868
            val outpotCallCutIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131362869
            val remoteSurfaceContainer = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@run null
            id = 2131363235
            val outpotNotLoadedProfile = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131363236
            val outpotProfile = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131363340
            val remoteTimer = ViewBindings.findChildViewById<Chronometer>(view, id) ?: return@run null
            FragmentVideoCallBinding(
                root, cameraSwitch, callImage, inputIcon, localSwapIcon, bottomRow,
                localToRemoteSwap, localSurfaceContainer, videoLayout, inputContainer,
                micMuted, mutedIcon, outpotCall, outpotCallCut, nameInput, nameOutpot,
                outpotCallCutIcon, remoteSurfaceContainer, outpotNotLoadedProfile,
                outpotProfile, remoteTimer
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        binding = viewBinding

        navController = findNavController()

        // Must come before the branches below, which start this player through setRingtonePlaying.
        mPlayer = MediaPlayer.create(requireContext(), R.raw.outpot_ringtone)
        channelName = navArgs.ownAvatar
        imageUrl = navArgs.partnerAvatar

        // An outgoing call shows bottomRow with the partner's avatar and name, while an incoming
        // call shows inputContainer with a circle-cropped avatar instead. The video area stays
        // hidden and the ringtone starts in both cases.
        if (navArgs.isOutgoingCall) {
            binding!!.apply {
                setRingtonePlaying(true)
                inputContainer.visibility = View.GONE
                videoLayout.visibility = View.GONE
                bottomRow.visibility = View.VISIBLE

                // Picasso fills outpotNotLoadedProfile and shows the placeholder drawable until
                // the image arrives.
                val request = Picasso.get().load(navArgs.partnerAvatar)
                request.transform(BitmapTransform(1))
                request.centerCrop()
                request.fit()
                request.placeholder(R.drawable.placeholder)
                request.into(outpotNotLoadedProfile, null)
                nameInput.text = navArgs.partnerName
            }
        } else {
            binding!!.apply {
                setRingtonePlaying(true)
                bottomRow.visibility = View.GONE
                videoLayout.visibility = View.GONE
                inputContainer.visibility = View.VISIBLE
                Glide.with(requireContext()).load(navArgs.partnerAvatar)
                    .transform(CenterCrop(), CircleCrop()).into(outpotProfile)
                nameOutpot.text = navArgs.partnerName
            }
        }

        binding!!.apply {
            localToRemoteSwap.setOnClickListener {
                // Works only while the local preview is showing; afterwards the local container is
                // gone, so further taps do nothing. Each successful tap adds a remote surface for
                // the partner's uid.
                if (localSurfaceContainer.visibility == View.VISIBLE) {
                    localSurfaceContainer.visibility = View.GONE
                    remoteSurfaceContainer.visibility = View.VISIBLE
                    setupVideo(remoteUid, false)
                    localSwapIcon.visibility = View.VISIBLE
                }
            }

            // The camera and mic toggles, the hang-up, accept (the channel check, then the join)
            // and decline are VideoCallClickListener's kinds.
            mutedIcon.setOnClickListener(VideoCallClickListener(this@VideoCallFragment, 3))
            micMuted.setOnClickListener(VideoCallClickListener(this@VideoCallFragment, 5))
            outpotCallCutIcon.setOnClickListener(VideoCallClickListener(this@VideoCallFragment, 4))
            outpotCall.setOnClickListener(VideoCallClickListener(this@VideoCallFragment, 2))
            outpotCallCut.setOnClickListener(VideoCallClickListener(this@VideoCallFragment, 1))
        }
        // Runs last, so binding, navController and mPlayer are already set if joinCall runs at
        // once.
        requestPermissions()
    }

    /**
     * Tells the backend the call ended, leaves the engine channel and pops this screen, in that
     * order.
     */
    fun leaveCall() {
        val body = hashMapOf("ref" to navArgs.partnerRefId)
        // The empty observer is still needed: asLiveData only collects the flow while it has an
        // active observer, so without it the leave request would never run.
        viewModel.repository.leaveChannel(body).asLiveData().observe(viewLifecycleOwner) {
        }
        // Without an engine (initEngine failed) there is no channel to leave.
        if (hasEngine) mRtcEngine.leaveChannel()
        navController.navigateUp()
    }

    /**
     * Joins at once when both permissions are already held; otherwise the launcher asks for both,
     * and its callback decides.
     */
    fun requestPermissions() {
        if (
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            permissionsGranted = true
            joinCall()
        } else {
            permissionsGranted = false
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                )
            )
        }
    }

    fun joinCall() {
        if (navArgs.isOutgoingCall) {
            val body = hashMapOf("ref" to navArgs.partnerRefId)
            // Outgoing path: the server reply drives engine setup and the switch to the in-call
            // layout.
            viewModel.repository.startVideoCall(body).asLiveData().observe(viewLifecycleOwner) { response ->
                // The handler keeps the reply, sets the engine up and joins the reply's channel.
                VideoCallResponseHandler(this, 0)(response)
                // Only a Success carrying data moves the screen on; any other reply stops here
                // after the handler has seen it.
                val it = (response as? ApiResponse.Success)?.data ?: return@observe
                binding!!.apply {
                    inputContainer.visibility = View.GONE
                    localSurfaceContainer.visibility = View.VISIBLE
                    remoteSurfaceContainer.visibility = View.GONE
                    bottomRow.visibility = View.GONE
                    // Backdating base makes the chronometer begin at the reply's duration; with a
                    // duration of 30 it shows 00:30 at once and counts up from there.
                    remoteTimer.base = SystemClock.elapsedRealtime() - (it.duration.toLong() * 1000)
                    remoteTimer.start()
                }
            }
            // Returning here means the local engine setup below runs only for incoming calls.
            return
        }
        userId = navArgs.duration.toInt()
        // Incoming path: if creation failed, hasEngine is false and neither video nor preview is
        // set up.
        initEngine(navArgs.appId)
        if (!hasEngine) return

        configureVideoEncoder()

        // Puts the local camera preview in localSurfaceContainer under navArgs.userId.
        setupVideo(navArgs.userId.toInt(), true)
    }

    /**
     * True once initEngine has assigned mRtcEngine; reading mRtcEngine before that throws
     * UninitializedPropertyAccessException.
     */
    val hasEngine get() = ::mRtcEngine.isInitialized

    fun initEngine(appId: String) {
        try {
            // If create throws, the exception is only recorded and mRtcEngine stays uninitialized;
            // the callers check hasEngine before using it.
            mRtcEngine = RtcEngine.create(requireActivity().baseContext, appId, rtcEventHandler)
        } catch (e: Exception) {
            AppUtils.recordException(e)
            Log.e("TAG", Log.getStackTraceString(e))
        }
    }

    /**
     * Builds a fresh renderer view on each call, adds it to the local or remote container, then
     * binds it to uid in the engine. It needs an initialized mRtcEngine and a non-null binding,
     * and repeated calls keep adding views to the container.
     */
    fun setupVideo(uid: Int, isLocal: Boolean) {
        videoSurface = RtcEngine.CreateRendererView(requireContext())
        if (isLocal) {
            videoSurface!!.setZOrderMediaOverlay(false)
            binding!!.apply {
                localSurfaceContainer.addView(videoSurface)
            }
            mRtcEngine.setupLocalVideo(VideoCanvas(videoSurface, 1, uid))
            return
        }
        binding!!.apply {
            remoteSurfaceContainer.addView(videoSurface)
        }
        mRtcEngine.setupRemoteVideo(VideoCanvas(videoSurface, 1, uid))
    }

    /**
     * Enables video first, then fixes encoding at 640x360, 15 fps and portrait orientation, so the
     * sent picture does not rotate with the device; it requires an initialized mRtcEngine.
     */
    fun configureVideoEncoder() {
        mRtcEngine.enableVideo()
        mRtcEngine.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            )
        )
    }

    /**
     * Starts or stops the one player created in onViewCreated.
     */
    fun setRingtonePlaying(play: Boolean) {
        if (play)
            mPlayer.start()
        else
            mPlayer.stop()
    }

    /**
     * Clears binding so the destroyed view is not held, stops the ringtone and releases the engine
     * through the static RtcEngine.destroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        setRingtonePlaying(false)
        RtcEngine.destroy()
    }

    override fun onStart() {
        super.onStart()
        // Keeps the display awake while the fragment is started; onStop clears the same flag.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
