/*
 * Shows another user's profile as a vertical list of cards and lets the viewer like, pass, accept,
 * reply to, report or block it. onViewCreated binds the view and reads the navigation arguments,
 * then calls loadProfile. loadProfile either waits on observers for the own-user info and the
 * profile, or reuses a profile cached in the activity-scoped HomeViewModel. bindProfile turns that
 * Profile into the cards list and hands it to a new ChatAdapter. Actions send requests through
 * ViewProfileViewModel, adjust counters on homeViewModel.ownInfo and play a feedback animation;
 * showNextProfile then drops the handled entry from the shared select, likes or invites list and
 * binds the next one, while replies go through SendReplyActivity and come back in
 * onActivityResult.
 */
package com.brirafen.app.ui.home

import app.chat.ui.ChatAdapter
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
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.webview.BaseHiltFragment
import com.brirafen.app.R
import com.brirafen.app.data.dataStore.DataStore
import com.brirafen.app.data.enums.MessageType
import com.brirafen.app.data.model.Image
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.model.profile.ProfileImageRV
import com.brirafen.app.data.model.profile.ProfileNameRv
import com.brirafen.app.data.model.profile.RecyclerViewType
import com.brirafen.app.ui.SendReplyActivity
import com.brirafen.app.viewmodels.HomeViewModel
import com.brirafen.app.viewmodels.ViewProfileViewModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import app.billing.TaggedHolder
import dagger.hilt.android.AndroidEntryPoint
import app.dialogs.ActionSheet
import app.dialogs.MessageBottomSheet
import app.dialogs.ZoomImageDialog
import app.nav.args.BoughtFromArgs as NavDirectionsBoughtFromArgs
import app.nav.args.StartReportAccount as NavDirectionsStartReportAccount
import app.nav.args.NavDirectionsHelpCenter as NavDirectionsfragmentHelpCenter
import app.core.dispatch.MultiTypeDelegate
import app.ui.callbacks.AnimationEndListener
import app.ui.callbacks.ProfileResponseHandler
import app.webview.ObserverAdapter
import app.ui.callbacks.ConnectProfileAction
import app.ui.callbacks.SendNoteAction
import app.ui.callbacks.SwipeAnimationListener
import app.ui.callbacks.ViewProfileActions
import app.ui.callbacks.ViewProfileClickListener
import app.ui.callbacks.ViewProfileFragmentArgs
import app.ui.callbacks.ViewProfileObserver
import app.ui.callbacks.ViewProfileScrollListener
import transforms.RoundedCornersTransform
import app.chat.AnalyticsManager
import app.chat.AppUtils
import app.chat.ImageUtils
import java.io.File
import java.util.Date
import javax.inject.Inject

@AndroidEntryPoint
class ViewProfileFragment : BaseHiltFragment(8) {

    /**
     * Assigned first thing in onViewCreated; every other method reaches views through it, so none
     * of them may run before the view exists.
     */
    lateinit var binding: ViewProfileBinding
    /**
     * The flags isInvite, isLike, isSelect, isChat and hideActions decide which shared list
     * showNextProfile walks, which request an accept or pass sends and which header controls
     * bindProfile shows.
     */
    val navArgs: ViewProfileFragmentArgs by navArgs()
    lateinit var navController: NavController

    @Inject
    lateinit var dataStore: DataStore

    @Inject
    lateinit var eventLogger: AnalyticsManager
    /**
     * Null until the first bindProfile, and replaced by a fresh ChatAdapter on each bind, so
     * callers go through ?. and the audio calls do nothing before a profile is bound.
     */
    var adapter: ChatAdapter? = null
    val profileViewModel: ViewProfileViewModel by viewModels()
    /**
     * Scoped to the activity, so ownInfo, the cached responses and viewedProfile are the same
     * objects the list screens hold; removing an entry here also shrinks their lists.
     */
    val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Declared lateinit, so it must be assigned before showBlockDialog writes to it, or that write
     * throws UninitializedPropertyAccessException.
     */
    lateinit var genericBottomDialog: MessageBottomSheet
    var dialogHelper = ActionSheet()
    var likeProfileDialog = MessageBottomSheet()
    var bottomSheetHost: ZoomImageDialog? = null
    var reportDialog: MessageBottomSheet? = null
    /**
     * Cleared and refilled on every bindProfile; the same list instance is handed to each new
     * adapter.
     */
    val cards = ArrayList<RecyclerViewType>()
    /**
     * Read by bindProfile, navigateToDetail and the accept and pass methods, so it has to be
     * assigned before any of them runs; showNextProfile reassigns it from the shared lists.
     */
    lateinit var profile: Profile
    /**
     * Set near the end of bindProfile and passed on to SendReplyActivity and the report screen.
     * The reply result carries it back, and onActivityResult maps it to a back key.
     */
    lateinit var fromDestination: String
    var lastPosition = -1
    /**
     * Position of the shown user in invitesResponse.users in likes mode; seeded from
     * navArgs.likeIndex, and bindProfile preloads photos for the entry after it.
     */
    var userIndex = -1
    /**
     * Seeded from navArgs.selectIndex and exposed as pendingCount; in select mode showNextProfile
     * removes the entry just before this position.
     */
    var currentUserIndex = -1
    /**
     * Only read in onViewCreated, where a true value makes the screen skip ahead one profile and
     * then clears the flag.
     */
    var isInitialLoad = false
    var scrollDistance = 0
    /**
     * Gates openReplyScreen; when false, reply taps do nothing. Helpers read and write it through
     * canReply.
     */
    var isReplyEnabled = true

