package com.brirafen.app.data

import api.ApiEvent
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.home.ConnectProfile
import com.brirafen.app.data.response.subscriptions.PhonePeMandateResponse
import java.util.HashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Each call returns a cold flow that emits Loading first, then exactly one Success or Error, and
 * then completes. The network call runs again for every new collector.
 */
class Repository(private val authorisedRestApiService: AuthorisedRestApiService) {

    // CHECK CHANNEL

    fun checkChannelStatus(channelName: String): Flow<ApiResponse<Boolean>> = flow {
        emit(ApiResponse.Loading)
        // Any Throwable from the service becomes an Error built by parseErrorBody, so a collector
        // only needs to handle the ApiResponse states.
        val result = try {
            val response = authorisedRestApiService.checkChannelStatus(channelName)
            // If reading "status" throws, the exception is raised inside the try and emitted as an
            // Error rather than escaping the flow.
            ApiResponse.Success(response["status"].asBoolean)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    fun checkAudioChannelStatus(channelName: String): Flow<ApiResponse<Boolean>> = flow {
        emit(ApiResponse.Loading)
        val result = try {
            val response = authorisedRestApiService.checkAudioChannelStatus(channelName)
            ApiResponse.Success(response["status"].asBoolean)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    //CONFIRM PAYMENT

    fun confirmCashfreePayment(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val result = try {
            val response = authorisedRestApiService.confirmCashfreePayment(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    // CONNECT PROFILE

    fun connectProfile(params: HashMap<String, String>): Flow<ApiResponse<ConnectProfile>> = flow {
        emit(ApiResponse.Loading)
        val result = try {
            val response = authorisedRestApiService.connectProfile(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    //PHONEPE MANDATE

    fun createMandate(params: HashMap<String, Any>): Flow<ApiResponse<PhonePeMandateResponse>> = flow {
        emit(ApiResponse.Loading)
        // Unlike the calls above, this one emits from inside the try, so an exception thrown
        // during the Success emit also lands in the catch.
        try {
            val response = authorisedRestApiService.createMandate(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun checkMandateStatus(params: HashMap<String, Any>): Flow<ApiResponse<PhonePeMandateResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.phonePeMandateStatus(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

}
