package com.brirafen.app.data

import app.chat.Resource
import event.ApiEvent
import json.JsonWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import android.location.Location
import android.util.Log

import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.onboarding.FormattedAddress
import com.brirafen.app.data.response.onboarding.UpdateProfileResponse
import java.util.HashMap

class Repository(private val authorisedRestApiService: AuthorisedRestApiService) {

    fun updateEditProfileInfo(params: HashMap<String, Any>) = flow {
        var result: ApiResponse<JsonWrapper?>
        // Each collection emits Loading first, then one Success or Error, and sends the request
        // again.
        emit(ApiResponse.Loading)
        try {
            result = authorisedRestApiService.updateEditProfileInfo(params).let {
                ApiResponse.Success(it)
            }
        } catch (ex: Throwable) {
            // Any Throwable from the call becomes an Error built by parseErrorBody instead of
            // reaching the collector.
            result = ApiResponse.Error(parseErrorBody(ex))
        }
        emit(result)
    }

    fun updateFirebaseToken(params: HashMap<String, String>): Flow<Resource<ApiEvent?>> {
        return flow {
            // The request runs only when the flow is collected. A Resource with null data is
            // emitted first, then exactly one result.
            var result: Resource<ApiEvent?> = Resource(null, 1)
            emit(result)
            try {
                result = Resource(authorisedRestApiService.updateFirebaseToken(params), 2)
            } catch (ex: Throwable) {
                Log.e("TAG", "getCombinedMatches: ${ex.message}")
                // A failed call is emitted as a Resource wrapping the exception instead of being
                // thrown to the collector.
                result = Resource(ex)
            }
            emit(result)
        }
    }

    /**
     * The map is built when this is called, not when the flow is collected, so it keeps the
     * location as of the call. Coordinates go out as decimal strings and the mock-provider flag as
     * a Boolean.
     */
    fun updateLocation(location: Location) =
        hashMapOf<String, Any>().apply {
            put("latitude", location.latitude.toString())
            put("longitude", location.longitude.toString())
            put("is_location_spoofed", location.isFromMockProvider)
        }.let {
            flow<ApiResponse<FormattedAddress>> {
                var result: ApiResponse<FormattedAddress>
                emit(ApiResponse.Loading)
                try {
                    result = authorisedRestApiService.updateLocation(it).let { response ->
                        ApiResponse.Success(response)
                    }
                } catch (ex: Throwable) {
                    result = ApiResponse.Error(parseErrorBody(ex))
                }
                emit(result)
            }
        }

    fun updateProfile(profile: Profile) =
        flow<ApiResponse<UpdateProfileResponse>> {
            var result: ApiResponse<UpdateProfileResponse>
            emit(ApiResponse.Loading)
            try {
                result = authorisedRestApiService.updateProfile(profile).let {
                    ApiResponse.Success(it)
                }
            } catch (ex: Throwable) {
                result = ApiResponse.Error(parseErrorBody(ex))
            }
            emit(result)
        }

    fun updateSettings(params: HashMap<String, Any>) =
        flow<ApiResponse<ApiEvent?>> {
            var result: ApiResponse<ApiEvent?>
            emit(ApiResponse.Loading)
            try {
                result = authorisedRestApiService.updateSettings(params).let {
                    ApiResponse.Success(it)
                }
            } catch (ex: Throwable) {
                result = ApiResponse.Error(parseErrorBody(ex))
            }
            emit(result)
        }

    fun updateVoicePrompt(params: HashMap<String, Any>) =
        flow<ApiResponse<out JsonWrapper?>> {
            var result: ApiResponse<out JsonWrapper?>
            emit(ApiResponse.Loading)
            try {
                result = authorisedRestApiService.updateVoicePrompt(params).let {
                    ApiResponse.Success(it)
                }
            } catch (ex: Throwable) {
                result = ApiResponse.Error(parseErrorBody(ex))
            }
            emit(result)
        }
}
