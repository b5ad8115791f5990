/*
 * Handles the results of three kinds of request in one callable object: pages of discover profiles
 * for a DiscoverFragment, the select search list for a SelectFragment, and a page of PubNub
 * message history for one channel. classId picks the handler, and controller holds the fragment or
 * channel name that the handler casts it back to. Profile results are filtered against the
 * fragment's actioned refs, stored in the shared home view model and the DataStore, and then bound
 * to views. History results are parsed into PubnubMessageObject lists and posted to the main
 * thread. ProfilesLoader builds the classId 0 instance and feeds it results through an
 * ObserverAdapter.
 */
package app.ui.callbacks

import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.home.DiscoverResponse
import com.brirafen.app.data.response.pubnub.PNFetchMessage
import com.brirafen.app.data.response.pubnub.PNMessage
import com.brirafen.app.data.response.pubnub.PubnubMessageObject
import com.brirafen.app.data.response.subscriptions.select.SelectSearchList
import com.brirafen.app.ui.home.HomeFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.pubnub.api.models.consumer.history.PNFetchMessagesResult
import com.squareup.picasso.Picasso
import app.billing.TaggedHolder
import app.ui.errors.CommonUtils
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import kotlin.jvm.internal.Ref
import app.image.HomeBinding
import app.chat.AppUtils
import app.chat.PubNubManager

