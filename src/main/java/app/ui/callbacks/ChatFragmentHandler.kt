/*
 * Routes one asynchronous result into the chat screen, with the kind code fixed at construction
 * choosing the branch, so each instance serves one kind of result. Every branch casts the incoming
 * value to the type its producer delivers, then writes into the shared fragment, its binding or
 * its homeViewModel. Kind 3 stores the push-messaging token and channel groups in the view model
 * before calling PubNubManager.connect. Kind 1 and the last branch work through
 * PubNubManager.pubnub and do nothing while it is null. Kind 4 signs in with a custom token, and
 * on success a new handler of kind 5 loads the chat list. Any kind outside 0 to 9 takes the last
 * branch and registers a push token.
 */
package app.ui.callbacks

import android.view.View
import app.billing.FailureLogger
import app.billing.DelegatingCallback
import app.chat.AppUtils
import app.chat.ChannelGroupsCallback
import app.chat.MessageActionCallback
import app.chat.PubNubManager
import app.ui.errors.CommonUtils
import com.google.firebase.auth.AuthResult
import app.webview.ExpiryCountdownTimer
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.home.chat.ChatMessage
import com.brirafen.app.data.response.pubnub.PubnubToken
import com.brirafen.app.ui.home.ChatFragment
import com.bumptech.glide.Glide
import com.pubnub.api.enums.PNPushEnvironment
import com.pubnub.api.enums.PNPushType
import com.pubnub.api.models.consumer.message_actions.PNMessageAction

/**
 * Implements (Any?) -> Unit so it can be passed wherever a one-argument result callback is
 * expected; kind is set once and only read in invoke.
 */
