/*
 * Wraps REST calls in cold flows that emit Loading and then either Success with the service result
 * or Error built by parseErrorBody from any thrown Throwable. The calls through the unauthorised
 * service are signed first: a JSON map holding an encrypted timestamp and device details is
 * encrypted, and the result goes out as signature_v1 together with an is_backup_key flag. Signing
 * runs when the method is called, but the request runs only when the flow is collected, and again
 * on each collection.
 */
package com.dranorex.app.data

import android.util.Log
import com.google.gson.Gson
import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.api.UnAuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.model.Profile
import com.dranorex.app.data.response.home.ErrorResponse
import com.dranorex.app.data.response.home.SendNote
import com.dranorex.app.data.response.home.chat.FirstMessageRespondse
import com.dranorex.app.data.response.home.edit_profile.SaveProfileResponse
import com.dranorex.app.data.response.login.SendOtpResponse
import common.app.util.device.AppInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import l.m0
import java.util.Date

// This excerpt shows part of the class Repository: its flow-returning API calls for saving a
// profile and trivia results, sending chat messages, notes, login sessions and OTPs.
// Members used here, declared in other parts:
//   fun parseErrorBody(e: Throwable): ErrorResponse
//   fun encrypt(plaintext: String, aes_key: String, aes_iv: String, isBackupKey: Boolean): Pair<String, Boolean>
class Repository(
    private val unAuthorisedRestApiService: UnAuthorisedRestApiService,
    internal val authorisedRestApiService: AuthorisedRestApiService,
    internal val appInfo: AppInfo
) {

    /**
     * Changes the caller's params map by adding signature_v1 and is_backup_key, so the same map
     * should not be reused expecting its old contents.
     */
    fun sendOtp(params: HashMap<String, Any>, aes_key: String, aes_iv: String, isBackupKey: Boolean
    ): Flow<ApiResponse<SendOtpResponse>> {

        // A phone_number entry wins; otherwise code and number are joined as text, e.g. "91" and
        // "12345" give "9112345", and a missing key becomes "null" through toString.
        val combined_number = if (params.containsKey("phone_number")) {
            params["phone_number"]
        } else {
            params["phone_code"].toString() + params["mobile_number"].toString()
        }

        // The time value is encrypted on its own, so the signature holds ciphertext nested inside
        // the encrypted JSON.
        val json_params = hashMapOf(
            "time" to (encrypt((Date().time).toString(), aes_key, aes_iv, isBackupKey)).first,
            "device_id" to appInfo.deviceId(),
            "device_type" to "android",
            "combined_number" to combined_number
        )

        val json_string = Gson().toJson(json_params)
        val encryption = encrypt(json_string, aes_key, aes_iv, isBackupKey)
        params["signature_v1"] = encryption.first
        // The Boolean second half of encrypt's result is sent as the text "true" or "false".
        params["is_backup_key"] = encryption.second.toString()

        return flow {

            // Loading is emitted first, so collectors see it before any network result.
            emit(ApiResponse.Loading)

            try {
                val postSession = unAuthorisedRestApiService.sendOtp(params)
                emit(ApiResponse.Success(postSession))
            } catch (e: Throwable) {
                val error = parseErrorBody(e)
                emit(ApiResponse.Error(error))
            }
        }
    }
    fun sendChatMessage(params: HashMap<String, String>, isBackupKey: Boolean
    ): Flow<ApiResponse<FirstMessageRespondse>> {

        return flow {
            // Picks a bound method reference by the flag; emitAll forwards everything the chosen
            // flow emits, so this method adds no Loading of its own.
            val firstMessage = when (isBackupKey) {
                true -> this@Repository::sendFirstMsgBackupKey
                false -> this@Repository::sendFirstMsg
            }
            emitAll(firstMessage(params))
        }
    }

    fun sendLoginSession(aes_key: String, aes_iv: String, isBackupKey: Boolean
    ): Flow<ApiResponse<m0>> {

        // Signed like sendOtp but without combined_number; the timestamp is fixed when this method
        // is called, not when the flow is collected.
        val params = hashMapOf(
            "time" to (encrypt((Date().time).toString(), aes_key, aes_iv, isBackupKey)).first,
            "device_id" to appInfo.deviceId(),
            "device_type" to "android"
        )

        val json_string = Gson().toJson(params)
        val encryption = encrypt(json_string, aes_key, aes_iv, isBackupKey)

        return flow {

            emit(ApiResponse.Loading)

            // This map shadows the outer one, so the time and device fields reach the server only
            // inside signature_v1.
            val params = HashMap<String, String>()
        params["login_type"] = "phone_number"
        params["signature_v1"] = encryption.first
        params["is_backup_key"] = encryption.second.toString()
        try {
            val postSession = unAuthorisedRestApiService.postSession(params)
            emit(ApiResponse.Success(postSession))
        } catch (e: Throwable) {
            val error = parseErrorBody(e)
            emit(ApiResponse.Error(error))
        }
    }
    }
    /**
     * Uses the authorised service and sends the profile without any signing step.
     */
    fun saveSelfProfile(userProfile: Profile): Flow<ApiResponse<SaveProfileResponse>> {
        return flow {
            emit(ApiResponse.Loading)

            try {
                val saveProfile = authorisedRestApiService.saveSelfProfile(userProfile)
                emit(ApiResponse.Success(saveProfile))

            } catch (e: Throwable) {
                val error = parseErrorBody(e)
                emit(ApiResponse.Error(error))

            }
        }
    }

    fun saveTriviaResults(params: HashMap<String, Any>): Flow<ApiResponse<m0>> {
        return flow {
            emit(ApiResponse.Loading)

            try {
                val results = authorisedRestApiService.saveTriviaResults(params)
                emit(ApiResponse.Success(results))
            } catch (e: Throwable) {
                val error = parseErrorBody(e)
                // Logs the parsed error message under the tag "TAG" before emitting it, which the
                // other methods here do not do.
                Log.e("TAG", "saveTriviaResults: ${error.message}")

                emit(ApiResponse.Error(error))

            }
        }
    }
    fun sendNote(params: HashMap<String, Any>): Flow<ApiResponse<SendNote>> {

        return flow {
            emit(ApiResponse.Loading)
            try {
                // The params map is passed through unchanged, with no signature or extra fields
                // added.
                val note = authorisedRestApiService.sendNote(params)
                emit(ApiResponse.Success(note))
            } catch (e: Throwable) {
                val error = parseErrorBody(e)
                emit(ApiResponse.Error(error))
            }
        }
    }

}
