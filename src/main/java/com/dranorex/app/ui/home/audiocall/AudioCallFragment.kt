/*
 * Runs the call screen on an Agora RtcEngine. onViewCreated binds the layout, creates the ringtone
 * player, starts it, shows either the outgoing panel (args.isVideoCall true) or the incoming
 * panel, and hands the fragment to each button listener. It then calls checkAudioPermission, which
 * calls startCall once RECORD_AUDIO is granted. For isVideoCall, startCall fetches call details
 * through the view model and, on success, creates the engine and joins the channel; otherwise it
 * creates the engine from the navigation arguments. Engine events reach the UI through runnables,
 * and onDestroyView clears the binding, stops the ringtone and destroys the engine.
 */
package com.dranorex.app.ui.home.audiocall

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.dranorex.app.R
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.home.VideoCallResponse

import d.k.j.t0

import base.client.app.databinding.FragmentAudioCallBinding
import base.client.app.ui.common.BindingHelper
import base.client.app.ui.home.audiocall.AcceptCallClickListener
import base.client.app.ui.home.audiocall.BaseCallFragment
import base.client.app.ui.home.audiocall.CallArgs
import base.client.app.ui.home.audiocall.CancelIncomingClickListener
import base.client.app.ui.home.audiocall.CancelOutgoingClickListener
import base.client.app.ui.home.audiocall.EndCallClickListener
import base.client.app.ui.home.audiocall.RecordAudioPermissionCallback
import base.client.app.ui.home.audiocall.RemoteAudioStateRunnable
import base.client.app.ui.home.audiocall.RemoteVideoStateRunnable
import base.client.app.ui.home.audiocall.ToggleMicClickListener
import base.client.app.ui.home.audiocall.UserJoinedRunnable
import base.client.app.ui.home.audiocall.UserOfflineRunnable
import base.client.app.util.AppConstants
import e.l.a.t

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

class AudioCallFragment : BaseCallFragment(R.layout.fragment_audio_call) {

    /**
     * Scoped to this fragment and created lazily on first access, which is inside startCall or
     * leaveCall.
     */
    private val viewModel: AudioCallViewModel by viewModels()
    lateinit var navController: NavController

    val args by navArgs<CallArgs>()
    /**
     * Non-null only between onViewCreated and onDestroyView, so every binding!! assumes a live
     * view.
     */
    var binding: FragmentAudioCallBinding? = null

    /**
     * Stays uninitialized if RtcEngine.create throws inside initRtcEngine, which is why callers
     * test ::mRtcEngine.isInitialized before using it.
     */
    lateinit var mRtcEngine: RtcEngine

    /**
     * Assigned only in the Success branch of the isVideoCall path of startCall.
     */
    private var callResponse: VideoCallResponse? = null

    private var avatarUrl = ""

    private var bindingHelper: BindingHelper? = null
    var isLeaving = false
    /**
     * Recreated in each onViewCreated; calling setRingtonePlaying before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPlayer: MediaPlayer


    /**
     * Comes from the server response when isVideoCall is true, otherwise from args.durationText.
     */
    private var duration = 0
        set(value) {
            field = value
        }

