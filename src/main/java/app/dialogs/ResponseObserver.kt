/*
 * Reacts to each state of an ApiResponse for one of two screens, chosen by kind. For kind 0 the
 * fragment is a SearchFilterDialog loading a country's states. Loading shows the progress bar and
 * blocks taps on panelTwo, while Success and Error hide it and unblock; Success also stores the
 * state list and records value as the country id, and Error shows a message. For any other kind
 * the fragment is a MenuFragment. Success stores the subscription and notes data on the home view
 * model, Error may show a message, and every state navigates to the tab in value.
 */
package app.dialogs

import com.brirafen.app.R
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.chat.AppUtils
import app.ui.callbacks.MenuFragment
import app.ui.errors.CommonUtils
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.brirafen.app.data.response.subscriptions.select.StateList

// kind 0 handles the state list of a country, anything else the subscription data of the menu
class ResponseObserver(
    val value: Int,
    val kind: Int,
    val fragment: Fragment
) : (ApiResponse<*>) -> Unit {
    override fun invoke(response: ApiResponse<*>) {
        when (kind) {
            0 -> {
                // The cast throws if kind 0 is paired with any other fragment type.
                val dialog = fragment as SearchFilterDialog
                when (response) {
                    is ApiResponse.Error -> {
                        (dialog.binding!!.contentFrame as ProgressBar).visibility = View.GONE
                        (dialog.binding!!.panelTwo as ConstraintLayout).isClickable = true
                        val errorResponse = response.errorResponse
                        // The backend's own message is shown only when the response is flagged as
                        // a backend error and the message has text; otherwise the generic
                        // error_message string is shown as a banner.
                        if (errorResponse.is_backend_error && !errorResponse.message.isNullOrEmpty()) {
                            val requireContext = dialog.requireContext()
                            val constraintLayout = dialog.binding!!.rootView as ConstraintLayout
                            CommonUtils.showConstraintLayoutError(
                                constraintLayout,
                                "getRoot(...)",
                                response,
                                requireContext,
                                constraintLayout
                            )
                        } else {
                            val requireContext = dialog.requireContext()
                            val constraintLayout = dialog.binding!!.rootView as ConstraintLayout
                            val string = dialog.resources.getString(R.string.error_message)
                            AppUtils.showBannerMessage(requireContext, constraintLayout, string)
                        }
                    }
                    is ApiResponse.Success<*> -> {
                        // countryId is set from value, the id the request was made for, and the
                        // list is replaced only here, so after an Error stateList stays as it was
                        // before the request.
                        dialog.stateList = response.data as StateList?
                        dialog.countryId = value
                        (dialog.binding!!.contentFrame as ProgressBar).visibility = View.GONE
                        (dialog.binding!!.panelTwo as ConstraintLayout).isClickable = true
                    }
                    is ApiResponse.Loading -> {
                        (dialog.binding!!.contentFrame as ProgressBar).visibility = View.VISIBLE
                        (dialog.binding!!.panelTwo as ConstraintLayout).isClickable = false
                    }
                }
            }
            else -> {
                val menu = fragment as MenuFragment
                when (response) {
                    is ApiResponse.Error -> {
                        // The error message is shown only while canNavigate is true, but the tab
                        // switch below runs either way.
                        if (menu.canNavigate) {
                            val errorResponse = response.errorResponse
                            if (errorResponse.is_backend_error && !errorResponse.message.isNullOrEmpty()) {
                                val requireContext = menu.requireContext()
                                val relativeLayout = menu.binding!!.rootView
                                CommonUtils.showRelativeLayoutError(
                                    relativeLayout,
                                    "getRoot(...)",
                                    response,
                                    requireContext,
                                    relativeLayout
                                )
                            } else {
                                val requireContext = menu.requireContext()
                                val relativeLayout = menu.binding!!.rootView
                                val string = menu.resources.getString(R.string.error_message)
                                AppUtils.showBannerMessage(requireContext, relativeLayout, string)
                            }
                        }
                        menu.navigateToTab(value)
                    }
                    is ApiResponse.Loading -> {
                        // navigateToTab runs for Loading as well, so a request that emits Loading
                        // and then Success calls it twice with the same value.
                        menu.navigateToTab(value)
                    }
                    is ApiResponse.Success<*> -> {
                        val model = menu.homeViewModel
                        model.subscriptionAndNotes = response.data as SubscriptionAndNotesResponse
                        menu.navigateToTab(value)
                    }
                }
            }
        }
    }
}
