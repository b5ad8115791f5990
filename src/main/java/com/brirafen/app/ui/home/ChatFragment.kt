/*
 * Runs a one-to-one chat screen. It binds its layout by hand and shows either a first-message
 * panel or the message list with a call or trivia banner. Typed messages are sent as PubNub
 * publishes that carry FCM and APNs push parts, and history is paged from PubNub and then from the
 * repository. Results arrive through observers on repository LiveData (ChatFragmentHandler and
 * ChatResponseHandler with numeric codes) and through HomeRefreshListener callbacks, most of which
 * are posted to the main looper. The shared state is chatMessages, which holds message rows and
 * synthetic "date" rows, plus the paging fields currentPage, pageNumber, noMoreMessages and
 * historyFetched; updateMessageList merges batches and rebuilds the date rows. onViewCreated must
 * run first, because it sets binding, navController and the fields that initiateChatState reads.
 */
package com.brirafen.app.ui.home

import com.brirafen.app.R
import app.chat.ui.ActionCallback
import app.chat.ui.ChatAdapter2
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.navigation.fragment.NavHostFragment
import app.webview.BaseHiltFragment
import androidx.activity.result.contract.ActivityResultContracts
import app.webview.ObserverAdapter
import app.webview.ResponseCallback
import app.webview.SettingsLinkAction
import app.ui.binding.DetailScreenBinding
import app.ui.callbacks.ChatActionTokenUpdater
import app.ui.callbacks.ChatClickListener
import app.ui.callbacks.ChatClickListener2
import app.ui.callbacks.ChatFragmentArgs
import app.ui.callbacks.ChatFragmentHandler
import callbacks.ChatLayoutChangeListener
import app.ui.callbacks.ChatMessageHandler
import app.ui.callbacks.ChatMessageTask
import app.ui.callbacks.ChatResponseHandler
import app.ui.callbacks.ChatScrollListener
import app.ui.callbacks.ChatStateActions
import app.ui.callbacks.ChatTimeTokenRunnable
import app.ui.callbacks.DeferredActionRunnable
import app.ui.callbacks.PermissionResultHandler
import app.chat.AnalyticsManager
import app.chat.AppInfo
import app.chat.AppUtils
import app.chat.FetchMessagesCallback
import app.chat.HomeRefreshListener
import app.chat.ImageUtils
import app.chat.PubNubManager
import app.chat.SwipeShareCallback
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.data.response.pubnub.PubnubMessageObject
import com.brirafen.app.viewmodels.ChatViewModel
import com.brirafen.app.viewmodels.HomeViewModel
import com.bumptech.glide.Glide
import com.pubnub.api.enums.PNPushEnvironment
import com.pubnub.api.models.consumer.push.payload.PushPayloadHelper
import dagger.hilt.android.AndroidEntryPoint
import app.core.dispatch.MultiTypeDelegate
import app.dialogs.MessageBottomSheet
import app.dialogs.ThreeActionSheet
import app.events.Utils
import app.dispatch.ChatMessageDispatch
import app.nav.args.BoughtFromArgs
import app.nav.args.StartAudioCall
import app.nav.args.StartTriviaCall
import app.nav.args.StartVideoCall
import results.ResultCallback
import app.billing.ChatUiRunnable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Hilt fragment that is also the HomeRefreshListener. When usePubnub is true, onResume registers
 * it as PubNubManager.listener and onPause clears that again. Most fields are mutable screen state
 * shared by the lifecycle methods, the LiveData handlers built with ChatFragmentHandler codes, and
 * the listener callbacks. A change to a field's meaning has to be checked against all three of
 * these paths.
 */
@AndroidEntryPoint
class ChatFragment : BaseHiltFragment(1), HomeRefreshListener {

    /**
     * Scoped to this fragment, so each chat screen gets its own instance. Every repository request
     * in this class (own info, tokens, history, audio download, call toggles) goes through its
     * repository, and its chatState is observed in onViewCreated.
     */
    val chatViewModel: ChatViewModel by viewModels()
    /**
     * Shared with the hosting activity, so flags such as canMakeAudioCall, isBlocked and
     * isLoggedIn and the cached ownInfo2 and combinedMatches outlive this screen. startCall,
     * updateLocalMessage, onHistoryLoaded and openProfileScreen write into that shared state, so
     * other screens can see those writes.
     */
    val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Navigation arguments, read lazily on first access. onViewCreated copies several of them into
     * fields, while many other methods read chatArgs directly, so the field and the argument can
     * hold different values for the same idea.
     */
    val chatArgs: ChatFragmentArgs by navArgs()
    /**
     * Rows the adapter shows, in display order: real messages plus synthetic rows whose type is
     * "date". The same list object is handed to ChatAdapter2. updateMessageList, onPause and
     * onViewCreated rewrite it in place instead of replacing it, so the adapter's reference stays
     * valid.
     */
    val chatMessages = ArrayList<ChatMessage>()
    var dataStore: DataStore? = null
    lateinit var appInfo: AppInfo

    lateinit var eventLogger: AnalyticsManager
    var partnerRefId: String? = null
    var partnerName: String? = null
    /**
     * Whether expandedLayout is currently shown. toggleReplyPanel flips it, and handleBackPress
     * reads it to decide whether Back closes the panel or leaves.
     */
    var isReplyExpanded = false
    lateinit var chatAdapter: ChatAdapter2
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Own call readiness. onViewCreated takes it from the audio or the video argument, depending
     * on canMakeAudioCall. initiateChatState and setUserReadySelectedText read it to choose
     * between the waiting text and the invitation text.
     */
    var isUserReady = false
    var isPartnerReady = false
    /**
     * PubNub timetoken passed to start() in fetchMessages; null asks for the newest page.
     * onMessagesFetched stores the value for the next page, and onPause resets it to null so a
     * resumed screen starts from the newest page again.
     */
    var currentPage: Long? = null
    /**
     * Sent as "page" in the repository history query built by fetchMessagesBefore. It starts at 1,
     * and onPause resets it to 1.
     */
    var pageNumber = 1
    /**
     * Day strings, as returned by AppUtils.getDateHeader, that already have a date row in the
     * current rebuild. updateMessageList clears it before re-dating the list, so each day string
     * gets one header per rebuild.
     */
    var renderedDateHeaders = ArrayList<String>()
    var channelName = ""
    /**
     * Copied from chatArgs.canSendMessage in onViewCreated. When true, the first-message info
     * panel is shown and initiateChatState does not build the list; sendTypedMessage builds it
     * later when the adapter is still unset.
     */
    var canInitiateMessage = false
    /**
     * True once PubNub reports the end of history, set by onMessagesFetched and onNoMessages.
     * setupChatList then skips its first fetch, and onPause clears the flag.
     */
    var noMoreMessages = false
    /**
     * Reference date for the repository history query. It is taken from the first loaded row or,
     * when nothing is loaded, from the current time; onPause empties it.
     */
    var lastMessageDate = ""
    /**
     * Stays -1 until onViewCreated copies the argument. toggleCall sends this field, while the
     * history query and the trivia call read chatArgs.conversationId directly.
     */
    var conversationId = -1
    /**
     * Limits the audio prompt download to one per fragment instance. The first "audio_prompt" row
     * whose message url is non-null sets it, even when that url is empty.
     */
    var hasDownloadedAudioPrompt = false
    var hasPendingAction = false
    var isFirstLoad = true
    /**
     * Once true, reaching the end of PubNub history only renders what is loaded and makes no
     * further repository query. It is also set when chatArgs.hasOlderMessages is false, because
     * then there is nothing older to ask for.
     */
    var historyFetched = false
    /**
     * onPause sets it when usePubnub is true, so onResume refetches the newest page. onViewCreated
     * starts it false, so the first resume after a new view does not double the initial load.
     */
    var needsReload: Boolean = false
    /**
     * Holds a message typed before the adapter existed. setupChatList publishes it right after
     * creating the adapter and then sets it back to null.
     */
    var pendingMessage: ChatMessage? = null

    var countDownTimer: CountDownTimer? = null
    var secondaryDialog: ThreeActionSheet? = null
    /**
     * When set, onHistoryLoaded runs the forward fetch and clears the flag, and onResume skips its
     * own refetch. This keeps the two paths from loading the same page twice.
     */
    var pendingFetch = false
    lateinit var binding: DetailScreenBinding
    lateinit var navController: androidx.navigation.NavController
    /**
     * Set by fetchMessages and fetchMessagesBefore and cleared only at the end of
     * updateMessageList, so it stays true until a batch has been rendered.
     */
    var isLoadingMessages = false
    /**
     * Reused for every one-button sheet in this class. Each caller overwrites the title, message,
     * button text and click action before showing it, so settings from one use do not carry into
     * the next.
     */
    lateinit var genericBottomDialog: MessageBottomSheet

    /**
     * The message being replied to. sendTypedMessage dereferences it with !! whenever layoutReply
     * is visible, so anything that shows the reply preview must set it. clearReplyPreview hides
     * the preview and clears this field together.
     */
    var replyMessage: ChatMessage? = null

