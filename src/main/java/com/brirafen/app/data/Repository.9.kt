package com.brirafen.app.data

import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import event.ApiEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Flow-returning calls that send a request to the API and emit loading, success or error states.
class Repository(
    private val authorisedRestApiService: AuthorisedRestApiService,
) {





    /**
     * Built with flow {}, so nothing is sent until the flow is collected, and each new collector
     * sends the request again.
     */
    fun logout(): Flow<ApiResponse<ApiEvent>> = flow {
        // Loading is always emitted before the request starts, so collectors see Loading followed
        // by one Success or Error.
        emit(ApiResponse.Loading)
        // Only the request sits inside the try; the emit below does not. A failed call becomes an
        // Error, but a failure while the Success is being collected reaches the collector instead.
        val response = try {
            ApiResponse.Success(authorisedRestApiService.logout())
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }





    fun logLaunch(): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        // The success state is emitted inside the try, so a failure while emitting it is reported as an error.
        try {
            val response = authorisedRestApiService.logLaunch()
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun markAllChatSeen(): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val response = try {
            ApiResponse.Success(authorisedRestApiService.markAllChatSeen())
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }

    fun markInvitesAndLikesSeen(): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val response = try {
            ApiResponse.Success(authorisedRestApiService.markInvitesAndLikesSeen())
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }

    fun markChatRead(refId: String): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val response = try {
            ApiResponse.Success(authorisedRestApiService.markChatRead(refId))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }

    fun likeChat(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val response = try {
            ApiResponse.Success(authorisedRestApiService.likeChat(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }

    fun likeBackProfile(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val response = try {
            ApiResponse.Success(authorisedRestApiService.likeBackProfile(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }




}