    /**
     * Calls handleAudioLifecycle(true) before the sheet opens, as the other action entry points
     * here do; onStop is the only caller that passes false.
     */
    fun showBlockDialog() {
        adapter?.handleAudioLifecycle(true)
        genericBottomDialog.title = "Block"
        genericBottomDialog.message =
            "You can block people anonymously if you don't want to see them in your feed or don't want them to contact you."
        genericBottomDialog.buttonText = "Block Now"
        genericBottomDialog.onButtonClick = ViewProfileActions(this, 2)
        AppUtils.showDialog(genericBottomDialog, childFragmentManager, "Block Profile")
    }

    /**
     * Picks one of three paths. With no own info yet it only fetches own info and leaves binding
     * to the observer tagged 10. With a cached viewedProfile it binds at once. Otherwise it
     * fetches the profile by navArgs.refId under an observer tagged 11.
     */
    fun loadProfile() {
        if (homeViewModel.ownInfo == null) {
            profileViewModel.fetchOwnInfo().observe(viewLifecycleOwner, ViewProfileObserver(this, 10))
        } else {
            // navigateToDetail stores the shown profile here before leaving, so coming back
            // rebinds that same object without a network call.
            if (homeViewModel.viewedProfile != null) {
                profile = homeViewModel.viewedProfile!!
                bindProfile()
            } else {
                profileViewModel.fetchProfile(navArgs.refId)
                    .observe(viewLifecycleOwner, ViewProfileObserver(this, 11))
            }
        }
    }

