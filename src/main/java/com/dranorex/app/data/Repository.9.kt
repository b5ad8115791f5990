/*
 * Wraps calls on an authorised REST service in cold flows that report each request as ApiResponse
 * states. Every function emits Loading first, then Success carrying the service's result, or Error
 * built by parseErrorBody from whatever the call threw. Nothing is sent until the flow is
 * collected, and collecting it again repeats the request.
 */
package com.dranorex.app.data

import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import l.m0

/**
 * The injected service is the only state the class holds.
 */
class Repository(
    private val authorisedRestApiService: AuthorisedRestApiService,
) {

    fun markInvitesAndLikesSeen(): Flow<ApiResponse<m0>> = flow {
        // Emitted before the request starts, so a collector sees Loading and then exactly one
        // outcome.
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.markInvitesAndLikesSeen()
            emit(ApiResponse.Success(response))
        } catch (exception: Throwable) {
            // Errors thrown by the call become an Error value rather than escaping, so the flow
            // still completes normally.
            val errorResponse = parseErrorBody(exception)
            emit(ApiResponse.Error(errorResponse))
        }
    }

    fun markAllChatSeen(): Flow<ApiResponse<m0>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.markAllChatSeen()
            emit(ApiResponse.Success(response))
        } catch (exception: Throwable) {
            val errorResponse = parseErrorBody(exception)
            emit(ApiResponse.Error(errorResponse))
        }
    }

    fun markChatRead(refId: String): Flow<ApiResponse<m0>> = flow {
        emit(ApiResponse.Loading)
        try {
            // The refId is passed to the service unchanged.
            val response = authorisedRestApiService.markChatRead(refId)
            emit(ApiResponse.Success(response))
        } catch (exception: Throwable) {
            val errorResponse = parseErrorBody(exception)
            emit(ApiResponse.Error(errorResponse))
        }
    }

    fun likeChat(params: HashMap<String, String>): Flow<ApiResponse<m0>> = flow {
        emit(ApiResponse.Loading)
        try {
            // The caller builds the params map, and it is passed on as given.
            val response = authorisedRestApiService.likeChat(params)
            emit(ApiResponse.Success(response))
        } catch (exception: Throwable) {
            val errorResponse = parseErrorBody(exception)
            emit(ApiResponse.Error(errorResponse))
        }
    }

    fun likeBackProfile(params: HashMap<String, String>): Flow<ApiResponse<m0>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.likeBackProfile(params)
            emit(ApiResponse.Success(response))
        } catch (exception: Throwable) {
            val errorResponse = parseErrorBody(exception)
            emit(ApiResponse.Error(errorResponse))
        }
    }

    fun logout(): Flow<ApiResponse<m0>> = flow {
        emit(ApiResponse.Loading)
        try {
            // Like the other functions, this runs again each time the flow is collected.
            val response = authorisedRestApiService.logout()
            emit(ApiResponse.Success(response))
        } catch (exception: Throwable) {
            val errorResponse = parseErrorBody(exception)
            emit(ApiResponse.Error(errorResponse))
        }
    }
}
