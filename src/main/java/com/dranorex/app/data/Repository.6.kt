/*
 * Wraps calls on two injected REST services as cold flows, one flow per endpoint, so no request is
 * sent until a collector subscribes and each new collection sends a fresh one. Callers' query maps
 * are passed through unchanged, except in getProfiles, which builds its own map from a flag.
 * Anything thrown inside the try becomes an Error item via parseErrorBody, so collectors receive a
 * value instead of an exception.
 */
package com.dranorex.app.data

import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.api.UnAuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.home.DiscoverResponse
import com.dranorex.app.data.response.home.OwnInfo
import com.dranorex.app.data.response.home.RecentPassResponse
import com.dranorex.app.data.response.imageInappropriate.InappropriateImageResponse
import com.dranorex.app.data.response.login.PhoneCodeResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Builds the flows that load the user's own info, passed users, phone codes, photos and
// profiles. Each flow emits Loading, then Success with the API result or Error on failure.
class Repository(
    private val unAuthorisedRestApiService: UnAuthorisedRestApiService,
    private val authorisedRestApiService: AuthorisedRestApiService
) {

    fun getOwnInfo(): Flow<ApiResponse<OwnInfo>> = flow {
        emit(ApiResponse.Loading)
        try {
            // Success is emitted only after the suspending call returns, so while the request is
            // in flight the collector has seen Loading alone.
            emit(ApiResponse.Success(authorisedRestApiService.getOwnInfo()))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun getPassedUsers(params: HashMap<String, String>): Flow<ApiResponse<RecentPassResponse>> =
        flow {
            emit(ApiResponse.Loading)
            try {
                emit(ApiResponse.Success(authorisedRestApiService.getPassedUsers(params)))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }

    fun getPhoneCodes(): Flow<ApiResponse<PhoneCodeResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            // This is the only call here that goes through the unauthorised service; all the
            // others use the authorised one.
            emit(ApiResponse.Success(unAuthorisedRestApiService.getPhoneCodes()))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun getPhotos(): Flow<ApiResponse<InappropriateImageResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            emit(ApiResponse.Success(authorisedRestApiService.getPhotos()))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun getProfiles(
        showAll: Boolean,
        statusArray: HashMap<String, Any>
    ): Flow<ApiResponse<DiscoverResponse>> {
        // showAll true sends "1" as paginate_list and false sends "0". The map is built once per
        // getProfiles call, outside the flow, so collecting the same flow again reuses it.
        val userListVal = if (showAll) "1" else "0"
        val params = hashMapOf("paginate_list" to userListVal)
        return flow {
            emit(ApiResponse.Loading)
            try {
                emit(
                    ApiResponse.Success(
                        authorisedRestApiService.getProfiles(params, statusArray)
                    )
                )
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }
    }

}
