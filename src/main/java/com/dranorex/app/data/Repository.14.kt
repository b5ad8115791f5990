/*
 * Wraps five authorised REST calls in cold flows so that callers can watch each request's
 * progress. Each function returns a flow that first emits Loading, then calls the injected service
 * inside a try block, and emits Success with the result or Error built by parseErrorBody from
 * whatever was thrown. No request is sent until a collector starts the flow, and every new
 * collection sends it again. The class holds no state beyond the service.
 */
package com.dranorex.app.data

import android.location.Location
import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.model.IceBreaker
import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.response.onboarding.FormattedAddress
import com.dranorex.app.data.response.onboarding.UpdateProfileResponse
import e.g.d.q
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import l.m0

class Repository @Inject constructor(
    private val authorisedRestApiService: AuthorisedRestApiService
) {
    /**
     * Sends the device position and emits the address the service returns for it.
     */
    fun updateLocation(location: Location) : Flow<ApiResponse<FormattedAddress>> {
        // The coordinates are read and turned into strings when this method is called, not when
        // the flow is collected, so a later change to the Location object does not change the
        // request; for example, latitude 51.5 is sent as "51.5".
        val latitude = location.latitude.toString()
        val longitude = location.longitude.toString()
        val params = hashMapOf(
            "latitude" to latitude ,
            "longitude" to  longitude
        )

        return flow {
            // Loading comes before the network call so that observers can show progress before any
            // result or error arrives.
            emit(ApiResponse.Loading)

            try {
                val address = authorisedRestApiService.updateLocation(params)
                emit(ApiResponse.Success(address))

            } catch (e : Throwable){
                emit(
                    ApiResponse.Error(
                        parseErrorBody(e)
                    )
                )
            }

        }

    }

    /**
     * The profile object is handed to the service as it stands, with no checks here.
     */
    fun updateProfile(profile: Profile) : Flow<ApiResponse<UpdateProfileResponse>>{

        return flow {
            emit(ApiResponse.Loading)

            try {
                val response = authorisedRestApiService.updateProfile(profile)
                emit(ApiResponse.Success(response))

            } catch (e : Throwable){
                emit(
                    ApiResponse.Error(
                        parseErrorBody(e)
                    )
                )
            }
        }
    }

    /**
     * The map is passed through unchanged, so its keys and values must already match what the
     * service expects.
     */
    fun updateSettings(params: HashMap<String , Any>): Flow<ApiResponse<m0>> {

        return flow {
            emit(ApiResponse.Loading)

            try {
                val m  = authorisedRestApiService.updateSettings(params)
                emit(ApiResponse.Success(m))

            } catch (e : Throwable){
                emit(
                    ApiResponse.Error(
                        parseErrorBody(e)
                    )
                )
            }
        }

    }

    fun updateVoicePrompt(params: HashMap<String, Any>): Flow<ApiResponse<q>> {
        return flow {
            emit(ApiResponse.Loading)

            try {

                val q =  authorisedRestApiService.updateVoicePrompt(params)
                emit(ApiResponse.Success(q))

            } catch (e : Throwable){
                emit(
                    ApiResponse.Error(
                        parseErrorBody(e)
                    )
                )
            }

        }
    }

    /**
     * The prompt lists go to the service keyed exactly as the caller supplied them.
     */
    fun updateWrittenPrompt(params: HashMap<String, List<IceBreaker>>): Flow<ApiResponse<q>> {

        return flow {
            emit(ApiResponse.Loading)

            try {
                val q = authorisedRestApiService.updateWrittenPrompt(params)
                emit(ApiResponse.Success(q))

            } catch (e : Throwable){
                emit(
                    ApiResponse.Error(
                        parseErrorBody(e)
                    )
                )
            }
        }
    }

}
