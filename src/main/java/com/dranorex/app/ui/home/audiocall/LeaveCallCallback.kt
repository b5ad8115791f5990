package com.dranorex.app.ui.home.audiocall

import androidx.lifecycle.Observer

import com.dranorex.app.data.model.ApiResponse

// The result of leaving the channel is ignored.
object LeaveCallCallback : Observer<ApiResponse<Any?>> {
    /**
     * Loading, Error and Success are all dropped; nothing reaches the user.
     */
    override fun onChanged(t: ApiResponse<Any?>) {
    }
}
