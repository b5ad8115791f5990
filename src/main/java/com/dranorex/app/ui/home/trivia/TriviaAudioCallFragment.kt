/*
 * Runs a two-player trivia round over an Agora voice call, using the Firebase Realtime Database
 * node trivia/<conversationId> as the state both devices read and write. Each device writes only
 * its own start flag and answer id. One ValueEventListener reacts to every change of the node: it
 * starts the quiz once both start flags are true, scores once both answer ids are non-zero, and
 * ends the session when end_trivia_call is set. Question and answer ids are strings where "0"
 * means unset, and resetFirebaseRoot overwrites the node with those defaults. A question advances
 * 5 seconds after both players answer or when its 61-second countdown finishes, and after the last
 * one the collected answers are posted through the view model's repository.
 */
package com.dranorex.app.ui.home.trivia

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.NavController
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.dranorex.app.R
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.trivia.Answer
import com.dranorex.app.data.response.trivia.Answers
import com.dranorex.app.data.response.trivia.Question
import com.dranorex.app.data.response.trivia.TriviaFirebaseResponse
import com.dranorex.app.data.response.trivia.TriviaResults
import app.core.common.databinding.TriviaAudioCallBinding
import app.core.common.listener.AnswerClickListener
import app.core.common.ui.dialog.BindingHelper
import app.core.common.ui.dialog.TriviaTwoButtonDialog
import app.core.common.ui.home.trivia.CallBaseFragment
import app.core.common.ui.home.trivia.TriviaAnswersAdapter
import app.core.common.ui.home.trivia.TriviaArgs
import app.core.common.util.AppConstants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Per-session quiz state lives in plain fields, so questionIndex, questionNumber and correctCount
 * must be reset together, as the start-another button does, before a new round is pushed to
 * Firebase.
 */
