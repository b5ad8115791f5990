/*
 * Handles callbacks for the matches screen, chosen by an integer type code and working on state
 * kept in the fragment's homeViewModel. Code 0 takes the combined matches response, stores it,
 * then either connects to PubNub with the granted token and channel groups or shows the list at
 * once. It then marks all chats seen and resets the Firebase unseen counter. Codes 1 and 2 append
 * further pages of messages or linked users to the stored response, so they depend on a code 0
 * success having filled combinedMatches first. Code 3 sets the fragment's active flag, which
 * controls whether code 0 errors are shown, and any other code registers a push token.
 */
package app.ui.callbacks

import android.view.View
import com.brirafen.app.R
import app.chat.AppUtils
import app.chat.PubNubManager
import app.chat.ChannelGroupsCallback
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.chat.ActiveLinkedUsers
import com.brirafen.app.data.response.home.chat.CombinedMatchesResponse
import com.brirafen.app.data.response.home.chat.Conversations
import app.ui.errors.CommonUtils
import com.pubnub.api.enums.PNPushEnvironment
import com.pubnub.api.enums.PNPushType
import java.util.Date
import com.google.firebase.database.FirebaseDatabase
import androidx.lifecycle.asLiveData

class MatchesResponseCallback(
    val fragment: MatchFragment,
    val type: Int,
) : (Any?) -> Unit {
    /**
     * message is cast to the class the type code expects, so a mismatched value throws
     * ClassCastException.
     */
    override fun invoke(message: Any?) {
        when (type) {
            0 -> {
                when (val response = message as ApiResponse<*>) {
                    is ApiResponse.Error -> {
                        // Handle error
                        if (fragment.isActive) {
                            // A message is kept only for backend errors; a null or empty one leads
                            // to the generic backend_fetch_error banner.
                            val errorMessage = if (!response.errorResponse.is_backend_error) null else response.errorResponse.message
                            if (errorMessage.isNullOrEmpty()) {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding.constraintRoot,
                                    fragment.resources.getString(R.string.backend_fetch_error),
                                )
                            } else {
                                val context = fragment.requireContext()
                                val root = fragment.binding.constraintRoot
                                CommonUtils.showConstraintLayoutError(root, "getRoot(...)", response, context, root)
                            }
                        }
                        // hideProgress runs for every error, even when the fragment is inactive
                        // and no message is shown.
                        fragment.hideProgress()
                    }
                    is ApiResponse.Loading -> {
                        // Show loading spinner
                        fragment.binding.loadingLayout.visibility = View.VISIBLE
                        // While loading, the content layout is hidden and only the loading layout
                        // shows.
                        fragment.binding.contentLayout.visibility = View.GONE
                    }
                    is ApiResponse.Success<*> -> {
                        // Hide loading spinner
                        fragment.hideProgress()
                        // data!! throws if a Success carries no data; the stored response is
                        // replaced as a whole, which drops any pages appended earlier by codes 1
                        // and 2.
                        fragment.homeViewModel.combinedMatches = response.data!! as CombinedMatchesResponse
                        // refreshedTime is the receipt time in epoch milliseconds.
                        fragment.homeViewModel.combinedMatches!!.refreshedTime = Date().time
                        val channelData =
                            (response.data as CombinedMatchesResponse)
                                .conversations.grant_token_pubnub
                        // Without grant data the previous token, flag and group list are kept.
                        // usePubnub below may then reflect an earlier response.
                        if (channelData != null) {
                            fragment.homeViewModel.pubnubToken = channelData.token
                            fragment.homeViewModel.usePubnub = channelData.use_pubnub
                            val channelGroups = channelData.pubnub_channel_groups
                            // An empty group list is stored as emptyList, while null and non-empty
                            // lists are stored as received; a null list is later turned into an
                            // empty one when connecting.
                            if (channelGroups != null && channelGroups.isEmpty()) {
                                fragment.homeViewModel.channelGroups = emptyList<String>()
                            } else {
                                fragment.homeViewModel.channelGroups = channelData.pubnub_channel_groups
                            }
                        }
                        // In the PubNub path the fragment becomes the manager's listener and
                        // showMatchesList is not called here.
                        if (fragment.homeViewModel.usePubnub) {
                            PubNubManager.listener = fragment
                            fragment.binding.loadingLayout.visibility = View.VISIBLE
                            val phoneNumber = fragment.homeViewModel.pubnubToken
                            // When the token is null no connection is attempted, and the loading
                            // layout set just above stays visible.
                            if (phoneNumber != null) {
                                PubNubManager.connect(
                                    phoneNumber,
                                    fragment.homeViewModel.userId.toString(),
                                    fragment.homeViewModel.channelGroups ?: emptyList(),
                                    fragment.homeViewModel.isSaving,
                                )
                            }
                        } else {
                            // Without PubNub the list is shown straight from the stored response.
                            fragment.showMatchesList()
                        }
                        // Observe the result
                        fragment.matchesViewModel.repository.markAllChatSeen().asLiveData()
                            .observe(fragment.viewLifecycleOwner) {}
                        // The counter at events/<uid>/unseen_connected_users is set to 0 only when
                        // a user is signed in.
                        val user = fragment.homeViewModel.auth.currentUser
                        val uid: String? = if (user != null) user.uid else null
                        if (uid != null) {
                            FirebaseDatabase.getInstance()
                                .reference
                                .child("events/" + uid)
                                .child("unseen_connected_users")
                                .setValue(0)
                        }
                    }
                }
            }
            1 -> {
                when (val response = message as ApiResponse<*>) {
                    is ApiResponse.Error -> {
                        // Handle error
                        if (response.errorResponse.is_backend_error) {
                            if (!response.errorResponse.message.isNullOrEmpty()) {
                                val context = fragment.requireContext()
                                val root = fragment.binding.constraintRoot
                                CommonUtils.showConstraintLayoutError(root, "getRoot(...)", response, context, root)
                            }
                        }
                    }

                    is ApiResponse.Loading -> {}

                    is ApiResponse.Success<*> -> {
                        // Only a successful page clears isLoading.
                        fragment.isLoading = false
                        // If combinedMatches, its conversations or their message list is null the
                        // append is skipped, yet the adapter is still notified.
                        fragment.homeViewModel.combinedMatches?.conversations?.messages?.addAll(
                            (response.data as Conversations).messages,
                        )
                        fragment.matchesAdapter.notifyDataSetChanged()
                        return
                    }
                }
            }

            2 -> {
                when (val response = message as ApiResponse<*>) {
                    is ApiResponse.Error -> {
                        // Handle error
                        if (response.errorResponse.is_backend_error) {
                            if (!response.errorResponse.message.isNullOrEmpty()) {
                                val context = fragment.requireContext()
                                val root = fragment.binding.constraintRoot
                                CommonUtils.showConstraintLayoutError(root, "getRoot(...)", response, context, root)
                            }
                        }
                    }

                    is ApiResponse.Loading -> {}

                    is ApiResponse.Success<*> -> {
                        // The same null rule applies here: a missing combinedMatches,
                        // active_linked_users or user list skips the append, and the adapter is
                        // still notified.
                        fragment.homeViewModel.combinedMatches?.active_linked_users?.users?.addAll(
                            (response.data as ActiveLinkedUsers).users,
                        )
                        fragment.matchesAdapter.notifyDataSetChanged()
                        return
                    }
                }
            }

            3 -> {
                // message must be a Boolean here.
                fragment.isActive = message as Boolean
            }

            else -> {
                // The token is persisted, copied to fcmToken, then registered for push on the
                // matchList channels.
                val gcmToken = message as String
                fragment.dataStore.setValue(DataStore.GCM_TOKEN, gcmToken)

                fragment.homeViewModel.fcmToken = gcmToken
                val listDevices = fragment.homeViewModel.channels
                // If the PubNub client is null the whole registration is skipped; the environment
                // is PRODUCTION when PubNubManager.subscribed is set and DEVELOPMENT otherwise.
                PubNubManager.pubnub?.addPushNotificationsOnChannels()
                    ?.pushType(PNPushType.FCM)
                    ?.channels(listDevices)
                    ?.deviceId(gcmToken)
                    ?.environment(if (PubNubManager.subscribed) PNPushEnvironment.PRODUCTION else PNPushEnvironment.DEVELOPMENT)
                ?.async(ChannelGroupsCallback(0))
                val eventLogger = fragment.eventLogger
                // The same token is also passed to the uninstall tracking service through the
                // event logger.
                eventLogger.appsFlyerLib.updateServerUninstallToken(eventLogger.context, gcmToken)
            }
        }
    }
}
