/*
 * Handles LiveData values for the audio call screen by mode. Mode 0 checks only that a value
 * arrived and that the fragment has joined; every other mode treats the value as an ApiResponse. A
 * success stores the reply on the fragment, builds the engine from its app id and joins the
 * channel with the reply's token, channel name and uid. An error shows the server message or the
 * fallback string.
 */
package agora

import app.chat.AppUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.VideoCallResponse
import com.brirafen.app.ui.home.audiocall.AudioCallFragment

/**
 * The audio call screen's observers, by [mode]: 0 the call status the push and socket events post
 * (any status ends the call here), 2 the start-call reply, whose channel the caller joins.
 */
class AudioCallResultHandler(private val fragment: AudioCallFragment, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (mode == 0) {
            if (value != null && fragment.joined) fragment.leaveCall()
            return
        }
        when (val response = value as ApiResponse<*>) {
            is ApiResponse.Loading -> {}
            is ApiResponse.Error -> {
                val message = response.errorResponse.message
                // binding!! throws if an error arrives after the view has been destroyed.
                AppUtils.showMessage(
                    fragment.requireContext(),
                    fragment.binding!!.rootLayout,
                    if (!message.isNullOrEmpty()) message else fragment.getString(R.string.error_message)
                )
            }
            is ApiResponse.Success -> {
                val call = response.data as VideoCallResponse
                fragment.videoCallResponse = call
                fragment.uid = call.uid
                fragment.initRtcEngine(call.app_id)
                if (!fragment.hasEngine) return
                fragment.joined = true
                fragment.mRtcEngine.joinChannel(call.agora_token, call.channel_name, "Extra Optional Data", call.uid)
            }
        }
    }
}
