/*
 * Reacts to repository responses for a VideoCallFragment. Kind 0 handles the call-setup response
 * and other kinds handle a Boolean channel-status response. Loading is ignored in both, and errors
 * take the same path in both. On success, kind 0 stores the setup data, initializes and configures
 * the engine, then joins. Other kinds either join using the navigation arguments or leave the
 * screen.
 */
package app.videocall

import com.brirafen.app.R
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.VideoCallResponse
import com.brirafen.app.ui.home.videocall.VideoCallFragment

class VideoCallResponseHandler(
    val fragment: VideoCallFragment,
    val kind: Int,
) : Function1<ApiResponse<*>, Unit> {
    override fun invoke(response: ApiResponse<*>) {
        when (kind) {
            0 -> {
                when (response) {
                    is ApiResponse.Loading -> Unit
                    is ApiResponse.Error -> {
                        val error = response.errorResponse.message
                        // A message is shown through CommonUtils only when the error is a backend
                        // error and its message is non-empty. A backend error with a null or empty
                        // message falls back to the generic banner.
                        if (response.errorResponse.is_backend_error && !error.isNullOrEmpty()) {
                            val context = fragment.requireContext()
                            val root = fragment.binding!!.root
                            CommonUtils.showRelativeLayoutError(root, "getRoot(...)", response, context, root)
                        } else {
                            AppUtils.showBannerMessage(
                                fragment.requireContext(),
                                fragment.binding!!.root,
                                fragment.resources.getString(R.string.error_message),
                            )
                        }
                    }
                    is ApiResponse.Success -> {
                        // `data!!` throws if a success carries no data, and the cast throws if it
                        // is not a VideoCallResponse.
                        fragment.videoCallResponse = response.data!! as VideoCallResponse
                        // `userId` receives the response duration. VideoCallUiUpdater later uses
                        // it as the timer offset.
                        fragment.userId = fragment.videoCallResponse!!.duration
                        fragment.initEngine(fragment.videoCallResponse!!.app_id)
                        // If `initEngine` did not set `hasEngine`, handling stops here, so no
                        // encoder setup, video setup or join is attempted.
                        if (!fragment.hasEngine) return
                        fragment.configureVideoEncoder()
                        // Video is set up before joining, and the same response `uid` is used for
                        // both.
                        fragment.setupVideo(fragment.videoCallResponse!!.uid, true)
                        fragment.mRtcEngine.joinChannel(
                            fragment.videoCallResponse!!.agora_token,
                            fragment.videoCallResponse!!.channel_name,
                            "Extra Optional Data",
                            fragment.videoCallResponse!!.uid,
                        )
                    }
                }
            }
            else -> {
                when (response) {
                    is ApiResponse.Loading -> Unit

                    is ApiResponse.Error -> {
                        val error = response.errorResponse.message
                        if (response.errorResponse.is_backend_error && !error.isNullOrEmpty()) {
                            val context = fragment.requireContext()
                            val root = fragment.binding!!.root
                            CommonUtils.showRelativeLayoutError(root, "getRoot(...)", response, context, root)
                        } else {
                            AppUtils.showBannerMessage(
                                fragment.requireContext(),
                                fragment.binding!!.root,
                                fragment.resources.getString(R.string.error_message),
                            )
                        }
                    }

                    is ApiResponse.Success -> {
                        // true: the channel is still open, so join it; otherwise leave the screen
                        val isInCall = response.data!! as Boolean
                        if (isInCall) {
                            // Unlike kind 0, the join uses values from the navigation arguments.
                            // `userId.toInt()` throws NumberFormatException if the argument is not
                            // an integer string.
                            fragment.mRtcEngine.joinChannel(
                                fragment.navArgs.token,
                                fragment.navArgs.channelName,
                                "Extra Optional Data",
                                fragment.navArgs.userId.toInt(),
                            )
                        } else {
                            fragment.navController.navigateUp()
                        }
                    }
                }
            }
        }
    }
}
