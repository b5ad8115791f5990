package com.brirafen.app.data

import android.location.Location
import android.util.Log
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import kotlinx.coroutines.flow.flow
import app.chat.Resource

/**
 * Each call returns a cold flow, so nothing is requested until it is collected, and every new
 * collector repeats the request.
 */
class Repository(
    private val authorisedRestApiService: AuthorisedRestApiService,
    private val tokenManager: TokenManager
) {


    /**
     * Coordinates are sent as strings made from the Double values.
     */
    fun getFormattedLocation(location: Location) =
        hashMapOf(
            "latitude" to "${location.latitude}",
            "longitude" to "${location.longitude}"
        ).let { params ->
            flow {
                // Loading always comes first, so observers can show progress before the one
                // Success or Error that follows.
                emit(ApiResponse.Loading)
                try {
                    val apiResponse = authorisedRestApiService.getFormattedLocation(params)
                    emit(ApiResponse.Success(apiResponse))
                } catch (e: Throwable) {
                    emit(ApiResponse.Error(parseErrorBody(e)))
                }
            }
        }

    fun getLikesList(params: HashMap<String, String>) =
        flow {
            emit(ApiResponse.Loading)
            try {
                val apiResponse = authorisedRestApiService.getLikesList(params)
                emit(ApiResponse.Success(apiResponse))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }

    /**
     * Reports through Resource rather than ApiResponse, and its error carries the raw throwable
     * instead of a parsed body.
     */
    fun getCommunities(params: HashMap<String, String>)=
        flow {
            emit(Resource(null, 1))
            try {
                val apiResponse = authorisedRestApiService.getCommunities(params)
                emit(Resource(apiResponse, 2))
            } catch (e: Throwable) {
                Log.e("TAG", "getCombinedMatches: ${e.message}")
                emit(Resource(e))
            }
        }

    fun getCombinedMatches(params: HashMap<String, String>) =
        flow {
            emit(ApiResponse.Loading)
            try {
                val apiResponse = authorisedRestApiService.getCombinedMatches(params)
                emit(ApiResponse.Success(apiResponse))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }

    fun getInvitesAndLikesList() =
        flow {
            emit(ApiResponse.Loading)
            try {
                val apiResponse = authorisedRestApiService.getInvitesAndLikesList()
                emit(ApiResponse.Success(apiResponse))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }

    fun getFirebaseAuthToken() =
        flow {
            emit(ApiResponse.Loading)
            try {
                val apiResponse = authorisedRestApiService.getFirebaseToken()
                // A failure while reading firebase_token is caught below and emitted as an Error.
                emit(ApiResponse.Success(apiResponse["firebase_token"].asString))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }
}
