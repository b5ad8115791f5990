/*
 * Shows one conversation with a partner. Messages live in a Firebase Realtime Database node at
 * conversations/<conversationId>, and server calls go through ChatViewModel's repository.
 * onViewCreated copies the navigation args into fields and calls updateCallButtons, which makes
 * sure HomeViewModel holds own info and then sets up the call or trivia header. For chats that are
 * not new matches it also calls ensureFirebaseAuth, which signs in if needed and then runs
 * setupChatList to build the adapter and attach a child listener that appends messages with date
 * separators. Sending writes the message to Firebase first and then posts it to the backend with
 * the pushed key. The messages list is shared by the adapter, the Firebase listeners and
 * swipe-to-reply, and async callbacks check _binding because onDestroyView nulls it.
 */
package com.dranorex.app.ui.home

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.dranorex.app.R
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.home.OwnInfo
import com.dranorex.app.data.response.home.chat.ChatMessage
import com.dranorex.app.databinding.FragmentChatBinding
import com.dranorex.app.listeners.CallRequestListener
import com.dranorex.app.storage.FileUtils
import com.dranorex.app.ui.adapters.ChatAdapter
import com.dranorex.app.ui.dialogs.GenericBottomDialog
import com.dranorex.app.ui.dialogs.SecondaryDialog
import com.dranorex.app.utils.AppConstants
import com.dranorex.app.utils.ChatMessageTouchCallback
import com.dranorex.app.utils.SwipeActionListener
import com.dranorex.app.viewmodels.ChatViewModel
import com.dranorex.app.viewmodels.HomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject

@AndroidEntryPoint
class ChatFragment : Fragment(R.layout.chat_fragment), CallRequestListener {
    /**
     * Navigation arguments carry the conversation id, both ref ids, the partner's display data and
     * the per-side audio/video call flags read in onViewCreated.
     */
    private val args: ChatFragmentArgs by navArgs()
    /**
     * Tracks whether videoViewBottom is shown. Only toggleExpandedHeader flips it, and it flips on
     * every tap.
     */
    private var isExpanded = false
    /**
     * Handed to ChatAdapter as its list, so adapter positions are indices into this list. Both
     * Firebase listeners and the swipe handler index into it directly. It holds real messages and
     * synthetic entries of type "date" that act as day separators.
     */
    private val messages: ArrayList<ChatMessage> = arrayListOf()

    /**
     * Non-null only between onViewCreated and onDestroyView. The getter below throws outside that
     * window, which is why Firebase and sign-in callbacks test _binding before touching views.
     */
    private var _binding: FragmentChatBinding? = null
    private val binding: FragmentChatBinding get() = _binding!!
    private val chatViewModel: ChatViewModel by viewModels()
    /**
     * Activity-scoped, so it is shared with other screens. It supplies the chat-mode flags, the
     * cached own info and conversation list, firebaseAuth and the shared conversationId string.
     */
    private val homeViewModel: HomeViewModel by activityViewModels()
    private lateinit var chatAdapter: ChatAdapter
    /**
     * The message the reply bar refers to. A swipe sets it and clearReply resets it. sendMessage
     * relies on it being non-null whenever layoutReply is visible.
     */
    private var replyingTo: ChatMessage? = null
    /**
     * Holds -1 until onViewCreated copies args.conversationId. It names the Firebase child node
     * and is sent with call-toggle requests.
     */
    private var conversationId: Int = -1
    /**
     * Set once the value listener's single-page branch has run, so that branch only prepends once.
     */
    private var hasLoadedOlderMessages = false
    private var isInitialLoad = true
    /**
     * Chosen from the audio or video arg depending on HomeViewModel.isAudioChat. toggleCall
     * negates it after each successful server toggle.
     */
    private var ownCallEnabled = false
    private var partnerCallEnabled = false
    private var partnerName: String? = null
    private var partnerRefId: String? = null
    /**
     * Copied from args.isNewMatch. When true, the screen shows the "who starts" panel, sends text
     * only to the backend, and never calls ensureFirebaseAuth, so no Firebase listener is
     * attached.
     */
    private var useFirebaseChat: Boolean = false
    private var pendingFlag: Boolean = false

    @Inject
    lateinit var genericBottomDialog: GenericBottomDialog

    @Inject
    lateinit var secondaryDialog: SecondaryDialog

    @Inject
    lateinit var alertBottomDialog: GenericBottomDialog

    /**
     * Assigned in onViewCreated. Every navigation from this screen goes through it.
     */
    lateinit var navController: NavController

    /**
     * Set by setupChatList to conversations/<conversationId>. sendMessage's Firebase path and the
     * like callback use it, so they depend on setupChatList having run first.
     */
    lateinit var firebaseRoot: DatabaseReference
    /**
     * The same reference as firebaseRoot. Listeners are attached to it in setupChatList and
     * removed from it in onDestroyView.
     */
    lateinit var query: Query
    lateinit var firebaseChildEventListener: ChildEventListener
    lateinit var firebaseValueEventListener: ValueEventListener