    var infoDialog: MessageBottomSheet? = null

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is started. The granted or denied map goes to PermissionResultHandler.
     */
    val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionResultHandler(this)
        )

    /**
     * Sets up the header, the banner and the first list load, and needs ownInfo2 to do so. While
     * ownInfo2 is null, it only starts loading own info with the handler of code 2 and changes no
     * views. With own info present, the first-message case wires two icons only. Otherwise it
     * chooses trivia or call mode, then either loads an auth token (handler code 4) or builds the
     * list and starts fetching at once.
     */
    fun initiateChatState() {
        if (homeViewModel.ownInfo2 == null) {
            val ownInfoLiveData = chatViewModel.repository.getOwnInfo().asLiveData()
            ownInfoLiveData.observe(viewLifecycleOwner, ObserverAdapter(ChatFragmentHandler(this, 2), 3))
        } else {
            val uiBinding: DetailScreenBinding = binding
            println("canSendMessage:-${homeViewModel.isBlocked}")
            if (canInitiateMessage) {
                // In the first-message case only closeIcon (code 1) and actionLayout (code 5,
                // below) are wired. The banner and the list stay as onViewCreated left them, and
                // closeIcon is rewired to code 16 later in onViewCreated.
                uiBinding.closeIcon.setOnClickListener(ChatClickListener2(this, 1))
            } else {
                // `canStartTrivia` takes priority: it shows the action layout and hides the menu
                // icon. The call banner below is set up only when `canMakeAudioCall` or `isPremium` is
                // true.
                if (homeViewModel.canStartTrivia) {

                    // Trivia mode replaces the call menu with actionLayout. The call footer,
                    // separator and icon image are not touched in this branch.
                    uiBinding.menuIcon.visibility = View.GONE
                    uiBinding.actionLayout.visibility = View.VISIBLE
                    if (chatArgs.canStartTrivia) {
                        uiBinding.actionLayout.visibility = View.VISIBLE
                    }

                } else if (homeViewModel.canMakeAudioCall || homeViewModel.isPremium) {
                    // Call mode. The menu icon is shown here, but its final visibility is set
                    // further down from the readiness and subscription flags.
                    uiBinding.menuIcon.visibility = View.VISIBLE
                    uiBinding.actionLayout.visibility = View.GONE
                    // `canMakeAudioCall` selects audio and anything else selects video. The same flag
                    // picks the invitation text and the toggle endpoint.
                    val actionText =
                        if (homeViewModel.canMakeAudioCall) "Start an Audio Chat" else "Start a Video Chat"
                    // errorText holds the call label. For example, with isPremium true and
                    // canMakeAudioCall false the label is "Start a Video Chat".
                    uiBinding.errorText.text = actionText
                    val chatBannerView = binding
                    // Footer cases: both ready gives GONE; only the user ready gives VISIBLE with
                    // showWaitingState; user not ready gives VISIBLE with showInvitationState,
                    // whatever the partner's flag is. Example: isUserReady true and isPartnerReady
                    // false show the footer with the "Stay Tuned" texts.
                    chatBannerView.footerLayout.visibility = if (isUserReady && isPartnerReady) View.GONE else {
                        if (isUserReady) {
                            showWaitingState()
                        } else {
                            showInvitationState()
                        }
                        View.VISIBLE
                    }
                    // The separator follows the footer and is hidden only when both sides are
                    // ready.
                    chatBannerView.separator.visibility = if (isUserReady && isPartnerReady) View.GONE else View.VISIBLE
                    // The banner buttons are wired on every call. setOnClickListener replaces any
                    // earlier listener, so calling this method repeatedly does not stack handlers;
                    // the codes are 1 and 7 through 10.
                    chatBannerView.confirmButton.setOnClickListener(ChatClickListener(this, chatBannerView, 1))
                    chatBannerView.retryButton.setOnClickListener(ChatClickListener2(this, 7))
                    chatBannerView.cancelButton.setOnClickListener(ChatClickListener2(this, 8))
                    chatBannerView.bannerImage.setOnClickListener(ChatClickListener2(this, 9))
                    chatBannerView.secondaryButton.setOnClickListener(ChatClickListener2(this, 10))
                    // Picks one of four images: audio or video by canMakeAudioCall, each in one
                    // form for "both ready and the arguments carry a subscription" and one for
                    // every other case.
                    if (isUserReady && isPartnerReady && chatArgs.hasSubscription) {
                        chatBannerView.menuIcon.setImageResource(if (homeViewModel.canMakeAudioCall) 2131230869 else 2131231484)
                    } else {
                        chatBannerView.menuIcon.setImageResource(if (homeViewModel.canMakeAudioCall) 2131230870 else 2131231485)
                    }
                    // && binds tighter than ||, so this reads (both ready) || canShowCallIcon ||
                    // hasSelectSubscription || hasSubscription. Any one of them being true makes
                    // the icon visible.
                    chatBannerView.menuIcon.visibility = if (isUserReady && isPartnerReady || homeViewModel.canShowCallIcon || homeViewModel.hasSelectSubscription || chatArgs.hasSubscription) View.VISIBLE else View.GONE
                }
                // callLabel copies menuIcon's visibility after either branch. In trivia mode it is
                // therefore hidden. With neither trivia nor a call allowed, it keeps whatever
                // menuIcon already had.
                uiBinding.root.findViewById<View>(com.brirafen.app.R.id.callLabel).visibility = uiBinding.menuIcon.visibility
                // menuIcon gets code 2 in trivia mode and in call mode alike.
                uiBinding.menuIcon.setOnClickListener(ChatClickListener2(this, 2))

                // With no current user, an auth token is loaded first and the handler of code 4
                // takes over from there. Otherwise setupChatList(true) builds the list and fetches
                // the newest page straight away.
                if (homeViewModel.auth.currentUser == null) {
                    val tokenLiveData = chatViewModel.repository.getFirebaseAuthToken().asLiveData()
                    tokenLiveData.observe(viewLifecycleOwner, ObserverAdapter(ChatFragmentHandler(this, 4), 3))
                } else {
                    setupChatList(true)
                }

                uiBinding.closeIcon.setOnClickListener(ChatClickListener2(this, 3))
            }
            // actionLayout is wired with code 5 whenever own info is present, in both the
            // first-message case and the other case.
            uiBinding.actionLayout.setOnClickListener(ChatClickListener2(this, 5))
        }
    }

    /**
     * Hides the reply preview and empties its two texts and replyMessage together. This keeps the
     * rule that a visible preview always has a reply target. handleBackPress calls it when the
     * preview is open.
     */
    fun clearReplyPreview() {
        binding.layoutReply.visibility = View.GONE
        binding.secondaryText.text = ""
        binding.primaryText.text = ""
        replyMessage = null
    }

    /**
     * Asks PubNub for one page of at most 15 messages on the argument channel, starting at
     * currentPage (null means the newest). Metadata and message actions are included;
     * onMessagesFetched reads the actions for the like flag and the reaction timetoken. The answer
     * arrives asynchronously at FetchMessagesCallback together with the forward flag, so this
     * method returns before any result.
     */
    fun fetchMessages(forward: Boolean) {
        println("Fetch message called")
        println("Current page ${currentPage}")
        isLoadingMessages = true

        // The channel comes from the arguments, not from the channelName field. An empty channel
        // id stops here with a toast, and no request is made.
        val channelId = chatArgs.channelId
        if (channelId.isEmpty()) {
            AppUtils.showToast(this, "Error in Fetch messages")
            return
        }


        // When PubNubManager.pubnub is null, the ?. chain skips the request entirely and no
        // callback arrives.
        val currentPubNub = PubNubManager.pubnub
        currentPubNub?.fetchMessages()
            ?.channels(listOf(channelId))?.start(currentPage)?.maximumPerChannel(15)
            ?.includeMeta(true)?.includeMessageActions(true)
            ?.async(FetchMessagesCallback(forward, channelId))
    }

    /**
     * Shows the progress bar and requests a PubNub token; the handler of code 3 receives the
     * result. onHistoryLoaded and updateMessageList are the methods in this class that hide the
     * bar again.
     */
    fun fetchPubnubToken() {
        val uiBinding = binding
        uiBinding.progressBar.visibility = View.VISIBLE
        val tokenLiveData = chatViewModel.repository.fetchPubnubToken().asLiveData()
        val owner = viewLifecycleOwner
        val tokenHandler = ChatFragmentHandler(this, 3)
        val tokenObserver = ObserverAdapter(tokenHandler, 3)
        tokenLiveData.observe(owner, tokenObserver)
    }

    /**
     * Second stage of history loading. It queries the repository with a normalized created_at
     * taken from inputDate, plus the current pageNumber and the conversation id. incomingMessages
     * is the batch already taken from PubNub in this round; ChatResponseHandler receives it with
     * the forward flag and the server response.
     */
    fun fetchMessagesBefore(
        incomingMessages: ArrayList<ChatMessage>,
        forward: Boolean,
        inputDate: String
    ) {
        isLoadingMessages = true

        // Patterns are tried in order, and the first one that parses wins. Patterns without a zone
        // parse in the device's default time zone. Those with Z or X read the zone from the text;
        // X also accepts a literal trailing Z, which Z does not. Month-first dash dates are tried
        // before day-first ones.
        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "MM-dd-yyyy HH:mm:ss",
            "dd-MM-yyyy HH:mm:ss"
        )

        // Stays null until a pattern yields a date. It then holds that instant rewritten as UTC
        // text.
        var parsedDate: String? = null
        for (format in formats) {
            try {
                val inputFormat = SimpleDateFormat(format, Locale.getDefault())
                // Output is always UTC with a literal Z at second precision, the same shape that
                // sendTypedMessage writes into created_at.
                val outputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }
                // A pattern that does not fit throws, and the catch below moves on to the next
                // pattern. A fit breaks out of the loop at once.
                val date = inputFormat.parse(inputDate)
                if (date != null) {
                    parsedDate = outputFormat.format(date)
                    break
                }
            } catch (e: Exception) {
                // Ignore and try next format
            }
        }

        // If no pattern parses, the raw input is sent unchanged, and that includes an empty
        // string.
        val text = parsedDate ?: inputDate

        // The conversation id here is read from the arguments. The page is the current pageNumber,
        // which this method does not change.
        val queryMap = hashMapOf<String, Any>(
            "created_at" to text,
            "page" to pageNumber,
            "conversation_id" to chatArgs.conversationId
        )

        val viewModel = chatViewModel

        val repoHandler = viewModel.repository
        val chatLiveData = repoHandler.getChatMessages(queryMap).asLiveData()
        val owner = viewLifecycleOwner
        // Each call attaches a new observer to a new LiveData tied to viewLifecycleOwner, so the
        // observer goes away with the view.
        chatLiveData.observe(
            owner,
            ObserverAdapter(
                ChatResponseHandler(this, incomingMessages, forward),
                3
            )
        )
    }

    /**
     * Copies the last row's text and date into the cached home conversation entry for this
     * channel, then always navigates up. Only a last row whose type is exactly "message"
     * (case-sensitive) and whose content is non-null counts; any other last row leaves the cache
     * as it is.
     */
    fun updateLocalMessage() {
        val chan = chatArgs.channelId

        if (chatMessages.isNotEmpty() && chatMessages.last().type.equals("message", ignoreCase = false) && chatMessages.last().content != null) {
            var matchIndex: Int? = null
            // Finds the conversation whose pubnub_channel equals the argument channel. matchIndex
            // stays null when there is no cached list, and becomes -1 when the list lacks the
            // channel. Example: channels a, b, c with chan b give 1.
            val matches = homeViewModel.combinedMatches

            val list = matches?.conversations?.messages
            if (list != null) {
                matchIndex = -1
                var i = 0
                for (message in list) {
                    val compareResult = message.pubnub_channel == chan
                    if (compareResult) {
                        matchIndex = i
                        break
                    }
                    i++
                }
            }

            // Three outcomes. With no list, the cache is untouched. With a match, message and date
            // are updated in place. With a list that lacks this channel, combinedMatches is set to
            // null.
            if (matchIndex != null) {
                if (matchIndex != -1) {
                    homeViewModel.combinedMatches?.conversations?.messages?.get(matchIndex)?.message =
                        chatMessages.last().content.toString()

                    homeViewModel.combinedMatches?.conversations?.messages?.get(matchIndex)?.date =
                        chatMessages.last().created_at.toString()
                } else {
                    homeViewModel.combinedMatches = null
                }
            }
        }
        // Navigation happens in every case, including an empty chat or a cache that was not
        // updated.
        navController.navigateUp()
    }

    /**
     * Explains that a call needs permissions and offers the system settings through
     * SettingsLinkAction. The wording depends on the app name: one name gets the camera-and-mic
     * text, and every other name gets the mic-only text.
     */
    fun showPermissionDialog() {
        val dialog = genericBottomDialog
        val appName = appInfo.getAppName()

        dialog.title = "Permission Required"
        dialog.message = if (appName == "Neetho") {
            "Video chat requires camera and mic permissions. Open settings to edit permissions."
        } else {
            "Audio call requires mic permission. Open settings to edit permission."
        }

        dialog.buttonText = "Open Settings"
        dialog.onButtonClick = SettingsLinkAction(dialog, 1)
        AppUtils.showDialogSafely(dialog, childFragmentManager, "Location Dialog")
    }

    /**
     * Publishes the message to the channel as a PubNub payload that also carries pushes. The FCM
     * part has title, body and channel; the APNs part has alert, default sound and channel. Both
     * exclude the sender's own FCM token. The ChatMessage itself goes in the common payload under
     * "data". The publish result reaches ChatMessageHandler through ResultCallback, and this
     * method does not add the message to chatMessages.
     */
    fun sendPushNotification(chatMessage: ChatMessage) {
        println("Chat Message sent $chatMessage")
        val chan = chatArgs.channelId
        // An empty channel stops here with a toast and an "empty_channel" analytics event tagged
        // with the argument conversation id. Nothing is published.
        if (chan.isEmpty()) {
            AppUtils.showToast(this, "Channel is empty")
            AnalyticsManager.logEvent(eventLogger, "empty_channel", null, chatArgs.conversationId, 6)
            return
        }

        // requireContext throws when the fragment is not attached, and this happens before any
        // payload is built.
        val ctx = requireContext()
        // Requires the FCM device token. The `!!` throws when `homeViewModel` has none. This token is
        // the one excluded from every push below.
        val exceptionsName = homeViewModel.fcmToken!!
        // The result handler gets the same ChatMessage instance that goes into the payload.
        val cCallback = ChatMessageHandler(0, chatMessage, this)

        // PushPayloadHelper assembles the map that PubNub expects, with pn_gcm for FCM and pn_apns
        // for APNs next to the common entries.
        val builder = PushPayloadHelper()
        val fcmNotification = PushPayloadHelper.FCMPayload.Notification().apply {
            setTitle(chatMessage.sender_name)
            setBody(chatMessage.content)
        }
        val fcmV2 = PushPayloadHelper.FCMPayload().apply {
            setNotification(fcmNotification)
            setData(hashMapOf<String, Any>("channel_name" to chan))
        }

        // In the APNs custom part, pn_exceptions lists the FCM token. The APNs2 target below
        // excludes the same token through setExcludeDevices.
        val apns = PushPayloadHelper.APNSPayload().apply {
            setAps(PushPayloadHelper.APNSPayload.APS().apply {
                setAlert(mapOf("title" to chatMessage.sender_name, "body" to chatMessage.content))
                setSound("default")
            })
            setCustom(mapOf<String, Any>("pn_exceptions" to arrayOf(exceptionsName), "channel_name" to chan))
        }

        // APNs2 target: the topic comes from the apns_topic string resource, and the environment
        // is PRODUCTION when PubNubManager.subscribed is true and DEVELOPMENT otherwise.
        val apns2 = PushPayloadHelper.APNSPayload.APNS2Configuration().apply {
            setTargets(listOf(PushPayloadHelper.APNSPayload.APNS2Configuration.Target().apply {
                setTopic(ctx.getString(R.string.apns_topic))
                setEnvironment(if (PubNubManager.subscribed) PNPushEnvironment.PRODUCTION else PNPushEnvironment.DEVELOPMENT)
                setExcludeDevices(listOf(exceptionsName))
            }))
            setVersion("v2")
        }

        apns.setApns2Configurations(listOf(apns2))
        builder.setApnsPayload(apns)
        builder.setFcmPayload(fcmV2)
        // The whole ChatMessage object is published under "data", beside the push parts.
        builder.setCommonPayload(mapOf<String, Any>("data" to chatMessage))

        // The built map is copied into a mutable map so that its pn_gcm entry can be replaced
        // below.
        val msg = builder.build().toMutableMap()
        // The sender's own device is excluded from the FCM push as well
        val fcmPayload = (msg["pn_gcm"] as MutableMap<String, Any>).toMutableMap()
        // pn_gcm (the SDK's FCM key) is present because `fcmPayload` was set; the cast relies on that.
        fcmPayload["pn_exceptions"] = listOf(exceptionsName)
        msg["pn_gcm"] = fcmPayload
        println("Without exception $msg")

        // A null PubNub instance makes the publish do nothing, and no callback arrives.
        val pubnub = PubNubManager.pubnub
        pubnub?.publish()?.channel(chan)?.message(msg)?.async(ResultCallback(cCallback, 2))
    }

    /**
     * Turns the trimmed input into a ChatMessage of type "message" stamped with the current time,
     * adds reply fields when the preview is visible, and publishes it. Blank input, such as only
     * spaces, does nothing. When the adapter is still unset, the message is parked in
     * pendingMessage. setupChatList(false) then builds the list and publishes it without starting
     * a history fetch.
     */
    fun sendTypedMessage() {
        // Leading and trailing whitespace is removed before the blank check, so the message never
        // carries it.
        val text = binding.inputField.text.trim().toString()

        if (text.isNotBlank()) {
            val calendar = Calendar.getInstance()
            // created_at is UTC at second precision with a literal Z, and Locale.US keeps the
            // digits ASCII. For example, a send at 14:05:09 UTC ends in T14:05:09Z.
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",  Locale.US)
            dateFormatter.timeZone = TimeZone.getTimeZone("GMT")
            val dateString = dateFormatter.format(calendar.time)

            val chatMessage = ChatMessage()
            chatMessage.content = text
            chatMessage.content_v1 = text
            chatMessage.created_at = dateString
            chatMessage.sender_ref_id = chatArgs.ownRefId
            chatMessage.sender_name = chatArgs.ownName
            chatMessage.has_sender_liked = false
            chatMessage.has_receiver_liked = false
            chatMessage.type = "message"

            // Local creation time
            chatMessage.timestampCreated = System.currentTimeMillis()

            // Reply fields are set only while the preview is shown. previous_message is the
            // preview's primary text, and own_message is true when the replied-to row was sent by
            // this user. The reply key comes from replyMessage, which must be non-null here.
            if (binding.layoutReply.visibility == View.VISIBLE) {
                chatMessage.previous_message = binding.primaryText.text.toString()
                chatMessage.previous_chat_type = replyMessage?.type
                chatMessage.own_message = replyMessage?.sender_ref_id == chatArgs.ownRefId
                chatMessage.reply_firebase_message_id = replyMessage!!.messageKey
            }

            // Reading a lateinit property before it is set throws, so this check decides between
            // parking the message and publishing it now.
            if (!::chatAdapter.isInitialized) {
                pendingMessage = chatMessage
                setupChatList(false)
                return
            }
            // With the adapter present, the message is published right away.
            sendPushNotification(chatMessage)
        }
    }

    /**
     * Switches from the first-message panel to the input view and creates ChatAdapter2 over the
     * shared chatMessages list. It then wires layout changes, scrolling, the swipe gesture and the
     * reply close icon, and may start the first forward fetch. forward true with noMoreMessages
     * false triggers the fetch. sendTypedMessage passes false, so only the pending message is
     * published.
     */
    fun setupChatList(forward: Boolean) {
        binding.infoLayout.visibility = View.GONE
        binding.detailsLayout.visibility = View.GONE
        binding.inputField.visibility = View.VISIBLE
        binding.closeIcon.visibility = View.VISIBLE

        val ctx = requireContext()
        // The adapter receives the fragment as its trivia argument only when the arguments allow
        // trivia. It receives the handler of code 1 as its callback and appInfo as its last
        // argument.
        val adapter = ChatAdapter2(
            ctx,
            chatMessages,
            chatArgs.ownRefId,
            chatArgs.partnerRefId,
            chatArgs.partnerName,
            chatArgs.partnerAvatar,
            chatArgs.ownAvatar,
            chatArgs.isInitiator,
            ChatFragmentHandler(this, 1),
            if (chatArgs.canStartTrivia) this else null,
            null,
            appInfo
        )

        // The adapter is assigned before the pending message is published. From here on, the
        // isInitialized checks in sendTypedMessage, audioPlayer, onPause, onResume and
        // onDestroyView find it.
        chatAdapter = adapter
        pendingMessage?.let {
            sendPushNotification(it)
            pendingMessage = null
        }

        val list = binding.itemList
        list.context
        // A new LinearLayoutManager is created on each call. updateMessageList casts the manager
        // back to LinearLayoutManager to read and restore the scroll position.
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        // The layout-change and scroll listeners receive this fragment. They are added each time
        // setupChatList runs.
        val layoutChangeListener = ChatLayoutChangeListener(list, this)
        list.addOnLayoutChangeListener(layoutChangeListener)

        list.addOnScrollListener(ChatScrollListener(this, 0))

        val context2 = list.context
        // Row swipes go through an ItemTouchHelper with SwipeShareCallback, which receives the
        // delegate built with code 18. The reply close icon gets code 0.
        val callback = MultiTypeDelegate(this, 18)
        val swipeShareCallback = SwipeShareCallback(context2, callback)
        binding.closeReplyIcon.setOnClickListener(ChatClickListener2(this, 0))
        val helper = androidx.recyclerview.widget.ItemTouchHelper(swipeShareCallback)
        helper.attachToRecyclerView(list)

        // The first load happens only when asked for and while the end of history has not been
        // reached.
        if (forward && !noMoreMessages) {
            fetchMessages(true)
        }
    }

    /**
     * Puts a batch in front of the current rows, strips every date row, and rebuilds them so that
     * each day string starts with one header. It then refreshes the adapter and restores or moves
     * the scroll. It also ends a load by clearing isLoadingMessages and hiding the progress bar.
     * newMessages is extended in place, because it also serves as the combined list.
     */
    fun updateMessageList(newMessages: ArrayList<ChatMessage>, scrollToEnd: Boolean) {
        // The manager is null when it is not a LinearLayoutManager. In that case no position is
        // read and no scroll happens.
        val mgr = binding.itemList.layoutManager as? LinearLayoutManager

        // Headers are rebuilt from scratch on every update, so the set must be empty before the
        // loop starts.
        renderedDateHeaders.clear()

        // The position and pixel offset of the top visible row are read before the data changes.
        // They are -1 and 0 when nothing is visible.
        val firstVis = mgr?.findFirstVisibleItemPosition() ?: -1

        val vTmp = mgr?.findViewByPosition(firstVis)
        val topOffset = vTmp?.top ?: 0

        // Batch size before merging. When not scrolling to the end, the list moves to this index
        // so the rows that were on screen stay near the top. Example: a batch of 15, with the top
        // row 40 px above the edge, scrolls to index 15 with offset -40.
        val oldCount = newMessages.size

        // Put the new messages in front of the current ones
        val combinedList = newMessages

        // Worked example: rows [dateB, m3, m4] plus batch [m1, m2] give [m1, m2, dateB, m3, m4].
        // Removing dates leaves [m1, m2, m3, m4]. With m1 and m2 on day A and m3 and m4 on day B,
        // the rebuild yields [dateA, m1, m2, dateB, m3, m4].
        combinedList.addAll(chatMessages)
        chatMessages.clear()
        chatMessages.addAll(combinedList)

        // Dropping every "date" row first keeps headers from doubling when batches are merged
        // again and again.
        val filteredList = chatMessages.filter {
            it.type != "date"
        } as ArrayList<ChatMessage>

        val filteredList2 = filteredList.toMutableList()

        chatMessages.clear()
        chatMessages.addAll(filteredList2)

        // Receives the final rows: each header placed just before the first message of its day,
        // followed by the messages in their merged order.
        val filteredList3 = ArrayList<ChatMessage>()

        // A date row goes before the first message of each day
        for (message in filteredList2) {
            val date = message.created_at

            val dayString = AppUtils.getDateHeader(date);

            // Headers follow list order. The first row of a day in the list gets the header. If
            // the rows of a day are not adjacent, the later ones get no second header.
            if (!renderedDateHeaders.contains(dayString)) {

                renderedDateHeaders.add(dayString);

                // The header row is a copy of the message it precedes with type "date", so it
                // carries that message's created_at and key.
                val dateMessage = ChatMessage(
                    messageKey = message.messageKey,
                    previous_chat_type = message.previous_chat_type,
                    has_sender_liked = message.has_sender_liked,
                    created_at = message.created_at,
                    own_message = message.own_message,
                    content = message.content,
                    content_v1 = message.content_v1,
                    sender_ref_id = message.sender_ref_id,
                    has_receiver_liked = message.has_receiver_liked,
                    question = message.question,
                    previous_message = message.previous_chat_type,
                    message = message.message,
                    messageTimeToken = message.messageTimeToken,
                    type = "date"
                );

                filteredList3.add(dateMessage);
            }

            // Only the first "audio_prompt" row with a non-null url is taken. The flag is set
            // before the url is checked for emptiness, so an empty url also ends the search for
            // this fragment.
            if (message.type == "audio_prompt" && !hasDownloadedAudioPrompt) {

                val url = message.message
                if (url != null) {
                    hasDownloadedAudioPrompt = true;

                    if (url.isNotEmpty()) {
                        val ctx = requireContext()
                        // The file name gets the current time in milliseconds appended. The
                        // download writes to that file's path, and ResponseCallback with code 1
                        // receives the file when the LiveData reports back.
                        val name = "DownloadedAudio" + Date().time
                        val tmp = ImageUtils.findOrCreateFile(ctx, name)
                        val viewModel = chatViewModel
                        val repository = viewModel.repository
                        val path = tmp.path
                        val audioLiveData = repository.downloadAudio(url, path).asLiveData()
                        val owner = viewLifecycleOwner
                        val responseCallback = ResponseCallback(1, this, tmp)
                        val responseObserver = ObserverAdapter(responseCallback, 3)
                        audioLiveData.observe(owner, responseObserver)
                    }
                }
            }
            filteredList3.add(message);
        }

        // The rebuilt rows replace the content of the shared list, and the adapter is then handed
        // the same list object.
        chatMessages.clear()
        chatMessages.addAll(filteredList3)
        chatAdapter.updateMessages(chatMessages)

        // With scrollToEnd the target is the last index; for example, 6 rows give 5. Otherwise it
        // is the batch size when a row was visible, and 0 when none was.
        val position = if (scrollToEnd) {
            chatMessages.size - 1
        } else {
            if (firstVis != -1) oldCount else 0
        }
        mgr?.scrollToPositionWithOffset(position, topOffset)

        // Every rendered batch ends here, an empty one included. isLoadingMessages goes false and
        // the bar is hidden.
        isLoadingMessages = false
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Footer content for "user ready, partner not yet". Only secondaryButton stays visible, and
     * confirm, cancel and retry are hidden.
     */
    fun showWaitingState() {
        val ui = binding
        ui.heading.text = "Stay Tuned"
        ui.caption.text = "We’ll let you know when you’re both ready."
        ui.secondaryButton.visibility = View.VISIBLE
        ui.retryButton.visibility = View.GONE
        ui.confirmButton.visibility = View.GONE
        ui.cancelButton.visibility = View.GONE
    }

    /**
     * Footer content for "user not ready". Confirm and cancel are shown, and secondary and retry
     * are hidden.
     */
    fun showInvitationState() {
        // `canMakeAudioCall` chooses audio wording, and anything else chooses video wording, as in
        // `initiateChatState`.
        val isAudio = homeViewModel.canMakeAudioCall
        // Example: with canMakeAudioCall false and the partner named in the arguments, the
        // question asks about a video call with that name across two lines.
        binding.heading.text =
            if (isAudio) "Are you interested in a\naudio call with ${chatArgs.partnerName}?"
            else "Are you interested in a\nvideo call with ${chatArgs.partnerName}?"
        binding.caption.text = "Private until you’re both ready."
        binding.secondaryButton.visibility = View.GONE
        binding.retryButton.visibility = View.GONE
        binding.confirmButton.visibility = View.VISIBLE
        binding.cancelButton.visibility = View.VISIBLE
    }

    /**
     * Opens the purchase destination with the source "chat_screen", and only while isBlocked is
     * false; otherwise nothing happens.
     */
    fun showPurchaseScreen() {
        if (!homeViewModel.isBlocked) {
            val boughtFromArgs: BoughtFromArgs = BoughtFromArgs("chat_screen", 1)
            navController.navigate(boughtFromArgs)
        }
    }

    /**
     * Takes one call off the cached own info and opens the audio or the video call screen, chosen
     * by canMakeAudioCall just as in the banner. Example: audio_calls_left 3 becomes 2 before
     * navigation. The count changes only in the shared homeViewModel object, and nothing is taken
     * off when ownInfo2 is null. The own avatar falls back to an empty string.
     */
    fun startCall() {
        if (homeViewModel.canMakeAudioCall) {
            val ownInfo = homeViewModel.ownInfo2
            if (ownInfo != null) {
                ownInfo.audio_calls_left = ownInfo.audio_calls_left - 1
            }
            val startAudioCall: StartAudioCall = StartAudioCall(
                chatArgs.partnerRefId,
                chatArgs.partnerName,
                chatArgs.partnerAvatar,
                "channelName", "appId", "token", "userId", true, "duration",
                homeViewModel.avatar ?: ""
            )
            navController.navigate(startAudioCall)
        } else {
            val ownInfo2 = homeViewModel.ownInfo2
            if (ownInfo2 != null) {
                ownInfo2.video_calls_left = ownInfo2.video_calls_left - 1
            }
            val startVideoCall: StartVideoCall = StartVideoCall(
                chatArgs.partnerRefId,
                chatArgs.partnerName,
                chatArgs.partnerAvatar,
                "channelName", "appId", "token", "userId", true, "duration",
                homeViewModel.avatar ?: ""
            )
            navController.navigate(startVideoCall)
        }
    }

    /**
     * `canMakeAudioCall` picks the audio or the video toggle, with handlers 6 and 7. Both use
     * `conversationId`, which is copied from the arguments in `onViewCreated`.
     */
    fun toggleCall() {
        if (homeViewModel.canMakeAudioCall) {
            val viewModel = chatViewModel

            val repository = viewModel.repository
            val callConversationId = conversationId

            val liveData = repository.toggleAudioCall(callConversationId).asLiveData()
            liveData.observe(viewLifecycleOwner, ObserverAdapter(ChatFragmentHandler(this, 6), 3))
        } else {
            val viewModel2 = chatViewModel
            val repository2 = viewModel2.repository
            val callConversationId2 = conversationId

            val liveData2 = repository2.toggleVideoCall(callConversationId2).asLiveData()
            liveData2.observe(viewLifecycleOwner, ObserverAdapter(ChatFragmentHandler(this, 7), 3))
        }
    }

    /**
     * When the arguments allow trivia, this navigates to the trivia call and passes the
     * conversation id as text. Otherwise it shows the out-of-trivia sheet, which names the partner
     * from the partnerName field that onViewCreated copies from the arguments.
     */
    fun handleCallRequest() {
        if (chatArgs.canStartTrivia) {
            val triviaCall: StartTriviaCall = StartTriviaCall(
                chatArgs.partnerRefId,
                chatArgs.partnerName,
                chatArgs.partnerAvatar,
                chatArgs.conversationId.toString(),
                "", "", "", "", "", true, "",
                homeViewModel.avatar ?: ""
            )
            navController.navigate(triviaCall)
            return
        }

        // Every property of the shared sheet is overwritten before showing, so settings from an
        // earlier dialog do not carry over.
        val dialog = genericBottomDialog
        dialog.title = "Oops!"
        dialog.message = ("You've exhausted the number of Trivia games with $partnerName")
        dialog.buttonText = "Okay"
        dialog.onButtonClick = ActionCallback(3)
        dialog.show(childFragmentManager, "Out of Audio Calls")
    }

    /**
     * Each call flips expandedLayout and turns bannerImage a further 180 degrees, so two calls
     * bring the image back to its starting angle. The flag is flipped last, after it has chosen
     * the visibility.
     */
    fun toggleReplyPanel() {
        binding.expandedLayout.visibility =
            if (isReplyExpanded) View.GONE else View.VISIBLE
        binding.bannerImage.animate().rotationBy(180f)
        isReplyExpanded = !isReplyExpanded
    }

    fun openProfileScreen() {
        // The cached selfProfile is cleared before navigating to the state from
        // Utils.createConfigState, which receives the partner's ref id and the argument
        // conversation id.
        homeViewModel.selfProfile = null

        val navigateToSettingsState = Utils.createConfigState(
            false,
            false,
            true,
            chatArgs.partnerRefId,
            chatArgs.conversationId,
            false, false, 0, -1, 0, 0x7C0
        )

        navController.navigate(navigateToSettingsState)
    }

    /**
     * Taps on the chat's controls act only while the chat shows its view. (`isBlocked` is the
     * view model's `canSendMessage`, which the send path checks itself.)
     */
    val canProceed: Boolean
        get() = isAdded && view != null

    /** The audio player of the chat rows, once the list exists. */
    val audioPlayer: ChatAdapter2?
        get() = if (::chatAdapter.isInitialized) chatAdapter else null

    fun togglePreview() = toggleReplyPanel()

    /** Refreshes the call-readiness texts after the own "ready" choice changed. */
    fun setUserReadySelectedText() {
        if (isUserReady) showWaitingState() else showInvitationState()
    }

    /** Sends the own call readiness (audio or video toggle) to the server. */
    fun sendCallRequestViaMessage() = toggleCall()

    /** Called once own info is loaded: the input accepts text unless the chat is blocked. */
    fun updateInputState() {
        binding.inputField.isEnabled = !homeViewModel.isBlocked
    }

    /** Sending is locked for this account: explain and offer the plans. */
    fun showMessagingLocked() {
        // Reuses the shared genericBottomDialog. Its button lambda calls showPurchaseScreen, which
        // still checks isBlocked before navigating.
        val dialog = genericBottomDialog
        dialog.title = "Oops!"
        dialog.message = "Upgrade your plan to keep chatting with ${chatArgs.partnerName}."
        dialog.buttonText = "Upgrade"
        dialog.onButtonClick = { showPurchaseScreen() }
        AppUtils.showDialogSafely(dialog, childFragmentManager, "Messaging Locked")
    }

    /** Back on the chat screen: closes the reply preview or the expanded panel first. */
    fun handleBackPress() {
        // The reply preview closes first, then the expanded panel. Only with both closed does Back
        // leave the screen.
        if (binding.layoutReply.visibility == View.VISIBLE) {
            clearReplyPreview()
        } else if (isReplyExpanded) {
            toggleReplyPanel()
        } else {
            navController.navigateUp()
        }
    }

    // --- HomeRefreshListener Implementation ---
    override fun onPubnubStatusChanged(status: String) {
        // Listener callbacks are posted to the main looper so that the runnables can touch views
        // whatever thread calls them. The runnable built with code 21 receives the status.
        val runnable = ChatUiRunnable(21, this, status)
        Handler(Looper.getMainLooper()).post(runnable)
    }

    override fun onMessageDelivered(
        actionToken: Long,
        channelToken: Long,
        message: ChatMessage
    ) {
        // The action and channel timetokens and the message go to ChatActionTokenUpdater on the
        // main thread.
        val runnable = ChatActionTokenUpdater(this, actionToken, message, channelToken)
        Handler(Looper.getMainLooper()).post(runnable)
    }

    override fun onHistoryLoaded() {
        // Unlike most callbacks here, this one touches views directly, so it has to be called on
        // the main thread. It marks the session as logged in and runs a deferred forward fetch if
        // one is waiting.
        binding.progressBar.visibility = View.GONE
        homeViewModel.isLoggedIn = true
        if (pendingFetch) {
            fetchMessages(true)
            pendingFetch = false
        }
    }

    override fun onMessageReceived(
        receivedMessage: ChatMessage,
        channel: String
    ) {
        val handler = Handler(Looper.getMainLooper())
        // ChatMessageDispatch receives the message, its channel, this fragment and code 3, and
        // runs on the main thread.
        val dispatchTask = ChatMessageDispatch(receivedMessage, channel, this, 3)
        handler.post(dispatchTask)
    }

    override fun onChannelEvent(type: Long, event: String) {
        // ChatTimeTokenRunnable receives the event text and its type on the main thread.
        val runnable = ChatTimeTokenRunnable(this, event, type)
        Handler(Looper.getMainLooper()).post(runnable)
    }

    override fun onNoMessages(forward: Boolean) {
        // Handles the case of no further messages. It marks the end of PubNub history, then either
        // re-renders what is loaded or turns to the repository history using the date of the first
        // loaded row.
        println("On No message")
        noMoreMessages = true

        // Current time is the fallback reference date
        val calendar = Calendar.getInstance()
        // With no locale given, the default locale is used. The zone is GMT, so the fallback has
        // the same UTC shape as created_at.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        dateFormatter.timeZone = TimeZone.getTimeZone("GMT")

        // The first loaded message's date is the reference for the history request
        val oldestCreatedAt = if (chatMessages.isNotEmpty()) {
            // The first row counts as the oldest. A leading "date" row carries the same created_at
            // as the message it copies, so the reference date is the same either way.
            val createdAt = chatMessages.first().created_at ?: ""
            renderedDateHeaders.clear()
            createdAt
        } else ""

        // Falls back to the current time when nothing is loaded or the first row has no
        // created_at.
        val dateStr = if (oldestCreatedAt.isNotEmpty()) oldestCreatedAt else dateFormatter.format(calendar.time)
        lastMessageDate = dateStr

        // Same decision as the end-of-history branch in onMessagesFetched, but the batch is empty.
        // Rendering an empty batch still clears isLoadingMessages and hides the progress bar.
        if (historyFetched || !chatArgs.hasOlderMessages) {
            historyFetched = true
            val emptyList = ArrayList<ChatMessage>()
            updateMessageList(emptyList, forward)
        } else {
            fetchMessagesBefore(ArrayList(), forward, dateStr)
        }
    }

    override fun onConnectionStatusChanged(
        event: String,
        status: String,
        listener: Boolean
    ) {
        val handler = Handler(Looper.getMainLooper())

        // DeferredActionRunnable receives the event, the status and the listener flag on the main
        // thread.
        val runnable = DeferredActionRunnable(this, event, status, listener)
        handler.post(runnable)
    }

    override fun onMessagesUpdated(list: List<String>) {
        // The string list goes to the runnable built with code 22 on the main thread.
        val runnable = ChatUiRunnable(22, this, list)
        Handler(Looper.getMainLooper()).post(runnable)
    }

    override fun onDisconnected() {
        println("On Disconnect")
        // ChatStateActions is built with code 0 here and with code 1 in onConnected.
        Handler(Looper.getMainLooper()).post(
            ChatStateActions(this, 0)
        )
    }

    override fun onMessageChanged(message: ChatMessage) {
        // ChatMessageTask receives the changed message on the main thread.
        val runnable = ChatMessageTask(message, this)
        Handler(Looper.getMainLooper()).post(runnable)
    }

    override fun onConnected() {
        println("On Connect")
        Handler(Looper.getMainLooper()).post(
            ChatStateActions(this, 1)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        println("on Destroy")
    }

    // MARK: - Lifecycle

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer and releases the adapter's audio when the view goes away. The
        // isInitialized check avoids reading an unset lateinit adapter.
        countDownTimer?.cancel()
        if (::chatAdapter.isInitialized) {
            chatAdapter.releaseAudio()
        }
    }

    /**
     * While `usePubnub` is true, a pause wipes the list and the paging state and detaches
     * from PubNub. `onResume` then reloads from the newest page.
     */
    override fun onPause() {
        super.onPause()
        if (homeViewModel.usePubnub == true) {
            // The adapter is given the emptied list, so it shows no rows from before the pause.
            chatMessages.clear()
            if (::chatAdapter.isInitialized) {
                chatAdapter.updateMessages(chatMessages)
            }
            currentPage = null
            pageNumber = 1
            noMoreMessages = false
            historyFetched = false
            needsReload = true
            lastMessageDate = ""
            PubNubManager.listener = null
        }
        println("on Pause")
    }

    override fun onResume() {
        super.onResume()

        // Reattaches as the listener. It loads the newest page only when the list exists, onPause
        // asked for a reload, and no deferred fetch is waiting; currentPage was reset to null by
        // onPause.
        if (homeViewModel.usePubnub) {
            PubNubManager.listener = this

            if (::chatAdapter.isInitialized) {
                if (needsReload && !pendingFetch) fetchMessages(true)
            }
        }

        // The status bar is styled on every resume: light-appearance flag set and the color taken
        // from R.color.f_six.
        val window: Window = requireActivity().getWindow()

        val rootLayout = binding.root
        // Dark status bar icons
        val windowInsets = androidx.core.view.WindowInsetsControllerCompat(window, rootLayout)
        windowInsets.isAppearanceLightStatusBars = true
        requireActivity().getWindow()
            .setStatusBarColor(androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.f_six, null))
    }

    /**
     * Binds the layout by hand, looking up each required child in turn. The first child not found
     * ends in the NullPointerException at the bottom, which names that view. With every lookup
     * successful, it builds DetailScreenBinding, copies the arguments into fields, calls
     * initiateChatState, and wires the header, the avatar and, when canInitiateMessage is set, the
     * first-message panel. Some views are only checked for presence and are not passed to the
     * binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Holds the id of the view being looked up, for the error message
        var id = R.id.backButton
        // Each step updates id before its lookup, so after a failure id holds exactly the view
        // that was not found.
        val imageView: ImageView? = ViewBindings.findChildViewById<View>(view, R.id.backButton) as ImageView?
        if (imageView != null) {
            id = R.id.linearLayout
            val linearLayout: LinearLayout? = ViewBindings.findChildViewById<View>(view, R.id.linearLayout) as LinearLayout?
            if (linearLayout != null) {
                id = R.id.captionView
                val textView: TextView? = ViewBindings.findChildViewById<View>(view, R.id.captionView) as TextView?
                if (textView != null) {
                    id = R.id.labelView
                    val textView2: TextView? = ViewBindings.findChildViewById<View>(view, R.id.labelView) as TextView?
                    if (textView2 != null) {
                        id = 2131362042
                        if ((ViewBindings.findChildViewById<View>(view, 2131362042) as View?) != null) {
                            id = R.id.imageView2
                            val imageView2: ImageView? = ViewBindings.findChildViewById<View>(view, R.id.imageView2) as ImageView?
                            if (imageView2 != null) {
                                id = R.id.imageView3
                                val imageView3: ImageView? = ViewBindings.findChildViewById<View>(view, R.id.imageView3) as ImageView?
                                if (imageView3 != null) {
                                    id = R.id.constraintLayout
                                    val constraintLayout: ConstraintLayout? = ViewBindings.findChildViewById<View>(view, R.id.constraintLayout) as ConstraintLayout?
                                    if (constraintLayout != null) {
                                        id = R.id.textView3
                                        val textView3: TextView? = ViewBindings.findChildViewById<View>(view, R.id.textView3) as TextView?
                                        if (textView3 != null) {
                                            id = R.id.imageView4
                                            val imageView4: ImageView? = ViewBindings.findChildViewById<View>(view, R.id.imageView4) as ImageView?
                                            if (imageView4 != null) {
                                                id = R.id.overlayView
                                                val innerView: View? = ViewBindings.findChildViewById<View>(view, R.id.overlayView) as View?
                                                if (innerView != null) {
                                                    id = R.id.constraintLayout2
                                                    val constraintLayout2: ConstraintLayout? = ViewBindings.findChildViewById<View>(view, R.id.constraintLayout2) as ConstraintLayout?
                                                    if (constraintLayout2 != null) {
                                                        id = R.id.linearLayout2
                                                        val linearLayout2: LinearLayout? = ViewBindings.findChildViewById<View>(view, R.id.linearLayout2) as LinearLayout?
                                                        if (linearLayout2 != null) {
                                                            id = 2131362291
                                                            if ((ViewBindings.findChildViewById<View>(view, 2131362291) as ConstraintLayout?) != null) {
                                                                id = 2131362352
                                                                if ((ViewBindings.findChildViewById<View>(view, 2131362352) as ConstraintLayout?) != null) {
                                                                    id = R.id.container
                                                                    if ((ViewBindings.findChildViewById<View>(view, R.id.container) as ConstraintLayout?) != null) {
                                                                        id = R.id.constraintLayout3
                                                                        val constraintLayout3: ConstraintLayout? = ViewBindings.findChildViewById<View>(view, R.id.constraintLayout3) as ConstraintLayout?
                                                                        if (constraintLayout3 != null) {
                                                                            id = 2131362486
                                                                            val button: Button? = ViewBindings.findChildViewById<View>(view, 2131362486) as Button?
                                                                            if (button != null) {
                                                                                id = R.id.textView4
                                                                                val textView4: TextView? = ViewBindings.findChildViewById<View>(view, R.id.textView4) as TextView?
                                                                                if (textView4 != null) {
                                                                                    id = R.id.textView5
                                                                                    val textView5: TextView? = ViewBindings.findChildViewById<View>(view, R.id.textView5) as TextView?
                                                                                    if (textView5 != null) {
                                                                                        id = R.id.imageView5
                                                                                        val imageView5: ImageView? = ViewBindings.findChildViewById<View>(view, R.id.imageView5) as ImageView?
                                                                                        if (imageView5 != null) {
                                                                                            id = R.id.linearLayout3
                                                                                            val linearLayout3: LinearLayout? = ViewBindings.findChildViewById<View>(view, R.id.linearLayout3) as LinearLayout?
                                                                                            if (linearLayout3 != null) {
                                                                                                id = 2131362801
                                                                                                if ((ViewBindings.findChildViewById<View>(view, 2131362801) as TextView?) != null) {
                                                                                                    id = R.id.progressBar
                                                                                                    val progressBar: ProgressBar? = ViewBindings.findChildViewById<View>(view, R.id.progressBar) as ProgressBar?
                                                                                                    if (progressBar != null) {
                                                                                                        id = 2131362863
                                                                                                        val recyclerView: RecyclerView? = ViewBindings.findChildViewById<View>(view, 2131362863) as RecyclerView?
                                                                                                        if (recyclerView != null) {
                                                                                                            id = R.id.cancelLink
                                                                                                            val imageView6: ImageView? = ViewBindings.findChildViewById<View>(view, R.id.cancelLink) as ImageView?
                                                                                                            if (imageView6 != null) {
                                                                                                                id = R.id.editText
                                                                                                                val editText: EditText? = ViewBindings.findChildViewById<View>(view, R.id.editText) as EditText?
                                                                                                                if (editText != null) {
                                                                                                                    id = R.id.textView6
                                                                                                                    val textView6: TextView? = ViewBindings.findChildViewById<View>(view, R.id.textView6) as TextView?
                                                                                                                    if (textView6 != null) {
                                                                                                                        id = R.id.textView7
                                                                                                                        val textView7: TextView? = ViewBindings.findChildViewById<View>(view, R.id.textView7) as TextView?
                                                                                                                        if (textView7 != null) {
                                                                                                                            id = R.id.imageView7
                                                                                                                            val imageView7: ImageView? = ViewBindings.findChildViewById<View>(view, R.id.imageView7) as ImageView?
                                                                                                                            if (imageView7 != null) {
                                                                                                                                id = R.id.imageView8
                                                                                                                                val imageView8: ImageView? = ViewBindings.findChildViewById<View>(view, R.id.imageView8) as ImageView?
                                                                                                                                if (imageView8 != null) {
                                                                                                                                    id = R.id.button2
                                                                                                                                    val button2: Button? = ViewBindings.findChildViewById<View>(view, R.id.button2) as Button?
                                                                                                                                    if (button2 != null) {
                                                                                                                                        id = R.id.imageView9
                                                                                                                                        val imageView9: ImageView? = ViewBindings.findChildViewById<View>(view, R.id.imageView9) as ImageView?
                                                                                                                                        if (imageView9 != null) {
                                                                                                                                            id = R.id.linearLayout4
                                                                                                                                            val linearLayout4: LinearLayout? = ViewBindings.findChildViewById<View>(view, R.id.linearLayout4) as LinearLayout?
                                                                                                                                            if (linearLayout4 != null) {
                                                                                                                                                id = R.id.button3
                                                                                                                                                val button3: Button? = ViewBindings.findChildViewById<View>(view, R.id.button3) as Button?
                                                                                                                                                if (button3 != null) {
                                                                                                                                                    id = R.id.button4
                                                                                                                                                    val button4: Button? = ViewBindings.findChildViewById<View>(view, R.id.button4) as Button?
                                                                                                                                                    if (button4 != null) {
                                                                                                                                                        id = R.id.textView8
                                                                                                                                                        val textView8: TextView? = ViewBindings.findChildViewById<View>(view, R.id.textView8) as TextView?
                                                                                                                                                        if (textView8 != null) {
                                                                                                                                                            id = R.id.textView9
                                                                                                                                                            val textView9: TextView? = ViewBindings.findChildViewById<View>(view, R.id.textView9) as TextView?
                                                                                                                                                            if (textView9 != null) {
                                                                                                                                                                id = 2131363348
                                                                                                                                                                if ((ViewBindings.findChildViewById<View>(view, 2131363348) as RelativeLayout?) != null) {
                                                                                                                                                                    id = R.id.linearLayout5
                                                                                                                                                                    val linearLayout5: LinearLayout? = ViewBindings.findChildViewById<View>(view, R.id.linearLayout5) as LinearLayout?
                                                                                                                                                                    if (linearLayout5 != null) {
                                                                                                                                                                        id = R.id.button5
                                                                                                                                                                        val button5: Button? = ViewBindings.findChildViewById<View>(view, R.id.button5) as Button?
                                                                                                                                                                        if (button5 != null) {
                                                                                                                                                                            id = 2131363352
                                                                                                                                                                            if ((ViewBindings.findChildViewById<View>(view, 2131363352) as View?) != null) {
                                                                                                                                                                                // The constructor takes the views in this order and
                                                                                                                                                                                // casts the root to ConstraintLayout, so the layout
                                                                                                                                                                                // root must be a ConstraintLayout.
                                                                                                                                                                                binding =
                                                                                                                                                                                    DetailScreenBinding(
                                                                                                                                                                                        view as ConstraintLayout,
                                                                                                                                                                                        imageView,
                                                                                                                                                                                        linearLayout,
                                                                                                                                                                                        textView,
                                                                                                                                                                                        textView2,
                                                                                                                                                                                        imageView2,
                                                                                                                                                                                        imageView3,
                                                                                                                                                                                        constraintLayout,
                                                                                                                                                                                        textView3,
                                                                                                                                                                                        imageView4,
                                                                                                                                                                                        innerView,
                                                                                                                                                                                        constraintLayout2,
                                                                                                                                                                                        linearLayout2,
                                                                                                                                                                                        constraintLayout3,
                                                                                                                                                                                        button,
                                                                                                                                                                                        textView4,
                                                                                                                                                                                        textView5,
                                                                                                                                                                                        imageView5,
                                                                                                                                                                                        linearLayout3,
                                                                                                                                                                                        progressBar,
                                                                                                                                                                                        recyclerView,
                                                                                                                                                                                        imageView6,
                                                                                                                                                                                        editText,
                                                                                                                                                                                        textView6,
                                                                                                                                                                                        textView7,
                                                                                                                                                                                        imageView7,
                                                                                                                                                                                        imageView8,
                                                                                                                                                                                        button2,
                                                                                                                                                                                        imageView9,
                                                                                                                                                                                        linearLayout4,
                                                                                                                                                                                        button3,
                                                                                                                                                                                        button4,
                                                                                                                                                                                        textView8,
                                                                                                                                                                                        textView9,
                                                                                                                                                                                        linearLayout5,
                                                                                                                                                                                        button5
                                                                                                                                                                                    )
                                                                                                                                                                                // navController has to be set here, before any click
                                                                                                                                                                                // handler or navigation method runs.
                                                                                                                                                                                this.navController =
                                                                                                                                                                                    NavHostFragment.findNavController(this)

                                                                                                                                                                                // The home status LiveData is observed with the
                                                                                                                                                                                // handler of code 0 for as long as the view lives.
                                                                                                                                                                                val statusData = homeViewModel.statusLiveData
                                                                                                                                                                                val owner = viewLifecycleOwner
                                                                                                                                                                                val statusHandler = ChatFragmentHandler(
                                                                                                                                                                                    this,
                                                                                                                                                                                    0
                                                                                                                                                                                )
                                                                                                                                                                                val statusObserver = ObserverAdapter(statusHandler, 3)
                                                                                                                                                                                statusData.observe(owner, statusObserver)

                                                                                                                                                                                // The list is emptied because the fragment instance,
                                                                                                                                                                                // and its chatMessages, can outlive a destroyed
                                                                                                                                                                                // view, for example while on the back stack.
                                                                                                                                                                                this.chatMessages.clear()
                                                                                                                                                                                // These fields must be set before initiateChatState,
                                                                                                                                                                                // which reads canInitiateMessage and both ready
                                                                                                                                                                                // flags.
                                                                                                                                                                                this.canInitiateMessage =
                                                                                                                                                                                    this.chatArgs.canSendMessage
                                                                                                                                                                                this.conversationId =
                                                                                                                                                                                    this.chatArgs.conversationId
                                                                                                                                                                                this.partnerName =
                                                                                                                                                                                    this.chatArgs.partnerName
                                                                                                                                                                                // Both ready flags depend on `canMakeAudioCall` as well as
                                                                                                                                                                                // the arguments.
                                                                                                                                                                                this.isUserReady =
                                                                                                                                                                                    if (this.homeViewModel.canMakeAudioCall) this.chatArgs.ownAudioCallEnabled else this.chatArgs.ownVideoCallEnabled
                                                                                                                                                                                // Example: canMakeAudioCall true,
                                                                                                                                                                                // ownAudioCallEnabled true and otherAudioCallEnabled
                                                                                                                                                                                // false make initiateChatState show the footer with
                                                                                                                                                                                // the waiting texts.
                                                                                                                                                                                this.isPartnerReady =
                                                                                                                                                                                    if (this.homeViewModel.canMakeAudioCall) this.chatArgs.otherAudioCallEnabled else this.chatArgs.otherVideoCallEnabled
                                                                                                                                                                                this.partnerRefId =
                                                                                                                                                                                    this.chatArgs.partnerRefId
                                                                                                                                                                                this.channelName =
                                                                                                                                                                                    this.chatArgs.channelId
                                                                                                                                                                                // Reset so the first onResume after a new view does
                                                                                                                                                                                // not refetch; the list setup does the first load.
                                                                                                                                                                                this.needsReload =
                                                                                                                                                                                    false
                                                                                                                                                                                initiateChatState()

                                                                                                                                                                                // Without a logged-in PubNub session, a token is
                                                                                                                                                                                // requested. onHistoryLoaded later sets isLoggedIn
                                                                                                                                                                                // and hides the progress bar shown here.
                                                                                                                                                                                if (!homeViewModel.isLoggedIn) {
                                                                                                                                                                                    fetchPubnubToken()
                                                                                                                                                                                }
                                                                                                                                                                                val uiBinding =
                                                                                                                                                                                    binding
                                                                                                                                                                                // headerIcon gets a ChatClickListener that also
                                                                                                                                                                                // holds the binding (code 0). The name text gets
                                                                                                                                                                                // code 4, the avatar code 6 and clearIcon code 11.
                                                                                                                                                                                uiBinding.headerIcon.setOnClickListener(
                                                                                                                                                                                    ChatClickListener(this, uiBinding, 0)
                                                                                                                                                                                )
                                                                                                                                                                                val partnerName =
                                                                                                                                                                                    chatArgs.partnerName
                                                                                                                                                                                val nameText =
                                                                                                                                                                                    uiBinding.statusText
                                                                                                                                                                                nameText.text =
                                                                                                                                                                                    partnerName
                                                                                                                                                                                nameText.setOnClickListener(
                                                                                                                                                                                    ChatClickListener2(this, 4)
                                                                                                                                                                                )
                                                                                                                                                                                // Partner avatar: center-cropped, then
                                                                                                                                                                                // circle-cropped, into the header image.
                                                                                                                                                                                Glide.with(
                                                                                                                                                                                    requireContext()
                                                                                                                                                                                )
                                                                                                                                                                                    .load(
                                                                                                                                                                                        chatArgs.partnerAvatar
                                                                                                                                                                                    )
                                                                                                                                                                                    .transform(
                                                                                                                                                                                        com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                                                                                                                                                                        com.bumptech.glide.load.resource.bitmap.CircleCrop()
                                                                                                                                                                                    )
                                                                                                                                                                                    .into(
                                                                                                                                                                                        uiBinding.searchIcon
                                                                                                                                                                                    )
                                                                                                                                                                                uiBinding.searchIcon.setOnClickListener(
                                                                                                                                                                                    ChatClickListener2(
                                                                                                                                                                                        this,
                                                                                                                                                                                        6
                                                                                                                                                                                    )
                                                                                                                                                                                )
                                                                                                                                                                                uiBinding.clearIcon.setOnClickListener(
                                                                                                                                                                                    ChatClickListener2(
                                                                                                                                                                                        this,
                                                                                                                                                                                        11
                                                                                                                                                                                    )
                                                                                                                                                                                )
                                                                                                                                                                                println("canSendMessage:-${homeViewModel.isBlocked}")
                                                                                                                                                                                // First-message panel, shown only when the arguments
                                                                                                                                                                                // allow starting; isBlocked decides who writes
                                                                                                                                                                                // first. When it is true, the user may start and the
                                                                                                                                                                                // input field is shown. When it is false, the
                                                                                                                                                                                // partner writes first, the input is hidden and
                                                                                                                                                                                // edittMsg and detailsLayout are shown.
                                                                                                                                                                                if (canInitiateMessage) {
                                                                                                                                                                                    uiBinding.infoLayout.visibility =
                                                                                                                                                                                        View.VISIBLE
                                                                                                                                                                                    Glide.with(
                                                                                                                                                                                        requireContext()
                                                                                                                                                                                    )
                                                                                                                                                                                        .load(
                                                                                                                                                                                            chatArgs.partnerAvatar
                                                                                                                                                                                        )
                                                                                                                                                                                        .transform(
                                                                                                                                                                                            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                                                                                                                                                                            com.bumptech.glide.load.resource.bitmap.CircleCrop()
                                                                                                                                                                                        )
                                                                                                                                                                                        .into(
                                                                                                                                                                                            uiBinding.thumbnail
                                                                                                                                                                                        )
                                                                                                                                                                                    uiBinding.thumbnail.setOnClickListener(
                                                                                                                                                                                        ChatClickListener2(
                                                                                                                                                                                            this,
                                                                                                                                                                                            12
                                                                                                                                                                                        )
                                                                                                                                                                                    )
                                                                                                                                                                                    val name = if (homeViewModel.isBlocked) {
                                                                                                                                                                                        "You get to start\nthe conversation"
                                                                                                                                                                                    } else {
                                                                                                                                                                                        chatArgs.partnerName + " gets to\nmessage first"
                                                                                                                                                                                    }
                                                                                                                                                                                    uiBinding.infoTitle.text =
                                                                                                                                                                                        name
                                                                                                                                                                                    if (homeViewModel.isBlocked) {
                                                                                                                                                                                        uiBinding.edittMsg.visibility =
                                                                                                                                                                                            View.GONE
                                                                                                                                                                                        uiBinding.inputField.visibility =
                                                                                                                                                                                            View.VISIBLE
                                                                                                                                                                                        uiBinding.detailsLayout.visibility =
                                                                                                                                                                                            View.GONE
                                                                                                                                                                                        uiBinding.closeIcon.visibility =
                                                                                                                                                                                            View.VISIBLE
                                                                                                                                                                                    } else {
                                                                                                                                                                                        uiBinding.edittMsg.visibility =
                                                                                                                                                                                            View.VISIBLE
                                                                                                                                                                                        uiBinding.inputField.visibility =
                                                                                                                                                                                            View.GONE
                                                                                                                                                                                        uiBinding.detailsLayout.visibility =
                                                                                                                                                                                            View.VISIBLE
                                                                                                                                                                                        uiBinding.closeIcon.visibility =
                                                                                                                                                                                            View.VISIBLE
                                                                                                                                                                                    }

                                                                                                                                                                                    // The info view, detailsLayout, primaryButton and
                                                                                                                                                                                    // closeIcon get codes 13 to 16; the thumbnail got 12
                                                                                                                                                                                    // above.
                                                                                                                                                                                    uiBinding.info.setOnClickListener(
                                                                                                                                                                                        ChatClickListener2(
                                                                                                                                                                                            this,
                                                                                                                                                                                            13
                                                                                                                                                                                        )
                                                                                                                                                                                    )
                                                                                                                                                                                    uiBinding.detailsLayout.setOnClickListener(
                                                                                                                                                                                        ChatClickListener2(
                                                                                                                                                                                            this,
                                                                                                                                                                                            14
                                                                                                                                                                                        )
                                                                                                                                                                                    )
                                                                                                                                                                                    uiBinding.primaryButton.setOnClickListener(
                                                                                                                                                                                        ChatClickListener2(
                                                                                                                                                                                            this,
                                                                                                                                                                                            15
                                                                                                                                                                                        )
                                                                                                                                                                                    )
                                                                                                                                                                                    // This replaces the closeIcon listener set by
                                                                                                                                                                                    // initiateChatState, because that method already ran
                                                                                                                                                                                    // earlier in this one.
                                                                                                                                                                                    uiBinding.closeIcon.setOnClickListener(
                                                                                                                                                                                        ChatClickListener2(
                                                                                                                                                                                            this,
                                                                                                                                                                                            16
                                                                                                                                                                                        )
                                                                                                                                                                                    )
                                                                                                                                                                                }
                                                                                                                                                                                // chatState is observed with the handler of code 9
                                                                                                                                                                                // for the view's lifetime.
                                                                                                                                                                                val chatStateData =
                                                                                                                                                                                    chatViewModel.chatState
                                                                                                                                                                                val stateOwner =
                                                                                                                                                                                    viewLifecycleOwner
                                                                                                                                                                                chatStateData.observe(
                                                                                                                                                                                    stateOwner,
                                                                                                                                                                                    ObserverAdapter(
                                                                                                                                                                                        ChatFragmentHandler(
                                                                                                                                                                                            this,
                                                                                                                                                                                            9
                                                                                                                                                                                        ), 3
                                                                                                                                                                                    )
                                                                                                                                                                                )
                                                                                                                                                                                // Normal exit. Reaching the code below means one
                                                                                                                                                                                // lookup found no view.
                                                                                                                                                                                return
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the stored id into its resource name for the exception message.
        val resourceName = view.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Converts a PubNub page into ChatMessage rows, dropping duplicates within the page, and
     * records the paging position. If this page ends PubNub history and older repository history
     * may exist, the batch waits for fetchMessagesBefore. Otherwise it goes straight to
     * updateMessageList.
     */
    override fun onMessagesFetched(
        messages: ArrayList<PubnubMessageObject>,
        nextPage: Long?,
        forward: Boolean,
        endOfMessages: Boolean
    ) {
        // nextPage becomes the start of the next fetchMessages call. A null value points that call
        // back at the newest page.
        currentPage = nextPage
        // A new empty set; updateMessageList clears it again before rebuilding.
        renderedDateHeaders = ArrayList()
        noMoreMessages = endOfMessages

        // This local list shadows the field of the same name, so the steps below see only this
        // page.
        val chatMessages = ArrayList<ChatMessage>()

        for (message in messages) {

            // Derived fields: any non-empty actions map makes has_receiver_liked true.
            // actionTimeToken comes from the first smiley_face entry under reaction, so text "17"
            // gives 17. A missing level or non-numeric text gives null. A null or empty actions
            // map gives has_receiver_liked false.
            val chatMessage = ChatMessage(
                messageKey = message.message.firebase_message_id,
                previous_chat_type = message.message.previousChatType,
                has_sender_liked = message.message.hasSenderLiked,
                created_at = message.message.createdAt,
                own_message = message.message.ownMessage,
                content = message.message.content,
                content_v1 = message.message.contentV1,
                sender_ref_id = message.message.senderRefId,
                has_receiver_liked = message.actions.isNullOrEmpty() != true,
                type = message.message.type,
                message = message.message.message,
                previous_message = message.message.previousMessage,
                messageTimeToken = message.timetoken,
                question = message.message.question,
                actionTimeToken = message.actions?.get("reaction")?.get("smiley_face")?.get(0)?.actionTimetoken?.toLongOrNull()
            )

            // Duplicates are found by ChatMessage equality within this page only. Rows already in
            // the field chatMessages are not compared here.
            if (!chatMessages.contains(chatMessage)) {
                chatMessages.add(chatMessage)
            }

        }

        // Three routes. End of PubNub history with the repository already used or not needed:
        // render. End with older history available: query the repository from the first row's
        // date. More pages left: render.
        if (noMoreMessages) {
            if (historyFetched || !chatArgs.hasOlderMessages) {
                historyFetched = true
                updateMessageList(chatMessages, forward)
            } else {
                // The first row's created_at becomes the reference date, or an empty string when
                // it is null, and the PubNub batch travels along to be merged with the repository
                // result.
                lastMessageDate = chatMessages.first().created_at ?: ""
                fetchMessagesBefore(chatMessages, forward, lastMessageDate)
            }
        } else {
            updateMessageList(chatMessages, forward)
        }
    }
}
