/*
 * Handles callbacks for the discover screen, chosen by an integer type code. Code 0 stores the
 * reply flag and makes four views clickable or not clickable to match it. Code 1 handles a profile
 * state response: it shows or hides the progress bar, shows errors only while replies are enabled,
 * and on success stores the new state and refreshes the discover list. Any other code acts only on
 * a Success, calling v() on the experience dialog. The flag set by code 0 therefore controls
 * whether code 1 errors are shown.
 */
package app.ui.callbacks

import android.view.View
import com.brirafen.app.R
import app.chat.AppUtils
import com.brirafen.app.data.model.ApiResponse
import app.ui.errors.CommonUtils

class OnboardingResponseCallback(
    val fragment: DiscoverFragment,
    val type: Int,
) : (Any) -> Unit {
    override fun invoke(message: Any) {
        when (type) {
            0 -> {
                // message must be a Boolean here, or the cast throws.
                val replyEnable = message as Boolean
                fragment.isReplyEnabled = replyEnable
                // All four views always get the same clickability as the flag.
                if (replyEnable) {
                    fragment.binding!!.shadowView.isClickable = true
                    fragment.binding!!.iconImage.isClickable = true
                    fragment.binding!!.placeholderView.isClickable = true
                    fragment.binding!!.badgeView.isClickable = true
                } else {
                    fragment.binding!!.iconImage.isClickable = false
                    fragment.binding!!.shadowView.isClickable = false
                    fragment.binding!!.placeholderView.isClickable = false
                    fragment.binding!!.badgeView.isClickable = false
                }
            }

            1 -> {
                val response = message as ApiResponse<*>
                when (response) {
                    is ApiResponse.Error -> {
                        // Handle error
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // The progress bar is hidden before this check, so it also goes away when
                        // no error is shown.
                        if (fragment.isReplyEnabled) {
                            // Only a backend error keeps its message; otherwise the generic
                            // backend_fetch_error banner is shown.
                            val errorMessage = if (!response.errorResponse.is_backend_error) null else response.errorResponse.message
                            if (errorMessage.isNullOrEmpty()) {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding!!.constraintRoot,
                                    fragment.resources.getString(R.string.backend_fetch_error),
                                )
                            } else {
                                val context = fragment.requireContext()
                                val root = fragment.binding!!.constraintRoot
                                CommonUtils.showConstraintLayoutError(root, "getRoot(...)", response, context, root)
                            }
                        }
                    }

                    is ApiResponse.Loading -> {
                        // Show loading spinner
                        fragment.binding!!.progressBar.visibility = View.VISIBLE
                    }

                    is ApiResponse.Success<*> -> {
                        // Hide loading spinner
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // The data must be an o7.v_2, or the cast throws ClassCastException.
                        val json = response.data as o7.v_2
                        // profileState is assigned before refreshDiscoverList is called.
                        fragment.homeViewModel.profileState = json.z("profile_state").v()
                        fragment.refreshDiscoverList()
                    }
                }
            }

            else -> {
                // Error and Loading responses are ignored for these codes.
                val response = message as ApiResponse<*>
                when (response) {
                    is ApiResponse.Error -> {}

                    is ApiResponse.Loading -> {}

                    is ApiResponse.Success<*> -> {
                        fragment.brirafenExperienceDialog.v()
                    }
                }
            }
        }
    }
}
