package com.brirafen.app.data

import android.util.Log
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.discover.Setting
import com.brirafen.app.data.response.home.edit_profile.SelfProfileResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.brirafen.app.data.response.subscriptions.select.StateList
import f9.T_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.ExperimentalSerializationApi
import java.util.HashMap

/**
 * Every method here returns a cold flow, so the service call runs each time the flow is collected,
 * not when the method is called.
 */
class Repository @OptIn(ExperimentalSerializationApi::class) constructor(
    private val authorisedRestApiService: AuthorisedRestApiService
) {

    fun getSubscriptionAndNote(params: HashMap<String, String>): Flow<ApiResponse<SubscriptionAndNotesResponse>> =
        flow {
            // Loading is emitted before the request starts, so collectors can show progress, and
            // Success or Error follows it.
            emit(ApiResponse.Loading)

            try {
                val res = authorisedRestApiService.getSubscriptionAndNotes(params)
                emit(ApiResponse.Success(res))
            } catch (e: Throwable) {
                Log.e("TAG", "getSubscriptionAndNote: ${e.message}")
                // A Throwable from the call becomes an Error item, so the flow ends normally
                // instead of throwing to the collector.
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }

    fun leaveChannel(params: HashMap<String, String>): Flow<ApiResponse<T_2>> = flow {
        emit(ApiResponse.Loading)

        try {
            val res = authorisedRestApiService.leaveChannel(params)

            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun leaveAudioChannel(params: HashMap<String, String>): Flow<ApiResponse<T_2>> = flow {
        emit(ApiResponse.Loading)

        try {
            val res = authorisedRestApiService.leaveAudioChannel(params)
            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    /**
     * Unlike the other calls, params may hold values of any type, and the response stays untyped.
     */
    fun getVerified(params: HashMap<String, Any>): Flow<ApiResponse<Any>> = flow {
        emit(ApiResponse.Loading)

        try {
            val res = authorisedRestApiService.getVerified(params)
            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun getSelfProfile(): Flow<ApiResponse<SelfProfileResponse>> = flow {
        emit(ApiResponse.Loading)

        try {
            val res = authorisedRestApiService.getSelfProfile()
            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {
            Log.e("TAG", "getCombinedMatches: ${e.message}")
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun getStateList(countryId: Int): Flow<ApiResponse<StateList>> = flow {
        emit(ApiResponse.Loading)
        try {

            val res = authorisedRestApiService.getStateList(countryId)
            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }


    }

    /**
     * The result type is nullable, so Success here may carry null.
     */
    fun getUserSettings(): Flow<ApiResponse<Setting?>> = flow {
        emit(ApiResponse.Loading)

        try {
            val res = authorisedRestApiService.getUserSettings()
            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {

            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

}
