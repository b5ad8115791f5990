package com.brirafen.app.data

import android.util.Base64
import android.util.Log
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.api.UnAuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.applicationFields.ApplicationFields
import com.brirafen.app.data.response.home.ProfileResponse
import com.brirafen.app.data.response.pubnub.PubnubToken
import com.brirafen.app.data.response.subscriptions.CashFreeResponse
import java.util.HashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import resource.Failure
import resource.Loading
import app.chat.Resource
import resource.Success

class Repository @Inject constructor(
    private val unAuthorisedRestApiService: UnAuthorisedRestApiService,
    private val authorisedRestApiService: AuthorisedRestApiService,
) {
    /**
     * Key must be 16, 24 or 32 bytes and the IV 16 bytes once UTF-8 encoded, or init throws.
     * Multi-byte characters count per byte, not per character.
     */
    fun encrypt(plaintext: String, aes_key: String, aes_iv: String, parser: Boolean): Pair<String, Boolean> {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val secretKey = SecretKeySpec(aes_key.toByteArray(Charsets.UTF_8), "AES")
        val ivParameterSpec = IvParameterSpec(aes_iv.toByteArray(Charsets.UTF_8))
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)
        // PKCS5 padding always adds 1–16 bytes, so a 5-byte plaintext becomes 16 bytes of
        // ciphertext, and a 16-byte one becomes 32.
        val encryptedBytes: ByteArray = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        // DEFAULT wraps lines at 76 characters and adds a trailing newline, so 16 ciphertext bytes
        // give 24 Base64 characters plus a newline.
        val base64edText: String = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
        // The second element always equals parser.
        return if (parser) base64edText to parser else base64edText to false
    }

    /**
     * Emits Loading first, then exactly one Success or Error. Any failure, including a thrown
     * error body, becomes Error rather than propagating.
     */
    fun endTrivia(hashMap: HashMap<String,Any>) = flow {
        emit(ApiResponse.Loading)
        val workRequestResponse = try {
            val response = authorisedRestApiService.endTrivia(hashMap)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            Log.e("TAG", "endTrivia: "+e.message)
            ApiResponse.Error(e.parseErrorBody())
        }
        emit(workRequestResponse)
    }
    fun fetchProfile(ref: String) = flow {
        emit(ApiResponse.Loading)
        val workRequestResponse = try {
            val response: ProfileResponse = authorisedRestApiService.fetchProfile(ref)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(e.parseErrorBody())
        }
        emit(workRequestResponse)
    }

    fun fetchPubnubToken() = flow {
        emit(ApiResponse.Loading)
        try {
            val response: PubnubToken = authorisedRestApiService.fetchPubnubToken()
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(e.parseErrorBody()))
        }
    }




    /**
     * Uses the Resource wrappers instead of ApiResponse, so collectors must handle Loading,
     * Success and Failure.
     */
    fun getApplicationFields(): Flow<Resource<ApplicationFields?>> =
        flow {
            emit(Loading())
            try {
                val response: ApplicationFields = authorisedRestApiService.getApplicationFields()
                emit(
                    Success(response)
                )
            } catch (throwable: Throwable) {
                emit(
                    Failure(throwable)
                )
            }
        }

    fun getCashfreeOrderId(
       params: HashMap<String,String>
    ): Flow<ApiResponse<*>> = flow {
        emit(ApiResponse.Loading)
        val workRequestResponse = try {
            val response: CashFreeResponse = authorisedRestApiService.getCashfreeOrderId(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(e.parseErrorBody())
        }
        emit(workRequestResponse)
    }

    fun getChatMessages(hashMap: HashMap<String, Any> ): Flow<ApiResponse<*>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response: List<*> = authorisedRestApiService.getChatMessages(hashMap)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(e.parseErrorBody()))
        }
    }

}
