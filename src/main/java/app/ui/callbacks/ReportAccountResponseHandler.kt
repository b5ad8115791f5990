/*
 * Acts as a single-argument callback for the report/block screen: kind 0 stores a boolean as the
 * submit flag, and any other kind treats the value as an API response. Loading shows the progress
 * bar. Success hides it, removes the reported user from the cached list that matches the screen
 * the report came from, and navigates back. Error hides it and, only while submit is enabled,
 * shows either the backend message or a generic banner. The cached lists it edits live on the
 * fragment's shared home view model.
 */
package app.ui.callbacks

import android.view.View

import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.ui.home.ReportAccountFragment

import app.ui.errors.CommonUtils
import app.chat.AppUtils

/**
 * Kind 0 stores the submit flag, any other kind handles the report/block response.
 */
class ReportAccountResponseHandler(
    private val fragment: ReportAccountFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // A non-Boolean value here throws a ClassCastException, so kind 0 must only receive
            // booleans.
            0 -> fragment.isSubmitEnabled = value as Boolean
            else -> {
                val result = value as ApiResponse<*>
                when (result) {
            is ApiResponse.Loading -> {
                this.fragment.binding!!.progressBar.visibility = View.VISIBLE
            }

            is ApiResponse.Success<*> -> {
                this.fragment.binding!!.progressBar.visibility = View.GONE
                val homeViewModel = this.fragment.homeViewModel
                // fromDestination names the screen that opened the report, and each case cleans
                // the matching cache. For example, coming from Discover with the reported ref at
                // index 2, that user is removed and isDiscoverListUpdated is set.
                when (this.fragment.args.fromDestination) {
                    "Discover" -> {
                            val selectListResponse = homeViewModel.discoverResponse
                            if (selectListResponse != null && selectListResponse.users.isNotEmpty()) {
                                val index = selectListResponse.users.indexOfFirst {
                                    it.general_information.ref == this.fragment.args.refId
                                }

                                // indexOfFirst returns -1 when the ref is absent; nothing is then
                                // removed and the updated flag is left unchanged.
                                if (index != -1) {
                                    homeViewModel.isDiscoverListUpdated = true
                                    homeViewModel.discoverResponse!!.users.removeAt(index)
                                }
                            }
                         // Discover pops the back stack and also dismisses any open profile sheet,
                         // whereas Select and Invites do one or the other.
                         this.fragment.navController.popBackStack()
                        if (homeViewModel.profileSheet != null) {
                            homeViewModel.profileSheet?.dismiss()
                        }
                    }
                    "Select" -> {
                        val discoverResponse = homeViewModel.selectListResponse
                        // Here users may be null, so the null-or-empty check and the -1 fallback
                        // keep the removal from running on a missing list.
                        if (discoverResponse != null && !discoverResponse.users.isNullOrEmpty()) {
                            val index = discoverResponse.users?.indexOfFirst {
                                it.general_information.ref == this.fragment.args.refId
                            } ?: -1

                            if (index != -1) {
                                homeViewModel.isSelectListUpdated = true
                                homeViewModel.selectListResponse!!.users?.removeAt(index)
                            }
                        }
                        if (homeViewModel.profileSheet != null) {
                            homeViewModel.profileSheet?.dismiss()
                        } else {
                            this.fragment.navController.navigateUp()
                        }
                    }
                    "Requested" -> {
                        val matchedUser= homeViewModel.requestedUsersResponse?.users?.find {
                            it.general_information.ref == this.fragment.args.refId
                        }

                        // Without a matching user, nothing is removed from the list.
                        homeViewModel.requestedUsersResponse?.users?.remove(matchedUser)
                        this.fragment.navController.popBackStack(
                            R.id.requestsMadeFragment,
                            false
                        )
                    }
                    "Passed" -> {
                        val matchedUser= homeViewModel.passedUsersResponse?.users?.find {
                            it.general_information.ref == this.fragment.args.refId
                        }

                        homeViewModel.passedUsersResponse?.users?.remove(matchedUser)
                        this.fragment.navController.popBackStack(
                            R.id.passedUsersFragment,
                            false
                        )
                    }
                    "Invites" -> {
                        if (homeViewModel.profileSheet != null) {
                            homeViewModel.profileSheet?.dismiss()
                        }else{
                            this.fragment.navController.navigateUp()
                        }
                    }
                    "Chat" -> {
                        // For a chat report, both the active linked users and the conversations
                        // are rebuilt without entries whose ref_id equals refId, and the
                        // connection count drops by one, so 5 becomes 4.
                        homeViewModel.combinedMatches?.active_linked_users?.let {
                            it.users = it.users.filter { ref ->
                                ref.ref_id!=this.fragment.args.refId}.toMutableList()
                        }
                        homeViewModel.combinedMatches?.conversations?.let {
                            it.messages = it.messages.filter { msg->
                                msg.ref_id!=this.fragment.args.refId}.toMutableList()
                        }
                        homeViewModel.ownInfo?.let {
                           it.total_connections_count = it.total_connections_count - 1
                        }
                        this.fragment.navController.popBackStack(R.id.chatFragment, false)
                    }
                    else -> {
                        this.fragment.navController.popBackStack()
                    }
                }
            }

            is ApiResponse.Error -> {
                this.fragment.binding!!.progressBar.visibility = View.GONE
                // Errors are shown only while isSubmitEnabled is true, so a failure after the flag
                // is cleared only hides the spinner.
                if (this.fragment.isSubmitEnabled) {
                    val errorResponse = result
                    val msg = errorResponse.errorResponse.message
                    // The backend message is used only when the error is flagged as a backend
                    // error and its message is non-null and non-empty; any other error gets the
                    // generic error_message string.
                    if (errorResponse.errorResponse.is_backend_error && msg != null && msg.length != 0) {
                        val context = this.fragment.requireContext()
                        val root = this.fragment.binding!!.root
                        CommonUtils.showConstraintLayoutError(
                            root,
                            "getRoot(...)",
                            errorResponse,
                            context,
                            root
                        )
                    } else {
                        AppUtils.showBannerMessage(
                            this.fragment.requireContext(),
                            this.fragment.binding!!.root,
                            this.fragment.resources.getString(R.string.error_message)
                        )
                    }
                }
            }
        }
            }
        }
    }
}
