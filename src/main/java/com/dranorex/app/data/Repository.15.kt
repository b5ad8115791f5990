/*
 * Wraps calls to an authorised and an unauthorised REST service in cold flows that emit Loading,
 * then one Success or Error. The two upload methods turn their parameters into JSON and pass it
 * through encrypt. The first element of its result is sent as the signature_v1 part and the second
 * as is_backup_key, beside the file part. Failures, whether thrown or flagged by a false status,
 * go through parseErrorBody before being emitted. No service is called until a flow is collected.
 */
package com.dranorex.app.data

import com.google.gson.Gson
import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.api.UnAuthorisedRestApiService
import com.dranorex.app.data.model.ApiResponse
import com.dranorex.app.data.response.discover.AudioResponse
import com.dranorex.app.data.response.imageInappropriate.InappropriateImageResponse
import com.dranorex.app.data.response.login.VerifyOtpResponse
import com.dranorex.app.data.response.subscriptions.VerifyGooglePayment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import shared.app.utils.device.AppInfo
import java.io.File
import java.util.Date
import javax.inject.Inject

class Repository @Inject constructor(
    private val unAuthorisedRestApiService: UnAuthorisedRestApiService,
    private val authorisedRestApiService: AuthorisedRestApiService,
    private val appInfo: AppInfo
) {

	fun uploadAudio(
		audioFile: File,
		aes_key: String,
		aes_iv: String,
		backupKey: Boolean
	): Flow<ApiResponse<AudioResponse>> {
		val AES_KEY = aes_key
		val AES_IV = aes_iv

		// The timestamp and the multipart body are built when uploadAudio is called, not when the
		// flow is collected, so every collection of the returned flow sends the same encrypted
		// time and the same body.
		val params = hashMapOf(
			"time" to encrypt(
				Date().time.toString(),
				AES_KEY,
				AES_IV,
				backupKey
			).first,
			"device_id" to appInfo.getDeviceId(),
			"device_type" to "android",
			"audio_name" to audioFile.name
		)

		val requestBody: RequestBody = audioFile.asRequestBody("audio/*".toMediaType())
		val jsonParams = Gson().toJson(params)
		val encParam = encrypt(jsonParams, AES_KEY, AES_IV, backupKey)

		val builder: MultipartBody.Builder = MultipartBody.Builder()
		builder.apply {
			addFormDataPart("signature_v1", encParam.first)
			addFormDataPart("is_backup_key", encParam.second.toString())
			addFormDataPart("upload", audioFile.name, requestBody)
		}

		val body = builder.build()

		return flow {
			emit(ApiResponse.Loading)

			try {
				val uploadResponse = authorisedRestApiService.uploadAudio(body.parts)
				// A reply whose status is false counts as a failure: a generic throwable goes
				// through parseErrorBody, so the collector gets an Error just as it would for a
				// thrown exception.
				if (uploadResponse.status) {
					emit(ApiResponse.Success(uploadResponse))
				} else {
					val error = parseErrorBody(Throwable("Something went wrong"))
					emit(ApiResponse.Error(error))
				}
			} catch (throwable: Throwable) {
				val error = parseErrorBody(throwable)
				emit(ApiResponse.Error(error))
			}
		}

	}

	/**
	 * Everything runs on collection, and the image entry is removed from a copy of the caller's
	 * map, so every collection finds the File.
	 */
	fun uploadImage(
		imageUploadParams: HashMap<String, Any>,
		aes_key: String,
		aes_iv: String,
		backupKey: Boolean
	) = flow<ApiResponse<HashMap<String, Any>>> {
		val AES_KEY = aes_key
		val AES_IV = aes_iv

		val params = HashMap(imageUploadParams)
		// If the map has no IMAGE entry or holds something other than a File, this cast throws
		// before Loading is emitted and outside the try, so the exception reaches the collector
		// instead of an Error.
		val file = params[Constants.IMAGE] as File
		// Removing the entry keeps the File out of the encrypted JSON; the file is sent only as
		// its own form part.
		params.remove(Constants.IMAGE)

		val requestBody: RequestBody = file.asRequestBody("image/*".toMediaType())
		val jsonParams = Gson().toJson(params)
		val encParam = encrypt(jsonParams, AES_KEY, AES_IV, backupKey)

		val builder = MultipartBody.Builder().apply {
			addFormDataPart("signature_v1", encParam.first)
			addFormDataPart("is_backup_key", encParam.second.toString())
			addFormDataPart(Constants.IMAGE, file.name, requestBody)
		}

		emit(ApiResponse.Loading)

		try {
			val body = builder.build()
			val mainResponse = authorisedRestApiService.uploadImage(body.parts)
			if (mainResponse.status) {
				// The Success payload holds only the returned image and message, keyed by the same
				// constants the caller's map uses.
				val map = HashMap<String, Any>()
				map[Constants.IMAGE] = mainResponse.image
				map[Constants.MESSAGE] = mainResponse.message

				emit(ApiResponse.Success(map))
			} else {
				val error = parseErrorBody(Throwable("Something went wrong"))

				emit(ApiResponse.Error(error))
			}
		} catch (throwable: Throwable) {

			val error = parseErrorBody(throwable)

			emit(ApiResponse.Error(error))
		}
	}

	fun uploadPhotos(inappropriateImageResponse: InappropriateImageResponse) = flow {
		emit(ApiResponse.Loading)
		try {
			// Unlike the two uploads, this call and the two below have no status check, so any
			// response that arrives without throwing is emitted as Success.
			val body = authorisedRestApiService.postPhotos(inappropriateImageResponse)
			emit(ApiResponse.Success(body))
		} catch (throwable: Throwable) {
			val error = parseErrorBody(throwable)
			emit(ApiResponse.Error(error))
		}
	}

	fun verifyGooglePayment(params: HashMap<String, String>) = flow {
		emit(ApiResponse.Loading)
		try {
			val verifyGooglePayment = authorisedRestApiService.verifyGooglePayment(params)
			emit(ApiResponse.Success(verifyGooglePayment))
		} catch (throwable: Throwable) {
			val error = parseErrorBody(throwable)
			emit(ApiResponse.Error(error))
		}
	}

	fun verifyOtp(params: HashMap<String, String>) = flow {
		emit(ApiResponse.Loading)
		try {
			// verifyOtp is the only call here that goes through the unauthorised service.
			val verifyOtpResponse = unAuthorisedRestApiService.verifyOtp(params)
			emit(ApiResponse.Success(verifyOtpResponse))
		} catch (throwable: Throwable) {
			val error = parseErrorBody(throwable)
			emit(ApiResponse.Error(error))
		}
	}

}
