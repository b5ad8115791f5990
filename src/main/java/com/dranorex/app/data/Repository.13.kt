/*
 * Wraps authorised REST calls in cold flows that emit a loading state, then either a success
 * carrying the response or an error. Four methods use ApiResponse and pass the caught throwable
 * through parseErrorBody. The Firebase token update uses ApiResult and keeps the raw throwable. A
 * request runs only when its flow is collected, and again for each collector.
 */
package com.dranorex.app.data

import android.util.Log
import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import app.core.network.result.ApiResult
import kotlinx.coroutines.flow.flow
import l.m0
import java.util.HashMap

class Repository(private val authorisedRestApiService: AuthorisedRestApiService) {

    /**
     * Loading is emitted before the request starts. On failure, the parsed error's message is
     * logged before the error is emitted.
     */
    fun toggleHideFirstName()= flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.toggleHideFirstName()
            emit(ApiResponse.Success(response))
        } catch (t: Throwable) {
            val cause = parseErrorBody(t)
            Log.e("TAG", "hideName: " + cause.message)

            emit(ApiResponse.Error(cause))
        }

    }

    fun toggleVideoCall(conversationId:Int)= flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.toggleVideo(conversationId)
            emit(ApiResponse.Success(response))
        } catch (t: Throwable) {
            val error = parseErrorBody(t)
            emit(ApiResponse.Error(error))        }
    }

    /**
     * The params map goes straight to the service. Failures are emitted without logging.
     */
    fun unlikeChat(params: HashMap<String,String>)= flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.unlikeChat(params)
            emit(ApiResponse.Success(response))
        } catch (t: Throwable) {
            val error = parseErrorBody(t)
            emit(ApiResponse.Error(error))
        }

    }

    fun unmatchProfile(params: HashMap<String,String>)= flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.unmatchProfile(params)
            emit(ApiResponse.Success(response))
        } catch (t: Throwable) {
            val error = parseErrorBody(t)
            emit(ApiResponse.Error(error))
        }
    }


    fun updateFirebaseToken(params: HashMap<String,String>) = flow {
        emit(ApiResult.Loading())
        // The try is used as an expression, so one emit after it covers both outcomes.
        val body = try {
            val response = authorisedRestApiService.updateFirebaseToken(params)
            ApiResult.Success<m0?>(response)
        } catch (t: Throwable) {
            Log.e("TAG", "getCombinedMatches: " + t.message)
            ApiResult.Error<m0?>(cause = t)
        }
        emit(body)
    }

}
