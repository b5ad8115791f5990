/*
 * Runs a two-party trivia audio call screen. On view creation it plays a ringtone, checks camera
 * and microphone permissions, and either starts the RTC call or requests them. It then reads
 * partner and question data from the navigation arguments, loads trivia status synchronously and
 * seeds the result references by role. It resets a Firebase node at trivia/<conversationId> and
 * listens to it through TriviaStateListener, while the question countdown, answers adapter and
 * repository calls share the fields declared here. onDestroyView tears the call down in reverse:
 * timers, Firebase listener, binding, ringtone, then the RTC engine.
 */
package com.brirafen.app.ui.home.trivia

import agora.AgoraEventHandler
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import app.billing.DelegatingCallback
import app.chat.AppUtils
import app.chat.ui.ActionCallback
import app.chat.ui.EditActionClickListener
import app.dialogs.MessageBottomSheet
import app.dialogs.MessageSheet2
import app.trivia.call.QuestionCountdownTimer
import app.trivia.call.TriviaAnswersAdapter
import app.trivia.call.TriviaAudioCallFragmentArgs
import app.trivia.call.TriviaClickListener
import app.trivia.call.TriviaDataLoader
import app.trivia.call.TriviaResponseHandler
import app.ui.binding.TriviaCallBinding
import app.ui.callbacks.LambdaAction
import app.ui.callbacks2.TriviaStateListener
import com.google.firebase.database.ValueEventListener
import com.brirafen.app.data.response.trivia.Answer
import com.brirafen.app.data.response.trivia.Answers
import app.webview.BaseHiltFragment
import app.webview.MultiContract
import app.webview.ObserverAdapter
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.response.trivia.Question
import com.brirafen.app.data.response.trivia.TriviaFirebaseResponse
import com.brirafen.app.data.response.trivia.TriviaResults
import com.brirafen.app.viewmodels.HomeViewModel
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import io.agora.rtc2.RtcEngine
import kotlinx.coroutines.runBlocking

class TriviaAudioCallFragment : BaseHiltFragment(21) {

    val navArgs: TriviaAudioCallFragmentArgs by navArgs()
    var dataStore: DataStore? = null
    lateinit var listAdapter: TriviaAnswersAdapter
    val homeViewModel: HomeViewModel by activityViewModels()
    val triviaViewModel: TriviaAudioCallViewModel by viewModels()

    lateinit var mPlayer: MediaPlayer
    var partnerName: String = ""
    var partnerAvatarUrl: String = ""
    var questionIndex: Int = 1
    val tickIntervalMs = 1000L
    lateinit var countdowntimer: CountDownTimer
    lateinit var countDownTimerCall: CountDownTimer
    /**
     * 61 * 1000 gives 61000 ms, stored as an Int rather than a Long like tickIntervalMs.
     */
    val callDurationMs = 61 * 1000

    lateinit var firebaseRoot: DatabaseReference
    val firebaseResponse = TriviaFirebaseResponse()
    lateinit var firebaseValueEventListener: ValueEventListener
    lateinit var query: DatabaseReference

    val triviaResults = TriviaResults()
    val answers = ArrayList<Answers>()

    var isMuted = false
    var partnerRef: String? = null
    var currentRef: String? = null
    var _binding: TriviaCallBinding? = null
    /**
     * Throws NullPointerException once _binding is cleared by leaveCall or onDestroyView, so it
     * may only be read while the view exists.
     */
    val binding: TriviaCallBinding get() = _binding!!

    /** The own gender (DataStore OWN_GENDER), which picks "his" or "her" in the partner's state line. */
    var callId: String? = null
    /**
     * As a field initializer it registers during construction, which the activity-result API
     * requires to happen before the fragment is started.
     */
    val permissionLauncher = registerForActivityResult(MultiContract(3), DelegatingCallback(this, 26))

    lateinit var mRtcEngine: RtcEngine
    lateinit var navController: NavController

    // Questions
    var questions: Array<Question>? = null
    var questionCount: Int = 0
    var currentQuestionIndex: Int = 0
    var answerCount: Int = 0

    lateinit var triviaDialog: MessageBottomSheet
    lateinit var triviaTwoButtonDialog: MessageSheet2

