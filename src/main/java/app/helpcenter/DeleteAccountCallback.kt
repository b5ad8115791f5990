/*
 * Reacts to values that the delete-account screen observes, with kind choosing one of three
 * streams. Settings responses toggle the extraView progress overlay and, on success, store the
 * Setting on the home view model before showing the delete reasons. A Boolean stream sets
 * confirmEnabled, which decides whether errors from either response are shown. On a successful
 * delete response while isRefreshing is set, it removes the FCM push registrations for the
 * matchList channels and tears down the PubNub client on the IO dispatcher; it then clears the
 * fragment's data store.
 */
package app.helpcenter

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.chat.AppUtils
import app.chat.PubNubManager
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.discover.Setting
import com.brirafen.app.ui.home.menu.DeleteAccountFragment
import com.pubnub.api.enums.PNPushEnvironment
import com.pubnub.api.enums.PNPushType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// kind 0: settings response, kind 1: error-display flag, otherwise: delete-account response
class DeleteAccountCallback(
    val fragment: DeleteAccountFragment,
    val kind: Int
) : (Any?) -> Unit {
    /**
     * p1 is cast for the kind with no type check, so a value of another type throws.
     */
    override fun invoke(p1: Any?) {
        val host = fragment
        when (kind) {
            0 -> {
                when (val response = p1 as ApiResponse<*>) {
                    is ApiResponse.Loading -> {
                        host.binding!!.extraView.visibility = View.VISIBLE
                    }

                    is ApiResponse.Success -> {
                        host.binding!!.extraView.visibility = View.GONE
                        // response.data is cast to Setting without a check, so a null or different
                        // payload throws here and showDeleteReasons does not run.
                        host.getHomeViewModel().setting = response.data as Setting
                        host.showDeleteReasons()
                    }

                    is ApiResponse.Error -> {
                        host.binding!!.extraView.visibility = View.GONE
                        // While confirmEnabled is false, an error only hides the overlay and shows
                        // nothing; kind 1 sets the flag.
                        if (!host.confirmEnabled) return
                        val message = response.errorResponse.message
                        // A backend error with a non-empty message goes to the layout error view
                        // with the whole response; any other error, including a backend error with
                        // a null or empty message, shows the generic deu_ruim banner.
                        if (response.errorResponse.is_backend_error && message != null && message.isNotEmpty()) {
                            CommonUtils.showRelativeLayoutError(
                                host.binding!!.root, "getRoot(...)", response, host.requireContext(),
                                host.binding!!.root
                            )
                        } else {
                            AppUtils.showBannerMessage(
                                host.requireContext(),
                                host.binding!!.root,
                                host.resources.getString(R.string.deu_ruim)
                            )
                        }
                    }
                }
            }

            1 -> {
                host.confirmEnabled = p1 as Boolean
            }

            else -> {
                when (val response = p1 as ApiResponse<*>) {
                    is ApiResponse.Loading -> {
                        host.binding!!.extraView.visibility = View.VISIBLE
                    }

                    is ApiResponse.Success -> {
                        host.binding!!.extraView.visibility = View.GONE
                        // The flag is cleared first, so a repeated Success emission skips the push
                        // cleanup and teardown.
                        if (host.getHomeViewModel().isRefreshing) {
                            host.getHomeViewModel().isRefreshing = false
                            val channels = host.getHomeViewModel().matchList
                            // The FCM token is passed as the device id for push removal and must be
                            // non-null here.
                            val deviceId = host.getHomeViewModel().fcmToken!!
                            val pubnub = PubNubManager.pubnub
                            // removal stays null when there is no PubNub client or matchList is
                            // null, and the IO job then skips the sync and only tears down.
                            val removal = pubnub?.run {
                                val pushType: PNPushType = PNPushType.FCM
                                channels?.let {
                                    // subscribed true selects PRODUCTION and false selects
                                    // DEVELOPMENT.
                                    val env = if ((PubNubManager.subscribed)) PNPushEnvironment.PRODUCTION else PNPushEnvironment.DEVELOPMENT
                                    removePushNotificationsFromChannels().pushType(pushType).channels(channels)
                                        .deviceId(deviceId).environment(env)
                                }
                            }
                            val impl = host.lifecycleScope
                            // The blocking sync runs on IO, not the main thread, and the job
                            // belongs to the fragment's lifecycleScope, so it is cancelled if that
                            // lifecycle ends first.
                            impl.launch(Dispatchers.IO) {
                                // The removal completes before destroy cancels the client's calls.
                                runCatching { removal?.sync() }
                                // runCatching above absorbs a failed removal, so the teardown
                                // still runs.
                                PubNubTeardownCoroutine()
                            }
                            // This is reset on the main thread right after the launch, without
                            // waiting for the IO job.
                            host.getHomeViewModel().isSaving = false
                        }
                        // This runs on every successful delete response, whether or not the push
                        // cleanup block ran.
                        host.dataStore.clearAllValues()
                    }

                    is ApiResponse.Error -> {
                        host.binding!!.extraView.visibility = View.GONE
                        // Errors are handled the same way as for settings: hide the overlay, skip
                        // while confirmEnabled is false, then show the backend message or the
                        // deu_ruim banner.
                        if (!host.confirmEnabled) return
                        val message = response.errorResponse.message
                        if (response.errorResponse.is_backend_error && message != null && message.isNotEmpty()) {
                            CommonUtils.showRelativeLayoutError(
                                host.binding!!.root, "getRoot(...)", response, host.requireContext(),
                                host.binding!!.root
                            )
                        } else {
                            AppUtils.showBannerMessage(
                                host.requireContext(),
                                host.binding!!.root,
                                host.resources.getString(R.string.deu_ruim)
                            )
                        }
                    }
                }
            }
        }
    }
}
