package com.brirafen.app.data

import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.api.UnAuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.home.RecentPassResponse
import com.brirafen.app.data.response.home.chat.ActiveLinkedUsers
import com.brirafen.app.data.response.home.chat.Conversations
import com.brirafen.app.data.response.imageInappropriate.InappropriateImageResponse
import com.brirafen.app.data.response.login.PhoneCodeResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Every method returns a cold flow, so nothing is requested until it is collected, and each new
 * collector sends the request again. Each flow emits exactly two values: Loading, then Success or
 * Error.
 */
class Repository(private val unAuthorisedRestApiService: UnAuthorisedRestApiService, private val authorisedRestApiService: AuthorisedRestApiService) {
    fun getLinkedConnections(params: HashMap<String, String>): Flow<ApiResponse<ActiveLinkedUsers>> {
        return flow {
            // Loading is emitted before the request starts, so a collector can show progress while
            // the call suspends.
            emit(ApiResponse.Loading)
            // Any Throwable from the call becomes an Error value, so the flow ends normally and
            // the collector never receives the exception.
            emit(
                try {
                    ApiResponse.Success(authorisedRestApiService.getLinkedConnection(params))
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }
    fun getMatches(params: HashMap<String, String>): Flow<ApiResponse<Conversations>> {
        return flow {
            emit(ApiResponse.Loading)
            emit(
                try {
                    ApiResponse.Success(authorisedRestApiService.getMatches(params))
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }
    fun getOwnInfo(): Flow<ApiResponse<OwnInfo>> {
        return flow {
            emit(ApiResponse.Loading)
            emit(
                try {
                    ApiResponse.Success(authorisedRestApiService.getOwnInfo())
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }
    fun getPassedUsers(params: HashMap<String, String>): Flow<ApiResponse<RecentPassResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            emit(
                try {
                    ApiResponse.Success(authorisedRestApiService.getPassedUsers(params))
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }
    fun getPhoneCodes(): Flow<ApiResponse<PhoneCodeResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            emit(
                try {
                    // This is the only call here that goes through the unauthorised service; every
                    // other method uses the authorised one.
                    ApiResponse.Success(unAuthorisedRestApiService.getPhoneCodes())
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }
    fun getPhotos(): Flow<ApiResponse<InappropriateImageResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            emit(
                try {
                    ApiResponse.Success(authorisedRestApiService.getPhotos())
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }
}
