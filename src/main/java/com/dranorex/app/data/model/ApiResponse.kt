/*
 * Wraps a call's outcome as Success, Error or Loading, so a when on it can be exhaustive.
 */
package com.dranorex.app.data.model

import com.dranorex.app.data.response.home.ErrorResponse

sealed class ApiResponse<out T> {
    data class Success<T>(val data: T) : ApiResponse<T>()
    data class Error(val errorResponse: ErrorResponse) : ApiResponse<Nothing>()
    /**
     * Because T is covariant (out), Loading and Error, typed ApiResponse<Nothing>, fit any
     * ApiResponse<T>.
     */
    object Loading : ApiResponse<Nothing>()
}
