/*
 * Routes the states of several SelectFragment requests into UI and view-model updates, with place
 * choosing the kind of request. Branch 0 stores the profile state and starts or reuses the select
 * list (LambdaAction kind 1 feeds it the activateAccount result). Branches 1 and 2 store a
 * SelectListResponse, 3 records whether this is the first load, 4 keeps a state list on the select
 * setting, and every other value appends a further page of users. Each ApiResponse branch handles
 * Loading, Success and Error and throws NoWhenBranchMatchedException for any other subtype. Errors
 * reach the user only while fragment.firstLoad is true.
 */
package app.ui.callbacks

import com.google.gson.JsonObject
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.select.SelectListResponse
import com.brirafen.app.data.response.subscriptions.select.StateList
import com.brirafen.app.data.response.subscriptions.select.setting.SelectSetting
import com.brirafen.app.viewmodels.HomeViewModel

class FragmentResponseHandler : (Any?) -> Unit {
    /**
     * Values 0 to 4 each have their own branch in invoke. Every other value, negatives included,
     * falls to the paging branch.
     */
    val place: Int
    val fragment: SelectFragment

    constructor(fragment: SelectFragment, place: Int) {
        this.place = place
        this.fragment = fragment
    }

    /**
     * response is cast separately in each branch. It must be an ApiResponse everywhere except
     * place 3, which expects a Boolean, so a value of the other type throws ClassCastException.
     */
    override operator fun invoke(response: Any?) {
        when (place) {
            0 -> {
                val result = response as ApiResponse<*>
                if (result is ApiResponse.Loading) {
                    val progressBar = fragment.customProgressBar
                    val childFragmentManager = fragment.childFragmentManager
                    // The progress dialog is shown through AppUtils.showDialogSafely under the tag
                    // "DiscoverProgressDialog" in the child fragment manager. Both Success and
                    // Error dismiss it.
                    AppUtils.showDialogSafely(
                        progressBar,
                        childFragmentManager,
                        "DiscoverProgressDialog"
                    )
                } else if (result is ApiResponse.Success) {
                    fragment.customProgressBar.dismiss()
                    val model: HomeViewModel = fragment.homeViewModel
                    // Success needs non-null data that is a JsonObject with a string
                    // "profile_state". That value is stored on the view model before showResults
                    // runs.
                    val data = result.data!!
                    model.profileState = (data as JsonObject).get("profile_state").asString
                    fragment.showResults()
                    // A null selectList starts both loads, passing false to loadSelectSearchList.
                    // A non-null one only rebuilds the recycler view from the list the view model
                    // already holds.
                    if (fragment.homeViewModel.selectList == null) {
                        fragment.loadSelectSearchList(false)
                        fragment.loadSelectList()
                    } else {
                        fragment.setupRecyclerView()
                    }
                    fragment.homeViewModel.phoneVerified = true
                } else {
                    if (result !is ApiResponse.Error) {
                        throw NoWhenBranchMatchedException()
                    }
                    fragment.customProgressBar.dismiss()
                    // Errors stay silent unless firstLoad is true, and every branch below repeats
                    // this rule.
                    if (fragment.firstLoad) {
                        val message: String? = result.errorResponse.message
                        // A backend error with a non-empty message goes to
                        // CommonUtils.showConstraintLayoutError on the root layout. A non-backend
                        // error, or a backend error whose message is null or "", gets the generic
                        // R.string.error_msg banner instead.
                        if (result.errorResponse.is_backend_error && !message.isNullOrEmpty()) {
                            val context: Context = fragment.requireContext()
                            // binding must be non-null at this point, so this path needs the
                            // fragment's view to still exist.
                            val root = fragment.binding!!.root as ConstraintLayout
                            CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                        } else {
                            val context: Context = fragment.requireContext()
                            val root = fragment.binding!!.root as ConstraintLayout
                            AppUtils.showBannerMessage(
                                context,
                                root,
                                fragment.resources.getString(R.string.error_msg)
                            )
                        }
                    }
                }
            }
            1 -> {
                val result = response as ApiResponse<*>
                if (result is ApiResponse.Loading) {
                    fragment.setLoading(true)
                } else if (result is ApiResponse.Success) {
                    // Only this branch logs "select_search", and it logs before data is checked,
                    // so a success with null data is still logged.
                    fragment.eventLogger.logEvent("select_search")
                    fragment.setLoading(false)
                    val data = result.data as SelectListResponse?
                    if (data != null) {
                        // selectList is replaced first, so the search count, filter and recycler
                        // view calls that follow run with the new response already in the view
                        // model. Null data leaves all of it unchanged.
                        fragment.homeViewModel.selectList = data
                        fragment.updateSearchCount(data.search_filters)
                        fragment.applySearchFilters(data)
                        fragment.setupRecyclerView()
                    }
                } else {
                    if (result !is ApiResponse.Error) {
                        throw NoWhenBranchMatchedException()
                    }
                    fragment.setLoading(false)
                    if (fragment.firstLoad) {
                        val message: String? = result.errorResponse.message
                        if (result.errorResponse.is_backend_error && !message.isNullOrEmpty()) {
                            val context: Context = fragment.requireContext()
                            val root = fragment.binding!!.root as ConstraintLayout
                            CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                        } else {
                            val context: Context = fragment.requireContext()
                            val root = fragment.binding!!.root as ConstraintLayout
                            AppUtils.showBannerMessage(
                                context,
                                root,
                                fragment.resources.getString(R.string.error_msg)
                            )
                        }
                    }
                }
            }
            2 -> {
                val result = response as ApiResponse<*>
                if (result is ApiResponse.Loading) {
                    fragment.setLoading(true)
                } else if (result is ApiResponse.Success) {
                    fragment.setLoading(false)
                    // Unlike branch 1, this branch neither logs an event nor updates the search
                    // count. Filters are applied only for non-null data, but storing the list on
                    // the next lines requires data to be non-null.
                    if (result.data != null) {
                        fragment.applySearchFilters(result.data as SelectListResponse)
                    }
                    val model: HomeViewModel = fragment.homeViewModel
                    val data = result.data!!
                    model.selectList = data as SelectListResponse
                    fragment.setupRecyclerView()
                } else {
                    if (result !is ApiResponse.Error) {
                        throw NoWhenBranchMatchedException()
                    }
                    fragment.setLoading(false)
                    if (fragment.firstLoad) {
                        val message: String? = result.errorResponse.message
                        if (result.errorResponse.is_backend_error && !message.isNullOrEmpty()) {
                            val context: Context = fragment.requireContext()
                            val root = fragment.binding!!.root as ConstraintLayout
                            CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                        } else {
                            val context: Context = fragment.requireContext()
                            val root = fragment.binding!!.root as ConstraintLayout
                            AppUtils.showBannerMessage(
                                context,
                                root,
                                fragment.resources.getString(R.string.error_msg)
                            )
                        }
                    }
                }
            }
            // Branch 3 takes a plain Boolean and only sets firstLoad, which decides whether the
            // other branches show errors.
            3 -> fragment.firstLoad = response as Boolean
            4 -> {
                val result = response as ApiResponse<*>
                // Loading does nothing here, because this branch has no progress UI to show or
                // hide.
                if (result is ApiResponse.Loading) {
                } else if (result is ApiResponse.Success) {
                    val selectSetting: SelectSetting? = fragment.selectViewModel.selectSetting
                    // The state list is kept only when the select view model already has a
                    // selectSetting. Without one, a successful result is dropped.
                    if (selectSetting != null) {
                        selectSetting.stateList = result.data as StateList?
                    }
                } else {
                    if (result !is ApiResponse.Error) {
                        throw NoWhenBranchMatchedException()
                    }
                    // Errors follow the same firstLoad rule, but there is no loading state or
                    // dialog to clear first.
                    if (fragment.firstLoad) {
                        val message: String? = result.errorResponse.message
                        val backendError: Boolean = result.errorResponse.is_backend_error
                        if (backendError && !message.isNullOrEmpty()) {
                            val context: Context = fragment.requireContext()
                            val root = fragment.binding!!.root as ConstraintLayout
                            CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                        } else {
                            val context: Context = fragment.requireContext()
                            val root = fragment.binding!!.root as ConstraintLayout
                            AppUtils.showBannerMessage(
                                context,
                                root,
                                fragment.resources.getString(R.string.error_msg)
                            )
                        }
                    }
                }
            }
            else -> {
                val result = response as ApiResponse<*>
                if (result is ApiResponse.Loading) {

                } else if (result is ApiResponse.Success) {
                    // This is the paging branch: a further page is merged into the list
                    // homeViewModel already holds, which must be non-null here.
                    val data1 = result.data as SelectListResponse?
                    if (data1 != null) {
                        fragment.searchCountShown = false
                        val users: Collection<Profile>? = fragment.homeViewModel.selectList!!.users
                        // Users are appended only when the current list is non-empty. For example,
                        // 20 held users plus a page of 20 gives 40, but an empty current list
                        // ignores the page. showProgress stays on while the page reports a
                        // nextCursor, and that cursor is stored for the next request.
                        if (users != null && !(users.isEmpty())) {
                            fragment.selectAdapter.showProgress = data1.nextCursor != null
                            fragment.homeViewModel.selectList!!.nextCursor = data1.nextCursor
                            fragment.homeViewModel.selectList!!.users.addAll(data1.users)
                        }
                    }
                    // The adapter is refreshed after every Success, even when data was null or
                    // nothing was appended.
                    fragment.selectAdapter.notifyDataSetChanged()
                } else {
                    if (result !is ApiResponse.Error) {
                        throw NoWhenBranchMatchedException()
                    }
                    if (fragment.firstLoad) {
                        val message: String? = result.errorResponse.message
                        if (result.errorResponse.is_backend_error && !message.isNullOrEmpty()) {
                            val context: Context = fragment.requireContext()
                            val root = fragment.binding!!.root as ConstraintLayout
                            CommonUtils.showConstraintLayoutError(root, "getRoot(...)", result, context, root)
                        } else {
                            val context: Context = fragment.requireContext()
                            val root = fragment.binding!!.root as ConstraintLayout
                            AppUtils.showBannerMessage(
                                context,
                                root,
                                fragment.resources.getString(R.string.error_msg)
                            )
                        }
                    }
                }
            }
        }
    }
}
