/*
 * Reacts to each stage of a chat action request raised from ChatFragment. Loading shows the
 * progress bar, Error hides it and shows a message, and Success logs an analytics event, removes
 * the affected conversation from the cached match data in homeViewModel and navigates back. The
 * kind given at construction picks the variant: 0 logs "chat_unmatch" and matches entries by
 * conversation_id turned into a string, while any other value logs "chat_report_block" and matches
 * by ref_id. The handler keeps no state beyond its three constructor values and writes only into
 * the fragment's binding, view model and navigation controller.
 */
package app.ui.callbacks

import com.brirafen.app.R
import android.view.View
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.ui.home.ChatFragment

class ChatActionResponseHandler(
    private val fragment: ChatFragment,
    private val matchId: String,
    private val kind: Int
) : Function1<ApiResponse<*>, Unit> {

    override fun invoke(response: ApiResponse<*>) {
        when (kind) {
            0 ->
                when (response) {
                    is ApiResponse.Error -> {
                        fragment.binding.progressBar.visibility = View.GONE
                        when {
                            // The server's own text is shown only when the error is flagged as a
                            // backend error and its message is non-empty; a null message falls
                            // through the elvis to false, so it gets the generic banner instead.
                            response.errorResponse.is_backend_error && (response.errorResponse.message?.isNotEmpty() ?: false) -> CommonUtils.showConstraintLayoutError(
                            fragment.binding.root, "getRoot(...)", response, fragment.requireContext(), fragment.binding.root)

                            else -> AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding.root, fragment.resources.getString(R.string.error_message))
                        }
                    }
                    is ApiResponse.Loading -> fragment.binding.progressBar.visibility = View.VISIBLE
                    is ApiResponse.Success -> {
                        fragment.eventLogger.logEvent("chat_unmatch")
                        fragment.binding.progressBar.visibility = View.GONE
                        // Each list is replaced by a filtered copy rather than edited in place,
                        // and a null combinedMatches or nested object skips the step silently. For
                        // matchId "42", a user whose conversation_id is 42 is dropped because its
                        // toString gives "42".
                        fragment.homeViewModel.combinedMatches?.active_linked_users?.let { it.users = it.users.filterNot { user -> matchId == user.conversation_id.toString() }.toMutableList() }
                        fragment.homeViewModel.combinedMatches?.conversations?.let { it.messages = it.messages.filterNot { message -> matchId == message.conversation_id.toString() }.toMutableList() }
                        // The cache is pruned before leaving the screen, so the removed
                        // conversation is already gone from both lists by then.
                        fragment.navController.navigateUp()
                    }
                }
            else ->
                when (response) {
                    is ApiResponse.Error -> {
                        fragment.binding.progressBar.visibility = View.GONE
                        when {
                            response.errorResponse.is_backend_error && (response.errorResponse.message?.isNotEmpty() ?: false) -> CommonUtils.showConstraintLayoutError(
                            fragment.binding.root, "getRoot(...)", response, fragment.requireContext(), fragment.binding.root)

                            else -> AppUtils.showBannerMessage(fragment.requireContext(), fragment.binding.root, fragment.resources.getString(R.string.error_message))
                        }
                    }
                    is ApiResponse.Loading -> fragment.binding.progressBar.visibility = View.VISIBLE
                    is ApiResponse.Success -> {
                        fragment.eventLogger.logEvent("chat_report_block")
                        fragment.binding.progressBar.visibility = View.GONE
                        // Unlike the unmatch branch, ref_id is compared to matchId directly with
                        // no string conversion.
                        fragment.homeViewModel.combinedMatches?.active_linked_users?.let { it.users = it.users.filterNot { user -> matchId == user.ref_id }.toMutableList() }
                        fragment.homeViewModel.combinedMatches?.conversations?.let { it.messages = it.messages.filterNot { message -> matchId == message.ref_id }.toMutableList() }
                        fragment.navController.navigateUp()
                    }
                }
        }
    }
}