class ChatFragmentHandler(
    val fragment: ChatFragment,
    val kind: Int
) : (Any?) -> Unit {

    /**
     * Each branch casts value without checking it first, so a value of another type throws
     * ClassCastException, and the !! after a nullable cast throws NullPointerException on null.
     */
    override operator fun invoke(value: Any?) {
        when (this.kind) {
        // Kind 0 copies a non-null boolean into isFirstLoad.
        0 -> {
            val createdFromVideo = value as Boolean?
            this.fragment.isFirstLoad = createdFromVideo!!
            
        }
        // Kind 1 toggles a reaction: when has_receiver_liked is true it adds a reaction action at
        // the message's timetoken, otherwise it removes the action named by actionTimeToken.
        1 -> {
            val data = value as ChatMessage?
            val it = data!!
            
            // has_receiver_liked is unwrapped with !!, so a null flag throws before either request
            // is built.
            if (it.has_receiver_liked!!) {
                // Nothing is sent when messageTimeToken is null. MessageActionCallback gets the
                // message plus 0 for an add and 1 for a remove.
                it.messageTimeToken?.let { timeToken ->
                    PubNubManager.pubnub?.addMessageAction()?.channel(
                        fragment.channelName)?.messageAction(PNMessageAction().setType(
                            "reaction").setValue(
                            "smiley_face").setMessageTimetoken(
                            timeToken.toLong()
                        )
                    )?.async(MessageActionCallback(it, 0))
                }
            } else {
                // The try covers the timetoken parse and the !! on actionTimeToken, so either
                // failure is printed and the removal is skipped.
                it.messageTimeToken?.let { timeToken ->
                    try {
                        val result = fragment.channelName
                        val timeToken1 = timeToken.toLong()
                        val action = it.actionTimeToken!!
                        // If PubNubManager.pubnub or any builder step is null, the chain stops and
                        // MessageActionCallback is never invoked.
                        PubNubManager.pubnub?.removeMessageAction()?.channel(
                            result)?.messageTimetoken(timeToken1)?.actionTimetoken(action
                        )?.async(MessageActionCallback(it, 1))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            
        }
        // Kind 2 handles the user's own-info response.
        2 -> {
            val it = value as ApiResponse<*>
            when (it) {
                is ApiResponse.Success -> {
                    // applyOwnInfo runs before updateInputState; a null payload is passed on as
                    // null.
                    fragment.homeViewModel.applyOwnInfo(it.data as OwnInfo?)
                    fragment.updateInputState()
                }
                
                is ApiResponse.Error -> {
                    // An error is shown only when the backend flags it as its own and gives a
                    // non-empty message; other errors and Loading are ignored.
                    if (it.errorResponse.is_backend_error) {
                        val error = it.errorResponse.message
                        if (!error.isNullOrEmpty()) {
                            
                            CommonUtils.showConstraintLayoutError(
                                fragment.binding.root,
                                "getRoot(...)",
                                it,
                                fragment.requireContext(),
                                fragment.binding.root
                            )
                        }
                    }
                }
                
                is ApiResponse.Loading -> {
                }
            }
        }
        // Kind 3 handles the token response that configures and starts the PubNub connection.
        3 -> {
            val it = value as ApiResponse<*>
            when (it) {
                is ApiResponse.Success -> {
                    // A null payload leaves the view model untouched and no connection is
                    // attempted.
                    val data = it.data as PubnubToken?
                    
                    data?.let {
                        fragment.homeViewModel.pubnubToken = it.token
                        
                        // An empty or null group list becomes emptyList(), so connect below is
                        // always handed a list.
                        fragment.homeViewModel.channelGroups = if (it.pubnub_channel_groups.isNullOrEmpty()) {
                            emptyList()
                        } else {
                            it.pubnub_channel_groups
                            
                        }
                        fragment.homeViewModel.usePubnub = it.use_pubnub
                        // connect runs only when the stored token is non-null. userId is passed
                        // through toString, so a null userId becomes the text "null".
                        fragment.homeViewModel.pubnubToken?.let { token ->
                            println("User id ${fragment.homeViewModel.userId.toString()}")
                            PubNubManager.connect(
                                token,
                                fragment.homeViewModel.userId.toString(),
                                fragment.homeViewModel.channelGroups!!,
                                fragment.homeViewModel.isSaving
                            )
                        }
                    }
                }
                
                is ApiResponse.Error -> {
                }
                
                is ApiResponse.Loading -> {
                }
            }
        }
        // Kind 4 handles the custom sign-in token response.
        4 -> {
            val it = value as ApiResponse<*>
            when (it) {
                is ApiResponse.Success -> {
                    
                    // it.data must be a non-null String. On success the AuthResult goes through
                    // DelegatingCallback, with its own code 6, to a new ChatFragmentHandler of
                    // kind 5.
                    fragment.homeViewModel.auth.signInWithCustomToken(it.data!! as String)
                        .addOnSuccessListener(
                            DelegatingCallback(
                                ChatFragmentHandler(
                                    fragment,
                                    5
                                ),
                                6
                            )
                        )
                        .addOnFailureListener {
                            // Failures go to FailureLogger with code 9; the generic banner appears
                            // only while canProceed is true.
                            FailureLogger(9).onFailure(it)
                            if (fragment.canProceed) AppUtils.showBannerMessage(
                                fragment.requireContext(),
                                fragment.binding.root,
                                fragment.resources.getString(R.string.something_went_wrong)
                            )
                        }
                }
                
                is ApiResponse.Error -> {
                    // errorMessage holds the backend message only when is_backend_error is set. If
                    // it is empty, or the error is not from the backend, the generic string
                    // replaces it and is shown as a banner instead.
                    var errorMessage: String? =
                        if (it.errorResponse.is_backend_error) it.errorResponse.message else null
                    if (it.errorResponse.is_backend_error && !errorMessage.isNullOrEmpty()) {
                        
                        CommonUtils.showConstraintLayoutError(
                            fragment.binding.root,
                            "getRoot(...)",
                            it,
                            fragment.requireContext(),
                            fragment.binding.root
                        )
                    } else {
                        
                        errorMessage = fragment.resources.getString(R.string.something_went_wrong)
                        AppUtils.showBannerMessage(
                            fragment.requireContext(),
                            fragment.binding.root,
                            errorMessage
                        )
                    }
                }
                
                is ApiResponse.Loading -> {
                }
            }
        }
        // Kind 5 runs after a successful sign-in.
        5 -> {
            // value is cast to AuthResult but not used, so the cast still fails on any other type.
            val it = value as AuthResult
            
            // setupChatList(true) is skipped when canProceed is false.
            if (fragment.canProceed) fragment.setupChatList(true)
        }
        // Kind 6 handles the audio-call toggle response. The progress bar shows during Loading and
        // is hidden on Success or Error.
        6 -> {
            val it = value as ApiResponse<*>
            when (it) {
                is ApiResponse.Success -> {
                    
                    fragment.binding.progressBar.visibility = View.GONE
                    // The cached conversation's flag becomes the inverse of
                    // chatArgs.ownAudioCallEnabled; chatArgs itself is not changed here.
                    fragment.homeViewModel.combinedMatches?.let {
                        it.conversations?.messages?.let {
                            // find picks the first conversation whose conversation_id equals
                            // chatArgs.conversationId; with no match the cache is left unchanged.
                            val message =
                                it.find { it.conversation_id == fragment.chatArgs.conversationId }
                            message?.own_audio_call_enabled =
                                !fragment.chatArgs.ownAudioCallEnabled
                        }
                    }
                    
                    
                }
                is ApiResponse.Loading -> {
                    
                    fragment.binding.progressBar.visibility = View.VISIBLE
                }
                is ApiResponse.Error -> {
                    
                    fragment.binding.progressBar.visibility = View.GONE
                    
                    // Same error choice as kind 4: a non-empty backend message goes to
                    // CommonUtils, anything else becomes the generic banner.
                    var errorMessage: String? =
                        if (it.errorResponse.is_backend_error) it.errorResponse.message else null
                    if (it.errorResponse.is_backend_error && !errorMessage.isNullOrEmpty()) {
                        
                        CommonUtils.showConstraintLayoutError(
                            fragment.binding.root,
                            "getRoot(...)",
                            it,
                            fragment.requireContext(),
                            fragment.binding.root
                        )
                    } else {
                        
                        errorMessage = fragment.resources.getString(R.string.something_went_wrong)
                        AppUtils.showBannerMessage(
                            fragment.requireContext(),
                            fragment.binding.root,
                            errorMessage
                        )
                    }
                }
                
            }
        }
        // Kind 7 handles the video-call toggle response, with the same progress-bar handling as
        // kind 6.
        7 -> {
            val it = value as ApiResponse<*>
            when (it) {
                is ApiResponse.Success -> {
                    
                    fragment.binding.progressBar.visibility = View.GONE
                    // Same as kind 6, for the video flag and chatArgs.ownVideoCallEnabled.
                    fragment.homeViewModel.combinedMatches?.let {
                        it.conversations?.messages?.let {
                            // Only the first matching conversation is updated, and nothing changes
                            // when none matches.
                            val message =
                                it.find { it.conversation_id == fragment.chatArgs.conversationId }
                            message?.own_video_call_enabled =
                                !fragment.chatArgs.ownVideoCallEnabled
                            
                        }
                    }
                    
                    
                }
                is ApiResponse.Loading -> {
                    
                    fragment.binding.progressBar.visibility = View.VISIBLE
                }
                is ApiResponse.Error -> {
                    
                    fragment.binding.progressBar.visibility = View.GONE
                    
                    // Same error choice as kinds 4 and 6.
                    var errorMessage: String? =
                        if (it.errorResponse.is_backend_error) it.errorResponse.message else null
                    if (it.errorResponse.is_backend_error && !errorMessage.isNullOrEmpty()) {
                        
                        CommonUtils.showConstraintLayoutError(
                            fragment.binding.root,
                            "getRoot(...)",
                            it,
                            fragment.requireContext(),
                            fragment.binding.root
                        )
                    } else {
                        
                        errorMessage = fragment.resources.getString(R.string.something_went_wrong)
                        AppUtils.showBannerMessage(
                            fragment.requireContext(),
                            fragment.binding.root,
                            errorMessage
                        )
                    }
                }
                
            }
        }
        // Kind 8 handles the message-initiation response. Unlike kinds 6 and 7, it leaves the
        // progress bar alone on Loading and Error.
        8 -> {
            val it = value as ApiResponse<*>
            when (it) {
                is ApiResponse.Success -> {
                    fragment.binding.progressBar.visibility = View.GONE
                    // After a successful response canInitiateMessage is false, which blocks
                    // another initiation from this screen state.
                    fragment.canInitiateMessage = false
                }
                
                is ApiResponse.Error -> {
                    
                    var errorMessage: String? =
                        if (it.errorResponse.is_backend_error) it.errorResponse.message else null
                    if (it.errorResponse.is_backend_error && !errorMessage.isNullOrEmpty()) {
                        
                        CommonUtils.showConstraintLayoutError(
                            fragment.binding.root,
                            "getRoot(...)",
                            it,
                            fragment.requireContext(),
                            fragment.binding.root
                        )
                    } else {
                        
                        errorMessage = fragment.resources.getString(R.string.something_went_wrong)
                        AppUtils.showBannerMessage(
                            fragment.requireContext(),
                            fragment.binding.root,
                            errorMessage
                        )
                    }
                }
                
                ApiResponse.Loading -> {
                }
            }
        }
        // Kind 9: true hides the action layout. False shows the waiting status with an animated
        // hourglass and restarts the expiry countdown.
        9 -> {
            val it = value as Boolean
            
            if (it)
                fragment.binding.actionLayout.visibility = View.GONE
            else {
                fragment.binding.statusText.text = "Hang in there"
                
                // Glide loads the drawable as a GIF, so the icon animates rather than showing a
                // still frame.
                Glide.with(fragment.requireContext()).asGif()
                    .load(R.drawable.ic_hourglass)
                    .fitCenter().into(fragment.binding.trailingIcon)
                
                fragment.binding.actionLayout.visibility = View.VISIBLE
                
                fragment.binding.statusText.visibility = View.VISIBLE
                fragment.binding.trailingIcon.visibility = View.VISIBLE
                
                // Any running timer is cancelled first, so only one countdown writes into the
                // binding at a time.
                fragment.countDownTimer?.let {
                    it.cancel()
                }
                // start() returns the timer itself, and it is kept so the next false value can
                // cancel it.
                fragment.countDownTimer = ExpiryCountdownTimer(fragment.binding).start()
            }
        }
        else -> {
            // Every other kind treats value as a push token. It is saved (null is stored as an
            // empty string), kept in the view model, registered for FCM push, and passed on as the
            // uninstall token.
            val it = value as String?
            
            fragment.dataStore?.setValue(DataStore.GCM_TOKEN, it ?: "")
            fragment.homeViewModel.fcmToken = it
            
            // The environment is PRODUCTION while PubNubManager.subscribed is true, DEVELOPMENT
            // otherwise. it!! is evaluated only when pubnub and the earlier builder steps are
            // non-null, so a null token throws only then, after it has already been stored.
            PubNubManager.pubnub?.addPushNotificationsOnChannels()?.pushType(
                PNPushType.FCM)?.channels(fragment.homeViewModel.channels)?.deviceId(it!!)?.environment(
                if (PubNubManager.subscribed) PNPushEnvironment.PRODUCTION else PNPushEnvironment.DEVELOPMENT
            )?.async(ChannelGroupsCallback(0))
            
            val eventLogger = fragment.eventLogger
            // The token, which may be null here, goes to AppsFlyer's uninstall-token update using
            // the event logger's context.
            eventLogger.appsFlyerLib.updateServerUninstallToken(eventLogger.context, it)
        }
        }
    }
}
