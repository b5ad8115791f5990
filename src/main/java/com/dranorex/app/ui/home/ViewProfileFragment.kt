/*
 * Shows another user's profile as a vertical RecyclerView and lets the viewer pass, like, accept
 * or reply, depending on the navigation arguments. loadProfileData makes sure the viewer's own
 * info is loaded, then takes homeViewModel.cachedProfile or fetches the profile by refId, and
 * bindProfile turns the Profile into rows, toolbar state and button listeners. The companion
 * helpers send the action request and start animateProfileAction. When that animation ends, the
 * next profile is taken from the shared HomeViewModel lists (select, likes, invites, passed or
 * requested), which this fragment edits in place. The indexes invitePosition, userIndex and
 * pendingPosition point into those shared lists, and pendingAdvance carries a pending "move on"
 * across the view being recreated after the report screen.
 */
package com.dranorex.app.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.view.helper.FragmentHelper
import com.dating.app.BuyExtraInvitesDirections
import com.dating.app.databinding.FragmentViewProfileBinding
import com.dating.app.files.FileUtils
import com.dating.app.ui.adapter.ProfileAdapter
import com.dating.app.ui.dialog.ActionBottomDialog
import com.dating.app.ui.dialog.ActionBottomSheet
import com.dating.app.ui.dialog.BindingHelper
import com.dating.app.ui.home.AcceptHandler
import com.dating.app.ui.home.BaseFragment
import com.dating.app.ui.home.BlockNowListener
import com.dating.app.ui.home.InvitesHandler
import com.dating.app.ui.home.LikeBackHandler
import com.dating.app.ui.home.LikesHandler
import com.dating.app.ui.home.PassInviteHandler
import com.dating.app.ui.home.PassLikeHandler
import com.dating.app.ui.home.PassProfileHandler
import com.dating.app.ui.home.ProfileAdapterClickListener
import com.dating.app.ui.home.ProfileFragmentArgs
import com.dating.app.ui.home.ProfileRefreshHandler
import com.dating.app.ui.home.PromptAudioHandler
import com.dating.app.ui.home.RequestAudioHandler
import com.dating.app.ui.home.RequestedHandler
import com.dating.app.ui.home.sendLikeRequest
import com.dating.app.ui.home.sendReplyRequest
import com.dating.app.util.AppConstants
import com.dating.app.util.EventLogger
import com.dranorex.app.R
import com.dranorex.app.data.dataStore.DataStore
import com.dranorex.app.data.enums.MessageType
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.model.Image
import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.model.profile.ProfileImageRV
import com.dranorex.app.data.model.profile.ProfileNameRv
import com.dranorex.app.data.model.profile.RecyclerViewType
import com.dranorex.app.ui.SendReplyActivity
import com.dranorex.app.viewmodels.HomeViewModel
import com.dranorex.app.viewmodels.ViewProfileViewModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import java.io.File
import java.util.Date
import javax.inject.Inject
import kotlin.math.min

@AndroidEntryPoint
class ViewProfileFragment : BaseFragment(R.layout.view_profile_fragment) {

    /**
     * Set in onViewCreated and cleared in onDestroyView. Every later binding!! (animation ends,
     * observers, scroll callbacks) relies on running only while the view exists.
     */
    var binding: FragmentViewProfileBinding? = null

    /**
     * The flags fromInvites, isLike, fromSelect, isChat and hideActions choose which shared list
     * is walked and which buttons show. refId, initialPosition and initialUserIndex seed the first
     * profile and the indexes.
     */
    val navArgs: ProfileFragmentArgs by navArgs()

    /**
     * Assigned in onViewCreated before any call that navigates or pops the back stack.
     */
    lateinit var navController: NavController

    /**
     * The profile on screen. It is reassigned before each bindProfile call, because bindProfile
     * and the action helpers read it rather than taking a parameter.
     */
    lateinit var profile: Profile

    /**
     * Recreated on every bindProfile. The nullable access elsewhere covers calls made before the
     * first bind.
     */
    var profileAdapter: ProfileAdapter? = null

    /**
     * Scoped to this fragment; used for downloads, pass requests and direct repository calls.
     */
    val viewProfileViewModel by viewModels<ViewProfileViewModel>()

    /**
     * Scoped to the activity, so the list removals and counter changes made here are seen by the
     * other home screens sharing it.
     */
    val homeViewModel by activityViewModels<HomeViewModel>()

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var eventLogger: EventLogger

    /**
     * The same list instance is handed to ProfileAdapter. bindProfile clears and refills it, and
     * the scroll listener scans it for the type-12 row.
     */
    val profileItems = mutableListOf<RecyclerViewType>()

    /**
     * Assigned only in bindProfile. animateProfileAction and openReportAccount read it, so they
     * must not run before the first bind.
     */
    lateinit var fromDestination: String

    /**
     * Sum of vertical scroll deltas since the last bind, compared with scrollThreshold to toggle
     * the toolbar name.
     */
    var scrollOffset = 0

    /**
     * -1 means "not computed yet". The scroll listener computes it once on the first scroll after
     * each bind.
     */
    var scrollThreshold = -1

    /**
     * Index of the shown profile in invitesResponse.users when browsing likes. It starts from
     * navArgs.initialPosition and is clamped after each removal.
     */
    var invitePosition = -1

    /**
     * When false, API errors are not shown and openSendReply does nothing.
     */
    var canShowErrors = true

    /**
     * Index of the profile just acted on in the passed or requested list. After that entry is
     * removed, it is clamped and used to pick the neighbour shown next.
     */
    var pendingPosition = 0

    /**
     * Set by openReportAccount, or through homeViewModel.onPendingAdvance for invites.
     * onViewCreated consumes it so the fragment moves past the reported profile once its view is
     * rebuilt.
     */
    var pendingAdvance = false

    /**
     * Index into selectResponse.users for select browsing. The select buttons increment it before
     * acting, and advanceToNextProfile removes the entry at userIndex - 1 and then decrements it.
     */
    var userIndex = -1

    @Inject
    lateinit var bottomSheet: ActionBottomSheet

    @Inject
    lateinit var bottomDialog: BindingHelper

    @Inject
    lateinit var dialog: ActionBottomDialog

    /**
     * Configured and shown by showBlockDialog.
     */
    @Inject
    lateinit var genericBottomDialog: BindingHelper