class TriviaAudioCallFragment :
  CallBaseFragment(R.layout.trivia_audio_call_fragment),
  AnswerClickListener {
  private val viewModel: TriviaAudioCallViewModel by viewModels()
  val args: TriviaArgs by navArgs()
  private lateinit var navController: NavController
  private var ownerName: String = UNUSED_STRING_DEFAULT
  private var partnerAvatar: String = UNUSED_STRING_DEFAULT
  private var roundNumber: Int = UNUSED_INT_DEFAULT
  /**
   * Local user's ref read from DataStore in onViewCreated; it is this side's ref in the results
   * and the Firebase node, and it is passed to the answers adapter.
   */
  private var refId: String? = null
  private var ownOwnGender: String? = null
  private var binding: TriviaAudioCallBinding? = null
  /**
   * 1-based number shown as "n/size"; reaching questions.size ends the round. It stays one ahead
   * of questionIndex while a question is on screen.
   */
  private var questionNumber: Int = 1
  /**
   * 0-based position in questions of the question on screen; incremented before questionNumber
   * when advancing.
   */
  private var questionIndex: Int = 0
  /**
   * Counts questions where both players picked the same answer and that answer has is_correct set.
   */
  private var correctCount: Int = 0
  private var questions: Array<Question>? = null

  @Inject
  lateinit var triviaTwoButtonDialog: TriviaTwoButtonDialog

  // Responsible for timer interval
  private val tickInterval: Long = 1000

  // Responsible for timer
  private lateinit var countdowntimer: CountDownTimer
  private lateinit var resultTimer: CountDownTimer
  /**
   * Per-question countdown of 61000 ms, ticking every tickInterval; also the base for the progress
   * percentage in onTick.
   */
  private val questionTimeMillis: Int = 61000

  @Inject
  lateinit var bindingHelper: BindingHelper

  @Inject
  lateinit var dataStore: DataStore
  private lateinit var mPlayer: MediaPlayer
  private lateinit var listAdapter: TriviaAnswersAdapter
  private var isCallStarted: Boolean = false

  private lateinit var mRtcEngine: RtcEngine
  /**
   * Registered as a field initializer because registerForActivityResult has to be called before
   * the fragment is created. If any permission is denied, nothing happens and the call does not
   * start.
   */
  private val permissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
      // Start the call once every requested permission is granted
      if (permissions.values.all { it }) {
        startCall()
      }
    }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    binding = TriviaAudioCallBinding.bind(view)
    navController = findNavController()
    // Ringtone player created once per view; toggleRingtone starts and stops it.
    mPlayer = MediaPlayer.create(requireContext(), R.raw.ringing_jalebi)

    // Starts the call right away only when both CAMERA and RECORD_AUDIO are already granted; if
    // either is missing, both are requested and permissionLauncher starts the call after a full
    // grant.
    if (!(
        ContextCompat.checkSelfPermission(
          this.requireContext(),
          android.Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED ||
          ContextCompat.checkSelfPermission(
            this.requireContext(),
            android.Manifest.permission.RECORD_AUDIO
          ) != PackageManager.PERMISSION_GRANTED
        )
    ) {
      startCall()
    } else {
      permissionLauncher.launch(
        arrayOf(
          android.Manifest.permission.CAMERA,
          android.Manifest.permission.RECORD_AUDIO
        )
      )
    }

    requireActivity().window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.black))
    ownerName = args.ownerName
    partnerAvatar = args.partnerAvatar
    questions = args.questions
    roundNumber = args.roundNumber
    // runBlocking holds the main thread until both DataStore reads finish, so refId is set before
    // it is used below; a missing key yields UNUSED_STRING_DEFAULT.
    runBlocking { // this: CoroutineScope
      refId = dataStore.getValue(
        DataStore.REF_ID,
        UNUSED_STRING_DEFAULT
      )
      ownOwnGender = dataStore.getValue(
        DataStore.OWN_GENDER,
        UNUSED_STRING_DEFAULT
      )
    }

    // Refs are ordered by role, not by device: the initiator stores its own refId as initiator_ref
    // and the receiver stores the partner's, so both sides build results with the same
    // orientation.
    triviaResults.initiator_ref = if (args.isInitiator) refId.toString() else args.partnerRef
    triviaResults.partner_ref = if (args.isInitiator) args.partnerRef else refId.toString()
    // The results object is given answersList, which the listener appends to after each question
    // both players answered.
    triviaResults.answers = answersList
    val binding = binding!!

    binding.cancelCallOutgoing.setOnClickListener {
      endTrivia()
    }
    binding.endOngoingCall.setOnClickListener {
      showEndTriviaDialog()
    }

    // Ignored until the RtcEngine exists; the selected state doubles as the mute flag, so selected
    // means local audio is muted.
    binding.toggleMic.setOnClickListener {
      if (this::mRtcEngine.isInitialized) {
        it.isSelected = !it.isSelected
        mRtcEngine.muteLocalAudioStream(it.isSelected)
      }
    }

    // Writes only this side's start flag with updateChildren so the partner's flag is kept; once
    // the write succeeds the button shows a waiting label.
    binding.buttonStartTrivia.setOnClickListener {
      val startedCall: MutableMap<String, Any> = HashMap()
      if (args.isInitiator) {
        startedCall["has_initiator_started_call"] = true
      } else {
        startedCall["has_receiver_started_call"] = true
      }
      firebaseRoot.updateChildren(startedCall).addOnSuccessListener(WaitingButtonUpdater(binding, this))
    }
    // Clears the local counters and rewrites the Firebase node with both start flags false, so
    // each player has to press start again.
    binding.buttonStartAnother.setOnClickListener {
      questionIndex = 0
      questionNumber = 1
      correctCount = 0
      resetFirebaseRoot()
    }
    listAdapter =
      TriviaAnswersAdapter(
        requireContext(),
        listOf<Answer>().toMutableList(),
        this,
        ownerName,
        partnerAvatar,
        refId!!,
        refId!!
      )

    binding.recyclerViewQuiz.apply {
      layoutManager = GridLayoutManager(context, 2)
      adapter = listAdapter
    }

    // Both devices address the same node through the shared conversation id.
    firebaseRoot = FirebaseDatabase.getInstance().reference
      .child("trivia")
      .child(args.conversationId)
    firebaseRoot.keepSynced(false)
    query = firebaseRoot

    // The initiator, who opens this screen first, overwrites the node before the listener is
    // attached, so every field the listener reads with !! is present.
    if (args.isInitiator) resetFirebaseRoot()

    // Fires with the full node when attached and again after every write from either device, this
    // device's own writes included.
    firebaseValueEventListener = object : ValueEventListener {
      override fun onDataChange(dataSnapshot: DataSnapshot) {
        println(dataSnapshot)
        Log.d("TAG", dataSnapshot.getValue(TriviaFirebaseResponse::class.java).toString())
        // The !! here and on the field reads below require the node to hold a complete
        // TriviaFirebaseResponse.
        val firebaseResponse: TriviaFirebaseResponse =
          dataSnapshot.getValue(TriviaFirebaseResponse::class.java)!!
        val binding = binding!!

        // When end_trivia_call is true the session ends and no other field is examined.
        if (firebaseResponse.end_trivia_call!!) {
          endTrivia()
          return
        }

        // Begin trivia
        if (firebaseResponse.has_initiator_started_call!!) {
          if (firebaseResponse.has_receiver_started_call!!) {
            // Both flags true with question_id still "0" means the quiz has not started: show the
            // quiz layout, start the timer and show the question at questionIndex. Once an answer
            // sets question_id, this branch is skipped.
            if (firebaseResponse.question_id!!
                .toInt() == UNUSED_INT_DEFAULT
            ) {
              binding.textViewHowToPlay.visibility = View.GONE
              binding.layoutRules.visibility = View.GONE
              binding.layoutSuccess.visibility = View.GONE
              binding.textViewCount.visibility = View.VISIBLE
              binding.layoutTimer.visibility = View.VISIBLE
              binding.layoutQuiz.visibility = View.VISIBLE
              startTimer(questionTimeMillis.toLong())
              Log.d("questionPosition", "" + questionIndex + "Called")
              binding.textViewQuestion.text = questions!!.get(questionIndex).question
              listAdapter.submitAnswers(questions!!.get(questionIndex).answers)

              return
            }
          }
        }

        // A non-zero question_id plus non-zero ids from both players means both have answered;
        // while either id is still "0" the change is ignored.
        if (firebaseResponse.question_id!!.toInt() != UNUSED_INT_DEFAULT) {
          if (firebaseResponse.initiator_answer_id!!
              .toInt() != UNUSED_INT_DEFAULT
          ) {
            if (firebaseResponse.receiver_answer_id!!
                .toInt() != UNUSED_INT_DEFAULT
            ) {
              // Success condition
              // Check correct answer
              var answer: Answer? = null
              // Scores only on agreement. For example, if both sent 12 and answer 12 of the
              // current question has is_correct, correctCount goes up by one; with 12 and 13
              // nothing matches and answer stays null.
              for (answer1 in questions!!.get(questionIndex).answers) {
                if (answer1.answer_id ==
                  firebaseResponse.initiator_answer_id!!.toInt() &&
                  (answer1.answer_id == firebaseResponse.receiver_answer_id!!.toInt())
                ) {
                  answer = answer1
                  break
                }
              }
              answer?.let {
                val isCorrectAnswer = it.is_correct
                if (isCorrectAnswer) {
                  correctCount++
                }
                Log.d("TriviaCorrectAnswer", correctCount.toString())
              }
              // The adapter gets both picks so it can redraw the cards with each player's choice.
              listAdapter.initiatorAnswerId = firebaseResponse.initiator_answer_id!!.toInt()
              listAdapter.receiverAnswerId = firebaseResponse.receiver_answer_id!!.toInt()
              listAdapter.notifyDataSetChanged()
              // Recorded even when the picks differ, as ints in the order initiator, receiver,
              // question.
              answersList.add(
                Answers(
                  firebaseResponse.initiator_answer_id!!.toInt(),
                  firebaseResponse.receiver_answer_id!!.toInt(),
                  firebaseResponse.question_id!!.toInt()
                )
              )
              // Puts both answer ids back to "0" so the next question waits for fresh picks; the
              // listener call this write causes finds zero ids and does nothing.
              val startAnswers = hashMapOf(
                "initiator_answer_id" to "0",
                "receiver_answer_id" to "0"
              )
              firebaseRoot.updateChildren(startAnswers as Map<String, Any>)

              // Cancelling here keeps the countdown's onFinish from advancing the same question a
              // second time.
              countdowntimer.cancel()
              binding.textViewTimer.text = ""
              binding.progressBarCircle.progress = 0
              binding.imageTimeup.visibility = View.VISIBLE
              // Launched in the view lifecycle scope, so the delayed advance is cancelled if the
              // view is destroyed; the 5 s pause leaves both picks visible.
              viewLifecycleOwner.lifecycleScope.launch {
                delay(5000L)
                // Same advance rule as the timer's onFinish: with 7 questions, finishing question
                // 7 leaves questionNumber at 7, equal to size, so results are saved instead of
                // loading index 7.
                questionIndex++ // next question
                if (questionNumber != questions!!.size) {
                  questionNumber++
                  // Load next question and timer
                  this@TriviaAudioCallFragment.binding!!.textViewCount
                    .setText("" + questionNumber + "/" + questions!!.size)
                  this@TriviaAudioCallFragment.binding!!.textViewQuestion.text =
                    questions!!.get(questionIndex).question
                  listAdapter.submitAnswers(questions!!.get(questionIndex).answers)
                  startTimer(questionTimeMillis.toLong())
                } else {
                  // Save results
                  saveTriviaResults()
                }
              }
              return
            }
          }
        }
      }

      override fun onCancelled(databaseError: DatabaseError) {
      }
    }

    // Removed in onDestroyView, before binding is cleared, because the callbacks dereference
    // binding with !!.
    query.addValueEventListener(firebaseValueEventListener)
  }

  private lateinit var firebaseValueEventListener: ValueEventListener
  private lateinit var firebaseRoot: DatabaseReference
  /**
   * Template that resetFirebaseRoot fills in and writes over the whole node.
   */
  private val firebaseResponse = TriviaFirebaseResponse()
  /**
   * Payload for both repository calls; holds the role-ordered refs and answersList.
   */
  private val triviaResults = TriviaResults()
  private val answersList: MutableList<Answers> = mutableListOf()
  private lateinit var query: Query

  /**
   * Ending from the ongoing-call button goes through a confirm dialog; only the positive button
   * calls endTrivia.
   */
  private fun showEndTriviaDialog() {
    triviaTwoButtonDialog.message = "Are you sure you want to end the trivia?"
    triviaTwoButtonDialog.negativeText = "Cancel"
    triviaTwoButtonDialog.positiveText = "Okay"
    triviaTwoButtonDialog.onNegative = { }
    triviaTwoButtonDialog.onPositive = { endTrivia() }
    triviaTwoButtonDialog.show(childFragmentManager, "TriviaTwoButtonDialog")
  }

  /**
   * Posts the conversation id, current results and call id, then follows the response stream.
   * Loading shows the progress bar. Error shows the backend message when it is a backend error
   * with a non-empty message, otherwise a generic string. Success leaves the call and closes this
   * screen.
   */
  private fun endTrivia() {
    val data = hashMapOf(
      Pair("conversation_id", args.conversationId),
      Pair("results", triviaResults),
      Pair("request_id", args.callId)
    )
    viewModel.repository.endTrivia(data).asLiveData()
      .observe(viewLifecycleOwner, {
        when (it) {
          is ApiResponse.Error -> {
            hideLoading()
            if (it.errorResponse.is_backend_error) {
              val message = it.errorResponse.message
              if (!(message.isNullOrEmpty())) {
                AppConstants.showSnackbar(
                  requireContext(),
                  binding!!.root, message
                )
                return@observe
              }
            }
            AppConstants.showSnackbar(
              requireContext(),
              binding!!.root, resources.getString(R.string.error_message)
            )
          }

          is ApiResponse.Loading -> {
            showLoading()
          }

          is ApiResponse.Success -> {
            hideLoading()
            leaveCall()
          }
        }
      })
  }

  /**
   * Starts or stops the ringtone
   */
  fun toggleRingtone(play: Boolean) {
    if (play) {
      mPlayer.start()
    } else {
      mPlayer.stop()
    }
  }

  override fun onStart() {
    super.onStart()
    // Keeps the display on while the fragment is started, so the screen does not sleep during a
    // question.
    requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  /**
   * Timers are checked with isInitialized because they exist only once a question or the result
   * screen has been shown.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    if (this::countdowntimer.isInitialized)
      countdowntimer.cancel()
    if (this::resultTimer.isInitialized)
      resultTimer.cancel()
    query.removeEventListener(firebaseValueEventListener)
    binding = null
    this.toggleRingtone(false)
    RtcEngine.destroy()
  }

  /**
   * Both roles start the ringtone, create the engine, enable audio and join the same channel with
   * the token, channel name and numeric uid from the navigation args. Only the initiator shows the
   * outgoing view with the partner's avatar and name; the receiver hides both call views.
   */
  private fun startCall() {
    if (args.isInitiator) {
      val binding = binding!!
      toggleRingtone(true)
      binding.ongoingAudioCallView.visibility = View.GONE
      binding.outgoingCallView.visibility = View.VISIBLE

      AppConstants.loadImage(binding.partnerAvatarOutgoing, args.partnerAvatar)

      binding.partnerNameOutgoing.text = args.partnerName

      val ringDuration = args.ringDuration.toInt()

      createRtcEngine(args.agoraAppId)

      mRtcEngine.enableAudio()

      mRtcEngine.joinChannel(
        args.agoraToken,
        args.channelName,
        "Extra Optional Data",
        args.agoraUid.toInt()
      )
    } else {
      val ringDuration = args.ringDuration.toInt()

      createRtcEngine(args.agoraAppId)

      mRtcEngine.enableAudio()

      val binding = binding!!
      toggleRingtone(true)
      binding.outgoingCallView.visibility = View.GONE
      binding.ongoingAudioCallView.visibility = View.GONE

      mRtcEngine.joinChannel(
        args.agoraToken,
        args.channelName,
        "Extra Optional Data",
        args.agoraUid.toInt()
      )
    }
  }

  /**
   * If create throws, the exception is only logged and mRtcEngine stays uninitialized.
   */
  private fun createRtcEngine(appId: String) {
    try {
      mRtcEngine = RtcEngine.create(requireActivity().baseContext, appId, mRtcEventHandler)
    } catch (ex: Exception) {
      Log.e("TAG", Log.getStackTraceString(ex))
    }
  }

  /**
   * Engine callbacks; work that touches the ringtone or navigation is posted to the UI thread with
   * runOnUiThread.
   */
  val mRtcEventHandler = object : IRtcEngineEventHandler() {
    override fun onError(err: Int) {
      super.onError(err)
      Log.i("AGORA", err.toString())
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
      super.onJoinChannelSuccess(channel, uid, elapsed)
      Log.i("onJoinChannelSuccess", "$channel $uid ")
    }

    override fun onFirstRemoteAudioDecoded(uid: Int, elapsed: Int) {
      Log.i("FirstRemoteAudioDecoded", "$uid ")
      requireActivity().runOnUiThread { }
    }

    // The partner joining the channel ends the ringing.
    override fun onUserJoined(uid: Int, elapsed: Int) {
      super.onUserJoined(uid, elapsed)
      Log.i("onUserJoined", "$uid ")
      // make sure we're on the Main thread
      requireActivity().runOnUiThread { toggleRingtone(false) }
    }

    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
      super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
      // make sure we're on the Main thread
      requireActivity().runOnUiThread {
        Log.i("onRemoteAudioStateChanged", "$uid $state $reason")
      }
    }

    // When the partner goes offline, this side leaves as well and pops the screen.
    override fun onUserOffline(uid: Int, reason: Int) {
      Log.i("onUserOffline", "$uid ")
      // make sure we're on the Main thread
      requireActivity().runOnUiThread { leaveCall() }
    }
  }

  /**
   * The channel is left before the back stack is popped, and binding is cleared after navigation.
   */
  private fun leaveCall() {
    mRtcEngine.leaveChannel()
    navController.popBackStack()
    binding = null
  }

  /**
   * Writes only this side's answer id plus the current question id, as strings, and leaves the
   * partner's id untouched, so the listener scores once both writes have landed. Picking again
   * before then overwrites this side's earlier choice.
   */
  override fun onAnswerClick(item: Answer) {
    val updates: MutableMap<String, Any> = HashMap()
    if (args.isInitiator) {
      updates["initiator_answer_id"] = item.answer_id.toString()
      updates["question_id"] = questions!!.get(questionIndex).id.toString()
    } else {
      updates["receiver_answer_id"] = item.answer_id.toString()
      updates["question_id"] = questions!!.get(questionIndex).id.toString()
    }
    firebaseRoot.updateChildren(updates)
  }

  /**
   * Same request handling as endTrivia, but Success shows the round summary and then resets the
   * Firebase node for another round.
   */
  private fun saveTriviaResults() {
    val data = hashMapOf(
      Pair("conversation_id", args.conversationId),
      Pair("results", triviaResults),
      Pair("request_id", args.callId)
    )
    viewModel.repository.saveTriviaResults(data)
      .asLiveData()
      .observe(viewLifecycleOwner, {
        when (it) {
          is ApiResponse.Error -> {
            hideLoading()
            if (it.errorResponse.is_backend_error) {
              val message = it.errorResponse.message
              if (!(message.isNullOrEmpty())) {
                AppConstants.showSnackbar(
                  requireContext(),
                  binding!!.root, message
                )
                return@observe
              }
            }
            AppConstants.showSnackbar(
              requireContext(),
              binding!!.root, resources.getString(R.string.error_message)
            )
          }

          is ApiResponse.Loading -> {
            showLoading()
          }

          is ApiResponse.Success -> {
            hideLoading()
            binding!!.buttonStartAnother.setBackgroundResource(R.drawable.background_accent_radius_100)
            binding!!.buttonStartAnother.setTextColor(requireActivity().resources.getColor(R.color.black))

            binding!!.layoutTimer.visibility = View.GONE
            binding!!.textViewCount.visibility = View.GONE
            binding!!.layoutQuiz.visibility = View.GONE
            binding!!.layoutSuccess.visibility = View.VISIBLE
            // Message chosen by correctCount: counts 3 to 7 each have their own text, and any
            // other count, 0 to 2 included, gets the encouragement text.
            binding!!.textViewSuccess.text = when (correctCount) {
              3 -> "Not bad at all!"
              4 -> "Good job! You make a \ngood team"
              5 -> "Go team!"
              6 -> "Woah! You guys are \nawesome."
              7 -> "Wow! That’s a perfect \nscore!"
              else -> "Don’t give up, you’ve \ngot this!"
            }
            binding!!.textViewResult.text = "" + correctCount + "/" + questions!!.size
            // Rounds below 3 offer another round; from round 3 on, the label reads End Trivia.
            binding!!.buttonStartAnother.text =
              if (roundNumber < 3) "Start Another Round" else "End Trivia"
            // One-tick timer of tickInterval (1 s); when it finishes in round 3 or later it runs
            // endTrivia, otherwise it does nothing.
            resultTimer = object : CountDownTimer(tickInterval, tickInterval) {
              override fun onFinish() {
                if (roundNumber >= 3) {
                  // End trivia
                  endTrivia()
                }
              }

              override fun onTick(millisUntilFinished: Long) {}
            }
              .start()
            // Reset firebase
            resetFirebaseRoot()
          }
        }
      })
  }

  /**
   * Overwrites the whole node with setValue, not updateChildren, so every field returns to its
   * default: flags false and question and answer ids "0". Refs are ordered by role the same way as
   * in triviaResults.
   */
  internal fun resetFirebaseRoot() {
    firebaseResponse.end_trivia_call = false
    firebaseResponse.has_initiator_started_call = false
    firebaseResponse.has_receiver_started_call = false
    firebaseResponse.initiator_ref = if (args.isInitiator) refId.toString() else args.partnerRef
    firebaseResponse.receiver_ref = if (args.isInitiator) args.partnerRef else refId.toString()
    firebaseResponse.question_id = "0"
    firebaseResponse.initiator_answer_id = "0"
    firebaseResponse.receiver_answer_id = "0"
    firebaseRoot.setValue(firebaseResponse)
  }

  /**
   * Each call replaces countdowntimer with a fresh timer, and only the latest one can be cancelled
   * through the field.
   */
  private fun startTimer(timeMillis: Long) {
    countdowntimer =
      object : CountDownTimer(timeMillis, tickInterval) {
        override fun onFinish() {
          // Time ran out: advance exactly as the answered path does, without scoring or recording
          // the question.
          questionIndex++ // next question
          if (questionNumber != questions!!.size) {
            questionNumber++
            // Load next question and timer
            binding!!.textViewCount.setText("" + questionNumber + "/" + questions!!.size)
            binding!!.textViewQuestion.text = questions!!.get(questionIndex).question
            listAdapter.submitAnswers(questions!!.get(questionIndex).answers)
            startTimer(questionTimeMillis.toLong())
          } else {
            // Save results
            saveTriviaResults()
          }
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
          // Two-digit seconds left within the minute; for example, 45500 ms gives 45 and shows
          // "45".
          val seconds =
            "%02d".format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60)
          // Share of questionTimeMillis already elapsed: at 45500 ms left, (61000 - 45500) / 61000
          // * 100 = 25.4, truncated to 25.
          val progressPercent =
            (
              ((questionTimeMillis - millisUntilFinished).toFloat())
                .div(questionTimeMillis) * 100.0
              ).toInt()
          val binding = binding!!
          // A "00" remainder shows the time-up image instead of digits and empties the progress
          // circle.
          if (seconds == "00") {
            binding.textViewTimer.text = ""
            binding.progressBarCircle.progress = 0
            binding.imageTimeup.visibility = View.VISIBLE
          } else {
            binding.textViewTimer.text = seconds
            binding.progressBarCircle.progress = progressPercent
            binding.imageTimeup.visibility = View.GONE
          }
        }
      }.start()
  }

  private fun showLoading() {
    binding!!.progressBar.visibility = View.VISIBLE
  }

  private fun hideLoading() {
    binding!!.progressBar.visibility = View.GONE
  }

  companion object {
    /**
     * 0 is the unset value compared against question and answer ids read from Firebase, matching
     * the "0" strings written by resetFirebaseRoot.
     */
    const val UNUSED_INT_DEFAULT = 0
    const val UNUSED_STRING_DEFAULT = ""
  }
}
