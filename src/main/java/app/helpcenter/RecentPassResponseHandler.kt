/*
 * Applies view-model results to the recent-passes screen, with the branch chosen by the caseId
 * fixed at construction. Case 0 handles the recent-pass list, and case 1 handles a response whose
 * profile_state updates the view model. The last branch stores a Boolean in isFirstLoad. That flag
 * decides whether errors here show a message, and RecentPassClickListener checks it before
 * navigating.
 */
package app.helpcenter

import android.view.View
import com.google.gson.JsonObject
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.RecentPassResponse
import com.brirafen.app.ui.home.menu.RecentPassFragment

class RecentPassResponseHandler(
    private val fragment: RecentPassFragment,
    private val caseId: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (caseId) {
        0 -> {
                val state = p1 as ApiResponse<*>
                // The binding is asserted non-null, so a response that arrives after the binding
                // is cleared throws.
                val binding = fragment.binding!!
                when(state) {

                    is ApiResponse.Loading -> {
                        // The footer spinner appears only if the list has loaded before, while the
                        // content card is hidden on every loading state.
                        if (fragment.homeViewModel.isListLoaded) {
                            binding.footerLayout.setVisibility(View.VISIBLE)
                        }
                        binding.contentCard.setVisibility(View.GONE)
                    }
                    is ApiResponse.Success<*> -> {
                        binding.footerLayout.setVisibility(View.GONE)
                        // The cache is marked invalid before the new data is stored, and
                        // bindContent then runs on the new data.
                        fragment.homeViewModel.isCacheValid = false
                        fragment.homeViewModel.recentPassData =
                            state.data!! as RecentPassResponse
                        fragment.bindContent()
                    }
                    is ApiResponse.Error -> {
                        binding.footerLayout.setVisibility(View.GONE)
                        // The footer is hidden on every error, but a message appears only while
                        // isFirstLoad is true. A server message is used only when the backend
                        // flags the error and the text is non-empty.
                        if (fragment.isFirstLoad) {
                            val messageServer =
                                state.errorResponse.message
                            if (state.errorResponse.is_backend_error && messageServer != null && messageServer.length != 0) {
                                CommonUtils.showConstraintLayoutError(
                                    binding.root, "getRoot(...)",
                                    state, fragment.requireContext(), binding.root
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    binding.root,
                                    fragment.getResources().getString(R.string.something_went_wrong)
                                )
                            }
                        }
                    }
                }
        }
        1 -> {
                val `it` = p1 as ApiResponse<*>
                val binding = fragment.binding!!
                when (`it`) {
                    is ApiResponse.Loading -> {
                        binding.loadingBar.setVisibility(View.VISIBLE)
                    }
                    is ApiResponse.Success<*> -> {
                        binding.loadingBar.setVisibility(View.GONE)
                        // profile_state is read from the raw Gson JsonObject as a string.
                        fragment.homeViewModel.profileState =
                            (`it`.data!! as JsonObject)
                                .get("profile_state").asString

                            // isPhoneVerified is set to true on every success. Both values are
                            // stored before resolveUiState runs.
                            fragment.homeViewModel.isPhoneVerified = true
                            fragment.resolveUiState();
                    }
                    is ApiResponse.Error -> {
                        // Hidden on every error; only the message depends on isFirstLoad.
                        binding.loadingBar.setVisibility(View.GONE)
                        if (fragment.isFirstLoad) {
                            val messageServer =
                                `it`.errorResponse.message
                            if (`it`.errorResponse.is_backend_error && messageServer != null && messageServer.length != 0) {
                                CommonUtils.showConstraintLayoutError(
                                    binding.root, "getRoot(...)",
                                    `it`, fragment.requireContext(), binding.root
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    binding.root,
                                    fragment.getResources().getString(R.string.something_went_wrong)
                                )
                            }
                        }
                    }
                }
        }
        else -> {
                val `it` = p1 as Boolean
                // This flag gates the error messages in both request branches and the purchase
                // navigation in RecentPassClickListener.
                fragment.isFirstLoad = `it`
        }
        }
    }
}