    /**
     * Rebuilds the whole screen from the current profile: preloads the next queued profile's
     * photos, builds the row list in profileOrder, creates a fresh adapter, starts the audio
     * downloads, sets button visibility and listeners, and installs a new scroll listener. Call it
     * only after profile is assigned and while binding is non-null.
     */
    fun bindProfile() = binding!!.run {
        // Alias for the binding, because inside the anonymous scroll listener below `this` is the
        // listener, not the binding.
        val h = this

        // Preload the photos of the next profile in the queue
        if (navArgs.fromInvites) {
            // For likes the shown entry is users[invitePosition], so the next one is at
            // invitePosition + 1. Example: position 2 in a list of 4 preloads users[3]; position 3
            // preloads nothing.
            if (navArgs.isLike) {
                if (homeViewModel.invitesResponse!!.users.size > invitePosition + 1) {
                    loadPhotos(homeViewModel.invitesResponse!!.users[invitePosition + 1].photos)
                }
            } else {
                // For invites the shown entry is always invites[0] (advanceToNextProfile removes
                // the head and shows first()), so the next one is invites[1].
                if (homeViewModel.invitesResponse!!.invites.size > 1) {
                    loadPhotos(homeViewModel.invitesResponse!!.invites[1].photos)
                }
            }
        }

        // Local snapshot of the property. The click listeners below capture this value, while the
        // scroll listener reads the property through this@ViewProfileFragment.
        val profile = profile

        // Reset per bind, so the rows and toolbar threshold of a previous profile do not leak into
        // the next one.
        profileItems.clear()
        scrollThreshold = -1
        scrollOffset = 0

        // When the server order is present, profileOrder is the profile's own list object, so the
        // insert below changes profile.discover_profile_order itself.
        var profileOrder = profile.discover_profile_order
        if (profileOrder.isNullOrEmpty()) {
            // Default layout used when the server sends no order or an empty one.
            profileOrder = mutableListOf(
                "name",
                "photo_1",
                "audio",
                "prompt_1",
                "my_basics",
                "photo_2",
                "settles",
                "prompt_2",
                "photo_3",
                "old_work",
                "prompt_3",
                "photo_4"
            )
        }

        // Puts the request row first when the profile carries a request. The contains check keeps
        // a second bind of the same profile from adding "invite" twice to the list it already
        // changed.
        if (profile.request_object != null && profileOrder?.contains("invite") == false) {
            profileOrder.add(0, "invite")
        }

        // Toolbar header, kept hidden by the scroll listener until the user scrolls past the name
        // row.
        userNameTop.text = profile.general_information.first_name.toString()
        userNameVerified.visibility =
            if (profile.is_verified) View.VISIBLE else View.GONE

        // Uses the fragment-wide openReportAccount helper, which reads the profile and
        // fromDestination properties.
        toolbarThreeDots.setOnClickListener { openReportAccount(this@ViewProfileFragment) }

        // Maps each order key to a row view type: 0 invite, 12 and 1 name, 10 add detail, 8
        // settle, 2 photo, 9 prompt, 6 audio, 3 basics, 5 old work. Keys that match no branch, or
        // whose data is missing, add nothing.
        profileOrder?.forEach {
            when (it) {
                "invite" -> profile.request_object?.let { requestObject ->
                    profileItems.add(
                        RecyclerViewType(
                            viewType = 0,
                            requestObject = requestObject
                        )
                    )
                }
                "name" -> {
                    // Left empty when partial_work or its field is null, so the row gets "" rather
                    // than null.
                    val partialWork = StringBuilder()
                    val education = StringBuilder()

                    profile.partial_work?.let { p ->
                        p.work?.let {
                            partialWork.append(it)
                        }
                        p.education?.let {
                            education.append(it)
                        }
                    }

                    // Built from the same data as pN. This viewType 12 row is the one the scroll
                    // listener locates to place the toolbar threshold.
                    val pR = ProfileNameRv(
                        name = profile.general_information.first_name ?: "",
                        age = profile.general_information.age.toString(),
                        verified = profile.is_verified,
                        work = partialWork.toString(),
                        education = education.toString(),
                        showReportBlock = !navArgs.hideActions
                    )
                    profileItems.add(RecyclerViewType(viewType = 12, profileNameRv = pR))

                    val pN = ProfileNameRv(
                        name = profile.general_information.first_name ?: "",
                        age = profile.general_information.age.toString(),
                        verified = profile.is_verified,
                        work = partialWork.toString(),
                        education = education.toString(),
                        showReportBlock = !navArgs.hideActions
                    )
                    // A second row with the same content but viewType 1, so two rows are produced
                    // for the "name" key.
                    profileItems.add(RecyclerViewType(viewType = 1, profileNameRv = pN))
                }
                "add_detail" -> {
                    // Built from the viewer's own info rather than the shown profile, and skipped
                    // until homeViewModel.ownInfo is loaded.
                    homeViewModel.ownInfo?.let { ownInfo ->
                        val addDetailList = AppConstants.addDetailList(ownInfo)
                        profileItems.add(RecyclerViewType(viewType = 10, addDetail = addDetailList))
                    }
                }
                "settles" -> profile.general_information.settle?.name?.let {
                    // Added only when the settle name exists and is non-empty.
                    if (it.isNotEmpty()) profileItems.add(
                        RecyclerViewType(
                            viewType = 8,
                            settle = profile.general_information.settle!!.name
                        )
                    )
                }
                "photo_1" -> if (profile.photos.isNotEmpty()) {
                    // Only the first photo row carries the distance/faith text; later photo rows
                    // pass an empty string.
                    val pi = ProfileImageRV(
                        imageUrl = profile.photos[0].photo ?: "",
                        userDistanceandFaith = profile.userDistanceandfaith,
                        prompt = profile.photos[0].prompt ?: ""
                    )
                    profileItems.add(RecyclerViewType(viewType = 2, profileImageRV = pi))
                }
                "photo_2" -> if (profile.photos.isNotEmpty() && profile.photos.size >= 2) {
                    val pi = ProfileImageRV(
                        imageUrl = profile.photos[1].photo!!,
                        userDistanceandFaith = "",
                        prompt = profile.photos[1].prompt ?: ""
                    )
                    profileItems.add(RecyclerViewType(viewType = 2, profileImageRV = pi))
                }
                "photo_3" -> if (profile.photos.isNotEmpty() && profile.photos.size >= 3) {
                    val pi = ProfileImageRV(
                        imageUrl = profile.photos[2].photo!!,
                        userDistanceandFaith = "",
                        prompt = profile.photos[2].prompt ?: ""
                    )
                    profileItems.add(RecyclerViewType(viewType = 2, profileImageRV = pi))
                }
                "photo_4" -> if (profile.photos.isNotEmpty() && profile.photos.size >= 4) {
                    val pi = ProfileImageRV(
                        imageUrl = profile.photos[3].photo!!,
                        userDistanceandFaith = "",
                        prompt = profile.photos[3].prompt ?: ""
                    )
                    profileItems.add(RecyclerViewType(viewType = 2, profileImageRV = pi))
                }
                "prompt_1" -> if (profile.icebreakers != null && profile.icebreakers!!.size >= 1) {
                    // A prompt whose question_id is 0 is treated as unanswered and gets no row.
                    if (profile.icebreakers!![0].question_id != 0) profileItems.add(
                        RecyclerViewType(viewType = 9, prompt = profile.icebreakers!![0])
                    )
                }
                "prompt_2" -> if (profile.icebreakers != null && profile.icebreakers!!.size >= 2) {
                    if (profile.icebreakers!![1].question_id != 0) profileItems.add(
                        RecyclerViewType(viewType = 9, prompt = profile.icebreakers!![1])
                    )
                }
                "prompt_3" -> if (profile.icebreakers != null && profile.icebreakers!!.size >= 3) {
                    if (profile.icebreakers!![2].question_id != 0) profileItems.add(
                        RecyclerViewType(viewType = 9, prompt = profile.icebreakers!![2])
                    )
                }
                "audio" -> profile.audio_prompt?.let {
                    // Added whenever audio_prompt is non-null; the file itself is downloaded
                    // further below.
                    profileItems.add(
                        RecyclerViewType(viewType = 6, audioPrompt = it)
                    )
                }
                "my_basics" -> {
                    // Added whenever the key is present, without checking the list's contents
                    // here.
                    val basicList = AppConstants.basicsList(profile)

                    profileItems.add(RecyclerViewType(viewType = 3, basics = basicList))
                }
                "old_work" -> profile.old_work_v1?.let {
                    val oldList = AppConstants.oldWorkList(profile)
                    profileItems.add(RecyclerViewType(viewType = 5, oldWork = oldList))
                }
            }
        }

        // Always the last row. Its self_verify entry is always false, and report_block is shown
        // unless hideActions is set.
        profileItems.add(
            RecyclerViewType(
                viewType = 4,
                profileActionList = arrayListOf(
                    Pair("self_verify", false),
                    Pair("report_block", !navArgs.hideActions)
                )
            )
        )

        profileRv.let { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)

            // The fourth argument is true only when the profile was opened from none of invites,
            // hidden-action mode or chat. Example: opened from select, the flags are false, false,
            // false, so it is true.
            profileAdapter =
                ProfileAdapter(
                    rv.context,
                    profileItems,
                    !navArgs.fromInvites && !navArgs.hideActions && !navArgs.isChat,
                    false,
                    ProfileAdapterClickListener(this@ViewProfileFragment, profile)
                )
            // Called on every bind; onStop calls setLoading(false), and each action helper calls
            // setLoading(true) again.
            profileAdapter!!.setLoading(true)

            // An audio-prompt request stores its audio location in message. It is downloaded into
            // a new file named with the current millisecond time, so repeated binds do not reuse a
            // file, and RequestAudioHandler receives the result for this recycler.
            if (profile.request_object?.invitation_type.equals(MessageType.audio_prompt.toString())) {
                if (!profile.request_object?.message.isNullOrEmpty()) {
                    val file = FileUtils.createFile(
                        requireContext(),
                        "DownloadedAudio${Date().time}"
                    )
                    viewProfileViewModel.downloadAudio(
                        profile.request_object!!.message!!,
                        file.path
                    ).observe(viewLifecycleOwner, RequestAudioHandler(this@ViewProfileFragment, rv, file))
                }
            }

            // The profile's own audio prompt is downloaded the same way, each into its own
            // time-stamped file, and handled by PromptAudioHandler.
            if (!profile.audio_prompt?.audio_url.isNullOrEmpty()) {
                val file = FileUtils.createFile(
                    requireContext(),
                    "DownloadedAudio${Date().time}"
                )
                viewProfileViewModel.downloadAudio(
                    profile.audio_prompt!!.audio_url!!,
                    file.path
                ).observe(viewLifecycleOwner, PromptAudioHandler(this@ViewProfileFragment, rv, file))
            }

            rv.adapter = profileAdapter
            // Sets a pool limit of 0 for view type 2 (photo rows), so recycled photo rows are not
            // kept for reuse and new ones are created instead.
            val requestedViewPool = rv.recycledViewPool
            requestedViewPool.setMaxRecycledViews(
                2,
                0
            )
        }