    /**
     * Rebuilds the whole screen for the current profile: it preloads the next profile's photos,
     * derives the card order, fills cards and creates a new adapter, starts any audio downloads,
     * then sets header visibility, click listeners and the scroll listener. showNextProfile calls
     * it again for each new profile, so every step has to tolerate running more than once.
     */
    fun bindProfile() {
        // preload the photos of the next profile in the list
        if (navArgs.isInvite) {
            val invitesResponse = homeViewModel.invitesResponse
            if (invitesResponse != null) {
                // Likes mode preloads the user after userIndex; for example, with userIndex 2 and
                // four users it loads users[3], and with three users it loads nothing. Invites
                // mode always preloads invites[1], because showNextProfile removes index 0 and
                // shows the new first entry.
                if (navArgs.isLike) {
                    val users = invitesResponse.users
                    if (users != null && users.size > userIndex + 1) {
                        loadPhotos(homeViewModel.invitesResponse!!.users[userIndex + 1].photos)
                    }
                } else {
                    val invites = invitesResponse.invites
                    if (invites != null && invites.size > 1) {
                        loadPhotos(homeViewModel.invitesResponse!!.invites[1].photos)
                    }
                }
            }
        }
        val pData = profile
        // Clearing the card list and resetting the position counters makes a rebind for the next
        // profile start empty rather than appending to the previous one.
        cards.clear()
        lastPosition = -1
        photoIndex = 0
        // Falls back to a fixed order when the profile carries none. The default has no "invite"
        // or "add_detail" key, so those cards appear only when the server order names them.
        var order = pData.discover_profile_order
        if (order.isNullOrEmpty()) {
            order = mutableListOf(
                "name",
                "photo_1",
                "audio",
                "prompt_1",
                "my_basics",
                "photo_2",
                "story",
                "settles",
                "prompt_2",
                "photo_3",
                "old_work",
                "prompt_3",
                "photo_4"
            )
        }
        // When the order comes from the profile, add changes the profile's own list, so the
        // contains check keeps a second "invite" key from being inserted when the same profile is
        // bound again.
        if (pData.request_object != null && !order.contains("invite")) order.add(0, "invite")

        binding!!.apply {
            txtName.text = pData.general_information.first_name.toString()

            // verified badge
            iconVerified.visibility =
                if (pData.is_verified) View.VISIBLE
                else View.GONE

            btnDots.setOnClickListener(ViewProfileClickListener(this@ViewProfileFragment, 1))

            // Cards follow the order of the keys. Each key adds zero or one card, except "name",
            // which adds two, and keys not listed in this when add nothing.
            order.forEach { key ->
                when (key) {
                    "invite" -> {
                        pData.request_object?.let {
                            val invite = it
                            cards.add(
                                RecyclerViewType(
                                    0, invite, null, null, null, null, null, null, null, null, null
                                )
                            )
                        }
                    }

                    "name" -> {
                        // The builders stay empty when partial_work or its fields are null, so the
                        // name cards get empty strings rather than null.
                        val partial_work = StringBuilder()
                        val partial_edu = StringBuilder()
                        if (pData.partial_work != null) {
                            val pwork = pData.partial_work
                            if (pwork?.work != null) {
                                partial_work.append(pwork.work)
                            }
                            if (pwork?.education != null) {
                                partial_edu.append(pwork.education)
                            }
                        }
                        // Both name cards carry identical data and differ only in view type, 12
                        // and then 1. The last argument is false only when hideActions is set.
                        val prefilled = ProfileNameRv(
                            pData.general_information.first_name ?: "",
                            pData.general_information.age.toString(),
                            pData.is_verified,
                            partial_work.toString(),
                            partial_edu.toString(),
                            !navArgs.hideActions
                        )
                        cards.add(
                            RecyclerViewType(
                                12, null, prefilled, null, null, null, null, null, null, null, null
                            )
                        )
                        val prefilled2 = ProfileNameRv(
                            pData.general_information.first_name ?: "",
                            pData.general_information.age.toString(),
                            pData.is_verified,
                            partial_work.toString(),
                            partial_edu.toString(),
                            !navArgs.hideActions
                        )

                        cards.add(
                            RecyclerViewType(
                                1, null, prefilled2, null, null, null, null, null, null, null, null
                            )
                        )
                    }

                    "photo_1" -> {
                        // Only the first photo card carries userDistanceAndFaith; the later photo
                        // cards pass an empty string in that slot.
                        if (pData.photos.isNotEmpty()) {
                            val pid =
                                pData.photos[0].photo
                                    ?: ""
                            val preFilled = ProfileImageRV(
                                pid,
                                pData.userDistanceAndFaith,
                                pData.photos[0].prompt
                                    ?: ""
                            )
                            cards.add(
                                RecyclerViewType(
                                    2, null, null, preFilled, null, null, null, null, null, null, null
                                )
                            )
                        }
                    }

                    "photo_2" -> {
                        // As for the first photo, a missing URL becomes an empty string. A
                        // profile with fewer photos just gets fewer photo cards.
                        if (pData.photos.isNotEmpty() && pData.photos.size >= 2) {
                            val pid = pData.photos[1].photo ?: ""
                            val preFilled = ProfileImageRV(
                                pid,
                                "",
                                pData.photos[1].prompt
                                    ?: ""
                            )
                            cards.add(
                                RecyclerViewType(
                                    2, null, null, preFilled, null, null, null, null, null, null, null
                                )
                            )
                        }
                    }

                    "photo_3" -> {
                        // photo_3 and photo_4 follow the same rule as photo_2: a card is added
                        // only when the list is long enough for that index.
                        if (pData.photos.isNotEmpty() && pData.photos.size >= 3) {
                            val pid = pData.photos[2].photo ?: ""
                            val preFilled = ProfileImageRV(
                                pid,
                                "",
                                pData.photos[2].prompt
                                    ?: ""
                            )
                            cards.add(
                                RecyclerViewType(
                                    2, null, null, preFilled, null, null, null, null, null, null, null
                                )
                            )
                        }
                    }

                    "photo_4" -> {
                        if (pData.photos.isNotEmpty() && pData.photos.size >= 4) {
                            val pid = pData.photos[3].photo ?: ""
                            val preFilled = ProfileImageRV(
                                pid,
                                "",
                                pData.photos[3].prompt
                                    ?: ""
                            )
                            cards.add(
                                RecyclerViewType(
                                    2, null, null, preFilled, null, null, null, null, null, null, null
                                )
                            )
                        }
                    }

                    "prompt_1" -> {
                        // A prompt slot is skipped when its question_id is 0. For example, three
                        // icebreakers with the second one's id at 0 give cards for prompt_1 and
                        // prompt_3 only.
                        if (pData.icebreakers != null && pData.icebreakers!!.size >= 1) {
                            if (pData.icebreakers!![0].question_id != 0) {
                                cards.add(
                                    RecyclerViewType(
                                        9, null, null, null, null, pData.icebreakers!![0], null, null, null, null, null
                                    )
                                )
                            }
                        }
                    }

                    "prompt_2" -> {
                        if (pData.icebreakers != null && pData.icebreakers!!.size >= 2) {
                            if (pData.icebreakers!![1].question_id != 0) {
                                cards.add(
                                    RecyclerViewType(
                                        9, null, null, null, null, pData.icebreakers!![1], null, null, null, null, null
                                    )
                                )
                            }
                        }
                    }

                    "prompt_3" -> {
                        if (pData.icebreakers != null && pData.icebreakers!!.size >= 3) {
                            if (pData.icebreakers!![2].question_id != 0) {
                                cards.add(
                                    RecyclerViewType(
                                        9, null, null, null, null, pData.icebreakers!![2], null, null, null, null, null
                                    )
                                )
                            }
                        }
                    }

                    "my_basics" -> {
                        // The basics card is added whenever its key is present, even if the built
                        // list turns out empty.
                        cards.add(
                            RecyclerViewType(
                                3, null, null, null, null, null, AppUtils.buildBasicsList(pData), null, null, null, null
                            )
                        )
                    }

                    "old_work" -> {
                        // old_work_v1 only decides whether the card appears; the list itself is
                        // built by AppUtils.buildOldWorkList from the whole profile.
                        pData.old_work_v1?.let {
                            cards.add(
                                RecyclerViewType(
                                    5, null, null, null, null, null, null, AppUtils.buildOldWorkList(pData), null, null, null
                                )
                            )
                        }
                    }

                    "add_detail" -> {
                        // Built from the viewer's own info, not from the shown profile, and
                        // skipped while ownInfo is null.
                        homeViewModel.ownInfo?.let {
                            cards.add(
                                RecyclerViewType(
                                    10, null, null, null, null, null, null, null, AppUtils.buildAddDetailsList(it), null, null
                                )
                            )
                        }
                    }

                    "settles" -> {
                        // The settle card is added only when the name is neither null nor empty,
                        // which makes the !! that follows non-null.
                        if (!pData.general_information.settle?.name.isNullOrEmpty()) {
                            cards.add(
                                RecyclerViewType(
                                    8, null, null, null, null, null, null, null, null,
                                    pData.general_information.settle!!.name, null
                                )
                            )
                        }
                    }

                    "audio" -> {
                        if (pData.audio_prompt != null) {
                            cards.add(
                                RecyclerViewType(
                                    6, null, null, null, pData.audio_prompt, null, null, null, null, null, null
                                )
                            )
                        }
                    }

                    "story" -> {
                        // Story cards use view type 13 and pass the story text as a twelfth
                        // argument.
                        if (!pData.story.isNullOrEmpty()) {
                            cards.add(
                                RecyclerViewType(
                                    13, null, null, null, null, null, null, null, null, null, null, pData.story
                                )
                            )
                        }
                    }
                }
            }

            // controls card: self verification and report/block
            val flags = ArrayList<Pair<String, Boolean>>()
            // self_verify is always false here, while report_block is shown unless hideActions is
            // set.
            flags.add(Pair("self_verify", false))
            flags.add(Pair("report_block", !navArgs.hideActions))

            // This controls card is appended after the loop, so it is always the last card
            // whatever the order list says.
            cards.add(
                RecyclerViewType(
                    4, null, null, null, null, null, null, null, null, null, flags
                )
            )


            imagesRv.apply {
                layoutManager = LinearLayoutManager(context)

                // The third argument is true only when the screen is in none of the invite, chat
                // or hideActions modes.
                this@ViewProfileFragment.adapter = ChatAdapter(
                    context,
                    cards,
                    !navArgs.isInvite && !navArgs.hideActions && !navArgs.isChat,
                    TaggedHolder(29, this@ViewProfileFragment, pData)
                ).also { it.handleAudioLifecycle(true) }


                // url is a Boolean, not an address: it is true when the invitation type matches
                // the audio_prompt name, and false when request_object or its type is null.
                val url = profile.request_object?.invitation_type?.equals(
                    MessageType.audio_prompt.toString()
                ) ?: false

                if (url) {
                    if (!profile.request_object?.message.isNullOrEmpty()) {
                        // Each download gets a new cache file named with the current millisecond
                        // time, so a rebind writes a new file rather than reusing the earlier one.
                        // The handler receives that file, and the last argument is 0 for the
                        // invite message and 1 for the profile's own audio prompt.
                        val f = ImageUtils.createCacheFile(
                            requireContext(), "DownloadedAudio" + Date().time
                        )
                        profileViewModel.downloadAudio(
                            profile.request_object!!.message!!, f.path
                        ).observe(viewLifecycleOwner, ObserverAdapter(ProfileResponseHandler(this@ViewProfileFragment, this, f, 0), 11))
                    }
                }

                val url2 = profile.audio_prompt?.audio_url
                if (!url2.isNullOrEmpty()) {
                    val f = ImageUtils.createCacheFile(
                        requireContext(), "DownloadedAudio" + Date().time
                    )
                    profileViewModel.downloadAudio(
                        profile.audio_prompt!!.audio_url!!, f.path
                    ).observe(viewLifecycleOwner, ObserverAdapter(ProfileResponseHandler(this@ViewProfileFragment, this, f, 1), 11))
                }

                // The RecyclerView gets the adapter only after the downloads have been started.
                // The left side is the RecyclerView's property; the right side is the fragment's
                // field.
                adapter = this@ViewProfileFragment.adapter
                // A pool limit of 0 for view type 2, the photo cards, means their holders are
                // never kept for reuse, so each photo row is inflated fresh.
                recycledViewPool.setMaxRecycledViews(2, 0)
            }


            // The first matching case wins, in this order: invite, chat, already liked, already
            // passed, select, and then Menu. For example, a select-mode profile the viewer has
            // already liked gets "Requested".
            fromDestination = if (navArgs.isInvite) {
                "Invites"
            } else if (navArgs.isChat) {
                "Chat"
            } else if (profile.has_sent_like) {
                "Requested"
            } else if (profile.has_passed) {
                "Passed"
            } else if (navArgs.isSelect) {
                "Select"
            } else {
                "Menu"
            }
            includeBottomNav.visibility = if (navArgs.isSelect) View.VISIBLE else View.GONE

            // In chat mode and in the final fallback branch the action bar is hidden, so it keeps
            // its layout visibility only in invite mode without hideActions.
            if (navArgs.hideActions) {
                profileActionLayout.visibility = View.GONE
            }
            // header/back/options visibility
            if (navArgs.isInvite) {
                cardBack.visibility = View.VISIBLE
                cardOptions.visibility = View.VISIBLE
            } else if (navArgs.isChat) {
                profileActionLayout.visibility = View.GONE
            } else {
                cardBack.visibility = View.GONE
                cardOptions.visibility = View.GONE
                profileActionLayout.visibility = View.GONE
            }

            // header button listeners
            cardBack.setOnClickListener(ViewProfileClickListener(this@ViewProfileFragment, 2))
            navSend.setOnClickListener(ViewProfileClickListener(this@ViewProfileFragment, 3))
            navAccept.setOnClickListener(ViewProfileClickListener(this@ViewProfileFragment, 4))
            cardOptions.setOnClickListener(ViewProfileClickListener(this@ViewProfileFragment, 5))

            // bottom offset handed to the scroll listener
            val bottomSkipRightMarginDp =
                if (navArgs.isInvite && !navArgs.isLike) 150
                else 56

            val px = AppUtils.dpToPx(requireContext(), bottomSkipRightMarginDp)
            val listView = binding!!.imagesRv
            // Removing the old listeners first matters because bindProfile runs once per profile;
            // without it, each rebind would add another scroll listener.
            listView.clearOnScrollListeners()
            listView.addOnScrollListener(
                ViewProfileScrollListener(this@ViewProfileFragment, px, this)
            )

        }
    }

