/*
 * Turns each call on the authorised REST service into a cold flow that emits a loading state and
 * then one success or error value. ApiResponse flows turn failures into errors through
 * parseErrorBody, while Resource flows keep the raw throwable. Nothing runs until a flow is
 * collected, and each new collection repeats the request.
 */
package com.dranorex.app.data

import android.util.Log
import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.model.applicationFields.ApplicationFields
import com.dranorex.app.data.response.home.CommunityListResponse
import com.dranorex.app.data.response.home.ProfileResponse
import com.dranorex.app.data.response.home.chat.CombinedMatchesResponse
import com.dranorex.app.data.response.subscriptions.CashFreeResponse
import core.common.utils.state.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.HashMap

/**
 * Holds no state besides the service, so flows from one instance share no results.
 */
class Repository(
    private val authorisedRestApiService: AuthorisedRestApiService,
) {

    /**
     * Any throwable from the fetch is caught, so collectors get an Error value and the flow
     * completes instead of failing.
     */
    fun fetchProfile(ref: String): Flow<ApiResponse<ProfileResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            val profileDetails = authorisedRestApiService.fetchProfile(ref)
            emit(ApiResponse.Success(profileDetails))

        } catch (t: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(t)))
        }
    }

    fun getApplicationFields(): Flow<Resource<ApplicationFields>> = flow {
        emit(Resource.Loading())
        // The result is chosen inside the try and emitted after it, so an exception thrown by the
        // collector during emit is not caught here and reported as Error.
        val response: Resource<ApplicationFields> = try {
            val appFields = authorisedRestApiService.getApplicationFields()
            Resource.Success(appFields)
        } catch (e: Throwable) {
            Resource.Error(throwable = e)
        }
        emit(response)
    }

    /**
     * The params map goes to the service unchanged, and the call is made even when the map is
     * empty.
     */
    fun getCashfreeOrderId(params: HashMap<String, String>): Flow<ApiResponse<CashFreeResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response: CashFreeResponse = authorisedRestApiService.getCashfreeOrderId(params)
            emit(ApiResponse.Success(response))
        } catch (t: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(t)))
        }
    }

    fun getCombinedMatches(params: HashMap<String, String>): Flow<ApiResponse<CombinedMatchesResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response: CombinedMatchesResponse = authorisedRestApiService.getCombinedMatches(params)
            emit(ApiResponse.Success(response))
        } catch (t: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(t)))
        }
    }

    fun getCommunities(params: HashMap<String, String>): Flow<Resource<CommunityListResponse>> = flow {
        emit(Resource.Loading())
        val response: Resource<CommunityListResponse> = try {
            val communities = authorisedRestApiService.getCommunities(params)
            Resource.Success(communities)
        } catch (e: Throwable) {
            Log.e("TAG", "getCombinedMatches: ${e.message}")
            Resource.Error(throwable = e)
        }
        emit(response)
    }

    fun getFirebaseAuthToken(): Flow<ApiResponse<String>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.getFirebaseToken()
            // A missing or non-string firebase_token field fails inside the try, so it ends as
            // Error rather than a crash.
            emit(ApiResponse.Success(response["firebase_token"].asString))
        } catch (t: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(t)))
        }
    }

}
