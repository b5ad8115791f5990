/*
 * Runs an audio call screen whose caller or callee layout, ringtone and start path depend on
 * navigation arguments. onViewCreated binds the layout, observes the shared call status, starts
 * the ringtone and shows the partner's name and avatar. It then checks the microphone permission:
 * when granted, startCall either asks the repository to start the call (caller) or creates the RTC
 * engine (callee). leaveCall notifies the repository, leaves the channel if an engine exists and
 * navigates up. mPlayer must be created before setRingtonePlaying runs, and binding must be set
 * before onResume reads it.
 */
package com.brirafen.app.ui.home.audiocall

import com.brirafen.app.R
import androidx.navigation.NavController
import agora.AgoraEventHandler
import agora.AudioCallClickListener
import agora.AudioCallFragmentArgs
import agora.AudioCallOwnerProvider
import agora.AudioCallResultHandler
import app.billing.DelegatingCallback
import app.chat.AppUtils
import androidx.core.content.res.ResourcesCompat
import app.dialogs.MessageBottomSheet
import app.dialogs.MessageSheet
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavArgsLazy
import com.squareup.picasso.Picasso
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.content.ContextCompat
import app.ui.binding.RecordingItemBinding
import androidx.viewbinding.ViewBindings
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

    /**
     * Arguments are read lazily on first access; partnerAvatar, partnerName, isCaller,
     * partnerRefId, uid and appId all come from here.
     */
    val args: AudioCallFragmentArgs by NavArgsLazy(
        AudioCallFragmentArgs::class,
        AudioCallOwnerProvider(this, 3)
    )

    val audioCallViewModel: AudioCallViewModel by viewModels()

    lateinit var navController: NavController
    /**
     * Set in onViewCreated and cleared in onDestroyView, so any binding!! between those points
     * throws.
     */
    var binding: RecordingItemBinding? = null
    /**
     * Only assigned on the callee path of startCall; it stays 0 for the caller.
     */
    var uid = 0
    var joined = false
    lateinit var mRtcEngine: RtcEngine
    /**
     * Guards mRtcEngine, which stays unset if startCall never reaches initRtcEngine or
     * RtcEngine.create throws there.
     */
    val hasEngine get() = ::mRtcEngine.isInitialized
    var initialized = true

    /**
     * Created in onViewCreated ahead of the first setRingtonePlaying call; touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mPlayer: MediaPlayer

    /**
     * Scoped to the activity, so callStatus is shared with other screens rather than owned by this
     * fragment.
     */
    val homeViewModel: HomeViewModel by activityViewModels()


    var messageSheet: MessageBottomSheet? = null

    val geneicBottomDialog = MessageSheet()
    var videoCallResponse: VideoCallResponse? = null
    var avatarUrl: String = ""
    var hasAudioPermission = false

    /**
     * Registered during construction, as AndroidX requires before the fragment is started;
     * checkAudioPermission launches it with a RECORD_AUDIO array.
     */
    val permissionLauncher = registerForActivityResult(
        MultiContract(3),
        DelegatingCallback(this, 16),
    )

    /**
     * Handed to RtcEngine.create in initRtcEngine as the engine's event callback.
     */
    val eventHandler: AgoraEventHandler = AgoraEventHandler(this, 0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Holds the ID being looked up, so if a lookup fails the exception below can name exactly
        // that view.
        var missingId = 0
        // Looks up every required view of the layout; stops at the first one that is missing.
        val boundViews = run bind@{
            missingId = 2131361816
            val imageBackground = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind null
            // The root view must be a RelativeLayout, otherwise this cast throws
            // ClassCastException.
            val rootLayout = view as RelativeLayout
            missingId = 2131362001
            val badgeImage = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind null
            missingId = 2131362002
            val statusImage = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind null
            missingId = 2131362049
            // Required to exist, but not kept in the binding.
            ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: return@bind null
            missingId = 2131362088
            ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind null
            missingId = 2131362205
            val flagImage = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind null
            missingId = 2131362365
            val topRow = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
            missingId = 2131362670
            val middleRow = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
            missingId = 2131362700
            val bottomRow = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
            missingId = 2131362716
            val avatarImage = ViewBindings.findChildViewById<ShapeableImageView>(view, missingId) ?: return@bind null
            missingId = 2131362717
            val bannerImage = ViewBindings.findChildViewById<ShapeableImageView>(view, missingId) ?: return@bind null
            missingId = 2131362718
            val extraImage = ViewBindings.findChildViewById<ShapeableImageView>(view, missingId) ?: return@bind null
            missingId = 2131362720
            val nameText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = 2131362721
            val dateText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = 2131362722
            val durationText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = 2131362854
            ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind null
            missingId = 2131363236
            val playIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind null
            missingId = 2131363340
            val chronometer = ViewBindings.findChildViewById<Chronometer>(view, missingId) ?: return@bind null
            RecordingItemBinding(
                rootLayout, imageBackground, badgeImage, statusImage, flagImage,
                topRow, middleRow, bottomRow, avatarImage, bannerImage, extraImage,
                nameText, dateText, durationText, playIcon, chronometer
            )
        }
        if (boundViews == null) {
            // getResourceName turns the numeric ID into its package:type/name form for the
            // message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        binding = boundViews

        navController = NavHostFragment.findNavController(this)

        // Tied to viewLifecycleOwner so the observer is removed when the view is destroyed.
        homeViewModel.callStatus.observe(viewLifecycleOwner, ObserverAdapter(
            AudioCallResultHandler(
                this,
                0
            ), 12
        ))

        // Created before the branch below because both branches start the ringtone immediately.
        mPlayer = MediaPlayer.create(requireContext(), R.raw.ringing_jalebi)

        avatarUrl = args.partnerAvatar

        // Caller sees bottomRow with a Picasso banner; callee sees topRow with a Glide avatar.
        if (args.isCaller) {
            setRingtonePlaying(true)
            binding!!.topRow.visibility = View.GONE
            binding!!.middleRow.visibility = View.GONE
            binding!!.bottomRow.visibility = View.VISIBLE

            val request = Picasso
                .get()
                .load(args.partnerAvatar)
            // No fade-in, and the circle background is shown if the avatar fails to load.
            request.noFade()
            request.error(R.drawable.background_image_circle)
            request.into(binding!!.bannerImage, null)

            // Both dateText and durationText show the partner's name.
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
        binding!!.thumbImage.setOnClickListener(AudioCallClickListener(this, 2))
        binding!!.flagImage.setOnClickListener(AudioCallClickListener(this, 3))
        binding!!.playIcon.setOnClickListener(AudioCallClickListener(this, 4))

        // Runs after the layout is filled; with permission already granted, startCall runs
        // synchronously inside onViewCreated.
        checkAudioPermission()

    }

    /**
     * Starts the call: asks the server to start it when calling, otherwise sets up the engine.
     */
    fun startCall() {
        if (args.isCaller) {

            // The request body maps "ref" to the partner's reference ID; the result is handled by
            // AudioCallResultHandler with index 2.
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
        // Failures are recorded and logged but not rethrown, leaving mRtcEngine unset; hasEngine
        // covers that case.
        try {
            mRtcEngine = RtcEngine.create(requireActivity().baseContext, appId, eventHandler)
        } catch (e: Exception) {
            AppUtils.recordException(e)
            Log.e("TAG", Log.getStackTraceString(e))
        }
    }

    /**
     * Drops the binding, stops the ringtone, then destroys the RTC engine through the static
     * RtcEngine.destroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        setRingtonePlaying(false)
        RtcEngine.destroy()
    }

    fun leaveCall() {
        // The server is told to leave even when no engine was ever created.
        audioCallViewModel.repository.leaveAudioChannel(hashMapOf("ref" to args.partnerRefId))
                .asLiveData()
                .observe(viewLifecycleOwner, ObserverAdapter(UnitLambda(14), 12))
        // Skipped when the engine was never created, which avoids accessing an unset lateinit.
        if (hasEngine) mRtcEngine.leaveChannel()
        navController.navigateUp()
    }

    fun checkAudioPermission() {
        // When denied, permissionLauncher asks for RECORD_AUDIO and its result goes to
        // DelegatingCallback; otherwise the call starts at once.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.RECORD_AUDIO
            )
            != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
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
        // Paired with onStop so the screen stays awake only while the fragment is visible.
        requireActivity().window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        requireActivity().window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()

        val windowInsetsController: WindowInsetsControllerCompat
        val currentWindow = requireActivity().window
        // Reads binding!!, which is safe here because onResume runs while the view exists.
        val rootView = binding!!.rootLayout

        windowInsetsController = WindowInsetsControllerCompat(currentWindow, rootView)

        // False selects light status bar icons, matching the dark call_status_bar_dark color set
        // next.
        windowInsetsController.isAppearanceLightStatusBars = false
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(
            resources,
            R.color.call_status_bar_dark,
            null
        )
    }

    /**
     * Starts or stops the ringtone.
     */
    fun setRingtonePlaying(play: Boolean) {
        // Under the MediaPlayer state rules a stopped player must be prepared again before start
        // works, so once false is passed the ringtone cannot restart on this instance.
        if (play) {
            mPlayer.start();
        } else {
            mPlayer.stop();
        }
    }
}
