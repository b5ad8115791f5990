/*
 * Handles each ApiResponse for an action on the profile named by reportedRef, with actionKind
 * choosing one of three flows over the DiscoverFragment's state. On Success every flow removes the
 * matching profile from homeViewModel.selectList and sets needsRefresh; kind 0 then logs and shows
 * the next profile, while the other kinds only log events. On Error kind 0 hides the spinner, kind
 * 1 gives a daily like back, and all three show a message only when isReplyEnabled is true.
 * Loading shows the spinner only for kind 0.
 */
package app.ui.callbacks

import android.view.View
import com.brirafen.app.R
import app.chat.AppUtils
import com.brirafen.app.data.model.ApiResponse
import app.ui.errors.CommonUtils

class ReportResultCallback(
    private val fragment: DiscoverFragment,
    private val reportedRef: String,
    private val actionKind: Int
) : (Any?) -> Unit {
    /**
     * The argument is untyped; a value that is none of the three ApiResponse cases is ignored by
     * every branch.
     */
    override fun invoke(p1: Any?) {
        with(fragment) {
            val response = p1
            when (actionKind) {
                0 -> {
                    when (response) {
        is ApiResponse.Loading -> {
            binding.progressBar.setVisibility(View.VISIBLE)
        }

        is ApiResponse.Success<*> -> {

            val users = homeViewModel.selectList?.users
            if (!users.isNullOrEmpty()) {
                // indexOfFirst gives -1 when no profile has reportedRef, in which case nothing is
                // removed and needsRefresh stays unchanged.
                val removeIndex = users.indexOfFirst {
                        it.general_information.ref == reportedRef
                    }

                if (removeIndex != -1) {
                    homeViewModel.needsRefresh = true
                    homeViewModel.selectList!!.users.removeAt(removeIndex)
                }
            }
            eventLogger.logEvent("user_report_block")
            binding.progressBar.setVisibility(View.GONE)

            // Runs only on success, after the removal above.
            showLoading()
            showNextProfile(true)
        }
        is ApiResponse.Error -> {
            binding.progressBar.setVisibility(View.GONE)

            if (isReplyEnabled) {
                val errorResponse = response.errorResponse
                // CommonUtils shows the error only when the server flagged a backend error with a
                // non-empty message; otherwise, including a backend error with an empty message,
                // the generic something_went_wrong banner appears.
                val errorMessage = if (errorResponse.is_backend_error) errorResponse.message else null

                if (!errorMessage.isNullOrEmpty())
                    CommonUtils.showConstraintLayoutError(
                binding.root,
                "getRoot(...)",
                response,
                requireContext(),
                binding.root
            )
                else
                    AppUtils.showBannerMessage(requireContext(),     binding.root,
                            resources.getString(R.string.something_went_wrong))
            }
        }
    }
                }
                1 -> {
                    when (response) {
        is ApiResponse.Loading -> {
        }

        is ApiResponse.Success<*> -> {
            val users = homeViewModel.selectList?.users
            if (!users.isNullOrEmpty()) {
                val removeIndex = users.indexOfFirst {
                        it.general_information.ref == reportedRef
                    }

                if (removeIndex != -1) {
                    homeViewModel.needsRefresh = true
                    homeViewModel.selectList!!.users.removeAt(removeIndex)
                }
            }

            // has_received_like is checked first, so a profile with both flags set logs
            // match_like.
            if (currentProfile.has_received_like) {
                eventLogger.logEvent("match_like")
            }
            else if (currentProfile.has_sent_request) {
                eventLogger.logEvent("match_note")
            }
            else {
                eventLogger.logEvent("profile_like")
            }
        }

        is ApiResponse.Error -> {
            // Give back the daily like that the failed request used up
            homeViewModel.ownInfo?.let {
                it.daily_likes_left = it.daily_likes_left + 1
            }
            // The like is given back before the isReplyEnabled check, so it is restored even when
            // no message is shown.
            if (isReplyEnabled) {
                val errorResponse = response.errorResponse
                val errorMessage = if (errorResponse.is_backend_error) errorResponse.message else null

                if (!errorMessage.isNullOrEmpty())
                    CommonUtils.showConstraintLayoutError(
                binding.root,
                "getRoot(...)",
                response,
                requireContext(),
                binding.root
            )
                else
                    AppUtils.showBannerMessage(requireContext(),     binding.root,
                            resources.getString(R.string.something_went_wrong))
            }
        }
    }
                }
                else -> {
                    when (response) {
        is ApiResponse.Loading -> {
        }

        is ApiResponse.Success<*> -> {
            val users = homeViewModel.selectList?.users
            if (!users.isNullOrEmpty()) {
                val removeIndex = users.indexOfFirst {
                        it.general_information.ref == reportedRef
                    }

                if (removeIndex != -1) {
                    homeViewModel.needsRefresh = true
                    homeViewModel.selectList!!.users.removeAt(removeIndex)
                }
            }

            // Received-like and sent-request profiles log the same event; only other profiles log
            // profile_pass.
            if (currentProfile.has_received_like) {
                eventLogger.logEvent("interest_pass")
            }
            else if (currentProfile.has_sent_request) {
                eventLogger.logEvent("interest_pass")
            }
            else {
                eventLogger.logEvent("profile_pass")
            }
        }

        is ApiResponse.Error -> {
            // Unlike kind 1, this error path changes no counters and leaves the progress bar as it
            // is.
            if (isReplyEnabled) {
                val errorResponse = response.errorResponse
                val errorMessage = if (errorResponse.is_backend_error) errorResponse.message else null

                if (!errorMessage.isNullOrEmpty())
                    CommonUtils.showConstraintLayoutError(
                binding.root,
                "getRoot(...)",
                response,
                requireContext(),
                binding.root
            )
                else
                    AppUtils.showBannerMessage(requireContext(),     binding.root,
                            resources.getString(R.string.something_went_wrong))
            }
        }
    }
                }
            }
        }
    }
}
