/*
 * Handles invites-screen results, with kind choosing the handler. Kinds 0 and 2 consume
 * ApiResponse states: kind 0 appends a further page of users and its cursor to the stored
 * invitesData, while kind 2 replaces invitesData, updates the counts and the tab icon, and marks
 * invites and likes as seen. Kind 1 stores a Boolean into isFirstLoad, which gates the error
 * messages and navigation in the other kinds. Any other kind takes a list position and opens that
 * liker's profile or the upgrade screen.
 */
package app.ui.callbacks

import androidx.lifecycle.asLiveData
import app.chat.AppUtils
import com.google.firebase.database.FirebaseDatabase
import app.events.Utils
import app.nav.args.BoughtFromArgs
import app.ui.errors.CommonUtils
import app.webview.ObserverAdapter
import app.webview.UnitLambda
import com.brirafen.app.R
import com.brirafen.app.data.response.home.InvitesResponse
import java.util.Date

class InviteResultHandler(private val kind: Int, private val owner: InvitesFragment) :
    Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
    0 -> {
            val response = p1 as com.brirafen.app.data.model.ApiResponse<InvitesResponse>
            // Loading does nothing here, unlike kind 2, which shows the adapter placeholder.
            when (response) {
                is com.brirafen.app.data.model.ApiResponse.Loading -> {
                }

                is com.brirafen.app.data.model.ApiResponse.Error -> {
                    val f = owner
                    // Errors are shown only while isFirstLoad is true; otherwise they are dropped.
                    if (f.isFirstLoad) {
                        val errorResponse = response.errorResponse.message
                        // A backend error with a non-empty message goes to the inline error view;
                        // a null or empty message, or a non-backend error, gets the generic
                        // banner.
                        if (response.errorResponse.is_backend_error && errorResponse?.isNotEmpty() == true) {
                            CommonUtils.showConstraintLayoutError(f.binding!!.root,
                                "getRoot(...)",
                                response,
                                f.requireContext(),
                                f.binding!!.root)
                        } else AppUtils.showBannerMessage(
                            f.requireContext(),
                            f.binding!!.root,
                            f.resources.getString(R.string.error_global)
                        )
                    }

                }

                is com.brirafen.app.data.model.ApiResponse.Success -> {
                    val f = owner
                    // invitesData must already exist, as set by a kind 2 success, or the !!
                    // throws; users are appended and the cursor replaced, so the next fetch starts
                    // after this page.
                    with(f.homeViewModel.invitesData!!) {
                        nextCursor = response.data!!.nextCursor
                        users.addAll(response.data!!.users)
                    }
                    f.populateAdapter()
                }

                }
        }
        1 -> {
            owner.isFirstLoad = p1 as Boolean
        }
        2 -> {
            val response = p1 as com.brirafen.app.data.model.ApiResponse<InvitesResponse>
            when (response) {
                is com.brirafen.app.data.model.ApiResponse.Loading -> {
                    val f = owner
                    // Only the Error branch below clears this flag directly.
                    f.inviteAdapter.showingPlaceholder = true

                }

                is com.brirafen.app.data.model.ApiResponse.Error -> {
                    val f = owner
                    f.inviteAdapter.showingPlaceholder = false
                    if (f.isFirstLoad) {
                        val errorResponse = response.errorResponse.message
                        if (response.errorResponse.is_backend_error && errorResponse?.isNotEmpty() == true) {
                            CommonUtils.showConstraintLayoutError(f.binding!!.root,
                                "getRoot(...)",
                                response,
                                f.requireContext(),
                                f.binding!!.root)
                        } else AppUtils.showBannerMessage(
                            f.requireContext(),
                            f.binding!!.root,
                            f.resources.getString(R.string.error_global)
                        )
                    }

                }

                is com.brirafen.app.data.model.ApiResponse.Success -> {
                    val f = owner
                    // The whole invitesData is replaced, dropping pages appended by kind 0, and
                    // refreshedTime is stamped with the current epoch milliseconds.
                    f.homeViewModel.invitesData = response.data!!
                    f.homeViewModel.invitesData!!.refreshedTime =
                        Date().time
                    // The counts are copied only when ownInfo exists.
                    f.homeViewModel.ownInfo?.pending_invitations_count  =
                        response.data!!.pending_invitations_count
                    f.homeViewModel.ownInfo?.likes_received_count = response.data!!.likes_received_count
                    (f.parentFragment as? com.brirafen.app.ui.home.HomeFragment)?.let { h -> (h.binding.tabLayout as com.google.android.material.tabs.TabLayout).getTabAt(2)?.let(h::setupTabIcon) }

                    f.populateAdapter()

                    // Reports invites and likes as seen, observing the call only while the
                    // fragment's view lifecycle lasts.
                    f.invitesViewModel.repository.markInvitesAndLikesSeen().asLiveData()
                        .observe(f.viewLifecycleOwner, ObserverAdapter(UnitLambda(8), 6))
                    var userId: kotlin.String? =
                        null as String?
                    val sessionValue = f.homeViewModel.auth.currentUser
                    // With no signed-in user, userId stays null and the Firebase counter is not
                    // written.
                    if (sessionValue != null) {
                        userId = sessionValue.uid
                    }
                    if (userId != null) {
                            // Writes 0 to events/<uid>/unseen_request_and_likes; for uid abc the
                            // path is events/abc/unseen_request_and_likes.
                            FirebaseDatabase.getInstance().reference
                                .child("events/" + userId )
                                .child("unseen_request_and_likes")
                                .setValue(0)
                    }
                }

                }
        }
        else -> {
            // p1 indexes invitesData.users and must lie in 0 until users.size, or the lookup
            // throws.
            val position = p1 as Int
            val f = owner

            if (f.isFirstLoad) {
                f.eventLogger.logEvent("opened_likes")
                // Either subscription opens the liker's profile with the lock screen and the
                // tapped position; without one the upgrade screen opens, tagged likes_tab.
                if (f.homeViewModel.hasPremiumSubscription || f.homeViewModel.hasSelectSubscription) {
                    val selectedItem = f.homeViewModel.invitesData!!.users[position]
                    f.homeViewModel.editableProfile = selectedItem
                    f.homeViewModel.setReportOptions(f.homeViewModel.invitesData!!.report_options)

                    val config = Utils.createConfigState(
                        isUserProfile = false,
                        ownProfile = false,
                        isFromInvitation = true,
                        associatedUserId = selectedItem.general_information.ref,
                        replyId = -1,
                        clickedOnRight = true,
                        showLockScreen = true,
                        clickPosition = position
                    )

                    f.navController.navigate(config)
                } else {
                    val args = BoughtFromArgs("likes_tab", 1)
                    f.navController.navigate(args)
                }
            }
        }
        }
    }
}