        // The order of the checks sets priority. Example: a profile with has_sent_like opened from
        // chat is labelled "Chat", not "Requested"; with no flag or state set, it is "Menu".
        fromDestination = when {
            navArgs.fromInvites -> "Invites"
            navArgs.isChat -> "Chat"
            this@ViewProfileFragment.profile.has_sent_like -> "Requested"
            this@ViewProfileFragment.profile.has_passed -> "Passed"
            navArgs.fromSelect -> "Select"
            else -> "Menu"
        }

        // The select pass/like bar appears only for the select flow.
        selectActionLayout.visibility =
            if (navArgs.fromSelect) View.VISIBLE else View.GONE

        // Combined with the when below, the action layout can stay visible only when opened from
        // invites without hideActions.
        if (navArgs.hideActions) {
            profileActionLayout.visibility = View.GONE
        }

        when {
            navArgs.fromInvites -> {
                pass.visibility = View.VISIBLE
                match.visibility = View.VISIBLE
            }
            navArgs.isChat -> profileActionLayout.visibility = View.GONE
            else -> {
                pass.visibility = View.GONE
                match.visibility = View.GONE
                profileActionLayout.visibility = View.GONE
            }
        }

        // Pass and match are visible only for invites. Their helpers branch on isLike to choose
        // the likes or invites endpoints.
        pass.setOnClickListener {
            passLikeOrInvite(this@ViewProfileFragment)
        }

        // The increment pairs with advanceToNextProfile's removeAt(userIndex - 1) and decrement.
        // Example: userIndex 3 becomes 4, entry 3 is removed, userIndex returns to 3, and users[3]
        // is now the profile that followed the removed one.
        selectPass.setOnClickListener {
            userIndex++
            passLikeOrInvite(this@ViewProfileFragment)
        }

