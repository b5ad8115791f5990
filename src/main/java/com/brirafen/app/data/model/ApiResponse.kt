/*
 * Models a request's outcome as Success with data, Error with an ErrorResponse, or Loading;
 * because T is covariant and Error and Loading use Nothing, those two fit any ApiResponse type.
 */
package com.brirafen.app.data.model

sealed class ApiResponse<out T> {
    data class Success<out T>(val data: T) : ApiResponse<T>()
    data class Error(val errorResponse: ErrorResponse) : ApiResponse<Nothing>()
    object Loading : ApiResponse<Nothing>()
}