    val activityResultLauncher =
        registerForActivityResult(d.a.j.f.b_2()) {
        }

    companion object Constants {
        const val defaultCounter = 0
    }

    /**
     * Builds the adapter over messages, wires the like callback and swipe-to-reply, and points
     * firebaseRoot at the conversation node. It creates the child and value listeners but attaches
     * only the child listener. ensureFirebaseAuth calls it once a Firebase user exists.
     */
    private fun setupChatList() {
        with(binding) {
            // Only onChildAdded hides the progress bar again, so it stays visible until the first
            // child arrives.
            progressBar.visibility = View.VISIBLE
            chatInfoLayout.visibility = View.GONE
            sendMessageEt.visibility = View.VISIBLE
            sendButton.visibility = View.VISIBLE
            // The trailing listener is this fragment only when trivia is allowed. Otherwise the
            // adapter gets null for its requestCall hook.
            chatAdapter = ChatAdapter(
                requireContext(),
                messages,
                args.ownRefId,
                args.partnerRefId,
                args.partnerName,
                args.partnerAvatar,
                args.partnerInfo,
                false,
                { message: ChatMessage ->
                    val messageKey = message.getMessageKey()
                    // Messages without a key skip the Firebase write and the server call but still
                    // vibrate. Date separators never get a key. The callback writes whatever
                    // has_receiver_liked value the message holds, then calls likeChat or
                    // unlikeChat to match it.
                    if (messageKey != null) {
                        firebaseRoot.child(messageKey).child("has_receiver_liked")
                            .setValue(message.getHas_receiver_liked())
                        val params = hashMapOf(
                            "firebase_message_id" to message.getMessageKey()!!
                        )
                        val result = if (message.getHas_receiver_liked()!!) {
                            chatViewModel.repository.likeChat(params).asLiveData()
                        } else {
                            chatViewModel.repository.unlikeChat(params).asLiveData()
                        }
                        // asLiveData only collects the flow while an observer is active. This
                        // empty observer exists to run the request, tied to the view lifecycle.
                        result.observe(viewLifecycleOwner) {
                        }
                    }
                    vibrate()
                },
                if (args.canPlayTrivia) this@ChatFragment else null
            )
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = chatAdapter

            // Swiping a message opens the reply bar for it
            val messageTouchCallback =
                ChatMessageTouchCallback(
                    recyclerView.context,
                    object : SwipeActionListener {
                        // position is an adapter position and, because the adapter shares
                        // messages, also an index into it. The reply bar names the sender as "You"
                        // when the sender is the own ref id.
                        override fun onSwiped(position: Int) {
                            replyingTo = messages[position]
                            with(binding) {
                                layoutReply.visibility = View.VISIBLE
                                chatReplyName.text =
                                    if (replyingTo!!.getSender_ref_id() == args.ownRefId) "You" else args.partnerName

                                chatReplyMessage.text = replyingTo!!.getContent()
                                // Focus moves to the input before the keyboard is requested,
                                // because showSoftInput targets the focused view.
                                sendMessageEt.requestFocus()
                                val imm: InputMethodManager =
                                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.showSoftInput(sendMessageEt, InputMethodManager.SHOW_IMPLICIT)
                            }
                        }
                    }
                )

            closeReplyLayout.setOnClickListener {
                clearReply()
            }

            ItemTouchHelper(messageTouchCallback)
                .attachToRecyclerView(recyclerView)

            // Resolves to conversations/<conversationId>. onViewCreated sets conversationId before
            // this runs, so the path uses the real id.
            firebaseRoot =
                FirebaseDatabase.getInstance().reference.child("conversations")
                    .child("$conversationId")

            // The local copy of this node is not kept fresh while no listener is attached.
            firebaseRoot.keepSynced(false)

            query = firebaseRoot

            // The formatted day of the last message onChildAdded appended. It is captured by the
            // listener so each new message is compared with the previous one. The value listener
            // keeps its own separate lastDate.
            var latestMessageDate: String? = null

            firebaseChildEventListener = object : ChildEventListener {
                override fun onCancelled(error: DatabaseError) {
                    Log.e("TAG", "onCancelled: firebase error ${error.message}")
                }

                // Reacts only when has_receiver_liked differs from the stored copy, and ignores
                // other field changes and unknown keys. The stored object is replaced with the
                // fresh one. The key is set again because getValue does not fill it in.
                override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
                    val changedMessage = snapshot.getValue(ChatMessage::class.java)

                    val chatMessage = messages.firstOrNull { chat ->
                        (chat.getMessageKey() == snapshot.key)
                    }
                    chatMessage?.let {
                        if (it.getHas_receiver_liked() != changedMessage!!.getHas_receiver_liked()) {
                            val index = messages.indexOf(chatMessage)
                            changedMessage.setMessageKey(snapshot.key)
                            messages[index] = changedMessage
                            chatAdapter.notifyItemChanged(index)
                            vibrate()
                        }
                    }
                }

                // Firebase calls this once for each existing child when the listener attaches, in
                // key order, and again for each new child. Because push keys sort by time, the
                // list grows oldest to newest. A child that fails to parse only hides the progress
                // bar and is dropped.
                override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    println("onChildAdded:- $dataSnapshot")
                    val chat = try {
                        val value = dataSnapshot.getValue(ChatMessage::class.java)!!
                        // Audio prompts start a download of the URL held in the message field. The
                        // download runs again each time this child is delivered, for example after
                        // the view is recreated.
                        if (value.getType() == "audio_prompt") {
                            downloadAudioMessage(value.getMessage())
                        }
                        value
                    } catch (e: Exception) {
                        binding.progressBar.visibility = View.GONE
                        return
                    }
                    // A date separator goes before the first message of each day
                    var newDate = false
                    try {
                        if (latestMessageDate == null) {
                            latestMessageDate = AppConstants.formatChatDate(
                                chat.getCreated_at(), chat.getTimestampCreated()
                            )
                            val newChat = ChatMessage()
                            newChat.setCreated_at(chat.getCreated_at())
                            newChat.setTimestampCreated(chat.getTimestampCreated())
                            newChat.setType("date")
                            messages.add(newChat)
                            newDate = true
                        } else {
                            val date = AppConstants.formatChatDate(
                                chat.getCreated_at(), chat.getTimestampCreated()
                            )
                            if (date != latestMessageDate) {
                                latestMessageDate = date
                                val newChat = ChatMessage()
                                newChat.setCreated_at(chat.getCreated_at())
                                newChat.setTimestampCreated(chat.getTimestampCreated())
                                newChat.setType("date")
                                messages.add(newChat)
                                newDate = true
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // The key is stored so likes, replies and onChildChanged can find this message
                    // again.
                    try {
                        chat.setMessageKey(
                            dataSnapshot.key
                        )
                        messages.add(chat)
                        // When a separator was added, two rows were appended, so the whole list is
                        // refreshed. Otherwise one row is inserted at the end and the previous
                        // last row is rebound. Example: size 5 inserts at 4 and changes 3.
                        if (newDate) {
                            chatAdapter.notifyDataSetChanged()
                        } else {
                            chatAdapter.notifyItemRangeInserted(messages.size - 1, 1)
                            if (messages.size > 1) {
                                chatAdapter.notifyItemChanged(messages.size - 2)
                            }
                        }
                        // Keeps the newest message in view after every arrival.
                        binding.recyclerView.scrollToPosition(messages.size - 1)
                    } catch (e: Exception) {
                    }
                    binding.progressBar.visibility = View.GONE
                }

                // Moves and removals are not reflected in messages.
                override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
                }

                override fun onChildRemoved(snapshot: DataSnapshot) {
                }
            }

            // Builds a batch from one snapshot, inserting a separator whenever the formatted day
            // changes, and prepends it to messages. The batch's last child is always dropped
            // before prepending, so the batch is treated as ending with the message already at the
            // top of the list. Example: m1 (day A), m2 (day A), m3 (day B) gives [sepA, m1, m2,
            // sepB, m3], and prepending 4 rows drops m3.
            firebaseValueEventListener = object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    Log.e("TAG", "onCancelled: firebase error ${error.message}")
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val listToAdd = arrayListOf<ChatMessage>()
                    var lastDate: String? = null
                    var newDate = false
                    for (mSnapshot in dataSnapshot.children) {
                        val chat = mSnapshot.getValue(ChatMessage::class.java)
                        try {
                            val date = AppConstants.formatChatDate(
                                chat?.getCreated_at(), chat?.getTimestampCreated()
                            )
                            if (date != lastDate) {
                                val newChat = ChatMessage()
                                newChat.setType("date")
                                newChat.setCreated_at(chat?.getCreated_at())
                                newChat.setTimestampCreated(chat?.getTimestampCreated())
                                listToAdd.add(newChat)
                                lastDate = date
                                newDate = true
                            }
                        } catch (e: Exception) {
                        }
                        chat?.setMessageKey(mSnapshot.key)

                        listToAdd.add(
                            chat!!
                        )
                    }
                    // On the first page only, if the batch brought its own separator and its last
                    // message falls on the same day as the existing leading separator, that
                    // separator is removed. This avoids two separators for one day.
                    if (!hasLoadedOlderMessages) {
                        if (newDate) {
                            if (messages.size > 0) {
                                if (messages[0].getType() != null
                                    && messages[0].getType()!!.startsWith("date")
                                    && listToAdd.size > 0
                                ) {
                                    val latestDate = listToAdd[listToAdd.size - 1]
                                    try {
                                        val date = AppConstants.formatChatDate(
                                            latestDate.getCreated_at(),
                                            latestDate.getTimestampCreated()
                                        )
                                        if (date == AppConstants.formatChatDate(
                                                messages[0].getCreated_at(),
                                                messages[0].getTimestampCreated()
                                            )
                                        ) {
                                            messages.removeAt(0)
                                            chatAdapter.notifyItemRangeRemoved(0, 1)
                                        }
                                    } catch (ex: Exception) {
                                    }
                                }
                            }
                        }
                    }
                    // With && binding tighter than ||, this matches a batch of [separator,
                    // overlap] or just [overlap], meaning nothing older. That case prepends at
                    // most one row, refreshes fully, scrolls and marks hasLoadedOlderMessages.
                    // Larger batches are prepended as an inserted range.
                    if (newDate && listToAdd.size == 2 || listToAdd.size == 1) {
                        if (!hasLoadedOlderMessages) {
                            listToAdd.removeAt(listToAdd.size - 1)
                            messages.addAll(0, listToAdd)
                            chatAdapter.notifyDataSetChanged()
                            binding.recyclerView.scrollToPosition(listToAdd.size - 1)
                            hasLoadedOlderMessages = true
                        }
                    } else {
                        listToAdd.removeAt(listToAdd.size - 1)
                        messages.addAll(0, listToAdd)
                        chatAdapter.notifyItemRangeInserted(0, listToAdd.size)
                    }
                }
            }