        selectLike.setOnClickListener {
            // Sends the ref captured at bind time, then animates and advances like the pass path.
            userIndex++
            sendLike(this@ViewProfileFragment, profile.general_information.ref)
        }

        // Accepts the like or invite of the shown profile.
        match.setOnClickListener {
            acceptLikeOrInvite(this@ViewProfileFragment)
        }

        // Fallback threshold in dp, used when the name row view cannot be found: 150 for invites
        // (not likes), 56 otherwise.
        val showThreshold = if (navArgs.fromInvites && !navArgs.isLike) 150 else 56
        // Converted once per bind, outside the listener, so the scroll callback does no repeated
        // conversion.
        val threshold = AppConstants.dpToPx(showThreshold, requireContext())

        // Each bind adds a new listener, so old ones are removed first; otherwise several
        // listeners would each add dy to scrollOffset.
        profileRv.clearOnScrollListeners()
        profileRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy is positive when scrolling down, so this tracks the distance from the top
                // since the last bind.
                scrollOffset += dy

                // Computed lazily on the first scroll, once the rows have been laid out, and kept
                // until the next bind resets it to -1.
                if (scrollThreshold == -1) {
                    var nameHeight = -1

                    // nameHeight holds the adapter position of the first viewType 12 row, not a
                    // height.
                    for ((index, item) in profileItems.withIndex()) {
                        if (item.viewType == 12) {
                            nameHeight = index
                            break
                        }
                    }

                    // Threshold in pixels is the row's current top plus 50dp. Example: top 300px
                    // at density 2 gives 300 + 100 = 400. If the view is not found, the dp
                    // fallback computed above is used.
                    scrollThreshold =
                        (binding!!.profileRv.layoutManager as LinearLayoutManager).findViewByPosition(
                            nameHeight
                        )?.top?.let {
                            it + AppConstants.dpToPx(50, requireContext())
                        } ?: threshold
                }

