/*
 * Wraps requests on the authorised REST service as cold flows that emit Loading first, then either
 * Success holding the service's result or Error holding a body parsed from the thrown exception.
 * Nothing is sent until a flow is collected, and each collection runs the request again. The
 * injected service is the only state, so the methods can be called in any order.
 */
package com.dranorex.app.data

import android.location.Location
import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.home.ErrorResponse
import com.dranorex.app.data.response.home.InvitesResponse
import com.dranorex.app.data.response.home.chat.ActiveLinkedUsers
import com.dranorex.app.data.response.home.chat.Conversations
import com.dranorex.app.data.response.onboarding.FormattedAddress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class Repository(
    private val authorisedRestApiService: AuthorisedRestApiService
) {

    fun getFormattedLocation(location: Location): Flow<ApiResponse<FormattedAddress>> {
        // Built outside the flow, so the coordinates are read once when the method is called, not
        // on each collection; Double.toString turns a latitude of 51.5 into "51.5".
        val params = hashMapOf("latitude" to location.latitude.toString(), "longitude" to location.longitude.toString())
        return flow {
            emit(ApiResponse.Loading)
            try {
                val response = authorisedRestApiService.getFormattedLocation(params)
                emit(ApiResponse.Success(response))
            } catch (e: Throwable) {
                // parseErrorBody returns a nullable ErrorResponse, so Error can carry null and
                // collectors must handle an Error with no body.
                val errorResponse: ErrorResponse? = e.parseErrorBody()
                emit(ApiResponse.Error(errorResponse))
            }
        }
    }
    fun getInvitesAndLikesList(): Flow<ApiResponse<InvitesResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            try {
                val response = authorisedRestApiService.getInvitesAndLikesList()
                emit(ApiResponse.Success(response))
            } catch (e: Throwable) {
                val errorResponse: ErrorResponse? = e.parseErrorBody()
                emit(ApiResponse.Error(errorResponse))
            }
        }
    }

    /**
     * Unlike getInvitesAndLikesList, this passes the caller's map unchanged to the service and
     * decodes into the same InvitesResponse type.
     */
    fun getLikesList(params: HashMap<String, String>): Flow<ApiResponse<InvitesResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            try {
                val response = authorisedRestApiService.getLikesList(params)
                emit(ApiResponse.Success(response))
            } catch (e: Throwable) {
                val errorResponse: ErrorResponse? = e.parseErrorBody()
                emit(ApiResponse.Error(errorResponse))
            }
        }
    }

    fun getLinkedConnections(params: HashMap<String, String>): Flow<ApiResponse<ActiveLinkedUsers>> {
        return flow {
            emit(ApiResponse.Loading)
            try {
                // The repository method is plural but calls the service's getLinkedConnection,
                // passing the caller's map through.
                val response = authorisedRestApiService.getLinkedConnection(params)
                emit(ApiResponse.Success(response))
            } catch (e: Throwable) {
                val errorResponse: ErrorResponse? = e.parseErrorBody()
                emit(ApiResponse.Error(errorResponse))
            }
        }
    }

    fun getMatches(params: HashMap<String, String>): Flow<ApiResponse<Conversations>> {
        return flow {
            emit(ApiResponse.Loading)
            try {
                // Matches arrive typed as Conversations, the same Loading, Success and Error
                // sequence as the other methods.
                val response = authorisedRestApiService.getMatches(params)
                emit(ApiResponse.Success(response))
            } catch (e: Throwable) {
                val errorResponse: ErrorResponse? = e.parseErrorBody()
                emit(ApiResponse.Error(errorResponse))
            }
        }
    }


}
