/*
 * Uploads the local image whose path is stored under the file key, emitting Loading and then one
 * Success or Error. The metadata (encrypted time, device id, type "android" and file name) is
 * JSON-encoded, encrypted with the given key and IV, and sent as multipart fields next to the
 * image part. The server reply is written back into the caller's imageUploadParams map, and that
 * map is returned as the Success payload.
 */
package com.brirafen.app.data

import com.google.gson.Gson
import com.brirafen.app.data.model.ApiResponse
import kotlinx.coroutines.flow.FlowCollector
import java.io.File
import java.util.Date
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

suspend fun Repository.uploadImage(imageUploadParams: HashMap<String, Any>,
                                   aesKey: String,
                                   aesIv: String,
                                   isBackUp: Boolean,
                                   isImageCropped: Boolean,
                                   collector: FlowCollector<ApiResponse<*>>
) {
    collector.emit(ApiResponse.Loading)
    collector.emit(
        try {

            val kImageUrl = "file"
            // An empty path string skips the upload and throws "no image present", which the catch
            // below turns into an Error.
            imageUploadParams[kImageUrl]
                .toString()
                .takeIf { it.isNotEmpty() }
                ?.let { image_url ->
                    val file = File(image_url)
                    val dateTime = Date().time
                    // Only the cipher text of the current epoch-millisecond time is kept, as the
                    // time field, so the timestamp is encrypted twice: here, and again inside the
                    // whole payload.
                    val signature = encrypt(
                        dateTime.toString(),
                        aesKey,
                        aesIv,
                        isBackUp
                    ).first

                    val deviceId = eventLogger.deviceId()
                    val deviceType = "android"
                    val imageName = file.name

                    val map = hashMapOf(
                            "time" to signature,
                            "device_id" to deviceId,
                            "device_type" to deviceType,
                            "image_name" to imageName
                        )

                    val requestBodyMap = file.asRequestBody(
                        "image/*".toMediaType()
                    )

                    // The upload metadata is sent encrypted as the request signature
                    val json = Gson().toJson(map)
                    val encryptedPayload = encrypt(
                        json,
                        aesKey,
                        aesIv,
                        isBackUp
                    )
                    val multipartBodyBuilder = MultipartBody.Builder().apply {
                        addFormDataPart(
                            "signature_v1",
                            encryptedPayload.first
                        )
                        // The second value of the pair that encrypt returns is sent as text in
                        // is_backup_key, and the first value carries the encrypted metadata.
                        addFormDataPart(
                            "is_backup_key",
                            encryptedPayload.second.toString()
                        )
                        addFormDataPart(
                            "upload",
                            file.name,
                            requestBodyMap
                        )
                        addFormDataPart(
                            "is_cropped",
                            isImageCropped.toString()
                        )
                    }
                    val builtMultipartBody = multipartBodyBuilder.build()

                    val uploadResponse = authorisedRestApiService
                        .uploadImage(
                            builtMultipartBody.parts
                        )
                    // A true status stores the first img_url entry as photo. A missing status or
                    // img_url, or an empty array, throws and becomes an Error.
                    uploadResponse
                        .takeIf { it.get("status").asBoolean }
                        ?.let {
                            imageUploadParams["photo"] = it.get("img_url").asJsonArray
                                .let {
                                    it[0]
                                }
                                .let {
                                    it.asString
                                }
                        } ?: run {
                        // A false status still ends in Success, with the server message copied
                        // into the map, so callers tell the outcomes apart by whether photo or
                        // message is set.
                        imageUploadParams["message"] = uploadResponse
                            .get("message").asString ?: ""
                    }
                    ApiResponse.Success(
                        imageUploadParams
                    )
                }
                ?: throw Throwable("no image present")
        } catch (throwable: Throwable) {
            // Failures from encryption, the network call or response parsing all become an Error
            // through parseErrorBody.
            ApiResponse.Error(parseErrorBody(throwable))
        }
    )
}
