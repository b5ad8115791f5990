/*
 * Uploads an image as a multipart request whose metadata is encrypted into a signature part,
 * emitting Loading and then a result built on the caller's map. The map's "file" entry gives the
 * image path. On a true status the first returned URL is stored under "photo", and otherwise the
 * server message is stored under "message". Any throwable ends the flow with Error.
 */
package com.dranorex.app.data

import com.google.gson.Gson
import com.dranorex.app.data.model.ApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.Date

fun Repository.uploadImageFlow(
    imageUploadParams: HashMap<String, Any>,
    aesKey: String,
    aesIv: String,
    isBackUp: Boolean
): Flow<ApiResponse<HashMap<String, Any>>> =
    flow {
        emit(ApiResponse.Loading)
        try {

            var file: File
            // An empty path string is thrown into the catch block below, so the flow emits Error
            // without calling the service.
            imageUploadParams["file"].toString().let {
                if (it.isEmpty()) throw Throwable("no image present") else file = File(it)
            }

            // time
            val time = encrypt(Date().time.toString(), aesKey, aesIv, isBackUp).first

            // hash map
            val valueMap = hashMapOf(
                "time" to time,
                "device_id" to appInfo.deviceId(),
                "device_type" to "android",
                "image_name" to file.name
            )

            // image
            val imageRequestBody = file.asRequestBody("image/*".toMediaType())

            // The second value of the encrypt pair is sent as the is_backup_key part beside the
            // ciphertext.
            val (encData, isKeyBackedUp) = encrypt(Gson().toJson(valueMap), aesKey, aesIv, isBackUp)
            val req: MultipartBody =
                MultipartBody.Builder()
                    .addFormDataPart("signature_v1", encData)
                    .addFormDataPart("is_backup_key", isKeyBackedUp.toString())
                    .addFormDataPart("upload", file.name, imageRequestBody)
                    .build()

            val imageUploadResponse = authorisedRestApiService.uploadImage(req.parts)

            if (imageUploadResponse["status"].asBoolean) {
                imageUploadParams["photo"] = imageUploadResponse["img_url"].asJsonArray[0].asString
            } else {
                imageUploadParams["message"] = imageUploadResponse["message"].asString ?: ""
            }

        } catch (e: Throwable) {
            val error = parseErrorBody(e)
            emit(ApiResponse.Error(error))
            // Returning here stops the Success emission below from following the Error.
            return@flow
        }
        // Success carries the same mutated map, so a false status still ends in Success, with
        // "message" set instead of "photo".
        emit(ApiResponse.Success(imageUploadParams))
    }
