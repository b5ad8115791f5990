package com.brirafen.app.data

import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.api.UnAuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import events.ApiEvent
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Each method returns a cold flow, so every collection sends a new request. It emits Loading, then
 * exactly one Success or Error.
 */
class Repository @Inject constructor(
    private val unAuthorisedRestApiService: UnAuthorisedRestApiService,
    internal val authorisedRestApiService: AuthorisedRestApiService
) {

    // --- Competitor Flow ---

    fun updateCompetitorAppInfo(params: HashMap<String, Any>): Flow<ApiResponse<ApiEvent>> = flow {
        // Loading is emitted before the request starts, so collectors see it first.
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.updateCompetitorAppInfo(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun updateDisplayPopupState(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        // The result is built inside the try and emitted after it, so an exception thrown by the
        // collector during emit is not caught here and turned into an Error.
        val result: ApiResponse<ApiEvent> = try {
            val response = authorisedRestApiService.updateDisplayPopupState(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    // --- Video Call ---

    fun toggleVideoCall(conversationId: Int): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val result: ApiResponse<ApiEvent> = try {
            val response = authorisedRestApiService.toggleVideo(conversationId)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    // --- Chat Reactions & Interaction ---

    fun unlikeChat(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val result: ApiResponse<ApiEvent> = try {
            val response = authorisedRestApiService.unlikeChat(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    fun unmatchProfile(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val result: ApiResponse<ApiEvent> = try {
            val response = authorisedRestApiService.unmatchProfile(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    /**
     * This is the only call that goes through unAuthorisedRestApiService.
     */
    fun updateAdjust(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = unAuthorisedRestApiService.updateAdjust(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }
}
