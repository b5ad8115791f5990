package com.brirafen.app.data

import app.chat.AnalyticsManager
import app.chat.Resource
import android.util.Log
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.api.UnAuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.response.home.SendNote
import com.brirafen.app.data.response.home.edit_profile.SaveProfileResponse
import com.brirafen.app.data.response.login.SendOtpResponse
import com.google.gson.Gson
import network.ApiEvent
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Wraps each API call in a cold flow that emits a loading state first and then exactly one result.
 * A thrown error becomes an error value instead of escaping the flow.
 */
class Repository(
    internal val eventLogger: AnalyticsManager,
    private val unAuthorisedRestApiService: UnAuthorisedRestApiService,
    internal val authorisedRestApiService: AuthorisedRestApiService,
) {

    fun saveSelfProfile(userProfile: Profile): Flow<ApiResponse<*>> = flow {
        emit(ApiResponse.Loading)
        val result: ApiResponse<SaveProfileResponse> = try {
            ApiResponse.Success(authorisedRestApiService.saveSelfProfile(userProfile))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    fun saveTriviaResults(params: HashMap<String, Any>): Flow<ApiResponse<*>> = flow {
        emit(ApiResponse.Loading)
        val result: ApiResponse<ApiEvent> = try {
            ApiResponse.Success(authorisedRestApiService.saveTriviaResults(params))
        } catch (e: Throwable) {
            Log.e("TAG", "saveTriviaResults: ${e.message}")
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    fun sendChatMessage(params: HashMap<String, String>,backupKey:Boolean): Flow<ApiResponse<*>> =
        flow {
            emit(ApiResponse.Loading)
            val result: ApiResponse<*> = try {
                ApiResponse.Success(authorisedRestApiService.sendChatMessage(params))
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }

    /**
     * The signature is built when this function is called, not when the flow is collected. Its
     * time is fixed at call time, and every collection posts the same query parameters.
     */
    fun sendLoginSession(
        aes_key: String,
        aes_iv: String,
        backupKey: Boolean,
    ): Flow<Resource<*>> {
        // Encrypted signature of the current time and device, sent with the session request
        val signaturepayload =
            hashMapOf(
                "time" to encrypt(
                    Date().time.toString(),
                    aes_key,
                    aes_iv,
                    backupKey
                ).first,
                "device_id" to eventLogger.getAdId(),
                "device_type" to "android",
            )
        // The time is encrypted once inside the payload, and then the whole JSON is encrypted
        // again; pair.second is sent as is_backup_key.
        val pair = encrypt(
            Gson().toJson(signaturepayload),
            aes_key, aes_iv, backupKey

        )
        val qparams = HashMap<String, String>().apply {
            put("login_type", "phone_number")
            put("signature_v1", pair.first)
            put("is_backup_key", pair.second.toString())

        }
        return flow {
            // Status 1 is emitted before the request; the response follows with status 2, or
            // Resource(e) if the call throws.
            emit(Resource(null, 1))
            val result: Resource<ApiEvent> = try {
                Resource(
                    authorisedRestApiService.run { unAuthorisedRestApiService.postSession(qparams) },
                    2
                )
            } catch (e: Throwable) {
                Resource(e)
            }
            emit(result)
        }
    }

    fun sendNote(params:HashMap<String,Any>):Flow<ApiResponse<*>> = flow{
        emit(ApiResponse.Loading)
        val result:ApiResponse<SendNote> = try{
            ApiResponse.Success(authorisedRestApiService.sendNote(params))
        }catch (e:Throwable){
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    /**
     * Signs the request eagerly at call time. combined_number takes phone_number when that key
     * exists, otherwise phone_code followed by mobile_number; a missing key there becomes the text
     * "null".
     */
    fun sendOtp(
        params: HashMap<String, Any>,
        aes_key: String,
        aes_iv: String,
        backupKey: Boolean,
    ): Flow<ApiResponse<*>> {

        // Encrypted signature of the current time, device and full phone number
        val signaturepayload =
            hashMapOf(
                "time" to encrypt(
                    Date().time.toString(),
                    aes_key,
                    aes_iv,backupKey
                ).first,
                "device_id" to eventLogger.getAdId(),
                "device_type" to "android",
                "combined_number" to if (params.containsKey("phone_number"))
                    (params["phone_number"])
                else (params["phone_code"].toString() + (params["mobile_number"].toString()))
            )
        val pair = encrypt(
            Gson().toJson(signaturepayload),
            aes_key, aes_iv,backupKey

        )
        // These writes go into the caller's own map, so the caller sees the signature fields
        // afterwards.
        params["signature_v1"]=pair.first
        params["is_backup_key"] = pair.second.toString()
        return flow {
            emit(ApiResponse.Loading)
            val result: ApiResponse<SendOtpResponse> = try {
                ApiResponse.Success(unAuthorisedRestApiService.sendOtp(params))
            }catch (e:Throwable){
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }

    }

}