    /**
     * Loads up to four photos of the next profile into imgPhoto1 to imgPhoto4, each with 16 dp
     * rounded corners and a height of half the screen. An empty list does nothing. With two photos
     * only the first two views change, and the others keep whatever they showed before. Load
     * results are ignored.
     */
    fun loadPhotos(photos: List<Image>) {
        if (photos.isNotEmpty()) {
            Picasso.get().load(photos[0].photo)
                .noFade()
                .centerCrop()
                .fit()
                .placeholder(R.drawable.card_bg)
                .transform(RoundedCornersTransform(AppUtils.dpToPx(requireContext(), 16)))
                .into(binding!!.imgPhoto1, object : Callback {
                    override fun onSuccess() {}
                    override fun onError(e: Exception) {}
                })
            val params = binding!!.imgPhoto1.layoutParams
            // The height is truncated to an Int; for example, a screenHeight of 1920 gives 960 px.
            params.height = (AppUtils.screenHeight * 0.5).toInt()
            binding!!.imgPhoto1.layoutParams = params
            if (photos.size > 1) {
                Picasso.get().load(photos[1].photo)
                    .noFade()
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.card_bg)
                    .transform(
                        RoundedCornersTransform(
                            AppUtils.dpToPx(
                                requireContext(),
                                16
                            )
                        )
                    )
                    .into(binding!!.imgPhoto2, object : Callback {
                        override fun onSuccess() {}
                        override fun onError(e: Exception) {}
                    })

                val params2 = binding!!.imgPhoto2.layoutParams
                params2.height = (AppUtils.screenHeight * 0.5).toInt()
                binding!!.imgPhoto2.layoutParams = params2
            }

            if (photos.size > 2) {
                Picasso.get().load(photos[2].photo)
                    .noFade()
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.card_bg)
                    .transform(
                        RoundedCornersTransform(
                            AppUtils.dpToPx(
                                requireContext(),
                                16
                            )
                        )
                    )
                    .into(binding!!.imgPhoto3, object : Callback {
                        override fun onSuccess() {}
                        override fun onError(e: Exception) {}
                    })

                val params2 = binding!!.imgPhoto3.layoutParams
                params2.height = (AppUtils.screenHeight * 0.5).toInt()
                binding!!.imgPhoto3.layoutParams = params2
            }

