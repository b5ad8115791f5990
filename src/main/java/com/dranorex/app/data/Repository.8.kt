/*
 * Wraps calls on AuthorisedRestApiService in cold flows that callers collect to follow a request.
 * Most methods emit Loading, then either Success holding the service result or an Error built by
 * parseErrorBody from whatever was thrown. Nothing runs until a flow is collected, and each new
 * collection repeats the call.
 */
package com.dranorex.app.data

import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.discover.Setting
import com.dranorex.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.dranorex.app.data.response.subscriptions.select.StateList

import e.g.d.q
import e.j.a.p.d0

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import java.util.HashMap

import l.m0

class Repository(
    private val authorisedRestApiService: AuthorisedRestApiService,
) {

    fun getStateList(country_id: Int): Flow<ApiResponse<StateList>> = flow {
        emit(ApiResponse.Loading)
        // Any Throwable from the call becomes a single Error emission, so a collector sees Loading
        // followed by exactly one outcome instead of an exception.
        try {
            emit(ApiResponse.Success(authorisedRestApiService.getStateList(country_id)))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun getSubscriptionAndNote(): Flow<ApiResponse<SubscriptionAndNotesResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            emit(ApiResponse.Success(authorisedRestApiService.getSubscriptionAndNotes()))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun getUserSettings(): Flow<ApiResponse<Setting>> = flow {
        emit(ApiResponse.Loading)
        try {
            emit(ApiResponse.Success(authorisedRestApiService.getUserSettings()))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    /**
     * This method emits no Loading and catches nothing, so the raw service result is its only
     * value and any exception from the call reaches the collector.
     */
    fun getVerified(params: HashMap<String, Any>): Flow<d0<q>> = flow {
        emit(authorisedRestApiService.getVerified(params))
    }

    /**
     * This follows the same Loading, Success or Error sequence as getStateList, with params passed
     * through unchanged.
     */
    fun leaveAudioChannel(params: HashMap<String, String>): Flow<ApiResponse<m0>> = flow {
        emit(ApiResponse.Loading)
        try {
            emit(ApiResponse.Success(authorisedRestApiService.leaveAudioChannel(params)))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    fun leaveChannel(params: HashMap<String, String>): Flow<ApiResponse<m0>> = flow {
        emit(ApiResponse.Loading)
        try {
            emit(ApiResponse.Success(authorisedRestApiService.leaveChannel(params)))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }
}
