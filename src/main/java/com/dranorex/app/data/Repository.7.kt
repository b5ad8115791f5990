/*
 * Wraps calls to the authorised REST service in cold flows that first emit a loading state, then
 * either the service response or an error. Nothing runs until a flow is collected, and each
 * collection repeats the request. Four methods report failures as ApiResponse.Error built by
 * parseErrorBody, while getSafetyTips wraps the caught throwable itself in Resource.Error. The
 * injected service is the only state the methods share.
 */
package com.dranorex.app.data

import android.util.Log
import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.home.RecentPassResponse
import com.dranorex.app.data.response.home.SafetyTipResponse
import com.dranorex.app.data.response.home.edit_profile.SelfProfileResponse
import com.dranorex.app.data.response.select.SelectListResponse
import com.dranorex.app.data.response.subscriptions.select.SelectSearchList
import core.util.Resource
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The service arrives through constructor injection, so every flow built by one instance calls the
 * same service object.
 */
class Repository @Inject constructor(
    private val authorisedRestApiService: AuthorisedRestApiService,
    ) {
    /**
     * The params map goes to the service unchanged; no keys or values are checked here.
     */
    fun getRequestedUsers(params:HashMap<String,String>):Flow<ApiResponse<RecentPassResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.getRequestedUsers(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }

    }
     /**
      * This flow uses Resource instead of ApiResponse, so collectors get the raw throwable rather
      * than a parsed error body.
      */
     fun getSafetyTips(): Flow<Resource<SafetyTipResponse>> = flow {
        emit(Resource.Loading())
        // The result is emitted outside the try, so a failing emit is not reported as an error.
        val resource: Resource<SafetyTipResponse> = try {
            val response = authorisedRestApiService.getSafetyTips()
            Resource.Success(response)
        } catch (e: Throwable) {
            Resource.Error(throwable = e)
        }
        emit(resource)

    }
    /**
     * Unlike getRequestedUsers, the map values may be of any type and pass to the service
     * unchanged.
     */
    fun getSelectList(params:HashMap<String,Any>):Flow<ApiResponse<SelectListResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.getSelectList(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }
    fun getSelectSearchList():Flow<ApiResponse<SelectSearchList>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.getSelectSearchList()
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun getSelfProfile(): Flow<ApiResponse<SelfProfileResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.getSelfProfile()
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
           // The exception message is logged before the error state is emitted.
           Log.e("TAG", "getCombinedMatches: ${e.message}", )
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }
}
