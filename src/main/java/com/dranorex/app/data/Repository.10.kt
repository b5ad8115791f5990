/*
 * Wraps calls on AuthorisedRestApiService in cold flows that emit a loading state, then run the
 * request and emit its result. Five methods emit ApiResponse values and turn a caught throwable
 * into an error message through parseErrorBody. reUploadImageInappropriate instead emits Resource
 * values and keeps the throwable itself. The methods share only the injected service, so they can
 * be collected in any order.
 */
package com.dranorex.app.data

import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.model.BaseResponse
import com.dranorex.app.data.model.PurchaseList
import com.dranorex.app.data.response.discover.Setting
import com.dranorex.app.data.response.home.PassProfile
import com.dranorex.app.data.response.imageInappropriate.InappropriateImageResponse

import common.app.core.state.Resource
import okhttp3.ResponseBody

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Holds no state besides the service. Each method's request runs only when its returned flow is
 * collected, and runs again on every new collection.
 */
class Repository(
    val authorisedRestApiService: AuthorisedRestApiService) {


    /**
     * Collectors first get Loading, then either Success with the raw body or Error with the text
     * parseErrorBody returns for the caught throwable.
     */
    fun passInvite(params:HashMap<String,String>): Flow<ApiResponse<ResponseBody>> = flow {
        emit(ApiResponse.Loading)
        try {
            val responseBody =  authorisedRestApiService.passInvite(params)
            emit(ApiResponse.Success(responseBody))
        } catch (e: Throwable) {
            val message = parseErrorBody(e)
            emit(ApiResponse.Error(message))
        }
    }
    fun passProfile(params:HashMap<String,String>): Flow<ApiResponse<PassProfile>> = flow {
        emit(ApiResponse.Loading)
        try {

            val passProfile =  authorisedRestApiService.passProfile(params)
            emit(ApiResponse.Success(passProfile))
        } catch (e: Throwable) {
            val message = parseErrorBody(e)
            emit(ApiResponse.Error(message))
        }
    }
    fun reUploadImageInappropriate(): Flow<Resource<InappropriateImageResponse>> = flow {
        emit(Resource.Loading())
        // The result is emitted outside the try, so a failing collector is not reported as an upload error
        val result = try {
            var params= "params"
            val messageResponse =  authorisedRestApiService.reUploadImageInappropriate(params)
            Resource.Success(messageResponse)
        } catch (e: Throwable) {
            // No data is attached; the collector gets the throwable itself instead of a parsed
            // message.
            Resource.Error(null,e)
        }
        emit(result)
    }
    fun reportBlockProfile(params:HashMap<String,String>): Flow<ApiResponse<ResponseBody>> = flow {
        emit(ApiResponse.Loading)
        try {
            val responseBody =  authorisedRestApiService.reportBlockProfile(params)
            emit(ApiResponse.Success(responseBody))
        } catch (e: Throwable) {
            val message = parseErrorBody(e)
            emit(ApiResponse.Error(message))
        }
    }
    /**
     * The Setting returned by resetSetting is passed to the collector unchanged inside Success.
     */
    fun resetPreferences(): Flow<ApiResponse<Setting>> = flow {
        emit(ApiResponse.Loading)
        try {
            val settingResponse = authorisedRestApiService.resetSetting()
            emit(ApiResponse.Success(settingResponse))
        } catch (e: Throwable) {
            val message = parseErrorBody(e)
            emit(ApiResponse.Error(message))
        }
    }
    fun restorePurchase(): Flow<ApiResponse<BaseResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            var  purchaseList= PurchaseList(purchaseList = emptyList())
            val baseResponse = authorisedRestApiService.restoreSubscription(purchaseList)
            emit(ApiResponse.Success(baseResponse))
        } catch (e: Throwable) {
            val message = parseErrorBody(e)
            emit(ApiResponse.Error(message))
        }
    }


}