// classId picks the handler: 0 = discover profiles, 1 = select search list, 2 = PubNub history page
class DiscoverCallback private constructor(
    val classId: Int,
    val controller: Any,
    val requestMore: Boolean
) : (Any?) -> Unit {

    /**
     * Use classId 0 with a DiscoverFragment or 1 with a SelectFragment, because invoke casts
     * controller to that type and throws a ClassCastException on a mismatch.
     */
    constructor(fragment: Fragment, requestMore: Boolean, classId: Int) : this(classId, fragment, requestMore)

    /**
     * For history, classId is fixed at 2 and controller is the channel name, which invoke uses to
     * read the paging timetoken from the result.
     */
    constructor(requestMore: Boolean, channel: String) : this(2, channel, requestMore)

    /**
     * Any classId other than 0 or 1 falls to the history branch, which expects obj to be a
     * PNFetchMessagesResult.
     */
    override fun invoke(obj: Any?) {
        when (classId) {
            0 -> {
                val response = obj as ApiResponse<*>
                val discoverFragment = controller as DiscoverFragment
                if (response is ApiResponse.Error) {
                    // A backend message is shown only when isReplyEnabled is set, the error is
                    // flagged as a backend error and its message is non-empty. In every other case
                    // the error layout is still shown, just without a banner.
                    if (discoverFragment.isReplyEnabled) {
                        if (response.errorResponse.is_backend_error) {
                            val message = response.errorResponse.message
                            if (!message.isNullOrEmpty()) {
                                val context = discoverFragment.requireContext()
                                val constraintRoot = discoverFragment.binding!!.constraintRoot
                                CommonUtils.showConstraintLayoutError(constraintRoot, "getRoot(...)", response, context, constraintRoot)
                            }
                        }
                    }
                    discoverFragment.profileLoadJob = null
                    // All other states are hidden before the error layout is made visible; 0 is
                    // View.VISIBLE.
                    discoverFragment.hideAllStates()
                    (discoverFragment.binding!!.errorLayout as LinearLayout).visibility = 0
                } else if (response is ApiResponse.Loading) {
                    // A paging request (requestMore true) keeps the current content on screen
                    // instead of switching to the loading state.
                    if (!requestMore) {
                        discoverFragment.showLoading()
                    }
                } else {
                    // ApiResponse is expected to have only Error, Loading and Success, and
                    // anything else throws, as an exhaustive when would.
                    if (response !is ApiResponse.Success) {
                        throw NoWhenBranchMatchedException()
                    }
                    discoverFragment.profileLoadJob = null
                    // Profiles the user already acted on are dropped: for example, refs [a, b, c]
                    // with b in actionedRefIds leave [a, c]. If the filtering throws, the
                    // exception is recorded and the unfiltered list is kept.
                    val list = discoverFragment.actionedRefIds
                    var users = (response.data as DiscoverResponse).users.toMutableList()
                    val discoverResponse = response.data as DiscoverResponse
                    try {
                        val remaining = ArrayList<Profile>()
                        for (profile in users) {
                            if (!list.contains(profile.general_information.ref)) {
                                remaining.add(profile)
                            }
                        }
                        users = remaining.toMutableList()
                    } catch (e: Exception) {
                        AppUtils.recordException(e)
                    }
                    // discoverResponse is the same object as response.data, so this assignment
                    // makes every later read of response.data see the filtered users.
                    discoverResponse.users = users
                    // Both collections are cleared only after the filter has used them.
                    // pendingActionRecords is what ProfilesLoader sends as status_array, so the
                    // next request starts with none.
                    list.clear()
                    discoverFragment.pendingActionRecords.clear()
                    discoverFragment.homeViewModel.discoverResponse = response.data as DiscoverResponse
                    discoverFragment.homeViewModel.applyOwnInfo((response.data as DiscoverResponse).own_info)
                    val tabHolder = discoverFragment.homeViewModel.tabHolder
                    if (tabHolder != null) {
                        // Walks tab indices 0 to 3. The tab matching selectedTab is selected and
                        // every other tab gets setupTabIcon. When selectedTab has no value, all
                        // four get icons, and indices with no tab are skipped.
                        for (index in 0..3) {
                            val homeFragment = tabHolder.first as HomeFragment
                            val selectedTab = homeFragment.homeViewModel.selectedTab.value as Int?
                            val homeBinding = tabHolder.second as HomeBinding
                            if (selectedTab == null || index != selectedTab) {
                                val tab = (homeBinding.tabLayout as TabLayout).getTabAt(index)
                                if (tab != null) {
                                    homeFragment.setupTabIcon(tab)
                                }
                            } else {
                                val tab = (homeBinding.tabLayout as TabLayout).getTabAt(index)
                                tab?.select()
                            }
                        }
                    }
                    // Persists the user's own state from the view model after applyOwnInfo,
                    // writing an empty string or -1 wherever a value is null.
                    discoverFragment.dataStore.setValue(DataStore.PROFILE_STATE, discoverFragment.homeViewModel.profileState ?: "")
                    discoverFragment.dataStore.setValue(DataStore.REF_ID, discoverFragment.homeViewModel.refId ?: "")
                    discoverFragment.dataStore.setValue(DataStore.OWN_AGE, discoverFragment.homeViewModel.ownInfo?.age ?: -1)
                    discoverFragment.dataStore.setValue(DataStore.OWN_GENDER, discoverFragment.homeViewModel.ownInfo?.gender ?: "")
                    discoverFragment.dataStore.setValue(DataStore.OWN_FAITH, discoverFragment.homeViewModel.ownInfo?.faith_name ?: "")
                    discoverFragment.dataStore.setValue(DataStore.USER_ID, discoverFragment.homeViewModel.userId ?: -1)
                    // For each profile with photos, its first four photos go into checkView,
                    // separatorView, toolbarView and badgeIcon in that order, each center-cropped
                    // with 16 dp rounded corners. The same four views are reused for every
                    // profile, so Picasso leaves them showing the last profile that has photos.
                    if (!discoverFragment.homeViewModel.discoverResponse!!.users.isEmpty()) {
                        for (profile in discoverFragment.homeViewModel.discoverResponse!!.users) {
                            val photos = profile.photos
                            if (!photos.isEmpty()) {
                                val checkView = discoverFragment.binding!!.checkView as ImageView
                                val request = Picasso.get().load(photos[0].photo)
                                request.noFade()
                                request.centerCrop()
                                request.fit()
                                request.placeholder(R.drawable.img)
                                val context = discoverFragment.requireContext()
                                request.transform(RoundedCornersTransformation(AppUtils.dpToPx(context, 16), 0))
                                request.into(checkView)
                                val layoutParams = checkView.layoutParams
                                // Each image view is sized to half the screen width: a 1080 px
                                // wide screen gives views 540 px tall.
                                layoutParams.height = (AppUtils.screenWidth * 0.5).toInt()
                                checkView.layoutParams = layoutParams
                                // A profile with only two photos fills just the first two views,
                                // and the views for missing photos keep whatever they showed
                                // before.
                                if (photos.size > 1) {
                                    val separatorView = discoverFragment.binding!!.separatorView as ImageView
                                    val request2 = Picasso.get().load(photos[1].photo)
                                    request2.noFade()
                                    request2.centerCrop()
                                    request2.fit()
                                    request2.placeholder(R.drawable.img)
                                    val context2 = discoverFragment.requireContext()
                                    request2.transform(RoundedCornersTransformation(AppUtils.dpToPx(context2, 16), 0))
                                    request2.into(separatorView)
                                    val layoutParams2 = separatorView.layoutParams
                                    layoutParams2.height = (AppUtils.screenWidth * 0.5).toInt()
                                    separatorView.layoutParams = layoutParams2
                                }
                                if (photos.size > 2) {
                                    val toolbarView = discoverFragment.binding!!.toolbarView as ImageView
                                    val request3 = Picasso.get().load(photos[2].photo)
                                    request3.noFade()
                                    request3.centerCrop()
                                    request3.fit()
                                    request3.placeholder(R.drawable.img)
                                    val context3 = discoverFragment.requireContext()
                                    request3.transform(RoundedCornersTransformation(AppUtils.dpToPx(context3, 16), 0))
                                    request3.into(toolbarView)
                                    val layoutParams3 = toolbarView.layoutParams
                                    layoutParams3.height = (AppUtils.screenWidth * 0.5).toInt()
                                    toolbarView.layoutParams = layoutParams3
                                }
                                if (photos.size > 3) {
                                    val badgeIcon = discoverFragment.binding!!.badgeIcon as ImageView
                                    val request4 = Picasso.get().load(photos[3].photo)
                                    request4.noFade()
                                    request4.centerCrop()
                                    request4.fit()
                                    request4.placeholder(R.drawable.img)
                                    val context4 = discoverFragment.requireContext()
                                    request4.transform(RoundedCornersTransformation(AppUtils.dpToPx(context4, 16), 0))
                                    request4.into(badgeIcon)
                                    val layoutParams4 = badgeIcon.layoutParams
                                    layoutParams4.height = (AppUtils.screenWidth * 0.5).toInt()
                                    badgeIcon.layoutParams = layoutParams4
                                }
                            }
                        }
                    }
                    // Because users was already filtered, this flag is also true when the server
                    // sent profiles that had all been actioned.
                    discoverFragment.homeViewModel.discoverResponse!!.recievedEmptyUsersList = (response.data as DiscoverResponse).users.isEmpty()
                    discoverFragment.homeViewModel.setReportOptions((response.data as DiscoverResponse).report_options)
                    discoverFragment.hideAllStates()
                    if (discoverFragment.homeViewModel.discoverResponse!!.users.isEmpty()) {
                        discoverFragment.showNoProfiles()
                    } else {
                        discoverFragment.bindProfile(true)
                    }
                    // The event popup is loaded only when it exists and has a non-empty image URL.
                    // Picasso delivers the image to the TaggedHolder target, which also carries
                    // the fragment and the popup.
                    if (discoverFragment.homeViewModel.discoverResponse!!.display_event_popup != null) {
                        val displayEventPopup = discoverFragment.homeViewModel.discoverResponse!!.display_event_popup
                        if (displayEventPopup != null) {
                            val imageUrl = displayEventPopup.image_url
                            if (!imageUrl.isNullOrEmpty()) {
                                Picasso.get().load(imageUrl).into(TaggedHolder(26, discoverFragment, displayEventPopup))
                            }
                        }
                    }
                }
            }
            1 -> {
                val response = obj as ApiResponse<*>
                val selectFragment = controller as SelectFragment
                if (response is ApiResponse.Error) {
                    // Errors surface only on the first load. A backend error with a message shows
                    // that message, and any other error shows the generic error string.
                    if (selectFragment.firstLoad) {
                        if (response.errorResponse.is_backend_error && !response.errorResponse.message.isNullOrEmpty()) {
                            val context = selectFragment.requireContext()
                            val root = selectFragment.binding!!.root as ConstraintLayout
                            CommonUtils.showConstraintLayoutError(root, "getRoot(...)", response, context, root)
                        } else {
                            val context = selectFragment.requireContext()
                            val root = selectFragment.binding!!.root as ConstraintLayout
                            AppUtils.showBannerMessage(context, root, selectFragment.resources.getString(R.string.generic_error_message))
                        }
                    }
                } else if (response !is ApiResponse.Loading) {
                    if (response !is ApiResponse.Success) {
                        throw NoWhenBranchMatchedException()
                    }
                    // A success updates the view model and opens the bottom sheet only when
                    // requestMore is set; otherwise the data is dropped.
                    if (requestMore) {
                        selectFragment.selectViewModel.searchList = response.data as SelectSearchList
                        selectFragment.showSelectBottomSheet()
                    }
                }
            }
            else -> {
                val result = obj as PNFetchMessagesResult
                println("PAGE " + result.page)
                val channels = result.channels
                val requestMore = requestMore
                // A result with no channels is reported as onNoMessages, with the same
                // requestMore, to the PubNub listener if one is registered.
                if (channels != null && channels.isNotEmpty()) {
                    // Each item is first read as a PNFetchMessage, using its data or pn_gcm.data
                    // when data is null. If that throws, including on a null timetoken, the item
                    // is read as a PNMessage. If that also fails, the item is skipped with a stack
                    // trace.
                    for ((_, value) in result.channels.entries) {
                        val messages = ArrayList<PubnubMessageObject>()
                        for (item in value) {
                            try {
                                val fetchMessage = Gson().fromJson(item.message, PNFetchMessage::class.java)
                                val messageData = fetchMessage.data
                                val pubnubMessageObject = if (messageData == null) {
                                    PubnubMessageObject(item.uuid, fetchMessage.pn_gcm.data, item.timetoken!!, item.actions)
                                } else {
                                    PubnubMessageObject(item.uuid, messageData, item.timetoken!!, item.actions)
                                }
                                messages.add(pubnubMessageObject)
                            } catch (e: Exception) {
                                try {
                                    val message = Gson().fromJson(item.message, PNMessage::class.java)
                                    messages.add(PubnubMessageObject(item.uuid, message!!, item.timetoken!!, item.actions))
                                } catch (e1: Exception) {
                                    e1.printStackTrace()
                                }
                            }
                        }
                        val messageList = messages.toMutableList()
                        // Set when the page held fewer than 15 messages
                        val reachedEnd = Ref.BooleanRef()
                        // The check counts raw items, not parsed ones. For example, 12 items mark
                        // the end even if all of them parse, and 15 items do not mark it even if
                        // some are skipped.
                        if (value.size < 15) {
                            reachedEnd.element = true
                        }
                        // The timetoken comes from the first item of the controller's channel,
                        // whichever entry is being processed. It stays null if that channel is
                        // absent or empty.
                        var timetoken: Long? = null
                        val channelMessages = result.channels[controller as String]
                        if (channelMessages != null) {
                            val firstItem = channelMessages.firstOrNull()
                            if (firstItem != null) {
                                timetoken = firstItem.timetoken
                            }
                        }
                        // One runnable is posted to the main looper for each channel entry,
                        // carrying the parsed list, the timetoken, the end flag and requestMore.
                        Handler(Looper.getMainLooper()).post(DeferredActionRunnable(1, messageList, timetoken, reachedEnd, requestMore))
                    }
                } else {
                    val messagesListener = PubNubManager.listener
                    if (messagesListener != null) {
                        messagesListener.onNoMessages(requestMore)
                    }
                }
            }
        }
    }
}
