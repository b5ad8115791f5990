/*
 * Reacts to the values observed by ViewProfileFragment. Each instance serves one stream, chosen by
 * a branch number fixed at construction. Branch 1 receives a Boolean and stores it as the
 * fragment's canReply flag. The other branches cast the value to ApiResponse and act on its
 * Loading, Success or Error state. They toggle progress bars, append fetched pages to the lists
 * held in homeViewModel, pick the profile to show, log events and navigate back. Error handling in
 * most branches reads the canReply flag that branch 1 writes, so errors that arrive while it is
 * false are dropped. Every branch that touches the views needs the fragment's binding to be
 * non-null.
 */
package app.ui.callbacks

import android.view.View
import android.view.animation.AnimationUtils
import com.brirafen.app.R
import app.chat.AppUtils
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.InvitesResponse
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.home.ProfileResponse
import com.brirafen.app.data.response.home.RecentPassResponse
import com.brirafen.app.data.response.select.SelectListResponse
import app.ui.errors.CommonUtils
import com.brirafen.app.ui.home.ViewProfileFragment
import kotlin.math.min

// Handles the observed values of ViewProfileFragment; branch selects which observer this is.
class ViewProfileObserver(val fragment: ViewProfileFragment, val branch: Int) : (Any?) -> Unit {
    /**
     * The value's type depends on the branch, so a value of the wrong type throws
     * ClassCastException at the cast. Branch numbers with no case of their own, negative ones
     * included, fall through to the final else and are treated as select-list pages.
     */
    override fun invoke(value: Any?) {
        when (branch) {
            // Branch 0 handles the invites load. Loading shows the main progress bar, and Success
            // and Error both hide it again.
            0 -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
                                fragment.binding!!.progressBar.visibility = View.VISIBLE
                            }
            
                            is ApiResponse.Success -> {
                                fragment.binding!!.progressBar.visibility = View.GONE
                                // Stores the whole invites response, then copies its
                                // pending-invitation and likes-received counts into ownInfo2. When
                                // ownInfo2 is null the safe-call assignments are skipped and
                                // nothing else changes.
                                fragment.homeViewModel.invitesData = result.data!! as InvitesResponse
                                fragment.homeViewModel.ownInfo2?.pending_invitations_count = (result.data as InvitesResponse).pending_invitations_count
                                fragment.homeViewModel.ownInfo2?.likes_received_count = (result.data as InvitesResponse).likes_received_count
            
                                // The first invite becomes the displayed profile. An empty invites
                                // list leaves nothing to show, so the screen pops back instead of
                                // binding.
                                if (fragment.homeViewModel.invitesData!!.invites.isNotEmpty()) {
                                    fragment.profile = fragment.homeViewModel.invitesData!!.invites.first()
                                    fragment.bindProfile()
                                } else {
                                    fragment.navController.popBackStack()
                                }
            
                            }
            
                            is ApiResponse.Error -> {
                                // The spinner is hidden before the canReply check, so it clears
                                // even when the error itself is not shown.
                                fragment.binding!!.progressBar.visibility = View.GONE
                                // canReply is written by branch 1. A backend error that carries a
                                // non-empty message goes to CommonUtils, with the root view passed
                                // twice and the literal label. Any other error shows the generic
                                // banner string.
                                if (fragment.canReply) {
                                    if (result.errorResponse.is_backend_error && !result.errorResponse.message.isNullOrEmpty()) {
                                        val context = fragment.requireContext()
                                        val root = fragment.binding!!.root
                                        CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                                    } else
                                        AppUtils.showBannerMessage(
                                            fragment.requireContext(),
                                            fragment.binding!!.root,
                                            fragment.resources.getString(R.string.str_generic_error)
                                        )
            
                                }
                            }
                        }
            1 -> {
                            // Branch 1 is the only branch whose value is a Boolean rather than an
                            // ApiResponse. The stored flag is read later by the error handling of
                            // the other branches.
                            fragment.canReply = value as Boolean
                            if (fragment.canReply) {
                                // Only isClickable is set on the five action buttons. Their
                                // enabled state and visibility are not changed here.
                                fragment.binding!!.passButton.isClickable = true
                                fragment.binding!!.likeButton.isClickable = true
                                fragment.binding!!.noteButton.isClickable = true
                                fragment.binding!!.reportButton.isClickable = true
                                fragment.binding!!.chatButton.isClickable = true
                            } else {
                                // The same five buttons are made unclickable. The order of these
                                // assignments has no effect.
                                fragment.binding!!.likeButton.isClickable = false
                                fragment.binding!!.passButton.isClickable = false
                                fragment.binding!!.noteButton.isClickable = false
                                fragment.binding!!.reportButton.isClickable = false
                                fragment.binding!!.chatButton.isClickable = false
                            }
            }
            // Branch 2 handles a pass action. Loading is ignored, so this branch never shows a
            // progress bar.
            2 -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
                            }
            
                            is ApiResponse.Success -> {
                                // Removes the passed profile from the cached discover list by
                                // matching general_information.ref. For example, refs [a, b, c]
                                // with profile ref b give index 1, and the list becomes [a, c].
                                // isChatLoaded is set only when a match is found. A null response
                                // or an empty list skips the removal.
                                fragment.homeViewModel.discoverResponse?.users?.let {
                                    if(it.isNotEmpty()) {
                                        val index = it.indexOfFirst { e -> e.general_information.ref==fragment.profile.general_information.ref }
            
                                        if (index != -1) {
                                            fragment.homeViewModel.isChatLoaded = true
                                            fragment.homeViewModel.discoverResponse!!.users.removeAt(index)
                                        }
            
                                    }
                                }
            
                                // The event is logged on every success, whether or not a matching
                                // user was removed.
                                fragment.eventLogger.logEvent("select_pass")
            
                            }
            
                            is ApiResponse.Error -> {
                                // The error handling matches branch 0, but no progress bar is
                                // touched because Loading never showed one.
                                if(fragment.canReply){
                                    if (result.errorResponse.is_backend_error && !result.errorResponse.message.isNullOrEmpty()) {
                                        val context = fragment.requireContext()
                                        val root = fragment.binding!!.root
                                        CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                                    } else
                                        AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.str_generic_error))
                                }
                            }
                        }
            // Branch 3 surfaces only errors. Loading and Success do nothing.
            3 -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
                            }
            
                            is ApiResponse.Success -> {
                            }
            
                            is ApiResponse.Error -> {
                                if(fragment.canReply){
                                    if (result.errorResponse.is_backend_error && !result.errorResponse.message.isNullOrEmpty()) {
                                        val context = fragment.requireContext()
                                        val root = fragment.binding!!.root
                                        CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                                    } else
                                        AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.str_generic_error))
                                }
                            }
                        }
            // Branch 4 behaves exactly like branch 3: only errors reach the user.
            4 -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
                            }
            
                            is ApiResponse.Success -> {
                            }
            
                            is ApiResponse.Error -> {
                                if(fragment.canReply){
                                    if (result.errorResponse.is_backend_error && !result.errorResponse.message.isNullOrEmpty()) {
                                        val context = fragment.requireContext()
                                        val root = fragment.binding!!.root
                                        CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                                    } else
                                        AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.str_generic_error))
                                }
                            }
                        }
            5 -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
                            }
            
                            is ApiResponse.Success -> {
                                // Branch 5 logs only when the navigation argument isLike is true.
                                // Otherwise a success has no effect beyond nothing happening.
                                // println writes to standard output.
                                if(fragment.navArgs.isLike) {
                                    fragment.eventLogger.logEvent("match_likes")
                                    println("Like match")
                                }
                            }
            
                            is ApiResponse.Error -> {
                                if(fragment.canReply){
                                    if (result.errorResponse.is_backend_error && !result.errorResponse.message.isNullOrEmpty()) {
                                        val context = fragment.requireContext()
                                        val root = fragment.binding!!.root
                                        CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                                    } else
                                        AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.str_generic_error))
                                }
                            }
                        }
            6 -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
                            }
            
                            is ApiResponse.Success -> {
                                // Branch 6 logs its event on every successful note, with no
                                // condition.
                                println("Notes")
                                fragment.eventLogger.logEvent("match_note")
                            }
            
                            is ApiResponse.Error -> {
                                if(fragment.canReply){
                                    if (result.errorResponse.is_backend_error && !result.errorResponse.message.isNullOrEmpty()) {
                                        val context = fragment.requireContext()
                                        val root = fragment.binding!!.root
                                        CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                                    } else
                                        AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.str_generic_error))
                                }
                            }
                        }
            // Branch 7 handles report or block. It uses reportProgressBar, a separate spinner from
            // the main progressBar.
            7 -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
                                fragment.binding!!.reportProgressBar.visibility = View.VISIBLE
                            }
            
                            is ApiResponse.Success -> {
            
                                // After logging the event and hiding the spinner, the follow-up is
                                // chosen by exact, case-sensitive string comparisons on
                                // fromDestination. Any unmatched value falls to a plain
                                // popBackStack.
                                fragment.eventLogger.logEvent("user_report_block")
            
                                fragment.binding!!.reportProgressBar.visibility = View.GONE
            
            
                                if (fragment.fromDestination == "Discover") {
                                    // The Discover case removes the head of the list without
                                    // checking refs, so the reported profile is taken to be first.
                                    // The list must be non-empty here, because removeAt(0) throws
                                    // on an empty list. A null response or null users list skips
                                    // the call.
                                    fragment.homeViewModel.discoverResponse?.users?.removeAt(0)
            
                                    // Passing false keeps profileFragment itself on the stack and
                                    // pops only the destinations above it.
                                    fragment.navController.popBackStack(R.id.profileFragment, false)
            
                                } else if(fragment.fromDestination == "Select") {
                                    // The Select case removes the profile by ref, the same way
                                    // branch 2 does, setting isChatLoaded only when a match is
                                    // found.
                                    fragment.homeViewModel.discoverResponse?.users?.let {
                                        if(it.isNotEmpty()) {
                                            val index = it.indexOfFirst { e -> e.general_information.ref==fragment.profile.general_information.ref }
            
                                            if (index != -1) {
                                                fragment.homeViewModel.isChatLoaded = true
                                                fragment.homeViewModel.discoverResponse!!.users.removeAt(index)
                                            }
            
                                        }
                                    }
                                    // The index is advanced before showNextProfile runs, so that
                                    // call sees the new position.
                                    fragment.currentUserIndex++
                                    fragment.showNextProfile()
                                } else if(fragment.fromDestination == "Chat") {
                                    // The Chat case clears combinedMatches and lowers the
                                    // connection count by one, for example from 5 to 4. When
                                    // ownInfo2 is null, the safe-call assignment skips evaluating
                                    // its right-hand side entirely.
                                    fragment.homeViewModel.combinedMatches = null
                                    fragment.homeViewModel.ownInfo2?.total_connections_count = fragment.homeViewModel.ownInfo2?.total_connections_count!! - 1
                                    fragment.navController.popBackStack(R.id.profileFragment, false)
                                } else if(fragment.fromDestination == "Invites") {
                                    // The Invites case moves to the next profile without changing
                                    // any cached list here.
                                    fragment.showNextProfile()
                                } else if(fragment.fromDestination == "Passed") {
            
                                    // The Passed case removes the profile from recentPassData by
                                    // equality, then pops once.
                                    fragment.homeViewModel.recentPassData?.users?.remove(fragment.profile)
            
                                    fragment.navController.popBackStack()
                                } else if(fragment.fromDestination == "Requested") {
            
                                    // The Requested case removes the profile from
                                    // recentPassResponse instead, the same list that branch 8
                                    // fills.
                                    fragment.homeViewModel.recentPassResponse?.users?.remove(fragment.profile)
            
                                    fragment.navController.popBackStack()
                                } else
                                    fragment.navController.popBackStack()
                            }
            
                            is ApiResponse.Error -> {
                                // The report spinner is hidden before canReply is checked, so it
                                // clears even when the error is suppressed.
                                fragment.binding!!.reportProgressBar.visibility = View.GONE
                                if ( fragment.canReply) {
                                    if (result.errorResponse.is_backend_error && !result.errorResponse.message.isNullOrEmpty()) {
                                        val context = fragment.requireContext()
                                        val root = fragment.binding!!.root
                                        CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                                    } else
                                        AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.str_generic_error))
                                }
            
                            }
                        }
            // Branch 8 handles a page of recent-pass users. Loading also hides errorLayout, so a
            // previous error view does not stay under the spinner.
            8 -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
            
                                fragment.binding!!.progressBar.visibility = View.VISIBLE
                                fragment.binding!!.errorLayout.visibility = View.GONE
            
            
                            }
            
                            is ApiResponse.Success -> {
                                fragment.binding!!.progressBar.visibility = View.GONE
                                // Appends the new page and stores the cursor for the next request.
                                // Both calls are skipped when recentPassResponse is null.
                                // result.data must be non-null here, or the cast throws.
                                fragment.homeViewModel.recentPassResponse?.users?.addAll((result.data!! as RecentPassResponse).users)
                                fragment.homeViewModel.recentPassResponse?.nextCursor = (result.data!! as RecentPassResponse).nextCursor
            
                                // Keep the index within the loaded profiles; -1 when none are loaded
                                fragment.pendingCount = min(fragment.pendingCount, fragment.homeViewModel.recentPassResponse?.users?.lastIndex ?: 0)
                                // For example, pendingCount 4 with three users gives lastIndex 2,
                                // so pendingCount becomes 2. An empty list gives -1 and nothing is
                                // bound. A null response makes the elvis give 0; get then yields
                                // null and the profile is not bound.
                                if (fragment.pendingCount >= 0) {
                                    val profileData =
                                        fragment.homeViewModel.recentPassResponse?.users?.get(
                                            fragment.pendingCount
                                        )
                                    if (profileData != null) {
                                        fragment.profile = profileData
                                        fragment.bindProfile()
                                        // The fade runs on profileLayout after bindProfile, so the
                                        // new content is what animates in.
                                        val animFadeIn = AnimationUtils.loadAnimation(
                                            fragment.context,
                                            R.anim.fade_from_right
                                        )
                                        fragment.binding!!.profileLayout.startAnimation(animFadeIn)
                                    }
                                }
                            }
            
                            is ApiResponse.Error -> {
                                fragment.binding!!.progressBar.visibility = View.GONE
                                if (fragment.canReply) {
                                    if (result.errorResponse.is_backend_error && !result.errorResponse.message.isNullOrEmpty()) {
                                        val context = fragment.requireContext()
                                        val root = fragment.binding!!.root
                                        CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                                    } else
                                        AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.str_generic_error))
                                }
                            }
                        }
            // Branch 9 loads the next invites page. It appends to invitesData.users, not to the
            // invites list that branch 0 reads.
            9 -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
            
                                fragment.binding!!.progressBar.visibility = View.VISIBLE
            
                            }
            
                            is ApiResponse.Success -> {
                                fragment.binding!!.progressBar.visibility = View.GONE
                                // invitesData must already be set, for example by branch 0,
                                // because the !! throws on null.
                                fragment.homeViewModel.invitesData!!.nextCursor = (result.data!! as InvitesResponse).nextCursor
                                fragment.homeViewModel.invitesData!!.users.addAll(
                                    (result.data as InvitesResponse).users
                                )
            
                                // userIndex is read after the append, so it can point into the
                                // page just loaded. An index past the end pops the screen.
                                if (fragment.homeViewModel.invitesData!!.users.size > fragment.userIndex) {
                                    // For example, with 10 users cached and userIndex 10, a page
                                    // of 5 makes the size 15, so users[10], the first new user, is
                                    // shown. An empty page leaves the size at 10, and the screen
                                    // pops back.
                                    fragment.profile =
                                        fragment.homeViewModel.invitesData!!.users[fragment.userIndex]
                                    fragment.bindProfile()
                                    val animFadeIn = AnimationUtils.loadAnimation(
                                        fragment.context,
                                        R.anim.fade_from_right
                                    )
                                    fragment.binding!!.profileLayout.startAnimation(animFadeIn)
                                } else {
                                    fragment.navController.popBackStack()
                                }
                            }
            
                            is ApiResponse.Error -> {
                                fragment.binding!!.progressBar.visibility = View.GONE
                                if (fragment.canReply) {
                                    if (result.errorResponse.is_backend_error && !result.errorResponse.message.isNullOrEmpty()) {
                                        val context = fragment.requireContext()
                                        val root = fragment.binding!!.root
                                        CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                                    } else
                                        AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.str_generic_error))
                                }
                            }
                        }
            // Branch 10 applies the user's own info. The data may be null and is passed as is.
            10 -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
                                fragment.binding!!.progressBar.visibility = View.VISIBLE
                            }
            
                            is ApiResponse.Success -> {
                                fragment.binding!!.progressBar.visibility = View.GONE
            
                                // Own info is applied before loadProfile runs, so the profile load
                                // happens after that state is updated.
                                fragment.homeViewModel.applyOwnInfo(result.data as OwnInfo?)
            
                                fragment.loadProfile()
                            }
            
                            is ApiResponse.Error -> {
                                // Unlike the other branches, an error without a backend message
                                // shows nothing here, not even the generic banner.
                                fragment.binding!!.progressBar.visibility = View.GONE
                                if (fragment.canReply) {
                                    if (result.errorResponse.is_backend_error && !result.errorResponse.message.isNullOrEmpty()) {
                                        val context = fragment.requireContext()
                                        val root = fragment.binding!!.root
                                        CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                                    }
                                }
                            }
                        }
            // Branch 11 handles a single profile fetch. Loading shows the main spinner.
            11 -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
                                fragment.binding!!.progressBar.visibility = View.VISIBLE
                            }
            
                            is ApiResponse.Success -> {
                                // When the response carries a message, it is shown as a toast and
                                // the profile is not bound. Only the else path hides the spinner.
                                if  (!(result.data!! as ProfileResponse).message.isNullOrEmpty()) {
                                    AppUtils.showToast(
                                        fragment,
                                        (result.data as ProfileResponse).message!!
                                    )
                                } else {
                                    fragment.binding!!.progressBar.visibility = View.GONE
                                    fragment.profile = (result.data as ProfileResponse).user
                                    // Report options are stored in the view model before
                                    // bindProfile runs.
                                    fragment.homeViewModel.setReportOptions((result.data as ProfileResponse).report_options)
                                    fragment.bindProfile()
                                }
                            }
            
                            is ApiResponse.Error -> {
                                fragment.binding!!.progressBar.visibility = View.GONE
                                if (fragment.canReply) {
                                    if (result.errorResponse.is_backend_error && !result.errorResponse.message.isNullOrEmpty()) {
                                        val context = fragment.requireContext()
                                        val root = fragment.binding!!.root
                                        CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                                    } else
                                        AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding!!.root, fragment.resources.getString(R.string.str_generic_error))
                                }
                            }
                        }
            else -> when (val result = value as ApiResponse<*>) {
                            is ApiResponse.Loading -> {
                            }
            
                            is ApiResponse.Success -> {
                                // This is the select-list pagination fallback for all unmatched
                                // branch numbers. Null data is ignored. selectList must be
                                // non-null, or the !! throws.
                                val data = result.data as SelectListResponse?
                                if (data != null) {
                                    fragment.homeViewModel.selectList!!.nextCursor = data.nextCursor
                                    fragment.homeViewModel.selectList!!.users.addAll(data.users)
            
                                    // Same index rule as branch 9, using currentUserIndex. For
                                    // example, a size of 8 with index 8 pops back, while a size of
                                    // 9 shows users[8].
                                    if (fragment.homeViewModel.selectList!!.users.size > fragment.currentUserIndex) {
                                        fragment.profile =
                                            fragment.homeViewModel.selectList!!.users[fragment.currentUserIndex]
                                        fragment.bindProfile()
                                        val animFadeIn =
                                            AnimationUtils.loadAnimation(
                                                fragment.context,
                                                R.anim.fade_from_right
                                            )
                                        // The fade runs on profileLayout after binding, matching
                                        // branches 8 and 9.
                                        fragment.binding!!.profileLayout.startAnimation(animFadeIn)
                                    } else {
                                        fragment.navController.popBackStack()
                                    }
                                }
            
                            }
            
                            is ApiResponse.Error -> {
                            }
                        }
        }
    }
}
