/*
 * Wraps calls on the authorised REST service (trivia invites, extra trivia rounds, and starting or
 * toggling audio and video calls) in cold flows that report each request's progress. Each flow
 * first emits Loading. It then runs the suspending service call and emits Success with the result,
 * or turns any thrown error into an Error built by parseErrorBody. Nothing is sent until a
 * collector subscribes, and collecting the same flow again repeats the request. The methods share
 * no state besides the injected service.
 */
package com.dranorex.app.data

import android.util.Log
import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.home.VideoCallResponse
import com.dranorex.app.data.response.trivia.AcceptTriviaRequest
import com.dranorex.app.data.response.trivia.SendTriviaRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.HashMap
import l.m0

class Repository(
    private val authorisedRestApiService: AuthorisedRestApiService
) {

    /**
     * A collector sees exactly two values: Loading, then either Success or Error.
     */
    fun sendTriviaInvite( conversationId: Int): Flow<ApiResponse<SendTriviaRequest>> {
        return flow {
            emit(ApiResponse.Loading)
            try {

                val response = authorisedRestApiService.sendTriviaInvite( conversationId )

                emit(ApiResponse.Success(response))
            } catch (e: Throwable) {
                val error = parseErrorBody(e)
                // Only the two trivia methods log the parsed error message before emitting it.
                Log.e("TAG", "sendTriviaInvite: ${error.message}")
                emit(ApiResponse.Error(error))
            }

        }
    }

    fun startAnotherRound( conversationId: Int ): Flow<ApiResponse<AcceptTriviaRequest>> {
        return flow {
            emit(ApiResponse.Loading)
            try {

                val response = authorisedRestApiService.startAnotherRound( conversationId )

                emit(ApiResponse.Success(response))
            } catch (e: Throwable) {
                val error = parseErrorBody(e)
                Log.e("TAG", "startAnotherRound: ${error.message}")
                emit(ApiResponse.Error(error))
            }

        }
    }

    /**
     * The map goes to the service unchanged, so its keys are whatever that endpoint expects.
     */
    fun startAudioCall(params: HashMap<String, String>): Flow<ApiResponse<VideoCallResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            try {
                val response = authorisedRestApiService.startAudioCall(params)
                emit(ApiResponse.Success(response))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }
    }

    fun startVideoCall(params: HashMap<String, String>): Flow<ApiResponse<VideoCallResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            try {
                val response = authorisedRestApiService.startVideoCall(params)
                emit(ApiResponse.Success(response))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }
    }

    /**
     * Follows the same Loading-then-result pattern, passing the service's response through
     * untouched as the Success payload.
     */
    fun toggleAudioCall(conversationId: Int): Flow<ApiResponse<m0>> {
        return flow {
            emit(ApiResponse.Loading)
            try {
                val response = authorisedRestApiService.toggleAudioCall(conversationId)
                emit(ApiResponse.Success(response))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }
    }

}
