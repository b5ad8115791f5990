/*
 * Wraps calls to the authorised REST service as cold flows that each emit Loading first, then
 * Success carrying the call's result or Error carrying an ErrorResponse. Every caught failure goes
 * through parseErrorBody, so all five methods report errors the same way. Each new collector runs
 * the request again. The unauthorised and downloader services are stored but called by no method
 * here.
 */
package com.dranorex.app.data

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.api.DownloaderService
import com.dranorex.app.data.api.UnAuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.model.AppLaunchResponse
import com.dranorex.app.data.response.home.ErrorResponse
import com.dranorex.app.data.response.trivia.AcceptTriviaRequest
import com.dranorex.app.utils.AppInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody
import retrofit2.HttpException

class Repository constructor(
    internal val appInfo: AppInfo,
    private val unAuthorisedRestApiService: UnAuthorisedRestApiService,
    private val authorisedRestApiService: AuthorisedRestApiService,
    private val downloaderService: DownloaderService
) {
    // Reads the server's error body; falls back to a network error when it can't be read or parsed.
    private fun parseErrorBody(e: Throwable): ErrorResponse {
        return try {
            // Only an HttpException carries a server body; any other throwable leaves errorJson
            // null, which Gson turns into null, so an IOException ends up as "Unknown Error" with
            // the flag false.
            val errorJson = if (e is HttpException) {
                // The body can be read only once, and a failure while reading it falls to the
                // catch below.
                e.response()?.errorBody()?.string()
            } else null

            // Malformed JSON makes Gson throw, which gives the "Network Error" result with the
            // flag true rather than the unknown one.
            Gson().fromJson(errorJson, ErrorResponse::class.java)
                ?: ErrorResponse("Unknown Error", "An unknown error occurred", false)
        } catch (e: Exception) {
            ErrorResponse("Network Error", "Failed to fetch data from the server", true)
        }
    }

    fun acceptInvite(params: HashMap<String, String>): Flow<ApiResponse<ResponseBody>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.acceptInvite(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            val error = parseErrorBody(e)
            emit(ApiResponse.Error(error))
        }
    }

    fun acceptTriviaInvite(params: HashMap<String, String>): Flow<ApiResponse<AcceptTriviaRequest>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.acceptTriviaInvite(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            val error = parseErrorBody(e)
            // Only the parsed message is logged, not the original throwable.
            Log.e("TAG", "acceptTriviaInvite: " + error.message)
            emit(ApiResponse.Error(error))
        }
    }

    fun activateAccount(): Flow<ApiResponse<JsonObject>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.activateAccount()
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            val error = parseErrorBody(e)
            emit(ApiResponse.Error(error))
        }
    }

    fun appLaunch(params: HashMap<String, String>): Flow<ApiResponse<AppLaunchResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.appLaunch(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            val error = parseErrorBody(e)
            emit(ApiResponse.Error(error))
        }
    }

    fun checkAudioChannelStatus(channelName: String): Flow<ApiResponse<Boolean>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.checkAudioChannelStatus(channelName)
            // A missing "status" key makes get return null and the access throw, so the caller
            // sees Error("Unknown Error") rather than Success(false).
            val active = response.get("status").asBoolean
            emit(ApiResponse.Success(active))
        } catch (e: Throwable) {
            val error = parseErrorBody(e)
            emit(ApiResponse.Error(error))
        }
    }

}
