/*
 * Handles results posted by the requested screen's observers, with total telling which load a
 * result belongs to. Code 0 handles the profile state request and on success starts loading
 * requested users; code 2 handles the first page, replacing the stored response and binding the
 * content; code 1 handles each further page, appending users to the stored response. Any other
 * code takes a Boolean and stores it as isFirstLoad, which decides whether errors from all three
 * loads are shown. The fragment's binding must be present whenever these codes update views.
 */
package app.helpcenter

import com.brirafen.app.R
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.google.gson.JsonObject
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.home.RecentPassResponse
import com.brirafen.app.ui.home.menu.RequestedFragment
import kotlin.Unit

/**
 * Observer callbacks for the requested screen; [total] selects which response is handled.
 */
class RequestedResponseHandler(val fragment: RequestedFragment, val total: Int) : Function1<Any?, Unit> {
    override fun invoke(response: Any?) {

        when (total) {

            0 -> {

                // Codes 0 to 2 require an ApiResponse; anything else fails the cast.
                when (val apiResponse = response as ApiResponse<*>) {

                    is ApiResponse.Error -> {
                        // While isFirstLoad is false the error is ignored entirely, and the
                        // progress bar keeps its current visibility.
                        if (fragment.isFirstLoad) {
                            (fragment.binding!!.progressBar as ProgressBar).visibility = View.GONE

                            // Backend errors with a non-empty message use the error snackbar. Every
                            // other error shows the fixed string resource.
                            if (apiResponse.errorResponse.is_backend_error && !apiResponse.errorResponse.message.isNullOrEmpty()) {
                                val context = fragment.requireContext()
                                val root = fragment.binding!!.rootLayout as ConstraintLayout
                                CommonUtils.showConstraintLayoutError(root, "getRoot(...)", apiResponse, context, root)
                            } else {
                                val context = fragment.requireContext()
                                val root = fragment.binding!!.rootLayout as ConstraintLayout
                                AppUtils.showMessage(
                                    context,
                                    root,
                                    fragment.resources.getString(R.string.error_message)
                                )
                            }
                        }
                    }

                    is ApiResponse.Loading -> {
                        (fragment.binding!!.progressBar as ProgressBar).visibility = View.VISIBLE
                    }

                    is ApiResponse.Success<*> -> {
                        (fragment.binding!!.progressBar as ProgressBar).visibility = View.GONE
                        // The success data must be a JsonObject with a profile_state entry; a
                        // missing entry fails here, before the loaded flag is set.
                        fragment.homeViewModel.profileState = (apiResponse.data!! as JsonObject).get("profile_state").asString
                        fragment.homeViewModel.profileStateLoaded = true
                        // Only after the state is stored does the requested users load begin.
                        fragment.loadRequestedUsers()
                    }

                }

            }

            1 -> {

                when (val apiResponse = response as ApiResponse<*>) {
                    is ApiResponse.Error -> {
                        if (fragment.isFirstLoad) {
                            // Same error display as code 0, but no progress bar is touched for
                            // page loads.
                            if (apiResponse.errorResponse.is_backend_error && !apiResponse.errorResponse.message.isNullOrEmpty()) {
                                val context = fragment.requireContext()
                                val root = fragment.binding!!.rootLayout as ConstraintLayout
                                CommonUtils.showConstraintLayoutError(root, "getRoot(...)", apiResponse, context, root)
                            } else {
                                val context = fragment.requireContext()
                                val root = fragment.binding!!.rootLayout as ConstraintLayout
                                AppUtils.showMessage(
                                    context,
                                    root,
                                    fragment.resources.getString(R.string.error_message)
                                )
                            }
                        }
                    }

                    is ApiResponse.Loading -> {
                    }

                    is ApiResponse.Success<*> -> {

                        // New users are added to the list already held in the view model; if that
                        // response or its user list is null, the page is dropped but the cursors
                        // below are still updated. The list must be an ArrayList for the cast to
                        // succeed.
                        fragment.homeViewModel.requestedResponse.let { responseDto ->
                            (responseDto?.users as ArrayList<Profile>?)?.addAll((apiResponse.data!! as RecentPassResponse).users as Collection<Profile>)
                        }
                        // The cursors are kept on both the fragment and the view model, so the
                        // scroll listener reads the fragment's copy and the stored response stays
                        // in step.
                        fragment.firstNextCursor = (apiResponse.data!! as RecentPassResponse).nextCursor_1
                        fragment.secondNextCursor = (apiResponse.data!! as RecentPassResponse).nextCursor_2

                        fragment.homeViewModel.requestedResponse?.nextCursor_1 = fragment.firstNextCursor
                        fragment.homeViewModel.requestedResponse?.nextCursor_2 = fragment.secondNextCursor

                        // More data is expected while either cursor is non-null; nextCursor_1 null
                        // with nextCursor_2 set still counts.
                        fragment.requestedAdapter.hasMoreData =
                            fragment.firstNextCursor != null || fragment.secondNextCursor != null
                        // The full refresh lets the adapter show the appended rows and the new
                        // hasMoreData value.
                        fragment.requestedAdapter.notifyDataSetChanged()


                    }
                }
            }

            2 -> {
                when (val apiResponse = response as ApiResponse<*>) {

                    is ApiResponse.Error -> {
                        (fragment.binding!!.footerRow as LinearLayout).visibility = View.GONE
                        if (fragment.isFirstLoad) {
                            if (apiResponse.errorResponse.is_backend_error && !apiResponse.errorResponse.message.isNullOrEmpty()) {
                                val context = fragment.requireContext()
                                val root = fragment.binding!!.rootLayout as ConstraintLayout
                                CommonUtils.showConstraintLayoutError(root, "getRoot(...)", apiResponse, context, root)
                            } else {
                                val context = fragment.requireContext()
                                val root = fragment.binding!!.rootLayout as ConstraintLayout
                                AppUtils.showMessage(
                                    context,
                                    root,
                                    fragment.resources.getString(R.string.error_message)
                                )
                            }
                        }
                    }

                    is ApiResponse.Loading -> {
                        (fragment.binding!!.footerRow as LinearLayout).visibility = View.VISIBLE
                        (fragment.binding!!.toolbarView as ConstraintLayout).visibility = View.GONE
                    }

                    is ApiResponse.Success<*> -> {
                        (fragment.binding!!.footerRow as LinearLayout).visibility = View.GONE
                        // Unlike code 1, a successful first page replaces the stored response
                        // rather than appending to it.
                        fragment.homeViewModel.requestedResponse =
                            apiResponse.data!! as RecentPassResponse
                        // Cursors are copied from the new response, so the next scroll request
                        // continues from this page.
                        fragment.firstNextCursor =
                            fragment.homeViewModel.requestedResponse!!.nextCursor_1
                        fragment.secondNextCursor =
                            fragment.homeViewModel.requestedResponse!!.nextCursor_2
                        fragment.bindContent()
                    }
                }

            }

            else -> {
                // Here the response must be a Boolean; a null or any other value fails the cast.
                val isFirstLoad = response as Boolean
                fragment.isFirstLoad = isFirstLoad
            }
        }

    }
}