    /**
     * The screen stays awake only between onStart and onStop, so a backgrounded call lets the
     * device sleep.
     */
    override fun onStart() {
        super.onStart()
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = TriviaCallBinding.bind(view)

        navController = findNavController()
        // Observed with viewLifecycleOwner, so the observer is dropped automatically when the view
        // is destroyed.
        homeViewModel.triviaStatus.observe(viewLifecycleOwner, ObserverAdapter(TriviaResponseHandler(this, 1), 24))

        //set ringtone
        mPlayer = MediaPlayer.create(requireContext(), R.raw.call_tone_notes)

        // Check if permissions are granted
        if (ContextCompat.checkSelfPermission(
                requireContext(), android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                requireContext(), android.Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Permissions are already granted, start the call
            startCall()
        } else {
            // Permissions are not granted, request them
            permissionLauncher.launch(
                arrayOf(
                    android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO
                )
            )
        }

        //set status bar color
        requireActivity().window.statusBarColor =
            ContextCompat.getColor(requireActivity(), R.color.color_primary_dark)

        // Get trivia data from navigation arguments
        partnerName = navArgs.partnerName
        partnerAvatarUrl = navArgs.matchAvatar

        questions = navArgs.questions
        questionCount = navArgs.questionCount

        // runBlocking holds the main thread until loadTriviaStatus returns, so every line below
        // runs after it completes.
        runBlocking { TriviaDataLoader(this@TriviaAudioCallFragment).loadTriviaStatus() }

        // Initialize results
        triviaResults.initiator_ref = if (navArgs.isInitiator) partnerRef.toString() else navArgs.matchRef
        triviaResults.partner_ref = if (navArgs.isInitiator) navArgs.matchRef else partnerRef.toString()
        triviaResults.answers = answers

        // Set listeners
        val binding = _binding!!
        binding.closeImage.setOnClickListener(TriviaClickListener(this, 0))
        binding.exitImage.setOnClickListener(TriviaClickListener(this, 1))

        binding.actionImage.setOnClickListener(TriviaClickListener(this, 2))

        binding.primaryButton.setOnClickListener(EditActionClickListener(9, this, binding))

        binding.secondaryButton.setOnClickListener(TriviaClickListener(this, 3))

        // Setup answers in RecyclerView
        listAdapter = TriviaAnswersAdapter(requireContext(), ArrayList<Answer>(), this, navArgs.ownAvatar, partnerAvatarUrl, partnerRef!!, partnerRef!!)
        binding.answersRecyclerView.apply {
            // A span count of 2 lays the answers out in two columns.
            layoutManager = GridLayoutManager(context, 2)
            adapter = listAdapter
        }

        // Firebase setup
        firebaseRoot =
            FirebaseDatabase.getInstance().reference.root.child("trivia").child(navArgs.conversationId)
        // keepSynced keeps a local copy of this node current even when no listener is attached.
        firebaseRoot.keepSynced(true)
        query = firebaseRoot

        // Reset Firebase state
        resetFirebaseState()

        // Setup Firebase listener
        firebaseValueEventListener = TriviaStateListener(this)
        query.addValueEventListener(firebaseValueEventListener)
    }

    /**
     * setValue replaces the whole node rather than merging, so any earlier call state under this
     * conversation is discarded. firebaseRoot must already be assigned, or the lateinit access
     * throws.
     */
    fun resetFirebaseState() {
        firebaseResponse.end_trivia_call = false
        firebaseResponse.has_initiator_started_call = false
        firebaseResponse.has_receiver_started_call = false
        firebaseResponse.initiator_ref = if (navArgs.isInitiator) partnerRef.toString() else navArgs.matchRef
        firebaseResponse.receiver_ref = if (navArgs.isInitiator) navArgs.matchRef else partnerRef.toString()
        firebaseResponse.question_id = "0"
        firebaseResponse.initiator_answer_id = "0"
        firebaseResponse.receiver_answer_id = "0"

        firebaseRoot.setValue(firebaseResponse)
    }

    /**
     * Both roles create the engine, enable audio and join the same channel with rtcToken,
     * channelName and rtcUid. The initiator also shows the outgoing layout with the match's avatar
     * and name, while the receiver hides both call layouts. The initiator starts the ringtone
     * before creating the engine, but the receiver starts it only after a successful creation.
     * Both return early if creation failed.
     */
    fun startCall() {
        if (navArgs.isInitiator) {
            val binding = _binding!!
            setRingtonePlaying(true)
            binding.incomingCallLayout.visibility = View.GONE
            binding.outgoingCallLayout.visibility = View.VISIBLE

            AppUtils.loadImage(binding.partnerAvatarOutgoing, navArgs.matchAvatar)
            binding.partnerNameOutgoing.text = navArgs.matchName

            navArgs.userUid.toInt()

            initRtcEngine(navArgs.appId)
            if (!::mRtcEngine.isInitialized) return
            mRtcEngine.enableAudio()
            mRtcEngine.joinChannel(
                navArgs.rtcToken, navArgs.channelName, "Extra Optional Data", navArgs.rtcUid.toInt()
            )

        } else {
            navArgs.userUid.toInt()
            // Initialize and join Agora call
            initRtcEngine(navArgs.appId)
            if (!::mRtcEngine.isInitialized) return
            mRtcEngine.enableAudio()
            val binding = _binding!!
            setRingtonePlaying(true)

            binding.outgoingCallLayout.visibility = View.GONE
            binding.incomingCallLayout.visibility = View.GONE

            mRtcEngine.joinChannel(
                navArgs.rtcToken, navArgs.channelName, "Extra Optional Data", navArgs.rtcUid.toInt()
            )
        }
    }

    /**
     * startCall passes navArgs.appId as this argument. If create throws, mRtcEngine stays
     * uninitialized, and callers detect that with isInitialized instead of catching anything.
     */
    fun initRtcEngine(token: String) {
        try {
            mRtcEngine =
                RtcEngine.create(requireActivity().baseContext, token, rtcEventHandler)
        } catch (e: Exception) {
            AppUtils.recordException(e)
            Log.e("TAG", Log.getStackTraceString(e))
        }
    }

    /**
     * Property initializers run at construction, so this handler exists before onViewCreated
     * reaches initRtcEngine, even though it is declared after it.
     */
    val rtcEventHandler = AgoraEventHandler(this, 1)

    var isActive = true

    fun startCountdown(millisUntilFinished: Long) {

        // The started timer is kept in countdowntimer so onDestroyView can cancel it. It ticks
        // every tickIntervalMs, for example 60 ticks for 60000 ms.
        countdowntimer = QuestionCountdownTimer(millisUntilFinished, this, tickIntervalMs).start()
    }

    fun hideWaitingView() {
        val binding = _binding!!
        binding.waitingLayout.visibility = View.GONE
    }

    /**
     * leaveChannel is skipped when engine creation failed. Clearing _binding after popBackStack
     * makes any later binding read throw.
     */
    fun leaveCall() {
        // Logic to leave the Agora call channel
        if (::mRtcEngine.isInitialized) mRtcEngine.leaveChannel()
        navController.popBackStack()
        _binding = null
    }

    /**
     * The right button runs a LambdaAction bound to this fragment and the left uses a plain
     * ActionCallback. The dialog lives in childFragmentManager, so it goes away with this
     * fragment.
     */
    fun askExitTrivia() {
        triviaTwoButtonDialog.title = "Are you sure you want to end the trivia?"
        triviaTwoButtonDialog.leftButtonText = "Cancel"
        triviaTwoButtonDialog.rightButtonText = "Okay"
        triviaTwoButtonDialog.leftCallback = ActionCallback(11)
        triviaTwoButtonDialog.rightCallback = LambdaAction(this, 7)

        triviaTwoButtonDialog.show(childFragmentManager, "TriviaTwoButtonDialog")
    }

    /**
     * endTrivia and saveResults send the same three-key payload of conversation_id, results and
     * request_id. They differ only in the repository call and the TriviaResponseHandler code that
     * handles the reply.
     */
    fun endTrivia() {
        val finalTriviaResults = hashMapOf(
            "conversation_id" to navArgs.conversationId, "results" to triviaResults, "request_id" to navArgs.requestId
        )

        triviaViewModel.repository.endTrivia(finalTriviaResults).asLiveData()
            .observe(viewLifecycleOwner, ObserverAdapter(TriviaResponseHandler(this, 0), 24))
    }

    fun saveResults() {
        val finalTriviaResults = hashMapOf(
            "conversation_id" to navArgs.conversationId, "results" to triviaResults, "request_id" to navArgs.requestId
        )

        triviaViewModel.repository.saveTriviaResults(finalTriviaResults).asLiveData()
            .observe(viewLifecycleOwner, ObserverAdapter(TriviaResponseHandler(this, 4), 24))
    }

    /**
     * After stop() a MediaPlayer has to be prepared again before start() works. This method never
     * prepares, so stopping ends the ringtone for this player instance.
     */
    fun setRingtonePlaying(isPlaying: Boolean) {
        if (isPlaying) {
            mPlayer.start()
        } else {
            mPlayer.stop()

        }
    }

    /**
     * Each timer is cancelled only if it was ever assigned, because touching an unassigned
     * lateinit throws. query is read without that check.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        if (::countdowntimer.isInitialized) {
            countdowntimer.cancel()
        }
        if (::countDownTimerCall.isInitialized) {
            countDownTimerCall.cancel()
        }
        query.removeEventListener(firebaseValueEventListener)
        _binding = null

        // Stop the ringtone
        setRingtonePlaying(false)

        // This static destroy releases the engine created by RtcEngine.create, whether or not
        // leaveCall ran first.
        RtcEngine.destroy()
    }

}
