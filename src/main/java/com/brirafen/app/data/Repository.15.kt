package com.brirafen.app.data

import app.chat.AnalyticsManager
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.api.PreSignedApiService
import com.brirafen.app.data.api.UnAuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.response.imageInappropriate.InappropriateImageResponse
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.Date

class Repository(
    internal val eventLogger: AnalyticsManager,
    private val unAuthorisedRestApiService: UnAuthorisedRestApiService,
    internal val authorisedRestApiService: AuthorisedRestApiService,
) {

    fun uploadAudio(
        audioFile: File,
        aes_key: String,
        aes_iv: String,
        cbc: Boolean,
    ): Flow<ApiResponse<*>> {
        // This runs when uploadAudio is called, not when the flow is collected, so an exception
        // from encrypt propagates to the caller instead of being emitted as Error. The timestamp
        // is also fixed then, and every collection reuses it.
        val req = encrypt(
            Date().time.toString(),
            aes_key,
            aes_iv,
            cbc
        )
        val multipartTextMap = hashMapOf(
            "time" to req.first, "device_id" to eventLogger.getDeviceId(),
            "device_type" to "android", "audio_name" to audioFile.name
        )
        val mediaType = "audio/*".toMediaTypeOrNull()
        val audioBody = audioFile.asRequestBody(mediaType)
        val json = Gson().toJson(multipartTextMap)
        // The whole text payload is encrypted and sent as a single signature field
        val encryptedReq = encrypt(
            json,
            aes_key,
            aes_iv,
            cbc
        )
        val requestBody = MultipartBody.Builder().apply {
            addFormDataPart("signature_v1", encryptedReq.first)
            // The second value of the encrypt result is sent as text beside the signature.
            addFormDataPart("is_backup_key", "${encryptedReq.second}")
            // Only the text fields are encrypted. The audio bytes go as a plain file part under
            // the original file name.
            addFormDataPart("upload", audioFile.name, audioBody)
        }.build()
        // Cold flow: each collection emits Loading, then exactly one Success or Error, and repeats
        // the upload.
        return flow {
            emit(ApiResponse.Loading)
            val result = try {
                val response = authorisedRestApiService.uploadAudio(requestBody.parts)
                // An HTTP call that succeeds but returns status false still becomes Error.
                if (response.status) {
                    ApiResponse.Success(response)
                } else {
                    ApiResponse.Error(parseErrorBody(Throwable("Something went wrong")))
                }
            } catch (error: Throwable) {
                ApiResponse.Error(parseErrorBody(error))
            }
            emit(result)
        }
    }
    fun uploadImage(
        imageUploadParams: HashMap<String, Any>,
        aes_key: String,
        aes_iv: String,
        cbc: Boolean,
        zip: Boolean,
    ): Flow<ApiResponse<*>> = flow {
        emit(ApiResponse.Loading)
        // Unlike uploadAudio, encryption here is inside the try, so its failures are emitted as
        // Error.
        val result = try {
            val encryptedReq = encrypt(
                Gson().toJson(imageUploadParams),
                aes_key,
                aes_iv,
                cbc
            )
            val requestBody = MultipartBody.Builder().apply {
                addFormDataPart("signature_v1", encryptedReq.first)
                addFormDataPart("is_backup_key", "${encryptedReq.second}")
            }.build()
            // zip is passed outside the encrypted signature.
            val response = authorisedRestApiService.uploadImage(requestBody.parts, zip)
            ApiResponse.Success(response)
        } catch (error: Throwable) {
            ApiResponse.Error(parseErrorBody(error))
        }
        emit(result)
    }

    fun uploadPhotos(inappropriateImageResponse: InappropriateImageResponse,): Flow<ApiResponse<*>> {
        return flow {
            emit(ApiResponse.Loading)
            val result = try {
                val response = authorisedRestApiService.postPhotos(inappropriateImageResponse,)
                // Success is emitted without checking any status field in the response.
                ApiResponse.Success(response)
            } catch (error: Throwable) {
                ApiResponse.Error(parseErrorBody(error))
            }
            emit(result)
        }
    }

    /**
     * The call is not wrapped in a Flow or try, so callers must handle failures themselves.
     */
    suspend fun uploadToPreSignedUrl(
        url: String,
        image: RequestBody
    ) = PreSignedApiService.getClient().uploadToPreSignedURL(url, image)
    fun verifyGooglePayment(
        params: HashMap<String, String>,
    ): Flow<ApiResponse<*>> {
        return flow {
            emit(ApiResponse.Loading)
            val result = try {
                val response = authorisedRestApiService.verifyGooglePayment(params)
                ApiResponse.Success(response)
            } catch (error: Throwable) {
                ApiResponse.Error(parseErrorBody(error))
            }
            emit(result)
        }
    }

    fun verifyOtp(
        params: HashMap<String, String>,
    ): Flow<ApiResponse<*>> {
        return flow {
            emit(ApiResponse.Loading)
            val result = try {
                val response = unAuthorisedRestApiService.verifyOtp(params,)
                ApiResponse.Success(response)
            } catch (error: Throwable) {
                ApiResponse.Error(parseErrorBody(error))
            }
            emit(result)
        }
    }

    fun verifyVpaId(
        params: HashMap<String, String>,
    ): Flow<ApiResponse<*>> {
        return flow {
            emit(ApiResponse.Loading)
            try {
                val response = authorisedRestApiService.verifyVpa(params)
                emit(ApiResponse.Success(response))
            } catch (error: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(error)))
            }
        }
    }

}
