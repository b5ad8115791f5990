/*
 * Wraps calls on the authorised REST service in cold flows that report each request's progress and
 * outcome as ApiResponse values. Every method builds a flow that does nothing until it is
 * collected, and it sends its request again for each collector. The injected service is the only
 * state the methods share. Collecting any of these flows needs a coroutine, because Flow
 * collection suspends.
 */
package com.dranorex.app.data

import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.home.ConnectProfile
import java.util.HashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody

// Each call emits Loading first, then Success with the result, or Error built by parseErrorBody.
class Repository(
    internal val authorisedRestApiService: AuthorisedRestApiService
) {
    /**
     * Reduces the service's reply to its boolean status field instead of passing the whole body
     * on.
     */
    fun checkChannelStatus(channelName: String): Flow<ApiResponse<Boolean>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.checkChannelStatus(channelName)
            // Any exception while reading this field is caught below, so a malformed reply yields
            // Error rather than Success.
            val status = response.get("status").asBoolean
            emit(ApiResponse.Success(status))
        } catch (error: Throwable) {
            // The raw throwable goes to parseErrorBody, whether it came from the service call or
            // from reading the reply.
            val errorResponse = parseErrorBody(error)
            emit(ApiResponse.Error(errorResponse))
        }
    }

    /**
     * The parameter map is passed through unchanged, and the raw ResponseBody is emitted for the
     * caller to read.
     */
    fun confirmCashfreePayment(params: HashMap<String, String>): Flow<ApiResponse<ResponseBody>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.confirmCashfreePayment(params)
            emit(ApiResponse.Success(response))
        } catch (error: Throwable) {
            val errorResponse = parseErrorBody(error)
            emit(ApiResponse.Error(errorResponse))
        }
    }

    /**
     * Unlike the other calls here, the result arrives already typed as ConnectProfile.
     */
    fun connectProfile(params: HashMap<String, String>): Flow<ApiResponse<ConnectProfile>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.connectProfile(params)
            emit(ApiResponse.Success(response))
        } catch (error: Throwable) {
            val errorResponse = parseErrorBody(error)
            emit(ApiResponse.Error(errorResponse))
        }
    }

    fun deactivateAccount(): Flow<ApiResponse<ResponseBody>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.deactivateAccount()
            emit(ApiResponse.Success(response))
        } catch (error: Throwable) {
            val errorResponse = parseErrorBody(error)
            emit(ApiResponse.Error(errorResponse))
        }
    }

    fun declineAudioCall(params: HashMap<String, String>): Flow<ApiResponse<ResponseBody>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.declineAudioCall(params)
            emit(ApiResponse.Success(response))
        } catch (error: Throwable) {
            val errorResponse = parseErrorBody(error)
            emit(ApiResponse.Error(errorResponse))
        }
    }
}
