package com.brirafen.app.data

import android.util.Log
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.VideoCallResponse
import com.brirafen.app.data.response.trivia.AcceptTriviaRequest
import com.brirafen.app.data.response.trivia.SendTriviaRequest
import events.ApiEvent
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Each method returns a cold flow that emits Loading and then exactly one Success or Error.
 * Nothing runs until a collector starts, and every new collection sends the request again.
 */
class Repository @Inject constructor(private val authorisedRestApiService: AuthorisedRestApiService) {

    fun sendTriviaInvite(conversationId: Int): Flow<ApiResponse<SendTriviaRequest>> {
        return flow {
            emit(ApiResponse.Loading)
            // The result is built inside try but emitted after it. A failure thrown by a
            // downstream collector during emit is therefore not caught here and reported as an
            // Error for a request that succeeded.
            val response = try {
                val response = authorisedRestApiService.sendTriviaInvite(conversationId)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                // Any thrown failure becomes an Error value, so the flow completes normally
                // instead of ending with an exception.
                Log.e("TAG", "sendTriviaInvite: ${e.message}")
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }

    fun startAnotherRound(conversationId: Int): Flow<ApiResponse<AcceptTriviaRequest>> {
        return flow {
            emit(ApiResponse.Loading)
            val response = try {
                val response = authorisedRestApiService.startAnotherRound(conversationId)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                Log.e("TAG", "startAnotherRound: ${e.message}")
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }

    /**
     * The map goes to the service as given, including when it is empty.
     */
    fun startAudioCall(params:HashMap<String,String>): Flow<ApiResponse<VideoCallResponse>>{
        return flow {
            emit(ApiResponse.Loading)
            val response = try {
                val response = authorisedRestApiService.startAudioCall(params)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }


    fun startVideoCall(params: HashMap<String, String>): Flow<ApiResponse<VideoCallResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            val response = try {
                val response = authorisedRestApiService.startVideoCall(params)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }

    fun toggleAudioCall(conversationId:Int):Flow<ApiResponse<ApiEvent>>{
        return flow {
            emit(ApiResponse.Loading)
            val response = try {
                val response = authorisedRestApiService.toggleAudioCall(conversationId)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }

    fun toggleHideFirstName():Flow<ApiResponse<ApiEvent>>{
        return flow {
            emit(ApiResponse.Loading)
            val response = try {
                val response = authorisedRestApiService.toggleHideFirstName()
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                Log.e("TAG", "hideName: ${e.message}")
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }

}
