package com.brirafen.app.data

import android.util.Log
import app.chat.Resource
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.RecentPassResponse
import com.brirafen.app.data.response.home.SafetyTipResponse
import com.brirafen.app.data.response.select.SelectListResponse
import com.brirafen.app.data.response.subscriptions.select.SelectSearchList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Wraps the authorised API calls in flows that first emit a loading value and
// then a success or error value.
class Repository(private val authorisedRestApiService: AuthorisedRestApiService) {

    /**
     * Nothing is requested until the flow is collected, and each new collection makes a fresh
     * call.
     */
    fun getPreSignedUrl(type: Boolean): Flow<ApiResponse<*>> = flow {
        emit(ApiResponse.Loading)
        try {

            emit(ApiResponse.Success(type.let { authorisedRestApiService.getPreassignedUrl(it) }))
        } catch (throwable: Throwable) {
            val errorResponse = parseErrorBody(throwable)
            // Only this method logs a failure; the others just emit the parsed error.
            Log.e("getPreSignedUrl", "Error occurred: ${throwable.localizedMessage}")
            emit(ApiResponse.Error(errorResponse))
        }
    }


    fun getProfiles(isPermission :Boolean,statusArray : HashMap<String,Any>): Flow<ApiResponse<*>> {

        // True sends "1" and false sends "0" as paginate_list, alongside the caller's status
        // entries.
        val paginate = if(isPermission) hashMapOf("paginate_list" to "1") else hashMapOf("paginate_list" to "0")

        return flow {
            emit(ApiResponse.Loading) // Start with loading state
            // The result is built inside the try and emitted after it, so an exception thrown by
            // the collector is not caught and turned into an error value.
            val apiResponse: ApiResponse<*> = try {
                val response = authorisedRestApiService.getProfiles(paginate,statusArray)
                ApiResponse.Success(response)
            } catch (throwable: Throwable) {
                val errorResponse = parseErrorBody(throwable)
                ApiResponse.Error(errorResponse)
            }
            emit(apiResponse) // Emit the success or error state
        }
    }


    fun getRequestedUsers(params: HashMap<String,String>): Flow<ApiResponse<RecentPassResponse>> {
        return flow {
            emit(ApiResponse.Loading) // Start with loading state
            val apiResponse: ApiResponse<RecentPassResponse> = try {
                val response = authorisedRestApiService.getRequestedUsers(params)
                ApiResponse.Success(response)
            } catch (throwable: Throwable) {
                val errorResponse = parseErrorBody(throwable)
                ApiResponse.Error(errorResponse)
            }
            emit(apiResponse) // Emit the success or error state
        }
    }


    fun getSafetyTips(): Flow<Resource<SafetyTipResponse>> {
        return flow {
            // Unlike the other methods, this returns Resource values: one without data first, then
            // the response or the throwable.
            emit(Resource(null, 1))
            val apiResponse = try {
                val safetyTipResponse = authorisedRestApiService.getSafetyTips()
                Resource(safetyTipResponse, 2)
            } catch (throwable: Throwable) {
                // The raw throwable is passed on as is, without going through parseErrorBody.
                Resource(throwable)
            }
            emit(apiResponse)
        }
    }

    fun getSelectList(params: HashMap<String,Any>): Flow<ApiResponse<SelectListResponse?>> {
        return flow {
            emit(ApiResponse.Loading)
            // A null response still comes out as Success.
            val apiResponse: ApiResponse<SelectListResponse?> = try {
                val response = authorisedRestApiService.getSelectList(params)
                ApiResponse.Success(response)
            } catch (throwable: Throwable) {
                val errorResponse = parseErrorBody(throwable)
                ApiResponse.Error(errorResponse)
            }
            emit(apiResponse)
        }
    }

    fun getSelectSearchList(): Flow<ApiResponse<SelectSearchList>> {
        return flow {
            emit(ApiResponse.Loading)
            val apiResponse: ApiResponse<SelectSearchList> = try {
                ApiResponse.Success(authorisedRestApiService.getSelectSearchList())
            } catch (throwable: Throwable) {
                val errorResponse = parseErrorBody(throwable)
                ApiResponse.Error(errorResponse)
            }
            emit(apiResponse)
        }
    }


}
