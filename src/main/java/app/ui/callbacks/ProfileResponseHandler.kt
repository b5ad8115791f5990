/*
 * Handles the result of an audio prompt request for a ViewProfileFragment. caseType 0 treats the
 * audio as a prompt and any other value does not. On success the recorded file is handed to the
 * fragment's adapter with that prompt flag. On error a message is shown only while canReply is
 * true. Loading results are ignored.
 */
package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import app.chat.AppUtils
import app.ui.errors.CommonUtils
import com.brirafen.app.R
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.ui.home.ViewProfileFragment
import java.io.File

class ProfileResponseHandler(
    val fragment: ViewProfileFragment,
    val rcv: RecyclerView,
    val file: File,
    val caseType: Int
) : Function1<Any, Unit> {
    override fun invoke(defaultMsg: Any) {
        // The cast throws ClassCastException if anything other than an ApiResponse is passed.
        defaultMsg as ApiResponse<*>
        when (caseType) {
            0 -> handle(
                defaultMsg, prompt = true
            )

            else -> {
                handle(defaultMsg, prompt = false)
            }
        }
    }

    private fun handle(
        defaultMsg: ApiResponse<*>,
        prompt: Boolean
    ) {
        when(defaultMsg){
            is ApiResponse.Loading -> null
            is ApiResponse.Success -> {
                fragment.adapter?.setPromptAudioFile(file, prompt)
            }
            is ApiResponse.Error -> {
                // When canReply is false, errors are dropped without any message to the user.
                if (fragment.canReply) {
                    val backendErrorMessage = defaultMsg.errorResponse.message
                    // A backend error with a non-empty message is shown through the layout error
                    // helper; any other error, including a backend error with a null or empty
                    // message, gets the generic "failed to send" banner.
                    if (defaultMsg.errorResponse.is_backend_error && backendErrorMessage != null && backendErrorMessage.isNotEmpty()) {
                        CommonUtils.showConstraintLayoutError(
                            fragment.binding!!.root,
                            "getRoot(...)",
                            defaultMsg,
                            fragment.requireContext(),
                            fragment.binding!!.root
                        )
                    }
                    else {
                        AppUtils.showBannerMessage(
                            fragment.requireContext(),
                            fragment.binding!!.root,
                            rcv.resources.getString(R.string.message_failed_to_send)
                        )
                    }
                }

            }
        }
    }

}
