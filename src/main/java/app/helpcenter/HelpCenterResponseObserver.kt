/*
 * Handles the results of help center requests, with kind choosing how each value is read. Kind 0
 * takes a Boolean and stores it in fragment.canShowDialog, the flag HelpCenterClickHandler checks
 * before acting. Kind 1, kind 2 and any other value cast the value to ApiResponse and react to
 * Loading, Success and Error. Kind 1 toggles the inline progress bar and, on success, may tear
 * down PubNub push state before clearing the data store; kind 2 records deactivation; the
 * remaining kinds, reached from HelpCenterClickHandler kind 3, store the profile state the server
 * returns. All three Error branches use one rule to choose between the backend's message and a
 * generic banner.
 */
package app.helpcenter

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.chat.AppUtils
import app.chat.PubNubManager
import com.google.gson.JsonObject
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.ui.home.menu.HelpCenterFragment
import com.pubnub.api.enums.PNPushEnvironment
import com.pubnub.api.enums.PNPushType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HelpCenterResponseObserver(
    private val fragment: HelpCenterFragment,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(any: Any?) {
        when (kind) {
            1 -> {
                // The cast throws ClassCastException if the value is not an ApiResponse, so this
                // kind must only receive ApiResponse emissions.
                val state: ApiResponse<*> = any as ApiResponse<*>
                when (state) {
                    is ApiResponse.Loading -> {
                        // Kind 1 signals loading with the inline progress bar in the binding, not
                        // the progress dialog the other kinds use; binding must be non-null or
                        // this throws.
                        fragment.binding!!.progressBar.visibility = View.VISIBLE
                    }
                    is ApiResponse.Success<*> -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // Push cleanup runs only when isRefreshing is set; the flag is cleared
                        // first, so a later Success skips the cleanup unless the flag is set
                        // again.
                        if (fragment.homeViewModel.isRefreshing) {
                            fragment.homeViewModel.isRefreshing = false
                            val channels: List<String> = fragment.homeViewModel.matchList
                            // The FCM token is passed as the device id. It must be non-null here, or
                            // this throws before any cleanup runs.
                            val deviceId: String = fragment.homeViewModel.fcmToken!!
                            // Push removal, unsubscribing and destroying run in that order on the
                            // IO dispatcher, off the main thread. The fragment's lifecycle scope
                            // cancels the job if the fragment is destroyed first.
                            fragment.lifecycleScope.launch(Dispatchers.IO) {
                                PubNubManager.pubnub?.let {
                                    // runCatching swallows any failure of the push removal
                                    // request, so unsubscribing and destroying the client still
                                    // happen.
                                    runCatching {
                                        // The push environment follows PubNubManager.subscribed:
                                        // true selects PRODUCTION and false selects DEVELOPMENT.
                                        it.removePushNotificationsFromChannels()
                                            .pushType(PNPushType.FCM)
                                            .channels(channels)
                                            .deviceId(deviceId)
                                            .environment(if (PubNubManager.subscribed) PNPushEnvironment.PRODUCTION else PNPushEnvironment.DEVELOPMENT)
                                            .sync()
                                    }
                                    it.unsubscribeAll()
                                    PubNubManager.pubnub!!.destroy()
                                }
                            }
                            // isSaving is reset as soon as launch returns, without waiting for the
                            // cleanup coroutine to finish.
                            fragment.homeViewModel.isSaving = false
                        }
                        // The data store is cleared on every Success of this kind, whether or not
                        // the push cleanup started, and the clear also does not wait for that
                        // coroutine.
                        fragment.dataStore.clearAllValues()
                    }
                    is ApiResponse.Error -> {
                        fragment.binding!!.progressBar.visibility = View.GONE
                        // Errors are shown only while canShowDialog is true; otherwise the
                        // progress bar is hidden and nothing else appears.
                        if (fragment.canShowDialog) {
                            // The backend's own message is shown only when the error is marked as
                            // a backend error and its message is non-empty; for example,
                            // is_backend_error true with a null message becomes an empty string
                            // and falls through to the generic banner.
                            if (state.errorResponse.is_backend_error &&
                                (
                                    !(
                                        state.errorResponse.message
                                            ?: ""
                                    ).isEmpty()
                                )
                            ) {
                                CommonUtils.showRelativeLayoutError(
                                    fragment.binding!!.root,
                                    "getRoot(...)",
                                    state,
                                    fragment.requireContext(),
                                    fragment.binding!!.root,
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding!!.root,
                                    fragment.resources.getString(
                                        R.string.error_something_went_wrong,
                                    ),
                                )
                            }
                        }
                    }
                }
            }
            // Kind 0 receives a Boolean rather than an ApiResponse, and any other type throws
            // ClassCastException.
            0 -> fragment.canShowDialog = any as Boolean
            2 -> {
                val state: ApiResponse<*> = any as ApiResponse<*>
                when (state) {
                    is ApiResponse.Loading -> {
                        // Loading shows the shared progress dialog through showDialogSafely;
                        // Success and Error both dismiss it before doing anything else.
                        AppUtils.showDialogSafely(
                            fragment.customProgressBar,
                            fragment.childFragmentManager,
                            "HelpCenterProgressDialog",
                        )
                    }
                    is ApiResponse.Success<*> -> {
                        fragment.customProgressBar.dismiss()

                        // Analytics and state update
                        fragment.eventLogger.logEvent("deactivate")
                        // Deactivation writes the fixed profile state deactivated and sets
                        // matchCount to zero.
                        fragment.homeViewModel.profileState = "deactivated"
                        fragment.homeViewModel.matchCount.setValue(0)

                        // popBackStack with inclusive false pops every destination above the help
                        // center and leaves the help center on top.
                        fragment.navigator.popBackStack(R.id.helpCenterFragment, false)
                    }
                    is ApiResponse.Error -> {
                        fragment.customProgressBar.dismiss()
                        if (fragment.canShowDialog) {
                            if (state.errorResponse.is_backend_error &&
                                (
                                    !(
                                        state.errorResponse.message
                                            ?: ""
                                    ).isEmpty()
                                )
                            ) {
                                CommonUtils.showRelativeLayoutError(
                                    fragment.binding!!.root,
                                    "getRoot(...)",
                                    state,
                                    fragment.requireContext(),
                                    fragment.binding!!.root,
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding!!.root,
                                    fragment.resources.getString(
                                        R.string.error_something_went_wrong,
                                    ),
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // This branch serves HelpCenterClickHandler kind 3, whose activateAccount results
                // arrive here.
                val state: ApiResponse<*> = any as ApiResponse<*>
                when (state) {
                    is ApiResponse.Loading -> {
                        AppUtils.showDialogSafely(
                            fragment.customProgressBar,
                            fragment.childFragmentManager,
                            "HelpCenterProgressDialog",
                        )
                    }
                    is ApiResponse.Success<*> -> {
                        fragment.customProgressBar.dismiss()
                        // The new state comes from the response body. The cast throws if data is
                        // not a JsonObject.
                        fragment.homeViewModel.profileState = (
                            state.data as JsonObject
                        ).get("profile_state").asString
                        // Unlike kind 2, the stored profile state is whatever the server sends,
                        // while matchCount is zeroed and the back stack popped the same way.
                        fragment.homeViewModel.matchCount.setValue(0)
                        fragment.navigator.popBackStack(R.id.helpCenterFragment, false)
                    }
                    is ApiResponse.Error -> {
                        // Error handling matches kinds 1 and 2: dismiss the dialog, then show the
                        // backend message or the generic banner only when canShowDialog is true.
                        fragment.customProgressBar.dismiss()
                        if (fragment.canShowDialog) {
                            if (state.errorResponse.is_backend_error &&
                                (
                                    !(
                                        state.errorResponse.message
                                            ?: ""
                                    ).isEmpty()
                                )
                            ) {
                                CommonUtils.showRelativeLayoutError(
                                    fragment.binding!!.root,
                                    "getRoot(...)",
                                    state,
                                    fragment.requireContext(),
                                    fragment.binding!!.root,
                                )
                            } else {
                                AppUtils.showBannerMessage(
                                    fragment.requireContext(),
                                    fragment.binding!!.root,
                                    fragment.resources.getString(
                                        R.string.error_something_went_wrong,
                                    ),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
