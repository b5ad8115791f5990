/*
 * Wraps the authorised REST calls and an audio download in cold flows, and AES-encrypts strings.
 * Each flow first emits Loading, then one Success or Error. The flows keep no shared state, so
 * they can be collected in any order. Errors are turned into Error items rather than being thrown
 * to the collector.
 */
package com.dranorex.app.data

import android.util.Base64
import android.util.Log
import com.dranorex.app.data.api.AuthorisedRestApiService
import com.dranorex.app.data.api.DownloaderService
import com.dranorex.app.data.model.ApiResponse
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody
import java.io.FileOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject

class Repository @Inject constructor(
    private val authorisedRestApiService: AuthorisedRestApiService,

    private val downloaderService: DownloaderService,

    ) {



   fun declineCall(params: HashMap<String, String>) = flow<ApiResponse<ResponseBody>> {

        // The flow is cold, so the request is sent only when the flow is collected, and again on
        // each new collection.
        emit(ApiResponse.Loading)
        try {

            val response = authorisedRestApiService.declineCall(params)
            emit(ApiResponse.Success(response))

        } catch (e: Throwable) {

            // Any Throwable from the call ends up as an Error item, so the flow completes normally
            // instead of failing.
            val errorMessage = parseErrorBody(e)

            emit(
                ApiResponse.Error(
                    errorMessage
                )
            )
        }
    }
    fun declineTriviaInvite(params: HashMap<String, String>) = flow<ApiResponse<ResponseBody>> {

        emit(ApiResponse.Loading)
        try {

            val response = authorisedRestApiService.declineTriviaInvite(params)
            emit(ApiResponse.Success(response))

        } catch (e: Throwable) {

            val errorMessage = parseErrorBody(e)
            Log.e("TAG", "declineTriviaInvite: ${errorMessage.message}")


            emit(
                ApiResponse.Error(
                    errorMessage
                )
            )
        }
    }

    fun deleteAccount(params: HashMap<String, String>) = flow<ApiResponse<ResponseBody>> {

        emit(ApiResponse.Loading)
        try {

            val response = authorisedRestApiService.deleteAccount(params)
            emit(ApiResponse.Success(response))

        } catch (e: Throwable) {

            val errorMessage = parseErrorBody(e)

            emit(
                ApiResponse.Error(
                    errorMessage
                )
            )
        }
    }



    // Streams the downloaded body into localFile and emits the file path on success.
    fun downloadAudio(audioUrl: String, localFile: String) = flow<ApiResponse<String>> {
        emit(ApiResponse.Loading)
        try {
            val response = downloaderService.downloadAudio(audioUrl)
            // A null body emits an Error, and no file is created.
            response.body()?.let { body ->
                val inputStream = body.source().inputStream()
                FileOutputStream(localFile).use { outputStream ->
                    val buffer = ByteArray(4096)
                    var bytesRead: Int

                    // read returns -1 only at end of stream. Each pass writes just bytesRead
                    // bytes, so a last chunk of 1000 bytes writes 1000, not 4096.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }

                    outputStream.flush()
                }
                inputStream.close()
                // Success carries the same path that was passed in, emitted after use has closed
                // the file.
                emit(ApiResponse.Success(localFile))
            } ?: emit(ApiResponse.Error(parseErrorBody(Throwable())))
        } catch (e: Throwable) {
            val errorMessage = parseErrorBody(Throwable())
            emit(ApiResponse.Error(errorMessage))
        }
    }



    fun encrypt(
        plaintext: String,
        aes_key: String,
        aes_iv: String,
        flag: Boolean
    ): Pair<String, Boolean> {
        // toByteArray uses UTF-8, so a 16-character ASCII key gives AES-128. The IV must come to
        // exactly 16 bytes, or init throws.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val secretKey = SecretKeySpec(aes_key.toByteArray(), "AES")
        val iv = IvParameterSpec(aes_iv.toByteArray())
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv)
        // PKCS5 padding rounds up to the next 16-byte block: a 5-byte plaintext gives 16 bytes,
        // and a 16-byte one gives 32.
        val encryptedBytes = cipher.doFinal(plaintext.toByteArray())
        // Base64.DEFAULT wraps long output and adds a trailing newline, so the result ends with a
        // line break.
        val encryptedValue = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
        // flag passes through unchanged alongside the ciphertext.
        return Pair(encryptedValue, flag)
    }
    /**
     * Unlike the other calls, params here may hold values of any type, not only strings.
     */
    fun endTrivia(params: HashMap<String, Any>) = flow<ApiResponse<ResponseBody>> {

        emit(ApiResponse.Loading)
        try {

            val response = authorisedRestApiService.endTrivia(params)
            emit(ApiResponse.Success(response))

        } catch (e: Throwable) {
            val errorMessage = parseErrorBody(e)
            Log.e("TAG", "endTrivia: ${errorMessage.message}")

            emit(
                ApiResponse.Error(
                    errorMessage
                )
            )
        }

    }
}
