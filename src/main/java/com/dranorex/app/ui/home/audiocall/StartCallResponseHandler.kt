/*
 * Handles a Boolean ApiResponse for the fragment it wraps. Errors show the backend message when it
 * is flagged as a backend error and non-empty, otherwise R.string.error_message. A true Success
 * joins the channel with the token, channel name and uid from the fragment's navigation arguments,
 * and false calls navController.h(). It needs the fragment's binding to be non-null and its
 * mRtcEngine to be initialized.
 */
package com.dranorex.app.ui.home.audiocall

import androidx.lifecycle.Observer

import com.dranorex.app.R
import com.dranorex.app.data.model.ApiResponse

import base.client.app.util.AppConstants

class StartCallResponseHandler(val fragment: AudioCallFragment) : Observer<ApiResponse<Boolean>> {
    override fun onChanged(t: ApiResponse<Boolean>) {
        when (t) {
            is ApiResponse.Loading -> {
            }
            is ApiResponse.Error -> {
                if (t.errorResponse.is_backend_error && !t.errorResponse.message.isNullOrEmpty()) {
                    AppConstants.showMessage(
                        fragment.requireContext(),
                        fragment.binding!!.root,
                        t.errorResponse.message
                    )
                } else {
                    AppConstants.showMessage(
                        fragment.requireContext(),
                        fragment.binding!!.root,
                        fragment.resources.getString(R.string.error_message)
                    )
                }
            }
            is ApiResponse.Success -> {
                // data!! throws if a Success arrives without data; the uid argument is converted
                // with toInt() before it is passed to joinChannel.
                if (t.data!!) {
                    fragment.mRtcEngine.joinChannel(
                        fragment.args.agoraToken,
                        fragment.args.channelName,
                        "Extra Optional Data",
                        fragment.args.uid.toInt(),
                    )
                } else {
                    fragment.navController.h()
                }
            }
        }
    }
}