    /**
     * Written only by checkAudioPermission: true when the permission was already granted at check
     * time, false when a request was launched.
     */
    var hasAudioPermission = false

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Registered as a property initializer because AndroidX requires registerForActivityResult to
     * be called before the fragment reaches the CREATED state; the grant result goes to
     * RecordAudioPermissionCallback.
     */
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            RecordAudioPermissionCallback(this)
        )


    /**
     * Passed to RtcEngine.create in initRtcEngine; callbacks that only log run on the calling
     * thread, while those that affect the screen go through runOnUiThread, which runs the runnable
     * at once on the UI thread or posts it there.
     */
    private val eventHandler = object : IRtcEngineEventHandler() {
        override fun onError(err: Int) {
            super.onError(err)
            Log.i("AGORA", err.toString())
        }

        override fun onFirstRemoteAudioDecoded(uid: Int, elapsed: Int) {
            Log.i("FirstRemoteAudioDecoded", "$uid ")
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onJoinChannelSuccess(channel, uid, elapsed)
            Log.i("onJoinChannelSuccess", "$channel $uid ")

        }

        override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed)

            // Only the uid, state and reason codes are forwarded; elapsed is dropped.
            requireActivity().runOnUiThread(RemoteAudioStateRunnable(uid, state, reason))

        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            requireActivity().runOnUiThread(RemoteVideoStateRunnable(uid, state, reason))

        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            Log.i("onUserJoined", "$uid ")

            // The runnable gets the fragment itself rather than the uid, so the remote user's id
            // is only logged.
            requireActivity().runOnUiThread(UserJoinedRunnable(this@AudioCallFragment))
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            Log.i("onUserOffline", "$uid ")
            requireActivity().runOnUiThread(UserOfflineRunnable(this@AudioCallFragment))
        }
    }

    /**
     * The binding is cleared first, then the ringtone is stopped and the engine is released, so no
     * later event can reach the old views through binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        setRingtonePlaying(false)
        RtcEngine.destroy()

    }

    override fun onResume() {
        super.onResume()
        t0(requireActivity().window, binding!!.root).a.b(false)
        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(this.resources, R.color.c_one, null)
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so the screen is kept on only while the fragment is started.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every later binding!! in this method relies on this assignment.
        binding = FragmentAudioCallBinding.bind(view)

        navController = findNavController()
        mPlayer = MediaPlayer.create(requireContext(), R.raw.ringing_jalebi)

        // Read input arguments
        val sessionId = args.sessionId
        avatarUrl = args.avatarUrl
        // Both branches start the ringtone and leave exactly one of the three panels visible:
        // outgoing when isVideoCall is true, incoming otherwise.
        if(args.isVideoCall){
            val binding = binding!!
            setRingtonePlaying(true)

            binding.incomingCallView.visibility = View.GONE
            binding.ongoingAudioCallView.visibility = View.GONE
            binding.outgoingCallView.visibility = View.VISIBLE

            val request = t.d().f(args.avatarUrl)
            request.e_3 = true
            request.e(R.drawable.background_image_circle)
            request.d(binding.partnerAvatarOutgoing, null)
            binding.partnerNameIncomingCall.text = args.partnerName
            binding.partnerNameOutgoing.text = args.partnerName

        }
        else {
            val binding = binding!!
            setRingtonePlaying(true)

            binding.outgoingCallView.visibility = View.GONE
            binding.ongoingAudioCallView.visibility = View.GONE
            binding.incomingCallView.visibility = View.VISIBLE

            e.c.a.b_2.d(requireContext()).l(args.avatarUrl).F(binding.partnerAvatarIncoming)
            binding.partnerNameIncoming.text = args.partnerName
        }

        // Each listener receives the fragment itself.
        with(binding!!) {

            // Set onClickListeners on cancel button
            cancelCallOutgoing.setOnClickListener(CancelOutgoingClickListener(this@AudioCallFragment))

            cancelCallIncoming.setOnClickListener(CancelIncomingClickListener(this@AudioCallFragment))
            acceptCallIncoming.setOnClickListener(AcceptCallClickListener(this@AudioCallFragment))
            endOngoingCall.setOnClickListener(EndCallClickListener(this@AudioCallFragment))
            toggleMic.setOnClickListener(ToggleMicClickListener(this@AudioCallFragment))

        }
        // Runs last so the binding, the player and all listeners exist before startCall can run.
        checkAudioPermission()

    }

    fun startCall() {
        if(args.isVideoCall){
            val ref = args.ref
            val body = hashMapOf(
                Pair("ref", ref),
            )
            // The request body holds only "ref"; observing with viewLifecycleOwner removes the
            // observer when the view is destroyed.
            viewModel.startAudioCall(body)
                .observe(viewLifecycleOwner) {
                    when (it) {
                        is ApiResponse.Loading -> {
                        }
                        is ApiResponse.Error -> {
                            // A backend error that carries a non-empty message shows that message;
                            // any other error shows R.string.error_message.
                            if (it.errorResponse.is_backend_error && !it.errorResponse.message.isNullOrEmpty()) {
                                AppConstants.showMessage(
                                    requireContext(),
                                    binding!!.root,
                                    it.errorResponse.message
                                )
                            } else {
                                AppConstants.showMessage(
                                    requireContext(),
                                    binding!!.root,
                                    resources.getString(R.string.error_message)
                                )
                            }
                        }
                        is ApiResponse.Success -> {
                            callResponse = it.data!!

                            duration = callResponse!!.duration
                            // The engine has to exist before joinChannel, and because create
                            // failures are caught, the isInitialized check below skips the join
                            // when creation failed.
                            initRtcEngine(callResponse!!.app_id)


                            val token = callResponse!!.agora_token
                            val channelName = callResponse!!.channel_name
                            val uid = callResponse!!.uid

                            if (::mRtcEngine.isInitialized) {
                                // Token, channel name and uid all come from the same response; the
                                // third argument is the optional info string passed to the SDK.
                                mRtcEngine.joinChannel(token, channelName, "Extra Optional Data", uid)
                            }
                        }
                    }
                }
        }
        else{
            // Parses the argument text as an Int, for example "45" gives 45; text that is not an
            // integer throws NumberFormatException.
            duration = args.durationText.toInt()
            // Only the engine is created here; no channel is joined in this branch.
            initRtcEngine(args.appId)


        }

    }

    /**
     * Any exception is logged, leaving mRtcEngine uninitialized rather than crashing the screen.
     */
    fun initRtcEngine(appId: String) {

        try {
            mRtcEngine =
                RtcEngine.create(requireActivity().baseContext, appId, eventHandler)
        } catch (e: Exception) {
            Log.e("TAG", Log.getStackTraceString(e))
        }

    }


    fun leaveCall() {
        val ref = args.ref
        val body = hashMapOf(
            Pair("ref", ref),
        )
        // The server is sent the same {"ref"} body as startCall, and its reply is handed to
        // LeaveCallCallback, which ignores it.
        viewModel.leaveAudioChannel(body).observe(viewLifecycleOwner,LeaveCallCallback)
        // Guarded because the engine may never have been created if startCall did not run or
        // creation failed.
        if (::mRtcEngine.isInitialized) mRtcEngine.leaveChannel()
        navController.h()
    }

    /**
     * Starts the call when RECORD_AUDIO is granted, otherwise requests it
     * through the permission launcher.
     */
    fun checkAudioPermission() {
        // A grant starts the call at once; otherwise the request below is launched and the outcome
        // goes to the launcher's callback.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            hasAudioPermission = true
            startCall()
        } else {
            hasAudioPermission = false
            // The second argument is the launch options, left null.
            permissionLauncher.launch(arrayOf(Manifest.permission.RECORD_AUDIO), null)
        }
    }

    fun setRingtonePlaying(play: Boolean) {
        // true starts the player and false stops it.
        if (play) mPlayer.start() else mPlayer.stop()

    }

}