                // Example: with a threshold of 400, an offset of 450 shows the name, the verified
                // badge (only for verified profiles) and the menu dots (unless hideActions).
                if (scrollOffset >= scrollThreshold) {
                    h.userNameTop.visibility = View.VISIBLE
                    h.userNameVerified.visibility =
                        if (this@ViewProfileFragment.profile.is_verified) View.VISIBLE else View.GONE
                    h.toolbarThreeDots.visibility =
                        if (navArgs.hideActions) View.GONE else View.VISIBLE
                } else {
                    // Below the threshold the header pieces are hidden together.
                    h.userNameTop.visibility = View.GONE
                    h.userNameVerified.visibility = View.GONE
                    h.toolbarThreeDots.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Requests up to four photos of another profile into dummyImage1 to dummyImage4, so they are
     * fetched before that profile is shown. An empty list loads nothing, and photo n loads only
     * when the list has more than n entries.
     */
    fun loadPhotos(photos: List<Image>) {
        if (photos.isNotEmpty()) {
            binding!!.run {
                dummyImage1.let {
                    // fit() waits until the view has a size, which the height set just below
                    // provides. The 16dp radius and placeholder are applied to every preloaded
                    // photo.
                    Picasso.get().load(photos[0].photo)
                        .apply {
                            fit()
                            centerCrop()
                            noFade()
                            placeholder(R.drawable.background_image_radius_27)
                            transform(
                                RoundedCornersTransformation(
                                    AppConstants.dpToPx(16, requireContext()),
                                    0
                                )
                            )
                        }
                        .into(it, object : Callback {
                            // Both outcomes are ignored; a failed preload has no visible effect
                            // here.
                            override fun onSuccess() {}

                            override fun onError(e: Exception?) {}
                        })
                    it.layoutParams.apply {
                        // Half of AppConstants.screenHeight, truncated. Example: 2001 gives 1000.
                        height = (AppConstants.screenHeight * 0.5).toInt() // Images height
                        it.layoutParams = this
                    }
                }

                // Same request and sizing as the first photo, for the second entry.
                if (photos.size > 1) dummyImage2.let {
                    Picasso.get().load(photos[1].photo)
                        .apply {
                            fit()
                            centerCrop()
                            noFade()
                            placeholder(R.drawable.background_image_radius_27)
                            transform(
                                RoundedCornersTransformation(
                                    AppConstants.dpToPx(16, requireContext()),
                                    0
                                )
                            )
                        }
                        .into(it, object : Callback {
                            override fun onSuccess() {}

                            override fun onError(e: Exception?) {}
                        })
                    it.layoutParams.apply {
                        height = (AppConstants.screenHeight * 0.5).toInt() // Images height
                        it.layoutParams = this
                    }
                }

                // Third entry, loaded only when at least three photos exist.
                if (photos.size > 2) dummyImage3.let {
                    Picasso.get().load(photos[2].photo)
                        .apply {
                            fit()
                            centerCrop()
                            noFade()
                            placeholder(R.drawable.background_image_radius_27)
                            transform(
                                RoundedCornersTransformation(
                                    AppConstants.dpToPx(16, requireContext()),
                                    0
                                )
                            )
                        }
                        .into(it, object : Callback {
                            override fun onSuccess() {}

                            override fun onError(e: Exception?) {}
                        })
                    it.layoutParams.apply {
                        height = (AppConstants.screenHeight * 0.5).toInt() // Images height
                        it.layoutParams = this
                    }
                }

                // Fourth entry, loaded only when at least four photos exist.
                if (photos.size > 3) dummyImage4.let {
                    Picasso.get().load(photos[3].photo)
                        .apply {
                            fit()
                            centerCrop()
                            noFade()
                            placeholder(R.drawable.background_image_radius_27)
                            transform(
                                RoundedCornersTransformation(
                                    AppConstants.dpToPx(16, requireContext()),
                                    0
                                )
                            )
                        }
                        .into(it, object : Callback {
                            override fun onSuccess() {}

                            override fun onError(e: Exception?) {}
                        })
                    it.layoutParams.apply {
                        height = (AppConstants.screenHeight * 0.5).toInt() // Images height
                        it.layoutParams = this
                    }
                }
            }
        }
    }

    /**
     * Plays the action overlay, then moves on. The drawable `image` rises from 50 to -70 px over
     * 500 ms, then fades out over 200 ms, and only when the fade ends is the next profile chosen:
     * through advanceToNextProfile when `advance` is true, otherwise from the passed or requested
     * list.
     */
    fun animateProfileAction(image: Int, advance: Boolean) {
        // Called before the animation starts, the same as in the action helpers.
        profileAdapter?.setLoading(true)

        binding!!.run {
            // Captured before hiding, so the fade's end handler restores the action bar only if it
            // was showing.
            val actionShowing = profileActionLayout.visibility == View.VISIBLE

            profileActionLayout.visibility = View.GONE
            animationBackground.visibility = View.VISIBLE

            val interpolator = AccelerateDecelerateInterpolator()
            val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
            alphaAnimation.interpolator = interpolator
            // The fade starts only after the translate animation ends (see below), making the
            // whole sequence about 700 ms.
            alphaAnimation.duration = 200

            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {}

                override fun onAnimationRepeat(p0: Animation?) {}

                override fun onAnimationEnd(p0: Animation?) {
                    // Runs after the 700 ms, so the view must still exist. The user may have left
                    // in that time.
                    binding!!.run {
                        animationBackground.visibility = View.GONE
                        if (actionShowing) binding!!.profileActionLayout.visibility = View.VISIBLE

                        if (advance) {
                            advanceToNextProfile()
                        } else if (fromDestination == "Passed") {
                            // Removes the acted-on profile from passedResponse.users by matching
                            // ref, marks the passed list as loaded and not pending, then shows a
                            // neighbour. An empty list pops back.
                            homeViewModel.passedResponse?.users?.let {
                                pendingPosition = it.indexOfFirst { profile ->
                                    profile.general_information.ref == this@ViewProfileFragment.profile.general_information.ref
                                }

                                homeViewModel.passedResponse?.users?.removeAt(pendingPosition)

                                homeViewModel.passedLoaded = true
                                homeViewModel.passedPending = false
                                if (homeViewModel.passedResponse?.users.isNullOrEmpty()) {
                                    navController.popBackStack()
                                    return
                                }

                                // Clamping keeps the same slot or falls back to the new last
                                // entry. Example: 3 users with index 2 removed leaves 2, lastIndex
                                // 1, so users[1] is shown; removing index 0 shows the former index
                                // 1 at index 0.
                                pendingPosition = min(
                                    pendingPosition,
                                    homeViewModel.passedResponse?.users?.lastIndex ?: 0
                                )
                                profile = homeViewModel.passedResponse?.users?.get(
                                    pendingPosition
                                ) ?: return
                                bindProfile()

                                val animation =
                                    AnimationUtils.loadAnimation(context, R.anim.slide_up)
                                binding!!.profileRv.startAnimation(animation)
                            }
                        } else {
                            // The requested list follows the same remove-and-pick rule as the
                            // passed list, but it can page in more entries when it runs out.
                            homeViewModel.requestedResponse?.users?.let {
                                pendingPosition = it.indexOfFirst { profile ->
                                    profile.general_information.ref == this@ViewProfileFragment.profile.general_information.ref
                                }

                                homeViewModel.requestedResponse?.users?.removeAt(pendingPosition)

                                if (homeViewModel.requestedResponse?.users.isNullOrEmpty()) {
                                    // With no cursor left there is nothing more to load, so the
                                    // screen closes.
                                    if (homeViewModel.requestedResponse?.nextCursor_1 == null && homeViewModel.requestedResponse?.nextCursor_2 == null) {
                                        navController.popBackStack()
                                        return
                                    }

                                    // Only non-empty cursors are sent. RequestedHandler receives
                                    // the next page; the current profile stays until then.
                                    val parameters = hashMapOf<String, String>()
                                    if (!homeViewModel.requestedResponse?.nextCursor_1.isNullOrEmpty()) parameters["nextCursor_1"] =
                                        homeViewModel.requestedResponse?.nextCursor_1!!
                                    if (!homeViewModel.requestedResponse?.nextCursor_2.isNullOrEmpty()) parameters["nextCursor_2"] =
                                        homeViewModel.requestedResponse?.nextCursor_2!!

                                    viewProfileViewModel.repository.getRequestedUsers(parameters).asLiveData()
                                        .observe(
                                            viewLifecycleOwner,
                                            RequestedHandler(this@ViewProfileFragment)
                                        )
                                    return
                                }

                                // Example: 4 users with index 3 removed leaves lastIndex 2, so
                                // users[2] is shown.
                                pendingPosition = min(
                                    pendingPosition,
                                    homeViewModel.requestedResponse?.users?.lastIndex ?: 0
                                )
                                profile = homeViewModel.requestedResponse?.users?.get(
                                    pendingPosition
                                ) ?: return
                                bindProfile()

                                val animation =
                                    AnimationUtils.loadAnimation(context, R.anim.slide_up)
                                binding!!.profileRv.startAnimation(animation)
                            }
                        }
                    }
                }
            })

            // ABSOLUTE values are in pixels: x stays 0, and y moves from 50 below to 70 above the
            // image's own position.
            val translateAnimation = TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 50f, TranslateAnimation.ABSOLUTE, -70f
            )
            translateAnimation.duration = 500
            translateAnimation.interpolator = interpolator

            translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    // Chains the fade after the rise, which makes the fade's end handler the
                    // single place where advancing happens.
                    binding!!.animationImage.startAnimation(alphaAnimation)
                }
            })

            animationImage.let { img ->
                val res = requireActivity().resources
                // `image` is used as a drawable resource id from the activity's resources.
                img.setImageDrawable(ResourcesCompat.getDrawable(res, image, null))
                img.startAnimation(translateAnimation)
            }
        }
    }

    /**
     * Loads the next select page using selectResponse.nextCursor and appends its users, then shows
     * users[userIndex] or pops back if the list is still empty. With no cursor (or no
     * selectResponse) it pops back at once.
     */
    fun loadNextSelectPage() {
        homeViewModel.selectResponse?.nextCursor?.apply {
            homeViewModel.selectResponse?.nextCursor?.let {
                val parameters = hashMapOf("nextCursor" to it)
                viewProfileViewModel.repository.getSelectList(parameters).asLiveData()
                    .observe(viewLifecycleOwner) { value ->
                        when (value) {
                            is ApiResponse.Error -> if (canShowErrors && value.errorResponse.is_backend_error && !value.errorResponse.message.isNullOrEmpty()) FragmentHelper.showBackendError(
                                binding!!.root,
                                "binding.root",
                                value,
                                requireContext(),
                                binding!!.root
                            )

                            is ApiResponse.Loading -> {
                            }

                            is ApiResponse.Success -> value.data?.let { twoPageResponse ->
                                homeViewModel.selectResponse!!.nextCursor =
                                    twoPageResponse.nextCursor
                                homeViewModel.selectResponse!!.users.addAll(
                                    twoPageResponse.users
                                )

                                if (homeViewModel.selectResponse!!.users.isNotEmpty()) {
                                    profile = homeViewModel.selectResponse!!.users.first()
                                    profile = homeViewModel.selectResponse!!.users[userIndex]
                                    bindProfile()

                                    val animation = AnimationUtils.loadAnimation(
                                        context,
                                        R.anim.slide_up
                                    )
                                    binding!!.profileRv.startAnimation(animation)
                                } else {
                                    navController.popBackStack()
                                }
                            }
                        }
                    }
            }
        } ?: run { navController.popBackStack() }
    }

    /**
     * Receives the result of SendReplyActivity, started by openSendReply with request code 99.
     * Only resultCode 100 is handled. All seven string extras must be present, because each is
     * read with !! and a missing one throws. MessageType.valueOf throws if the type name is
     * unknown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 99 && resultCode == 100) data?.let {
            val re = it.getStringExtra("SEND_REPLY_MESSAGE")!!
            val refId = it.getStringExtra("SEND_REPLY_REFID")!!
            val messageType = MessageType.valueOf(it.getStringExtra("SEND_REPLY_MESSAGETYPE")!!)
            val questionId = it.getStringExtra("SEND_REPLY_QUESTIONID")!!
            val answerId = it.getStringExtra("SEND_REPLY_ANSWERID")!!
            val audioUrl = it.getStringExtra("SEND_REPLY_AUDIOURL")!!
            val image = it.getStringExtra("SEND_REPLY_IMAGE")!!

            // Missing own info counts as 0 notes left, so the send then depends on the select
            // subscription alone.
            val invitesLeft = homeViewModel.ownInfo?.notes_left ?: 0
            val hasSubscription = homeViewModel.hasSelectSubscription

            when {
                // Sending uses up one note locally and removes the head of the discover list
                // before the request is made.
                invitesLeft > 0 || hasSubscription -> {
                    homeViewModel.ownInfo?.let { ownInfo ->
                        ownInfo.notes_left--
                    }
                    if (!homeViewModel.discoverResponse?.users.isNullOrEmpty()) homeViewModel.discoverResponse?.users?.removeAt(0)
                    // Builds the reply body: ref, reply_message and invitation_type always, plus
                    // answer_id for icebreakers, question_id and audio_url for audio prompts, and
                    // image_url for image messages with a non-empty image.
                    hashMapOf<String, Any>().apply {
                        put("ref", refId)
                        put("reply_message", re)
                        put("invitation_type", messageType.toString())
                        if (messageType.toString() == MessageType.icebreaker.toString()) put(
                            "answer_id",
                            answerId
                        )
                        if (messageType.toString() == MessageType.audio_prompt.toString()) {
                            put("question_id", questionId)
                            put("audio_url", audioUrl)
                        }
                        if (messageType.toString() == MessageType.image_message.toString() && image.isNotEmpty()) put(
                            "image_url",
                            image
                        )
                    }.apply {
                        // launchWhenStarted suspends the request while the fragment is below
                        // STARTED and cancels it when the lifecycle is destroyed.
                        lifecycleScope.launchWhenStarted { sendReplyRequest(this@apply) }
                    }
                }
                // With no notes and no subscription: when the popup flag is false and there is no
                // premium, the BuyExtraInvitesDirections(1) destination opens. In every other
                // case, including when own info is missing, start_buy_extra_notes opens.
                homeViewModel.ownInfo?.show_buy_extra_invites_popup == false && !homeViewModel.hasPremium -> navController.navigate(
                    BuyExtraInvitesDirections(1)
                )
                else -> navController.navigate(ActionOnlyNavDirections(R.id.start_buy_extra_notes))
            }
        }
    }

    /**
     * Listeners are cleared before binding is nulled, because the scroll listener dereferences
     * binding!!. Any later binding!! call throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.profileRv.clearOnScrollListeners()
        binding = null
    }

    /**
     * Reverses the setLoading(true) calls made on bind and on actions.
     */
    override fun onStop() {
        super.onStop()
        profileAdapter?.setLoading(false)
    }

    /**
     * Runs on each view creation, including the return from the report screen. invitePosition and
     * userIndex are set again from the navigation arguments each time, before pendingAdvance is
     * checked.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentViewProfileBinding.bind(view)
        navController = findNavController()
        invitePosition = navArgs.initialPosition
        userIndex = navArgs.initialUserIndex
        val windowInsetsController =
            WindowInsetsControllerCompat(requireActivity().window, binding!!.root)
        // Dark status-bar icons on the f_six background color.
        windowInsetsController.isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor = ResourcesCompat.getColor(resources, R.color.f_six, null)

        // Starts the asynchronous load or the cached bind first. A pending advance below then
        // moves on from the restored position.
        loadProfileData()

        if (pendingAdvance) {
            // For select, the increment makes advanceToNextProfile remove the entry at the
            // argument index, which is the profile that was reported.
            if (navArgs.fromSelect) userIndex++
            pendingAdvance = false
            advanceToNextProfile()
            // Brings the newly shown profile back to its first row.
            binding!!.profileRv.smoothScrollToPosition(0)
        }

        binding!!.backButton.setOnClickListener { navController.popBackStack() }

        // Observed with the view lifecycle, so ProfileRefreshHandler stops receiving events when
        // the view is destroyed.
        homeViewModel.eventLiveData.observe(viewLifecycleOwner, ProfileRefreshHandler(this))
    }

    /**
     * Loads in stages. First, if own info is missing, it fetches it, passes it to
     * homeViewModel.updateOwnInfo and calls itself again. Next, a cached profile is bound
     * directly. Otherwise the profile is fetched by navArgs.refId. The shimmer is shown while
     * loading and hidden on errors and on success.
     */
    fun loadProfileData() {
        if (homeViewModel.ownInfo == null) {
            viewProfileViewModel.repository.getOwnInfo().asLiveData().observe(viewLifecycleOwner) {
                when (it) {
                    is ApiResponse.Error -> if (canShowErrors) {
                        // A backend error with a message is shown, but only while canShowErrors is
                        // true, and the shimmer stays visible otherwise.
                        if (it.errorResponse.is_backend_error && !it.errorResponse.message.isNullOrEmpty()) FragmentHelper.showBackendError(
                            binding!!.root,
                            "binding.root",
                            it,
                            requireContext(),
                            binding!!.root
                        )
                        binding!!.shimmerParent.visibility = View.GONE
                    }
                    is ApiResponse.Loading -> binding!!.shimmerParent.visibility = View.VISIBLE
                    is ApiResponse.Success -> {
                        binding!!.shimmerParent.visibility = View.GONE
                        homeViewModel.updateOwnInfo(it.data)
                        // Re-entering after the update lets the next call reach the cached-profile
                        // or fetch branch.
                        loadProfileData()
                    }
                }
            }
        } else if (homeViewModel.cachedProfile != null) {
            // homeViewModel.cachedProfile is used as-is, with no network call and no
            // report-options update.
            profile = homeViewModel.cachedProfile!!
            bindProfile()
        } else {
            viewProfileViewModel.repository.fetchProfile(navArgs.refId).asLiveData().observe(viewLifecycleOwner) {
                when (it) {
                    is ApiResponse.Error -> {
                        binding!!.shimmerParent.visibility = View.GONE
                        if (canShowErrors) {
                            // A backend error with a message shows that message and returns; every
                            // other error shows the generic error_message string.
                            if (it.errorResponse.is_backend_error && !it.errorResponse.message.isNullOrEmpty()) {
                                FragmentHelper.showBackendError(
                                    binding!!.root,
                                    "binding.root",
                                    it,
                                    requireContext(),
                                    binding!!.root
                                )
                                return@observe
                            }
                            FragmentHelper.showErrorMessage(
                                this,
                                R.string.error_message,
                                "resources.getString(R.string.error_message)",
                                requireContext(),
                                binding!!.root
                            )
                        }
                    }
                    is ApiResponse.Loading -> binding!!.shimmerParent.visibility = View.VISIBLE
                    is ApiResponse.Success -> {
                        val profileResponse = it.data!!
                        // A response carrying a message is treated as a notice: the message is
                        // shown instead of binding the user, and report options are not updated.
                        if (profileResponse.message.isNullOrEmpty()) {
                            binding!!.shimmerParent.visibility = View.GONE
                            profile = profileResponse.user
                            homeViewModel.updateReportOptions(profileResponse.report_options)
                            bindProfile()
                        } else {
                            AppConstants.showMessage(this, profileResponse.message!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the profile just acted on from its queue and shows the next one, or loads more, or
     * closes. Select uses userIndex, likes use invitePosition, and invites always consume the
     * head. Each newly shown profile slides in with slide_up.
     */
    fun advanceToNextProfile() {
        if (navArgs.fromSelect) {
            homeViewModel.selectResponse?.let { selectResponse ->
                if (selectResponse.users.isNullOrEmpty()) {
                    loadNextSelectPage()
                } else {
                    // userIndex was incremented by the caller before this runs, so userIndex - 1
                    // is the current profile. After the decrement, userIndex points at its
                    // successor, if any.
                    selectResponse.users.removeAt(userIndex - 1)
                    userIndex--
                    if (selectResponse.users.size > userIndex) {
                        profile = selectResponse.users[userIndex]
                        bindProfile()
                        val animation = AnimationUtils.loadAnimation(context, R.anim.slide_up)
                        binding!!.profileRv.startAnimation(animation)
                    } else loadNextSelectPage()
                }
            }
        } else {
            if (navArgs.isLike) {
                // The bounds check skips the removal when the position is already past the end.
                if (invitePosition < homeViewModel.invitesResponse!!.users.size) {
                    homeViewModel.invitesResponse!!.users.removeAt(invitePosition)
                }

                // Example: 3 users at position 2; after the removal the size is 2, which equals
                // the position. With likes_received_count 0 the screen closes; otherwise the
                // position is clamped to 1 and users[1] is shown.
                if (invitePosition == homeViewModel.invitesResponse!!.users.size && (homeViewModel.ownInfo?.likes_received_count ?: 0) == 0) {
                    navController.popBackStack()
                } else if (homeViewModel.invitesResponse!!.users.isNotEmpty()) {
                    invitePosition = invitePosition.coerceAtMost(homeViewModel.invitesResponse!!.users.size - 1)
                    profile = homeViewModel.invitesResponse!!.users[invitePosition]
                    bindProfile()
                    val animation = AnimationUtils.loadAnimation(context, R.anim.slide_up)
                    binding!!.profileRv.startAnimation(animation)
                } else {
                    // An empty list pages in more likes only when the server count says more
                    // remain and a cursor exists. LikesHandler handles the page.
                    if ((homeViewModel.ownInfo?.likes_received_count ?: 0) > 0) {
                        homeViewModel.invitesResponse!!.nextCursor?.let {
                            val parameters = hashMapOf("nextCursor" to it)
                            viewProfileViewModel.repository.getLikesList(parameters).asLiveData().observe(viewLifecycleOwner, LikesHandler(this@ViewProfileFragment))
                        }
                    } else navController.popBackStack()
                }
            } else {
                // The invite shown is always the head, so the head is what gets removed.
                if (homeViewModel.invitesResponse!!.invites.isNotEmpty()) {
                    homeViewModel.invitesResponse!!.invites.removeAt(0)
                }

                if (homeViewModel.invitesResponse!!.invites.isNotEmpty()) {
                    profile = homeViewModel.invitesResponse!!.invites.first()
                    bindProfile()
                    val animation = AnimationUtils.loadAnimation(context, R.anim.slide_up)
                    binding!!.profileRv.startAnimation(animation)
                } else {
                    // The whole invites and likes list is refetched (no cursor) while
                    // pending_invitations_count is above 0, and InvitesHandler handles it;
                    // otherwise the screen closes.
                    if ((homeViewModel.ownInfo?.pending_invitations_count ?: 0) > 0) {
                        viewProfileViewModel.repository.getInvitesAndLikesList().asLiveData()
                            .observe(viewLifecycleOwner, InvitesHandler(this))
                    } else navController.popBackStack()
                }
            }
        }
    }

    /**
     * Static helpers that take the fragment explicitly and run in its scope. The fragment itself
     * and handler classes such as ProfileAdapterClickListener can reach them without holding
     * anything else.
     */
    companion object {
        @JvmStatic
        fun showBlockDialog(fragment: ViewProfileFragment) {
            fragment.run {
                profileAdapter?.setLoading(true)
                genericBottomDialog.also {
                    it.title = "Block"
                    it.message =
                        "You can block people anonymously if you don't want to see them in your feed or don't want them to contact you."
                    it.buttonText = "Block Now"
                    it.onPositiveClick = BlockNowListener(fragment)
                    AppConstants.showDialog(
                        it,
                        childFragmentManager,
                        "Block Profile"
                    )
                }
            }
        }

        @JvmStatic
        fun sendLike(fragment: ViewProfileFragment, refId: String) {
            fragment.run {
                val hashMap = hashMapOf("ref" to refId)
                lifecycleScope.launchWhenStarted { sendLikeRequest(hashMap) }
                animateProfileAction(2131231157, true)
            }
        }

        @JvmStatic
        fun acceptLikeOrInvite(fragment: ViewProfileFragment) {
            fragment.run {
                eventLogger.facebookLogger?.logEvent("fb_mobile_achievement_unlocked")
                hashMapOf<String, String>().apply {
                    if (navArgs.isLike) {
                        // Cleared in both branches before the request is sent.
                        homeViewModel.queuedProfile = null
                        homeViewModel.ownInfo?.let {
                            it.total_connections_count = it.total_connections_count + 1
                        }
                        homeViewModel.ownInfo?.let { it.likes_received_count-- }
                        put("ref", profile.general_information.ref)
                        viewProfileViewModel.repository.likeBackProfile(this).asLiveData()
                            .observe(viewLifecycleOwner, LikeBackHandler(fragment))
                        animateProfileAction(2131231172, true)
                    } else {
                        homeViewModel.queuedProfile = null
                        homeViewModel.ownInfo?.let {
                            it.total_connections_count = it.total_connections_count + 1
                        }
                        homeViewModel.ownInfo?.let { it.pending_invitations_count-- }
                        put("id", profile.reply_id.toString())
                        viewProfileViewModel.repository.acceptInvite(this).asLiveData()
                            .observe(viewLifecycleOwner, AcceptHandler(fragment))
                        animateProfileAction(2131231172, true)
                    }
                }
            }
        }

        @JvmStatic
        fun passLikeOrInvite(fragment: ViewProfileFragment) {
            fragment.run {
                val hashMap = hashMapOf<String, String>()
                if (navArgs.fromSelect) {
                    hashMap["ref"] = profile.general_information.ref
                    viewProfileViewModel.passProfile(hashMap)
                        .observe(viewLifecycleOwner, PassProfileHandler(fragment))
                } else if (navArgs.isLike) {
                    homeViewModel.ownInfo?.let { it.likes_received_count -= 1 }
                    hashMap["ref"] = profile.general_information.ref
                    viewProfileViewModel.passProfile(hashMap)
                        .observe(viewLifecycleOwner, PassLikeHandler(fragment))
                } else {
                    homeViewModel.ownInfo?.let {
                        it.pending_invitations_count -= 1
                    }
                    hashMap["id"] = profile.reply_id.toString()
                    viewProfileViewModel.repository.passInvite(hashMap).asLiveData()
                        .observe(viewLifecycleOwner, PassInviteHandler(fragment))
                    eventLogger.logBoolean("interest_pass", true)
                }
                animateProfileAction(2131231252, true)
            }
        }

        @JvmStatic
        fun openSendReply(
            fragment: ViewProfileFragment,
            refId: String,
            type: MessageType,
            question: String? = null,
            answer: String? = null,
            answerId: String? = null,
            questionId: String? = null,
            audioUrl: String? = null,
            audioFile: File? = null,
            image: String? = null,
            prompt: String? = null
        ) {
            fragment.run {
                if (canShowErrors) homeViewModel.ownInfo?.let { ownInfo ->
                    val hint = when {
                        ownInfo.notes_left > 0 || homeViewModel.hasPremium -> "Add a message"
                        else -> "Upgrade to send Notes"
                    }

                    Intent().also {
                        println("reply dialog with message $type")
                        it.setClass(requireContext(), SendReplyActivity::class.java)
                        it.putExtra("SEND_REPLY_REFID", refId)
                        it.putExtra("SEND_REPLY_ANSWERID", answerId)
                        it.putExtra("SEND_REPLY_QUESTIONID", questionId)
                        it.putExtra("SEND_REPLY_AUDIOURL", audioUrl)
                        // Missing own info sends 0 notes left.
                        it.putExtra("SEND_REPLY_INVITESLEFT", homeViewModel.ownInfo?.notes_left ?: 0)
                        it.putExtra("SEND_REPLY_MESSAGETYPE", type.toString())
                        if (audioFile != null) it.putExtra("SEND_REPLY_AUDIOFILEPATH", Uri.fromFile(audioFile).toString())
                        it.putExtra("SEND_REPLY_QUESTION", question)
                        it.putExtra("SEND_REPLY_ANSWER", answer)
                        it.putExtra("SEND_REPLY_IMAGE", image)
                        it.putExtra("SEND_REPLY_IMAGE_PROMPT", prompt)
                        it.putExtra("SEND_REPLY_HINT", hint)
                        it.putExtra("HAS_SELECT_SUBSCRIPTION", homeViewModel.hasSelectSubscription)
                        // The fragment's startActivityForResult sends the result back to this
                        // fragment's onActivityResult.
                        startActivityForResult(it, 99)
                    }
                }
            }
        }

        @JvmStatic
        fun openReportAccount(fragment: ViewProfileFragment) {
            fragment.profileAdapter?.setLoading(true)
            if (fragment.navArgs.fromInvites) fragment.homeViewModel.onPendingAdvance =
                { fragment.pendingAdvance = true }
            else if (fragment.navArgs.fromSelect) fragment.pendingAdvance = true

            // Read after fromDestination has been set by bindProfile, which this path needs
            // because fromDestination is lateinit.
            val refId = fragment.profile.general_information.ref
            val fromDestination = fragment.fromDestination

            // The bundle keys refId and fromDestination are what the report destination receives;
            // no navigation options are passed.
            fragment.navController.navigate(
                R.id.start_report_account,
                Bundle().apply {
                    putString("refId", refId)
                    putString("fromDestination", fromDestination)
                },
                null
            )
        }
    }
}