            if (photos.size > 3) {
                Picasso.get().load(photos[3].photo)
                    .noFade()
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.card_bg)
                    .transform(
                        RoundedCornersTransform(
                            AppUtils.dpToPx(
                                requireContext(),
                                16
                            )
                        )
                    )
                    .into(binding!!.imgPhoto4, object : Callback {
                        override fun onSuccess() {}
                        override fun onError(e: Exception) {}
                    })

                val params2 = binding!!.imgPhoto4.layoutParams
                params2.height = (AppUtils.screenHeight * 0.5).toInt()
                binding!!.imgPhoto4.layoutParams = params2
            }
        }
    }

    /**
     * Stores the profile in homeViewModel.viewedProfile so that loadProfile can rebind it on
     * return without refetching, then opens the report flow with the profile's ref and
     * fromDestination.
     */
    fun navigateToDetail() {
        adapter?.handleAudioLifecycle(true)
        homeViewModel.viewedProfile = profile
        navController.navigate(
            NavDirectionsStartReportAccount(
                profile.general_information.ref,
                fromDestination
            )
        )
    }

    var photoIndex = 0
    /**
     * Hides the action bar and shows the feedback icon, which slides from y 50 to y -70 over 500
     * ms. fadeOut, 200 ms long, goes to the slide's end listener, and SwipeAnimationListener
     * receives whether the bar had been visible and the isLike value. Every call in this class
     * passes true for isLike, the pass path included.
     */
    fun showActionFeedback(iconRes: Int, isLike: Boolean) {
        adapter?.handleAudioLifecycle(true)
        // This has to be read before the next line hides the bar, or it would always be false.
        val alreadyVisible = binding!!.profileActionLayout.visibility == View.VISIBLE
        binding!!.profileActionLayout.visibility = View.GONE
        binding!!.feedbackRoot.visibility = View.VISIBLE

        val interpolator = AccelerateDecelerateInterpolator()

        val fadeOut = AlphaAnimation(1.0f, 0.0f).apply {
            this.interpolator = interpolator
            duration = 200
            setAnimationListener(SwipeAnimationListener(this@ViewProfileFragment, alreadyVisible, isLike))
        }

        val slideUp = TranslateAnimation(
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 50f, Animation.ABSOLUTE, -70f
        ).apply {
            duration = 500
            this.interpolator = interpolator
            setAnimationListener(AnimationEndListener(1, this@ViewProfileFragment, fadeOut))
        }

        binding!!.actionFeedbackIcon.setImageDrawable(
            ResourcesCompat.getDrawable(
                requireActivity().resources,
                iconRes,
                null
            )
        )
        binding!!.actionFeedbackIcon.startAnimation(slideUp)
    }

    /** Read and set by the profile helpers: replies allowed, and the index into the passed list. */
    var canReply: Boolean
        get() = isReplyEnabled
        set(value) { isReplyEnabled = value }
    var pendingCount: Int
        get() = currentUserIndex
        set(value) { currentUserIndex = value }

    /**
     * Another name for connectProfile with the same argument.
     */
    fun sendRefRequest(ref: String) = connectProfile(ref)

    /**
     * The request runs in lifecycleScope once the fragment is started, through
     * ConnectProfileAction. The feedback animation starts right away, without waiting for a reply.
     */
    fun connectProfile(ref: String) {
        val map = hashMapOf("ref" to ref)
        lifecycleScope.launchWhenStarted(ConnectProfileAction(this, map, ref, null))
        showActionFeedback(2131231246, true)
    }

    /**
     * Both branches update the local counters before the request is sent, so they change even if
     * the call fails. For example, 10 connections and 3 received likes become 11 and 2 in likes
     * mode. Likes mode keys the profile by ref; invites mode sends the reply id under "id".
     */
    fun acceptInvitation() {
        eventLogger.appEventsLogger?.logEvent("fb_mobile_achievement_unlocked")
        val map = HashMap<String, String>()

        if (navArgs.isLike) {
            homeViewModel.selectedInvite = null
            homeViewModel.ownInfo?.let {
                it.total_connections_count += 1
                it.likes_received_count -= 1
            }
            map["ref"] = profile.general_information.ref
            profileViewModel.likeBackProfile(map).observe(viewLifecycleOwner, ViewProfileObserver(this, 5))
            showActionFeedback(R.drawable.accept, true)
            return
        }
        homeViewModel.selectedInvite = null
        homeViewModel.ownInfo?.let {
            it.total_connections_count += 1
            it.pending_invitations_count -= 1
        }

        map["id"] = profile.reply_id.toString()
        profileViewModel.acceptInvite(map).observe(viewLifecycleOwner, ViewProfileObserver(this, 6))
        showActionFeedback(R.drawable.accept, true)
    }

    /**
     * The flags are checked in the order select, then like, then invite. Select mode sends the ref
     * with tab_name "select" and changes no counter. Likes mode lowers likes_received_count, and
     * the invite fallback lowers pending_invitations_count and sends the reply id. Each branch
     * uses its own observer tag.
     */
    fun passProfile() {
        val map = HashMap<String, String>()
        if (navArgs.isSelect) {
            map["ref"] = profile.general_information.ref
            map["tab_name"] = "select"
            profileViewModel.passProfile(map).observe(viewLifecycleOwner, ViewProfileObserver(this, 2))
        } else if (navArgs.isLike) {
            homeViewModel.ownInfo?.let {
                it.likes_received_count -= 1
            }

            map["ref"] = profile.general_information.ref
            map["tab_name"] = "likes"
            profileViewModel.passProfile(map).observe(viewLifecycleOwner, ViewProfileObserver(this, 3))
        } else {
            homeViewModel.ownInfo?.let {
                it.pending_invitations_count -= 1
            }

            map["id"] = profile.reply_id.toString()
            profileViewModel.passInvite(map).observe(viewLifecycleOwner, ViewProfileObserver(this, 4))
        }
        showActionFeedback(R.drawable.pass_2, true)
    }

    /**
     * Does nothing unless replies are enabled and own info is loaded. Otherwise it packs the reply
     * context into extras for SendReplyActivity and starts it with request code 99, which
     * onActivityResult checks for.
     */
    fun openReplyScreen(
        ref: String?,
        type: MessageType,
        question: String?,
        answer: String?,
        answerId: String?,
        questionId: String?,
        audioUrl: String?,
        audioFile: File?,
        image: String?,
        imagePrompt: String?,
        imagePromptId: String?
    ) {
        if (isReplyEnabled) {
            eventLogger.logEvent("open_comment")
            if (homeViewModel.ownInfo != null) {
                // A missing notes_left counts as 0. With 0 notes and no premium the hint becomes
                // "Upgrade to send Notes"; premium users always see "Add a message".
                val hint =
                    if ((homeViewModel.ownInfo?.notes_left ?: 0) <= 0 && !homeViewModel.isPremium) "Upgrade to send Notes"
                    else "Add a message"
                val intent = Intent()
                println("reply dialog with message $type")
                intent.setClass(requireContext(), SendReplyActivity::class.java)
                intent.putExtra("FROM_DESTINATION", fromDestination)
                intent.putExtra("SEND_REPLY_REFID", ref)
                intent.putExtra("SEND_REPLY_ANSWERID", answerId)
                intent.putExtra("SEND_REPLY_QUESTIONID", questionId)
                intent.putExtra("SEND_REPLY_AUDIOURL", audioUrl)
                intent.putExtra("SEND_REPLY_INVITESLEFT", homeViewModel.ownInfo?.notes_left ?: 0)
                intent.putExtra("SEND_REPLY_MESSAGETYPE", type.toString())
                intent.putExtra("SEND_REPLY_AUDIOFILEPATH", audioFile?.let { Uri.fromFile(it).toString() } ?: "")
                intent.putExtra("SEND_REPLY_QUESTION", question)
                intent.putExtra("SEND_REPLY_ANSWER", answer)
                intent.putExtra("SEND_REPLY_IMAGE", image)
                intent.putExtra("SEND_REPLY_IMAGE_PROMPT", imagePrompt)
                intent.putExtra("SEND_REPLY_IMAGE_PROMPT_ID", imagePromptId)
                intent.putExtra("SEND_REPLY_HINT", hint)
                intent.putExtra("HAS_SELECT_SUBSCRIPTION", homeViewModel.hasSelectSubscription)
                startActivityForResult(intent, 99)
            }
        }
    }

    /**
     * Removes the handled entry from the list of the current mode and binds the next one with a
     * fade-in, or loads another page, or pops back. Any exception, such as an index out of range,
     * is logged and printed, and the current profile stays on screen.
     */
    fun showNextProfile() {
        try {
            if (navArgs.isSelect) {
                val assistantResponse = homeViewModel.selectListResponse
                if (assistantResponse != null) {
                    if (assistantResponse.users != null && assistantResponse.users.isNotEmpty()) {
                        // Select mode removes the entry before currentUserIndex. For example, with
                        // users [a, b, c, d] and index 3, c is removed, the index becomes 2, and
                        // users[2] is now d, the profile that followed c.
                        assistantResponse.users.removeAt(currentUserIndex - 1)
                        currentUserIndex--
                        if (assistantResponse.users.size > currentUserIndex) {
                            profile = assistantResponse.users[currentUserIndex]
                            bindProfile()
                            val anim = AnimationUtils.loadAnimation(
                                context, R.anim.fade_in
                            )
                            binding!!.imagesRv.startAnimation(anim)
                        } else loadSelectPage()
                    } else loadSelectPage()
                }
            } else if (navArgs.isLike) {
                val response = homeViewModel.invitesResponse
                if (response != null) {
                    // Likes mode removes users[userIndex] when it is in range. If that leaves the
                    // index one past the end and the own likes count is 0, the screen pops back.
                    if (userIndex < response.users.size) response.users.removeAt(userIndex)
                    if (userIndex == response.users.size && (homeViewModel.ownInfo?.likes_received_count
                            ?: 0) == 0
                    ) {
                        navController.popBackStack()
                        return
                    }
                    if (!response.users.isNullOrEmpty()) {
                        // The index is clamped to the last entry. For example, userIndex 3 with
                        // three users left becomes 2, which shows users[2].
                        userIndex = minOf(userIndex, response.users.size - 1)
                        profile = response.users[userIndex]
                        bindProfile()
                        val anim = AnimationUtils.loadAnimation(
                            context, R.anim.fade_in
                        )
                        binding!!.imagesRv.startAnimation(anim)
                    } else if ((homeViewModel.ownInfo?.likes_received_count ?: 0) > 0) {
                        loadLikesPage()
                    } else {
                        navController.popBackStack()
                    }
                }
            } else {

                val response = homeViewModel.invitesResponse
                if (response != null) {
                    // Invites mode always removes the head and shows the new head. When the list
                    // runs empty, it fetches more if pending_invitations_count is above 0 and pops
                    // back otherwise.
                    if (!response.invites.isNullOrEmpty()) response.invites.removeAt(0)
                    if (!response.invites.isNullOrEmpty()) {
                        profile = response.invites.first()
                        bindProfile()
                        val anim = AnimationUtils.loadAnimation(
                            context, R.anim.fade_in
                        )
                        binding!!.imagesRv.startAnimation(anim)
                    } else if ((homeViewModel.ownInfo?.pending_invitations_count ?: 0) > 0) {
                        profileViewModel.getInvitesAndLikesList()
                            .observe(viewLifecycleOwner, ViewProfileObserver(this, 0))
                    } else {
                        navController.popBackStack()
                    }
                }
            }
        } catch (e: Exception) {
            AppUtils.logException(e)
            e.printStackTrace()
        }
    }

    fun loadLikesPage() {
        // invitesResponse must be non-null here. A null nextCursor means no request is made, and
        // the current screen stays.
        val nextCursor = homeViewModel.invitesResponse!!.nextCursor
        if (nextCursor != null) {
            val map = hashMapOf("nextCursor" to nextCursor)
            profileViewModel.getLikesList(map).observe(viewLifecycleOwner, ViewProfileObserver(this, 9))
        }
    }

    /**
     * Unlike loadLikesPage, a missing cursor here pops back instead of leaving the screen as it
     * is.
     */
    fun loadSelectPage() {
        if (homeViewModel.selectListResponse?.nextCursor != null) {
            val nextCursor = homeViewModel.selectListResponse?.nextCursor
            if (nextCursor != null) {
                val map = hashMapOf("nextCursor" to nextCursor)
                profileViewModel.getSelectList(map)
                    .observe(viewLifecycleOwner, ViewProfileObserver(this, 12))
            }
        } else {
            navController.popBackStack()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 100 means a note was composed and 101 means the purchase path. Every extra
        // used below is read with !!, so a missing one throws, and MessageType.valueOf throws on
        // an unknown name.
        if (requestCode == 99 && resultCode == 100) {
            data?.let {
                val message = it.getStringExtra("SEND_REPLY_MESSAGE")!!
                val ref = it.getStringExtra("SEND_REPLY_REFID")!!
                val type = it.getStringExtra("SEND_REPLY_MESSAGETYPE")
                val messageType = MessageType.valueOf(type!!)
                val questionId = it.getStringExtra("SEND_REPLY_QUESTIONID")!!
                val answerId = it.getStringExtra("SEND_REPLY_ANSWERID")!!
                val audioUrl = it.getStringExtra("SEND_REPLY_AUDIOURL")!!
                val imageUrl = it.getStringExtra("SEND_REPLY_IMAGE")!!
                val promptId = it.getStringExtra("SEND_REPLY_IMAGE_PROMPT_ID")!!
                val source = it.getStringExtra("FROM_DESTINATION")!!

                // With no notes left and no select subscription the note is not sent. Instead, a
                // viewer whose ownInfo is set, the buy popup flag off and no premium goes to
                // BoughtFromArgs(backKey, 1); everyone else logs purchase_notes and goes to the
                // help center.
                val remaining_invites = homeViewModel.ownInfo?.notes_left ?: 0

                // out of notes: send the user to the purchase flow
                if (remaining_invites <= 0 && !homeViewModel.hasSelectSubscription) {
                    // source is the fromDestination that openReplyScreen put in the intent. Only
                    // Requested, Passed and Select have back keys; Invites, Chat and Menu map to
                    // an empty string.
                    val backKey = when (source) {
                        "Requested" -> "your_likes"
                        "Passed" -> "recent_passes"
                        "Select" -> "select_tab"
                        else -> ""
                    }

                    val ownInfo = homeViewModel.ownInfo
                    val dir: NavDirections =
                        if (ownInfo != null && !ownInfo.show_buy_extra_invites_popup && !homeViewModel.isPremium) {
                            NavDirectionsBoughtFromArgs(backKey, 1)
                        } else {
                            eventLogger.logEvent("purchase_notes")
                            NavDirectionsfragmentHelpCenter(backKey)
                        }
                    navController.navigate(dir)
                    return
                }

                // The local note count drops before the send request is launched, matching the
                // optimistic counter updates in acceptInvitation.
                homeViewModel.ownInfo?.let { cp ->
                    cp.notes_left -= 1
                }

                // When the discover feed list is non-empty its first entry is removed.
                if (homeViewModel.discoverResponse != null && homeViewModel.discoverResponse?.users != null) {
                    if (homeViewModel.discoverResponse?.users?.isNotEmpty() == true) {
                        homeViewModel.discoverResponse?.users?.removeAt(0)
                    }
                }

                // Optional fields are chosen by comparing type names. Icebreakers add answer_id,
                // and audio prompts add question_id and audio_url. Image messages add image_url
                // when it is non-empty, and add prompt_id only when it parses to a number above 0:
                // "5" is sent, "0" is not, and a non-numeric value throws NumberFormatException.
                val map = HashMap<String, String>()
                map["ref"] = ref
                map["reply_message"] = message
                map["invitation_type"] = messageType.toString()
                if (messageType.toString() == MessageType.icebreaker.toString()) {
                    map["answer_id"] = answerId
                }
                if (messageType.toString() == MessageType.audio_prompt.toString()) {
                    map["question_id"] = questionId
                    map["audio_url"] = audioUrl
                }
                if (messageType.toString() == MessageType.image_message.toString() && imageUrl.isNotEmpty()) {
                    map["image_url"] = imageUrl
                    if (promptId.isNotEmpty() && promptId.toInt() > 0) {
                        map["prompt_id"] = promptId
                    }
                }
                lifecycleScope.launchWhenStarted(
                    SendNoteAction(this, map, messageType, source, ref, null)
                )
            }
        } else if (requestCode == 99 && resultCode == 101) {
            data?.let {
                val source = it.getStringExtra("FROM_DESTINATION")
                eventLogger.logEvent("purchase_notes")
                val backKey = when (source) {
                    "Requested" -> "your_likes"
                    "Passed" -> "recent_passes"
                    "Select" -> "select_tab"
                    else -> ""
                }
                navController.navigate(
                    NavDirectionsfragmentHelpCenter(
                        backKey
                    )
                )
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers tied to viewLifecycleOwner stop here.
    }

    /**
     * The only call that passes false to handleAudioLifecycle, made whenever the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        adapter?.handleAudioLifecycle(false)
    }

    /**
     * The indices are copied from navArgs before loadProfile because bindProfile reads userIndex
     * to choose which photos to preload.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = ViewProfileBinding.bind(view)

        navController = findNavController()
        // The refresh observer is tied to the view lifecycle, so it is dropped when the view is
        // destroyed.
        homeViewModel.refreshEvent.observe(viewLifecycleOwner, ViewProfileObserver(this, 1))

        currentUserIndex = navArgs.selectIndex
        userIndex = navArgs.likeIndex
        val w = requireActivity().window
        // Sets dark status-bar icons on a light background, using the f_six color.
        WindowInsetsControllerCompat(w, binding!!.root).isAppearanceLightStatusBars = true
        requireActivity().window.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.f_six, null)

        loadProfile()

        // This block runs only if isInitialLoad is already true when the view is created. In
        // select mode it first raises currentUserIndex, so that showNextProfile's
        // removeAt(currentUserIndex - 1) targets the original selectIndex entry; it then clears
        // the flag so the skip happens once.
        if (isInitialLoad) {
            if (navArgs.isSelect) {
                currentUserIndex++
            }
            isInitialLoad = false
            showNextProfile()
            binding!!.imagesRv.scrollToPosition(0)
        }

        binding!!.btnClose.setOnClickListener(ViewProfileClickListener(this, 0))
        // Registered last on the shared view model, so profile actions from elsewhere are routed
        // to this fragment through a MultiTypeDelegate tagged 21.
        homeViewModel.profileActionListener =
            MultiTypeDelegate(this@ViewProfileFragment, 21)

    }
}
