package com.brirafen.app.data

import android.util.Log
import app.chat.AnalyticsManager
import app.chat.AppInfo
import app.chat.AppUtils
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.api.DownloaderService
import com.brirafen.app.data.api.UnAuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.AppLaunchResponse
import com.brirafen.app.data.model.ErrorResponse
import com.brirafen.app.data.response.home.BooleanResponse
import com.brirafen.app.data.response.trivia.AcceptTriviaRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import o7.n_2
import o7.v_2
import okhttp3.ResponseBody
import retrofit2.HttpException

class Repository(
    private val appInfo: AppInfo,
    internal val eventLogger: AnalyticsManager,
    private val unAuthorisedRestApiService: UnAuthorisedRestApiService,
    internal val authorisedRestApiService: AuthorisedRestApiService,
    private val downloaderService: DownloaderService,
    ) {

    /**
     * Every failure is recorded first, so it is reported even when the caller only gets a fallback
     * response.
     */
    private fun parseErrorBody(e: Throwable): ErrorResponse {
        AppUtils.recordException(e)
        // If reading or converting the error body throws, the result is "Network Error" with its
        // flag true. A null conversion result gives "Unknown Error" with its flag false. Because
        // `let` is used rather than `?.let`, the conversion still runs, with null, when there is
        // no HTTP error body.
        return try {
            (e as? HttpException)?.response()?.errorBody().let { errorBody ->
                n_2().b(errorBody?.string(), ErrorResponse::class.java)
            } ?: ErrorResponse("Unknown Error", "An unknown error occurred", false)
        } catch (e: Exception) {
            ErrorResponse(
                "Network Error",
                "Failed to fetch data from the server",
                true
            )
        }
    }

    /**
     * Each collect runs the request again. Collectors see Loading, then exactly one Success or
     * Error, and a thrown request becomes an Error value rather than an exception.
     */
    fun acceptInvite(params: HashMap<String, String>): Flow<ApiResponse<ResponseBody>> = flow {
        emit(ApiResponse.Loading) // Emit loading state first
        val result = try {
            val response = authorisedRestApiService.acceptInvite(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    fun acceptTriviaInvite(params: HashMap<String, String>): Flow<ApiResponse<AcceptTriviaRequest>> =
        flow {
            emit(ApiResponse.Loading) // Emit loading state first
            val result = try {
                val response = authorisedRestApiService.acceptTriviaInvite(params)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                // This logs the raw message before it is turned into an ErrorResponse.
                Log.e("TAG", "acceptTriviaInvite: " + e.message)
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }

    fun activateAccount(): Flow<ApiResponse<v_2>> = flow {
        emit(ApiResponse.Loading)
        val result = try {
            val response = authorisedRestApiService.activateAccount()
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    fun appLaunch(params: HashMap<String, String>): Flow<ApiResponse<AppLaunchResponse>> = flow {
        emit(ApiResponse.Loading) // Emit loading state first
        val response = try {
            ApiResponse.Success(authorisedRestApiService.appLaunch(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }

    fun cancelMandatePayment(params: HashMap<String, String>): Flow<ApiResponse<BooleanResponse>> =
        flow {
            emit(ApiResponse.Loading)
            try {
                emit(ApiResponse.Success(authorisedRestApiService.cancelMandate(params)))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }


}