            // Only the child listener is attached here, and onDestroyView removes it.
            query.addChildEventListener(firebaseChildEventListener)
        }
    }

    /**
     * Shown when the own side has opted in and the partner has not. Only the change-answer button
     * stays, and it calls toggleCall again.
     */
    private fun showStayTuned() {
        binding.apply {
            videoTextTop.text = "Stay Tuned"
            videoTextBottom.text = "We’ll let you know when you’re both ready."
            videoChangeAnswer.visibility = View.VISIBLE
            videoYes.visibility = View.GONE
            videoNotNow.visibility = View.GONE
            videoClose.visibility = View.GONE
        }
    }

    /**
     * Shown when the own side has not opted in. The wording follows HomeViewModel.isAudioChat, and
     * only the yes and close buttons are shown.
     */
    private fun showCallInvitePrompt() {
        binding.apply {
            val videoCallPrompt = if (homeViewModel.isAudioChat) {
                "Are you interested in a\naudio call with ${args.partnerName}?"
            } else {
                "Are you interested in a\nvideo call with ${args.partnerName}?"
            }
            videoTextTop.text = videoCallPrompt
            videoTextBottom.text = "Private until you’re both ready."
            videoChangeAnswer.visibility = View.GONE
            videoYes.visibility = View.VISIBLE
            videoNotNow.visibility = View.GONE
            videoClose.visibility = View.VISIBLE
        }
    }

    /**
     * Opens the buy_subscription destination with a "position" value of 1. Tapping the partner's
     * name leads here.
     */
    private fun openBuySubscription() {
        val bundle = Bundle()
        bundle.putInt("position", 1)
        navController.navigate(R.id.buy_subscription, bundle, null)
    }

    /**
     * Lowers the cached audio or video calls-left counter on HomeViewModel's own info before
     * navigating. This screen makes no server call for it. The call screen receives the partner
     * args, a true flag and the shared conversationId, or an empty string when that is null.
     */
    private fun startCall() {
        if (homeViewModel.isAudioChat) {
            homeViewModel.ownInfo?.apply {
                audio_calls_left -= 1
            }
            val action = ChatFragmentDirections.actionChatFragmentToAudioCallFragment(
                args.partnerRefId,
                args.partnerName,
                args.partnerAvatar,
                "channelName",
                "appId",
                "token",
                "userId",
                true,
                "duration",
                homeViewModel.conversationId ?: ""
            )
            navController.navigate(action)
        } else {
            homeViewModel.ownInfo?.apply {
                video_calls_left -= 1
            }
            val action = ChatFragmentDirections.actionChatFragmentToVideoCallFragment(
                args.partnerRefId,
                args.partnerName,
                args.partnerAvatar,
                "channelName",
                "appId",
                "token",
                "userId",
                true,
                "duration",
                homeViewModel.conversationId ?: ""
            )
            navController.navigate(action)
        }
    }

    /**
     * Asks the server to toggle the own side's audio or video call opt-in for this conversation.
     * On success the result is computed locally by negating ownCallEnabled, not read from the
     * response. The new value is copied into the cached conversation card whose id matches
     * args.conversationId, and the banner is swapped to match.
     */
    private fun toggleCall() {
        val isAudioChat = homeViewModel.isAudioChat
        val result = if (isAudioChat) {
            chatViewModel.repository.toggleAudioCall(
                conversationId
            ).asLiveData()
        } else {
            chatViewModel.repository.toggleVideoCall(
                conversationId
            ).asLiveData()
        }
        result.observe(viewLifecycleOwner) { response ->
            with(binding) {
                if (response is ApiResponse.Success) {
                    progressBar.visibility = View.GONE
                    val list =
                        homeViewModel.combinedMatchesResponse?.conversations?.messages
                    val chatCard = list?.firstOrNull {
                        it.getConversation_id() == args.conversationId
                    }
                    ownCallEnabled = !ownCallEnabled
                    chatCard?.let {
                        if (isAudioChat) {
                            // Writes the toggled local value into the cached conversation list,
                            // so the list shows the toggled state.
                            it.setOwn_audio_call_enabled(ownCallEnabled)
                        } else {
                            it.setOwn_video_call_enabled(ownCallEnabled)
                        }
                    }
                    if (ownCallEnabled) {
                        showStayTuned()
                    } else {
                        showCallInvitePrompt()
                    }
                } else if (response is ApiResponse.Loading) {
                    progressBar.visibility = View.VISIBLE
                } else if (response is ApiResponse.Error) {
                    progressBar.visibility = View.GONE
                    // A non-empty backend message is shown on its own. Any other error falls
                    // through to the generic error string.
                    if (response.errorResponse.is_backend_error) {
                        val message = response.errorResponse.message
                        if (!message.isNullOrEmpty()) {
                            AppConstants.showSnackbar(
                                requireContext(),
                                binding.root,
                                message
                            )
                            return@observe
                        }
                    }
                    AppConstants.showSnackbar(
                        requireContext(),
                        binding.root,
                        resources.getString(R.string.error_message)
                    )
                }
            }
        }
    }

    /**
     * API 27 and above use haptic feedback on the window's root view. Older versions cancel any
     * running vibration and vibrate for 30 ms. It is called on each like tap and each remote like
     * change.
     */
    private fun vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            requireActivity().window.decorView.rootView.performHapticFeedback(
                HapticFeedbackConstants.LONG_PRESS
            )
        } else {
            val v =
                context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.cancel()
            v.vibrate(30)
        }
    }

    /**
     * Each tap shows or hides videoViewBottom and rotates the arrow a further 180 degrees, so two
     * taps bring it back to its starting angle.
     */
    private fun toggleExpandedHeader() {
        with(binding) {
            if (isExpanded) {
                videoViewBottom.visibility = View.GONE
            } else {
                videoViewBottom.visibility = View.VISIBLE
            }
            downIcon.animate().apply {
                rotationBy(180f)
            }
            isExpanded = !isExpanded
        }
    }

    /**
     * Clears HomeViewModel.triviaUser before opening the call request screen, so that screen does
     * not start with a previous trivia partner.
     */
    private fun openCallRequestScreen() {
        homeViewModel.triviaUser = null
        val action =
            ChatFragmentDirections.actionChatFragmentToCallRequestFragment(
                false,
                false,
                true,
                args.partnerRefId,
                args.conversationId,
                false
            )
        navController.navigate(action)
    }

    /**
     * Called by the adapter through CallRequestListener. With trivia allowed it navigates to the
     * trivia timer with both conversation ids. Otherwise it shows the injected bottom dialog
     * naming the partner from the partnerName field.
     */
    override fun requestCall() {
        if (args.canPlayTrivia) {
            val action =
                ChatFragmentDirections.actionChatFragmentToTriviaTimerFragment(
                    args.partnerRefId,
                    args.partnerName,
                    args.partnerAvatar,
                    "",
                    "",
                    "",
                    "",
                    true,
                    "",
                    homeViewModel.conversationId ?: "",
                    args.conversationId.toString(),
                    ""
                )
            navController.navigate(action)
        } else {
            val message = "You've exhausted the number of Trivia games with $partnerName"
            val result = genericBottomDialog.apply {
                bottomTitle("Oops!")
                setMessage(message)
                dialogButtonText("Ok")
                dismissAction = {
                }
            }
            result.show(
                childFragmentManager, "Out of Audio Calls"
            )
        }
    }

    /**
     * Nulls binding first, then releases the adapter. Listeners are removed only in the mode that
     * attaches them. The isInitialized checks cover views destroyed before setupChatList ran, for
     * example while sign-in was still pending.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        if (::chatAdapter.isInitialized) {
            chatAdapter.release()
        }

        if (!useFirebaseChat) {
            if (::query.isInitialized) {
                if (::firebaseChildEventListener.isInitialized) {
                    query.removeEventListener(firebaseChildEventListener)
                }
                if (::firebaseValueEventListener.isInitialized) {
                    query.removeEventListener(firebaseValueEventListener)
                }
            }
        }
    }

    /**
     * Reapplies dark status-bar icons and the status-bar colour on every resume, since other
     * screens share the same window.
     */
    override fun onResume() {
        super.onResume()
        WindowInsetsControllerCompat(requireActivity().window, binding.root).apply {
            isAppearanceLightStatusBars = true
        }
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(
            resources,
            R.color.f_six,
            null,
        )
    }

    /**
     * Fields are filled from args before updateCallButtons runs, because that method and
     * everything it starts read them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        _binding = FragmentChatBinding.bind(view)
        navController =
            NavHostFragment.findNavController(this)

        homeViewModel._snapInfo.observe(viewLifecycleOwner) {
        }

        // The fragment instance, and with it this list, survives view recreation on the back
        // stack. Clearing it prevents a second copy of each message when onChildAdded replays the
        // node.
        messages.clear()

        useFirebaseChat = args.isNewMatch

        conversationId = args.conversationId

        partnerName = args.partnerName

        // Both call flags pick the audio or video variant of their arg, based on the same
        // isAudioChat flag.
        ownCallEnabled = if (homeViewModel.isAudioChat) {
            args.ownAudioCallEnabled
        } else {
            args.ownVideoCallEnabled
        }

        partnerCallEnabled = if (homeViewModel.isAudioChat) {
            args.partnerAudioCallEnabled
        } else {
            args.partnerVideoCallEnabled
        }

        val ownRefId = args.ownRefId

        partnerRefId = args.partnerRefId

        updateCallButtons()
        with(binding) {
            backButton.setOnClickListener {
                navController.popBackStack()
            }
            partnerName.text = args.partnerName
            partnerName.setOnClickListener {
                openBuySubscription()
            }
            Glide.with(requireContext())
                .load(args.partnerAvatar)
                .transform(CenterCrop(), CircleCrop())
                .into(userImage)
            userImage.setOnClickListener {
                toggleExpandedHeader()
            }
            threeDots.setOnClickListener {
            }
            System.out.println("canSendMessage:-${homeViewModel.canSendMessage}")
            // New-match mode shows the info panel, where tapping the partner's picture toggles the
            // call opt-in. The composer follows HomeViewModel.canSendMessage.
            if (useFirebaseChat) {
                chatInfoLayout.visibility = View.VISIBLE

                Glide.with(requireContext())
                    .load(args.partnerAvatar)
                    .transform(CenterCrop(), CircleCrop())
                    .into(partnerProfileImage)

                partnerProfileImage.setOnClickListener {
                    toggleCall()
                }

                messageInfo.text =
                    if (homeViewModel.canSendMessage) {
                        "You get to start\nthe conversation"
                    } else {
                        "${args.partnerName} gets to\nmessage first"
                    }

                // When the own side may not start, the editable field is swapped for sendMessageTv
                // and the premium prompt appears. Its learn-more button opens
                // start_buy_subscription with from_screen set to "chat".
                if (homeViewModel.canSendMessage) {
                    getPremiumLayout.visibility = View.GONE
                    sendMessageEt.visibility = View.VISIBLE
                    sendMessageTv.visibility = View.GONE
                    sendButton.visibility = View.VISIBLE
                } else {
                    getPremiumLayout.visibility = View.VISIBLE
                    sendMessageEt.visibility = View.GONE
                    sendMessageTv.visibility = View.VISIBLE
                    sendButton.visibility = View.VISIBLE
                }

                footer.setOnClickListener {
                }

                sendMessageTv.setOnClickListener {
                }

                learnMoreButton.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putString("from_screen", "chat")
                    navController.navigate(R.id.start_buy_subscription, bundle, null)
                }

                sendButton.setOnClickListener {
                    sendMessage()
                }
            }
        }
    }

    /**
     * Needs own info first. When the cache is empty it fetches, stores the result through
     * updateOwnInfo and calls itself again, which then takes the else path. On error only a
     * non-empty backend message is shown, and there is no retry.
     */
    fun updateCallButtons() {
        if (homeViewModel.ownInfo == null) {
            chatViewModel.repository.getOwnInfo().asLiveData().observe(viewLifecycleOwner) { response ->
                if (response is ApiResponse.Error) {
                    if (response.errorResponse.is_backend_error) {
                        val message = response.errorResponse.message
                        if (!message.isNullOrEmpty()) {
                            AppConstants.showSnackbar(
                                requireContext(),
                                binding.root,
                                message
                            )
                        }
                    }
                } else if (response is ApiResponse.Success) {
                    homeViewModel.updateOwnInfo(response.data as OwnInfo)
                    updateCallButtons()
                }
            }
        } else {
            with(binding) {
                System.out.println("canSendMessage:-${homeViewModel.canSendMessage}")
                // New-match chats only rewire the send button here, so the Firebase sign-in and
                // chat list are never started for them.
                if (useFirebaseChat) {
                    sendButton.setOnClickListener {
                        sendMessage()
                    }
                } else {
                    if (homeViewModel.isTriviaChat) {
                        videoChatIcon.visibility = View.GONE
                        playTrivia.visibility = View.VISIBLE
                        if (args.canPlayTrivia) {
                            playTrivia.visibility = View.VISIBLE
                        }
                    } else if (homeViewModel.isAudioChat || homeViewModel.isVideoChat) {
                        videoChatIcon.visibility = View.VISIBLE
                        playTrivia.visibility = View.GONE
                        textViewCallTitle.text = if (homeViewModel.isAudioChat) {
                            "Start a Audio Chat"
                        } else {
                            "Start a Video Chat"
                        }
                        // The invite or stay-tuned banner and the empty view hide once both sides
                        // have opted in. Otherwise the banner text follows the own side's choice.
                        videoChatParent.visibility = if (ownCallEnabled && partnerCallEnabled) {
                            View.GONE
                        } else {
                            if (ownCallEnabled) {
                                showStayTuned()
                            } else {
                                showCallInvitePrompt()
                            }
                            View.VISIBLE
                        }
                        emptyView.visibility = if (ownCallEnabled && partnerCallEnabled) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        videoYes.setOnClickListener {
                            toggleCall()
                        }
                        videoNotNow.setOnClickListener {
                        }
                        videoClose.setOnClickListener {
                        }
                        downIcon.setOnClickListener {
                            toggleExpandedHeader()
                        }
                        videoChangeAnswer.setOnClickListener {
                            toggleCall()
                        }

                        // Picks between two drawable ids per mode. One id is used when both sides
                        // have opted in and the chat is starred, the other in every other case.
                        if (ownCallEnabled && partnerCallEnabled && args.isStarred) {
                            videoChatIcon.setImageResource(
                                if (homeViewModel.isAudioChat) 2131230821 else 2131231360
                            )
                        } else {
                            videoChatIcon.setImageResource(
                                if (homeViewModel.isAudioChat) 2131230822 else 2131231361
                            )
                        }
                        // The call icon shows if both sides opted in, if the view model marks it
                        // visible or forced, or if the chat is starred.
                        videoChatIcon.visibility =
                            if (ownCallEnabled && partnerCallEnabled ||
                                homeViewModel.isCallIconVisible ||
                                homeViewModel.isCallIconForced ||
                                args.isStarred
                            ) View.VISIBLE else View.GONE
                    }
                    videoChatIcon.setOnClickListener {
                        startCall()
                    }
                    // Starts the Firebase sign-in, which in turn builds the chat list. Only
                    // non-new-match chats reach this line.
                    ensureFirebaseAuth()
                    sendButton.setOnClickListener {
                        sendMessage()
                    }
                }
                playTrivia.setOnClickListener {
                    openCallRequestScreen()
                }
            }
        }
    }

    /**
     * With a current Firebase user it builds the list at once. Otherwise it fetches a custom token
     * from the server and signs in with it, and only a successful sign-in builds the list. The
     * sign-in callbacks check _binding because they may fire after the view is gone.
     */
    private fun ensureFirebaseAuth() {
        val currentUser =
            homeViewModel.firebaseAuth.currentUser
        if (currentUser == null) {
            chatViewModel.repository.getFirebaseAuthToken().asLiveData().observe(viewLifecycleOwner) { response ->
                if (response is ApiResponse.Error) {
                    if (response.errorResponse.is_backend_error) {
                        val message = response.errorResponse.message
                        if (!message.isNullOrEmpty()) {
                            AppConstants.showSnackbar(
                                requireContext(),
                                binding.root,
                                message
                            )
                            return@observe
                        }
                    }
                    AppConstants.showSnackbar(
                        requireContext(),
                        binding.root,
                        resources.getString(R.string.error_message)
                    )
                } else if (response is ApiResponse.Success) {
                    homeViewModel.firebaseAuth.signInWithCustomToken(
                        response.data as String
                    ).addOnSuccessListener {
                        if (_binding != null) {
                            setupChatList()
                        }
                    }.addOnFailureListener {
                        if (_binding != null) {
                            AppConstants.showSnackbar(
                                requireContext(),
                                binding.root,
                                resources.getString(R.string.error_message)
                            )
                        }
                    }
                }
            }
        } else {
            setupChatList()
        }
    }

    /**
     * Creates a file whose name ends in the current time in milliseconds, then asks the repository
     * to download into that path. Only errors are surfaced, and the file path is not kept by this
     * fragment.
     */
    private fun downloadAudioMessage(audioUrl: String?) {
        if (!audioUrl.isNullOrEmpty()) {
            val downloadFie = FileUtils.createFile(requireContext(), "DownloadedAudio" + Date().time)
            val result = chatViewModel.repository.downloadAudio(audioUrl, downloadFie.path).asLiveData()
            result.observe(viewLifecycleOwner) { response ->
                if (response is ApiResponse.Error) {
                    if (response.errorResponse.is_backend_error) {
                        val message = response.errorResponse.message
                        if (!message.isNullOrEmpty()) {
                            AppConstants.showSnackbar(
                                requireContext(),
                                binding.root,
                                message
                            )
                            return@observe
                        }
                    }
                    AppConstants.showSnackbar(
                        requireContext(),
                        binding.root,
                        getString(R.string.error_message)
                    )
                }
            }
        }
    }

    /**
     * Hides the reply bar and resets replyingTo. sendChatMessage calls it after each send, and the
     * bar's close button calls it too.
     */
    fun clearReply() {
        binding.apply {
            layoutReply.visibility = View.GONE
            chatReplyName.text = ""
            chatReplyMessage.text = ""
            replyingTo = null
        }
    }

    /**
     * Trims the input and ignores blank text. New-match chats go straight to the backend with an
     * empty key. Otherwise a ChatMessage is built with a UTC created_at string in the
     * yyyy-MM-dd'T'HH:mm:ss'Z' pattern, plus reply fields when the reply bar is open.
     */
    private fun sendMessage() {
        with(binding) {
            val msg = sendMessageEt.text.trim().toString()
            if (msg.isNotBlank()) {
                if (useFirebaseChat) {
                    progressBar.visibility = View.VISIBLE
                    lifecycleScope.launch {
                        sendChatMessage(msg, "")
                    }
                } else {
                    val df =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    df.timeZone = TimeZone.getTimeZone("GMT")
                    val date = df.format(Calendar.getInstance().time)
                    val chatCard = ChatMessage()
                    chatCard.setContent(msg)
                    chatCard.setContent_v1(msg)
                    chatCard.setCreated_at(date)
                    chatCard.setSender_ref_id(args.ownRefId)
                    chatCard.setHas_receiver_liked(false)
                    chatCard.setHas_sender_liked(false)
                    chatCard.setType("message")
                    chatCard.setTimestampCreated(
                        System.currentTimeMillis()
                    )
                    // Reply data is taken only when the bar is visible, which swiping always pairs
                    // with a non-null replyingTo.
                    if (layoutReply.isVisible) {
                        chatCard.setPrevious_message(chatReplyMessage.text.toString())
                        chatCard.setPrevious_chat_type(
                            replyingTo?.getType()
                        )
                        chatCard.setOwn_message(
                            replyingTo?.getSender_ref_id() == args.ownRefId
                        )
                        chatCard.setReply_firebase_message_id(
                            replyingTo!!.getMessageKey()
                        )
                    }

                    // The key is generated on the device before the write, so the same id can go
                    // to the backend as firebase_message_id.
                    val lastKey = firebaseRoot.push().key

                    // The attached child listener delivers this write back to onChildAdded, and
                    // that is how it appears in messages. The input is cleared only once the write
                    // succeeds and sendChatMessage runs.
                    firebaseRoot.child(lastKey!!)
                        .setValue(chatCard)
                        .addOnSuccessListener {
                            if (_binding != null) {
                                lifecycleScope.launch {
                                    sendChatMessage(msg, lastKey)
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Clears the input and the reply bar, then posts to the backend. New-match chats send
     * "message"; other chats send "text" and, when present, the Firebase key. The backend path is
     * chosen by useFirebaseChat.
     */
    private fun sendChatMessage(message: String, lastKey: String) {
        with(binding) {
            sendMessageEt.setText("")
            val request = hashMapOf(
                "ref" to args.partnerRefId,
            )
            if (useFirebaseChat) {
                request["message"] = message
            } else {
                request["text"] = message
                if (lastKey.isNotEmpty()) {
                    request["firebase_message_id"] = lastKey
                }
            }
            if (replyingTo != null) {
                clearReply()
            }
            val result = chatViewModel.repository.sendChatMessage(
                request, useFirebaseChat
            ).asLiveData()
            result.observe(viewLifecycleOwner) { response ->
                if (response is ApiResponse.Success) {
                    binding.progressBar.visibility = View.GONE
                } else if (response is ApiResponse.Loading) {
                    binding.progressBar.visibility = View.VISIBLE
                } else if (response is ApiResponse.Error) {
                    binding.progressBar.visibility = View.GONE
                    // A non-empty backend message is shown and the typed text is not restored. Any
                    // other error puts the text back in the input and shows the generic error.
                    if (response.errorResponse.is_backend_error) {
                        val errorMessage = response.errorResponse.message
                        if (!errorMessage.isNullOrEmpty()) {
                            AppConstants.showSnackbar(
                                requireContext(),
                                binding.root,
                                errorMessage
                            )
                            return@observe
                        }
                    }
                    binding.sendMessageEt.setText(message)
                    AppConstants.showSnackbar(
                        requireContext(),
                        binding.root,
                        resources.getString(R.string.error_message)
                    )
                }
            }
        }
    }
}
