/*
 * Wraps each backend request in a cold Kotlin Flow for callers. Most functions emit
 * ApiResponse.Loading, call one method on the authorised or unauthorised REST service, then emit
 * ApiResponse.Success with the result or ApiResponse.Error built by parseErrorBody.
 * getCommunities, getSafetyTips, reUploadImageInappropriate, sendLoginSession and
 * updateFirebaseToken emit Resource values instead, and on failure they carry the raw Throwable.
 * Login, OTP and upload calls first build a signature: encrypt applies AES-CBC with a
 * caller-supplied key and IV to the current time and to a JSON payload, and sends the Base64 text
 * as signature_v1 together with is_backup_key. The class keeps no state between calls, and each
 * collection runs the request again, but maps and signatures built outside a flow block are fixed
 * when the function is called.
 */
package com.brirafen.app.data

import android.location.Location
import android.util.Base64
import android.util.Log
import app.chat.AnalyticsManager
import app.chat.AppInfo
import app.chat.AppUtils
import app.chat.Resource
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.api.DownloaderService
import com.brirafen.app.data.api.PreSignedApiService
import com.brirafen.app.data.api.UnAuthorisedRestApiService
import com.brirafen.app.data.model.ApiResponse
import com.brirafen.app.data.model.AppLaunchResponse
import com.brirafen.app.data.model.ErrorResponse
import com.brirafen.app.data.model.Profile
import com.brirafen.app.data.model.PurchaseList
import com.brirafen.app.data.model.PurchaseListHash
import com.brirafen.app.data.model.applicationFields.ApplicationFields
import com.brirafen.app.data.response.discover.Setting
import com.brirafen.app.data.response.home.BooleanResponse
import com.brirafen.app.data.response.home.ConnectProfile
import com.brirafen.app.data.response.home.OwnInfo
import com.brirafen.app.data.response.home.ProfileResponse
import com.brirafen.app.data.response.home.RecentPassResponse
import com.brirafen.app.data.response.home.SafetyTipResponse
import com.brirafen.app.data.response.home.SendNote
import com.brirafen.app.data.response.home.VideoCallResponse
import com.brirafen.app.data.response.home.chat.ActiveLinkedUsers
import com.brirafen.app.data.response.home.chat.Conversations
import com.brirafen.app.data.response.home.edit_profile.SaveProfileResponse
import com.brirafen.app.data.response.home.edit_profile.SelfProfileResponse
import com.brirafen.app.data.response.imageInappropriate.InappropriateImageResponse
import com.brirafen.app.data.response.login.PhoneCodeResponse
import com.brirafen.app.data.response.login.SendOtpResponse
import com.brirafen.app.data.response.onboarding.FormattedAddress
import com.brirafen.app.data.response.onboarding.UpdateProfileResponse
import com.brirafen.app.data.response.pubnub.PubnubToken
import com.brirafen.app.data.response.select.SelectListResponse
import com.brirafen.app.data.response.subscriptions.CashFreeResponse
import com.brirafen.app.data.response.subscriptions.PhonePeMandateResponse
import com.brirafen.app.data.response.subscriptions.SubscriptionAndNotesResponse
import com.brirafen.app.data.response.subscriptions.select.SelectSearchList
import com.brirafen.app.data.response.subscriptions.select.StateList
import com.brirafen.app.data.response.trivia.AcceptTriviaRequest
import com.brirafen.app.data.response.trivia.SendTriviaRequest
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonObject as JsonWrapper
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.HashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.io.use
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody as ApiEvent
import retrofit2.HttpException

/**
 * authorisedRestApiService handles most calls. unAuthorisedRestApiService is used only by
 * getPhoneCodes, sendLoginSession (postSession), sendOtp, updateAdjust and verifyOtp.
 * downloaderService is used only by downloadAudio. eventLogger supplies the device identifiers
 * placed in signatures.
 */
class Repository(
    private val appInfo: AppInfo,
    internal val eventLogger: AnalyticsManager,
    private val unAuthorisedRestApiService: UnAuthorisedRestApiService,
    internal val authorisedRestApiService: AuthorisedRestApiService,
    private val downloaderService: DownloaderService,
    ) {

    /**
     * Turns any failure into an ErrorResponse and records the exception with
     * AppUtils.recordException first. For an HttpException the server's error body is parsed as
     * ErrorResponse JSON. For any other throwable, errorBody is null, Gson returns null for a null
     * string, and the "Unknown Error" fallback is used. A timeout from the network layer therefore
     * ends as "Unknown Error", not as "Network Error".
     */
    internal fun parseErrorBody(e: Throwable): ErrorResponse {
        AppUtils.recordException(e)
        // let runs on a possibly null body, so an HTTP error with no body, or an empty body that
        // Gson reads as null, also falls through to the "Unknown Error" response. string()
        // consumes the body, so it can be read only once here.
        return try {
            (e as? HttpException)?.response()?.errorBody().let { errorBody ->
                Gson().fromJson(errorBody?.string(), ErrorResponse::class.java)
            } ?: ErrorResponse("Unknown Error", "An unknown error occurred", false)
        } catch (e: Exception) {
            // Reached when reading the body throws or Gson rejects it. For example, an HTML error
            // page fails JSON parsing and returns this response with its flag set to true, where
            // the unknown case above sets it to false.
            ErrorResponse(
                "Network Error",
                "Failed to fetch data from the server",
                true
            )
        }
    }

    /**
     * Nothing is sent until the flow is collected, and each new collector sends the acceptance
     * again. A collector sees Loading first, then exactly one Success or Error built from the
     * single try expression.
     */
    fun acceptInvite(params: HashMap<String, String>): Flow<ApiResponse<ResponseBody>> = flow {
        emit(ApiResponse.Loading) // Emit loading state first
        val result = try {
            val response = authorisedRestApiService.acceptInvite(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }
    /**
     * Extension form of parseErrorBody used by endTrivia, fetchProfile, fetchPubnubToken,
     * getCashfreeOrderId and getChatMessages. It gives the same result and also records the
     * exception.
     */
    private fun Throwable.parseErrorBody() = parseErrorBody(this)

    /**
     * Logs the failure message before mapping it. On success the data is an AcceptTriviaRequest,
     * the same type startAnotherRound produces.
     */
    fun acceptTriviaInvite(params: HashMap<String, String>): Flow<ApiResponse<AcceptTriviaRequest>> =
        flow {
            emit(ApiResponse.Loading) // Emit loading state first
            val result = try {
                val response = authorisedRestApiService.acceptTriviaInvite(params)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                Log.e("TAG", "acceptTriviaInvite: " + e.message)
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }

    /**
     * Sends no parameters and passes the raw Gson JsonObject through, so the caller reads its
     * fields.
     */
    fun activateAccount(): Flow<ApiResponse<JsonObject>> = flow {
        emit(ApiResponse.Loading)
        val result = try {
            val response = authorisedRestApiService.activateAccount()
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    /**
     * Passes params to appLaunch unchanged and emits the AppLaunchResponse as Success.
     */
    fun appLaunch(params: HashMap<String, String>): Flow<ApiResponse<AppLaunchResponse>> = flow {
        emit(ApiResponse.Loading) // Emit loading state first
        val response = try {
            ApiResponse.Success(authorisedRestApiService.appLaunch(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }

    /**
     * The Success and Error values are each emitted inside their own branch instead of from a
     * shared result, but a collector still receives Loading and then one outcome.
     */
    fun cancelMandatePayment(params: HashMap<String, String>): Flow<ApiResponse<BooleanResponse>> =
        flow {
            emit(ApiResponse.Loading)
            try {
                emit(ApiResponse.Success(authorisedRestApiService.cancelMandate(params)))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }




    // CHECK CHANNEL

    fun checkChannelStatus(channelName: String): Flow<ApiResponse<Boolean>> = flow {
        // Only the "status" field of the reply is read. If it is absent, get returns null and
        // asBoolean throws, which the catch turns into "Unknown Error". A JSON null also throws. A
        // numeric 1 is read through its text "1" and gives false.
        emit(ApiResponse.Loading)
        val result = try {
            val response = authorisedRestApiService.checkChannelStatus(channelName)
            ApiResponse.Success(response["status"].asBoolean)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    /**
     * Applies the same "status" reading as checkChannelStatus, but against the audio channel
     * endpoint.
     */
    fun checkAudioChannelStatus(channelName: String): Flow<ApiResponse<Boolean>> = flow {
        emit(ApiResponse.Loading)
        val result = try {
            val response = authorisedRestApiService.checkAudioChannelStatus(channelName)
            ApiResponse.Success(response["status"].asBoolean)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    //CONFIRM PAYMENT

    fun confirmCashfreePayment(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        // ApiEvent is the import alias for OkHttp's ResponseBody, so the Success value is the
        // unparsed reply body.
        emit(ApiResponse.Loading)
        val result = try {
            val response = authorisedRestApiService.confirmCashfreePayment(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    // CONNECT PROFILE

    fun connectProfile(params: HashMap<String, String>): Flow<ApiResponse<ConnectProfile>> = flow {
        // Sends params unchanged and emits the parsed ConnectProfile.
        emit(ApiResponse.Loading)
        val result = try {
            val response = authorisedRestApiService.connectProfile(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    //PHONEPE MANDATE

    fun createMandate(params: HashMap<String, Any>): Flow<ApiResponse<PhonePeMandateResponse>> = flow {
        // params is HashMap<String, Any>, so values of any type reach the service. The result uses
        // the same PhonePeMandateResponse type that checkMandateStatus returns.
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.createMandate(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    /**
     * Calls phonePeMandateStatus and parses the reply with the same type as createMandate, so a
     * caller can create a mandate and then poll it with the same handling.
     */
    fun checkMandateStatus(params: HashMap<String, Any>): Flow<ApiResponse<PhonePeMandateResponse>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.phonePeMandateStatus(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }



    /**
     * Sends no parameters. The explicit ApiResponse<ResponseBody> type makes both branches match
     * the declared flow element type.
     */
    fun deactivateAccount(): Flow<ApiResponse<ResponseBody>> {
        return flow {
            emit(ApiResponse.Loading)
            val result: ApiResponse<ResponseBody> = try {
                val response = authorisedRestApiService.deactivateAccount()
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }
    }

    /**
     * Targets the audio endpoint, declineAudioCall; declineCall below targets a different endpoint
     * with the same kind of params.
     */
    fun declineAudioCall(params: HashMap<String, String>): Flow<ApiResponse<ResponseBody>> {
        return flow {
            emit(ApiResponse.Loading)
            val result: ApiResponse<ResponseBody> = try {
                val response = authorisedRestApiService.declineAudioCall(params)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }
    }


    /**
     * Emits the raw ResponseBody of declineCall as Success.
     */
    fun declineCall(params: HashMap<String, String>): Flow<ApiResponse<ResponseBody>> {
        return flow {
            emit(ApiResponse.Loading)
            val result: ApiResponse<ResponseBody> = try {
                val response = authorisedRestApiService.declineCall(params)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }
    }

    /**
     * Logs the failure message under the "TAG" tag before building the Error value.
     */
    fun declineTriviaInvite(params: HashMap<String, String>): Flow<ApiResponse<ResponseBody>> {
        return flow {
            emit(ApiResponse.Loading)
            val result: ApiResponse<ResponseBody> = try {
                val response = authorisedRestApiService.declineTriviaInvite(params)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                Log.e("TAG", "declineTriviaInvite: ${e.message}")
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }
    }

    /**
     * Sends params to deleteAccount unchanged and emits the raw body.
     */
    fun deleteAccount(params: HashMap<String, String>): Flow<ApiResponse<ResponseBody>> {
        return flow {
            emit(ApiResponse.Loading)
            val result: ApiResponse<ResponseBody> = try {
                val response = authorisedRestApiService.deleteAccount(params)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }
    }

    /**
     * Downloads through downloaderService rather than the REST services, streams the body into
     * localFile, and on success emits the same path it was given.
     */
    fun downloadAudio(audioUrl: String, localFile: String): Flow<ApiResponse<String>> {
        return flow {
            emit(ApiResponse.Loading)
            val result: ApiResponse<String> = try {
                val response = downloaderService.downloadAudio(audioUrl)
                // For a non-2xx reply, Retrofit's body() is null. Without this throw, the flow
                // would report Success with nothing written. With it, the server's error body
                // reaches parseErrorBody like any other HTTP failure.
                if (!response.isSuccessful) throw HttpException(response)
                // Copy the response body to the local file; nothing is written when the body is missing
                response.body()?.let { body ->
                    val input = body.byteStream()
                    // Opening the stream truncates any existing file at that path. A missing
                    // parent directory throws FileNotFoundException, which is not an HttpException
                    // and so ends as "Unknown Error". use closes the output even when a write
                    // throws.
                    FileOutputStream(localFile).use { output ->
                        val buffer = ByteArray(4096)
                        var bytesRead: Int
                        // read returns -1 at end of stream, and only bytesRead bytes are written
                        // each pass. A 10,000-byte reply typically arrives as 4096, 4096 and 1808
                        // bytes.
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                        }
                        output.flush()

                    }
                    // Closed separately because use covers only the output stream.
                    input.close()
                }
                ApiResponse.Success(localFile)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }
    }



    /**
     * Encrypts with AES in CBC mode with PKCS5 padding. The key and IV are the UTF-8 bytes of the
     * given strings, so the key must encode to 16, 24 or 32 bytes and the IV to exactly 16,
     * otherwise init throws. A 13-character millisecond time pads to one 16-byte block, which
     * gives 24 Base64 characters. A 16-byte input gains a full padding block, which gives 32 bytes
     * and 44 characters.
     */
    fun encrypt(plaintext: String, aes_key: String, aes_iv: String, parser: Boolean): Pair<String, Boolean> {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val secretKey = SecretKeySpec(aes_key.toByteArray(Charsets.UTF_8), "AES")
        val ivParameterSpec = IvParameterSpec(aes_iv.toByteArray(Charsets.UTF_8))
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)
        val encryptedBytes: ByteArray = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        // Base64.DEFAULT wraps long output into lines and ends it with a line break, so the text
        // carries newline characters.
        val base64edText: String = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
        // Both branches make the second element equal to parser: true gives (text, true) and false
        // gives (text, false). Callers send that value as is_backup_key.
        return if (parser) base64edText to parser else base64edText to false
    }

    /**
     * The element type is inferred from the branches. Failures are logged and then mapped through
     * the Throwable.parseErrorBody extension.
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
    /**
     * Passes ref straight to fetchProfile. The local type pins the Success data to
     * ProfileResponse.
     */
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

    /**
     * Takes no arguments and emits the parsed PubnubToken. Each collection requests a new token.
     */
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
     * The declared Success type is nullable, although the value from getApplicationFields is typed
     * non-null here.
     */
    fun getApplicationFields(): Flow<ApiResponse<ApplicationFields?>> =
        flow {
            emit(ApiResponse.Loading)
            try {
                val response: ApplicationFields = authorisedRestApiService.getApplicationFields()
                emit(
                    ApiResponse.Success(response)
                )
            } catch (throwable: Throwable) {
                emit(
                    ApiResponse.Error(parseErrorBody(throwable))
                )
            }
        }

    /**
     * Declared as Flow<ApiResponse<*>>, so a collector gets Success data typed only as Any? and
     * must check for CashFreeResponse itself.
     */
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

    /**
     * The reply is typed List<*>, so the element type is left to the collector.
     */
    fun getChatMessages(hashMap: HashMap<String, Any> ): Flow<ApiResponse<*>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response: List<*> = authorisedRestApiService.getChatMessages(hashMap)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(e.parseErrorBody()))
        }
    }




    /**
     * Coordinates become decimal strings when this function is called; for example, latitude 12.5
     * is sent as "12.5". The flow captures that map, so collecting it again sends the same
     * position, not a newer one.
     */
    fun getFormattedLocation(location: Location) =
        hashMapOf(
            "latitude" to "${location.latitude}",
            "longitude" to "${location.longitude}"
        ).let { params ->
            flow {
                emit(ApiResponse.Loading)
                try {
                    val apiResponse = authorisedRestApiService.getFormattedLocation(params)
                    emit(ApiResponse.Success(apiResponse))
                } catch (e: Throwable) {
                    emit(ApiResponse.Error(parseErrorBody(e)))
                }
            }
        }

    /**
     * Sends params unchanged and emits whatever getLikesList returns.
     */
    fun getLikesList(params: HashMap<String, String>) =
        flow {
            emit(ApiResponse.Loading)
            try {
                val apiResponse = authorisedRestApiService.getLikesList(params)
                emit(ApiResponse.Success(apiResponse))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }

    /**
     * Emits Resource(null, 1) before the call and Resource(data, 2) after it. Failures become
     * Resource(e) without parseErrorBody, so they are not recorded through AppUtils.
     */
    fun getCommunities(params: HashMap<String, String>)=
        flow {
            emit(Resource(null, 1))
            try {
                val apiResponse = authorisedRestApiService.getCommunities(params)
                emit(Resource(apiResponse, 2))
            } catch (e: Throwable) {
                Log.e("TAG", "getCombinedMatches: ${e.message}")
                emit(Resource(e))
            }
        }

    /**
     * Emits Loading, then the combined matches reply or the parsed error.
     */
    fun getCombinedMatches(params: HashMap<String, String>) =
        flow {
            emit(ApiResponse.Loading)
            try {
                val apiResponse = authorisedRestApiService.getCombinedMatches(params)
                emit(ApiResponse.Success(apiResponse))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }

    /**
     * Takes no arguments. It pairs with markInvitesAndLikesSeen, which uses a separate endpoint.
     */
    fun getInvitesAndLikesList() =
        flow {
            emit(ApiResponse.Loading)
            try {
                val apiResponse = authorisedRestApiService.getInvitesAndLikesList()
                emit(ApiResponse.Success(apiResponse))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }

    /**
     * Emits only the "firebase_token" field as a String. A missing key makes asString throw on
     * null, which ends as "Unknown Error", and a numeric value is returned as its text.
     */
    fun getFirebaseAuthToken() =
        flow {
            emit(ApiResponse.Loading)
            try {
                val apiResponse = authorisedRestApiService.getFirebaseToken()
                emit(ApiResponse.Success(apiResponse["firebase_token"].asString))
            } catch (e: Throwable) {
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }

    /**
     * The try expression is the argument to emit, so exactly one Success or Error follows Loading.
     */
    fun getLinkedConnections(params: HashMap<String, String>): Flow<ApiResponse<ActiveLinkedUsers>> {
        return flow {
            emit(ApiResponse.Loading)
            emit(
                try {
                    ApiResponse.Success(authorisedRestApiService.getLinkedConnection(params))
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }
    /**
     * Same single-outcome shape as getLinkedConnections; the data is a Conversations object.
     */
    fun getMatches(params: HashMap<String, String>): Flow<ApiResponse<Conversations>> {
        return flow {
            emit(ApiResponse.Loading)
            emit(
                try {
                    ApiResponse.Success(authorisedRestApiService.getMatches(params))
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }
    /**
     * Takes no parameters and emits the parsed OwnInfo.
     */
    fun getOwnInfo(): Flow<ApiResponse<OwnInfo>> {
        return flow {
            emit(ApiResponse.Loading)
            emit(
                try {
                    ApiResponse.Success(authorisedRestApiService.getOwnInfo())
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }
    /**
     * Produces RecentPassResponse, the same type getRequestedUsers uses, so both lists can share
     * display code.
     */
    fun getPassedUsers(params: HashMap<String, String>): Flow<ApiResponse<RecentPassResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            emit(
                try {
                    ApiResponse.Success(authorisedRestApiService.getPassedUsers(params))
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }
    /**
     * Uses the unauthorised service and sends no parameters.
     */
    fun getPhoneCodes(): Flow<ApiResponse<PhoneCodeResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            emit(
                try {
                    ApiResponse.Success(unAuthorisedRestApiService.getPhoneCodes())
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }
    /**
     * Fetches InappropriateImageResponse, the same type uploadPhotos later sends back through
     * postPhotos.
     */
    fun getPhotos(): Flow<ApiResponse<InappropriateImageResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            emit(
                try {
                    ApiResponse.Success(authorisedRestApiService.getPhotos())
                } catch (exception: Throwable) {
                    ApiResponse.Error(parseErrorBody(exception))
                }
            )
        }
    }

    // Wraps the authorised API calls in flows that first emit a loading value and
    // then a success or error value.

    fun getPreSignedUrl(type: Boolean): Flow<ApiResponse<*>> = flow {
        // The Boolean is passed to getPreassignedUrl unchanged. Failures are logged with their
        // localized message before the Error is emitted.
        emit(ApiResponse.Loading)
        try {

            emit(ApiResponse.Success(type.let { authorisedRestApiService.getPreassignedUrl(it) }))
        } catch (throwable: Throwable) {
            val errorResponse = parseErrorBody(throwable)
            Log.e("getPreSignedUrl", "Error occurred: ${throwable.localizedMessage}")
            emit(ApiResponse.Error(errorResponse))
        }
    }


    fun getProfiles(isPermission :Boolean,statusArray : HashMap<String,Any>): Flow<ApiResponse<*>> {

        // Built once per call. For example, isPermission true sends {"paginate_list": "1"}
        // alongside statusArray as a separate argument, and false sends "0".
        val paginate = if(isPermission) hashMapOf("paginate_list" to "1") else hashMapOf("paginate_list" to "0")

        return flow {
            emit(ApiResponse.Loading) // Start with loading state
            val apiResponse: ApiResponse<*> = try {
                // Both maps go to the service together. The Success data is typed only through the
                // star projection.
                val response = authorisedRestApiService.getProfiles(paginate,statusArray)
                ApiResponse.Success(response)
            } catch (throwable: Throwable) {
                val errorResponse = parseErrorBody(throwable)
                ApiResponse.Error(errorResponse)
            }
            emit(apiResponse) // Emit the success or error state
        }
    }


    /**
     * Same request shape as getPassedUsers, against the requested-users endpoint.
     */
    fun getRequestedUsers(params: HashMap<String,String>): Flow<ApiResponse<RecentPassResponse>> {
        return flow {
            emit(ApiResponse.Loading) // Start with loading state
            val apiResponse: ApiResponse<RecentPassResponse> = try {
                val response = authorisedRestApiService.getRequestedUsers(params)
                ApiResponse.Success(response)
            } catch (throwable: Throwable) {
                val errorResponse = parseErrorBody(throwable)
                ApiResponse.Error(errorResponse)
            }
            emit(apiResponse) // Emit the success or error state
        }
    }


    /**
     * Resource-based like getCommunities: (null, 1), then (data, 2) or the raw throwable, with
     * nothing recorded on failure.
     */
    fun getSafetyTips(): Flow<Resource<SafetyTipResponse>> {
        return flow {
            emit(Resource(null, 1))
            val apiResponse = try {
                val safetyTipResponse = authorisedRestApiService.getSafetyTips()
                Resource(safetyTipResponse, 2)
            } catch (throwable: Throwable) {
                Resource(throwable)
            }
            emit(apiResponse)
        }
    }

    /**
     * Accepts any value types in params. The Success data is declared nullable.
     */
    fun getSelectList(params: HashMap<String,Any>): Flow<ApiResponse<SelectListResponse?>> {
        return flow {
            emit(ApiResponse.Loading)
            val apiResponse: ApiResponse<SelectListResponse?> = try {
                val response = authorisedRestApiService.getSelectList(params)
                ApiResponse.Success(response)
            } catch (throwable: Throwable) {
                val errorResponse = parseErrorBody(throwable)
                ApiResponse.Error(errorResponse)
            }
            emit(apiResponse)
        }
    }

    /**
     * Takes no arguments and emits the parsed SelectSearchList.
     */
    fun getSelectSearchList(): Flow<ApiResponse<SelectSearchList>> {
        return flow {
            emit(ApiResponse.Loading)
            val apiResponse: ApiResponse<SelectSearchList> = try {
                ApiResponse.Success(authorisedRestApiService.getSelectSearchList())
            } catch (throwable: Throwable) {
                val errorResponse = parseErrorBody(throwable)
                ApiResponse.Error(errorResponse)
            }
            emit(apiResponse)
        }
    }




    /**
     * Logs the failure message before mapping it with parseErrorBody.
     */
    fun getSubscriptionAndNote(params: HashMap<String, String>): Flow<ApiResponse<SubscriptionAndNotesResponse>> =
        flow {
            emit(ApiResponse.Loading)

            try {
                val res = authorisedRestApiService.getSubscriptionAndNotes(params)
                emit(ApiResponse.Success(res))
            } catch (e: Throwable) {
                Log.e("TAG", "getSubscriptionAndNote: ${e.message}")
                emit(ApiResponse.Error(parseErrorBody(e)))
            }
        }

    /**
     * Sends params to leaveChannel and emits the raw reply body.
     */
    fun leaveChannel(params: HashMap<String, String>): Flow<ApiResponse<ResponseBody>> = flow {
        emit(ApiResponse.Loading)

        try {
            val res = authorisedRestApiService.leaveChannel(params)

            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    /**
     * Same shape as leaveChannel, against the audio channel endpoint.
     */
    fun leaveAudioChannel(params: HashMap<String, String>): Flow<ApiResponse<ResponseBody>> = flow {
        emit(ApiResponse.Loading)

        try {
            val res = authorisedRestApiService.leaveAudioChannel(params)
            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    /**
     * Declared with Any, so the Success data has no specific type.
     */
    fun getVerified(params: HashMap<String, Any>): Flow<ApiResponse<Any>> = flow {
        emit(ApiResponse.Loading)

        try {
            val res = authorisedRestApiService.getVerified(params)
            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    /**
     * Takes no parameters and emits the user's SelfProfileResponse. saveSelfProfile sends a
     * Profile back.
     */
    fun getSelfProfile(): Flow<ApiResponse<SelfProfileResponse>> = flow {
        emit(ApiResponse.Loading)

        try {
            val res = authorisedRestApiService.getSelfProfile()
            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {
            Log.e("TAG", "getCombinedMatches: ${e.message}")
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    /**
     * Sends countryId as an Int and emits the StateList for that country.
     */
    fun getStateList(countryId: Int): Flow<ApiResponse<StateList>> = flow {
        emit(ApiResponse.Loading)
        try {

            val res = authorisedRestApiService.getStateList(countryId)
            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }


    }

    /**
     * Emits the Setting reply, declared nullable in the Success type.
     */
    fun getUserSettings(): Flow<ApiResponse<Setting?>> = flow {
        emit(ApiResponse.Loading)

        try {
            val res = authorisedRestApiService.getUserSettings()
            emit(ApiResponse.Success(res))
        } catch (e: Throwable) {

            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }


    // Flow-returning calls that send a request to the API and emit loading, success or error states.





    fun logout(): Flow<ApiResponse<ApiEvent>> = flow {
        // Takes no parameters and emits the raw reply body from logout.
        emit(ApiResponse.Loading)
        val response = try {
            ApiResponse.Success(authorisedRestApiService.logout())
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }





    /**
     * Takes no parameters. The Success value is the unparsed body.
     */
    fun logLaunch(): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        // The success state is emitted inside the try, so a failure while emitting it is reported as an error.
        try {
            val response = authorisedRestApiService.logLaunch()
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    /**
     * Takes no parameters. markChatRead below marks a single conversation by its refId.
     */
    fun markAllChatSeen(): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val response = try {
            ApiResponse.Success(authorisedRestApiService.markAllChatSeen())
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }

    /**
     * Marks invites and likes as seen on the server, with no parameters sent.
     */
    fun markInvitesAndLikesSeen(): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val response = try {
            ApiResponse.Success(authorisedRestApiService.markInvitesAndLikesSeen())
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }

    /**
     * Sends only refId and emits the raw reply body.
     */
    fun markChatRead(refId: String): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val response = try {
            ApiResponse.Success(authorisedRestApiService.markChatRead(refId))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }

    /**
     * params is HashMap<String, Any>, matching unlikeChat, so both reactions can be built from the
     * same map shape.
     */
    fun likeChat(params: HashMap<String, Any>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val response = try {
            ApiResponse.Success(authorisedRestApiService.likeChat(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }

    /**
     * Sends String params to likeBackProfile and emits the raw body.
     */
    fun likeBackProfile(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val response = try {
            ApiResponse.Success(authorisedRestApiService.likeBackProfile(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(response)
    }





    // Each call emits a loading state first, then the result of the authorised API call
    // or the error it failed with.

     fun passInvite(params: HashMap<String, String>) = flow {
        // The return type is inferred from the service's passInvite result.
        emit(ApiResponse.Loading)
        emit(try {
            ApiResponse.Success(authorisedRestApiService.passInvite(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        })
    }


    /**
     * Same one-outcome shape as passInvite, against passProfile.
     */
    fun passProfile(params: HashMap<String, String>) = flow {
        emit(ApiResponse.Loading)
        emit(try {
            ApiResponse.Success(authorisedRestApiService.passProfile(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        })
    }

    /**
     * Emits Resource rather than ApiResponse, so collectors must read this flow's states
     * differently from the other calls.
     */
    fun reUploadImageInappropriate()  = flow {
        // Failures are passed as Resource(e) without parseErrorBody.
        emit(Resource(null, 1))
        emit(try {
            val response= authorisedRestApiService.reUploadImageInappropriate("params")
            Resource(response, 2)
        }catch (e:Throwable){
            Resource(e)
        })
    }

    /**
     * Sends params to reportBlockProfile unchanged and emits the result.
     */
    fun reportBlockProfile(params: HashMap<String, String>) = flow {
        emit(ApiResponse.Loading)
        emit(try {
            ApiResponse.Success(authorisedRestApiService.reportBlockProfile(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        })
    }

    /**
     * Calls resetSetting with no arguments.
     */
    fun resetPreferences() = flow {
        emit(ApiResponse.Loading)
        emit(try {
            ApiResponse.Success(authorisedRestApiService.resetSetting())
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        })
    }

    /**
     * The list is wrapped as the data field of a PurchaseList inside the try. An empty list is
     * still sent.
     */
    fun restorePurchase(purchases: List<PurchaseListHash>) = flow {
        emit(ApiResponse.Loading)
        emit(try {
            val params = PurchaseList(data = purchases)
            ApiResponse.Success(authorisedRestApiService.restoreSubscription(params))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        })
    }


    /**
     * Sends the whole Profile object. The Success data is SaveProfileResponse, exposed through a
     * star projection.
     */
    fun saveSelfProfile(userProfile: Profile): Flow<ApiResponse<*>> = flow {
        emit(ApiResponse.Loading)
        val result: ApiResponse<SaveProfileResponse> = try {
            ApiResponse.Success(authorisedRestApiService.saveSelfProfile(userProfile))
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    /**
     * Logs the failure message, then emits the parsed error.
     */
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

    /**
     * Sends params to sendChatMessage unchanged. The Success data is exposed through a star
     * projection.
     */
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
     * The signature is built when this function is called, not when the flow is collected, so the
     * encrypted time is the call time and every collection resends the same signature. An
     * exception from encrypt, such as a key of the wrong length, is thrown to the caller directly
     * instead of arriving as a Resource.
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
        // The time was already encrypted once on its own. Here the whole JSON map containing it,
        // together with the device fields, is encrypted again.
        val pair = encrypt(
            Gson().toJson(signaturepayload),
            aes_key, aes_iv, backupKey

        )
        // is_backup_key is the Boolean's text, "true" or "false", as returned by encrypt.
        val qparams = HashMap<String, String>().apply {
            put("login_type", "phone_number")
            put("signature_v1", pair.first)
            put("is_backup_key", pair.second.toString())

        }
        return flow {
            emit(Resource(null, 1))
            val result: Resource<ApiEvent> = try {
                // The request goes to postSession on the unauthorised service. The surrounding run
                // only supplies a receiver that the call does not use.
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

    /**
     * Sends params to sendNote and emits the parsed SendNote.
     */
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
     * The signature is built at call time. It uses phone_number when that key is present;
     * otherwise it joins phone_code and mobile_number as text. For example, 91 and 12345 give
     * "9112345", and a missing part becomes the text "null". As in sendLoginSession, an exception
     * from encrypt reaches the caller directly.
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
        // The JSON of the time, device fields and combined number is encrypted as a whole.
        val pair = encrypt(
            Gson().toJson(signaturepayload),
            aes_key, aes_iv,backupKey

        )
        // These writes change the caller's own map. Calling sendOtp again with the same map
        // overwrites both keys.
        params["signature_v1"]=pair.first
        params["is_backup_key"] = pair.second.toString()
        return flow {
            emit(ApiResponse.Loading)
            val result: ApiResponse<SendOtpResponse> = try {
                // The mutated params, now holding the signature, are sent to the unauthorised
                // sendOtp endpoint.
                ApiResponse.Success(unAuthorisedRestApiService.sendOtp(params))
            }catch (e:Throwable){
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }

    }



    /**
     * Sends only the conversation id. Failures are logged before being mapped.
     */
    fun sendTriviaInvite(conversationId: Int): Flow<ApiResponse<SendTriviaRequest>> {
        return flow {
            emit(ApiResponse.Loading)
            val response = try {
                val response = authorisedRestApiService.sendTriviaInvite(conversationId)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                Log.e("TAG", "sendTriviaInvite: ${e.message}")
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }

    /**
     * Reuses AcceptTriviaRequest as its Success type, the same type acceptTriviaInvite returns.
     */
    fun startAnotherRound(conversationId: Int): Flow<ApiResponse<AcceptTriviaRequest>> {
        return flow {
            emit(ApiResponse.Loading)
            val response = try {
                val response = authorisedRestApiService.startAnotherRound(conversationId)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                Log.e("TAG", "startAnotherRound: ${e.message}")
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }

    /**
     * Shares VideoCallResponse with startVideoCall, so both call types are read the same way.
     */
    fun startAudioCall(params:HashMap<String,String>): Flow<ApiResponse<VideoCallResponse>>{
        return flow {
            emit(ApiResponse.Loading)
            val response = try {
                val response = authorisedRestApiService.startAudioCall(params)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }


    /**
     * Sends params to startVideoCall unchanged.
     */
    fun startVideoCall(params: HashMap<String, String>): Flow<ApiResponse<VideoCallResponse>> {
        return flow {
            emit(ApiResponse.Loading)
            val response = try {
                val response = authorisedRestApiService.startVideoCall(params)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }

    /**
     * Sends only the conversation id. The raw reply body is the Success value.
     */
    fun toggleAudioCall(conversationId:Int):Flow<ApiResponse<ApiEvent>>{
        return flow {
            emit(ApiResponse.Loading)
            val response = try {
                val response = authorisedRestApiService.toggleAudioCall(conversationId)
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }

    /**
     * Takes no parameters. Failures are logged under "hideName" before being mapped.
     */
    fun toggleHideFirstName():Flow<ApiResponse<ApiEvent>>{
        return flow {
            emit(ApiResponse.Loading)
            val response = try {
                val response = authorisedRestApiService.toggleHideFirstName()
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                Log.e("TAG", "hideName: ${e.message}")
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(response)
        }
    }



    // --- Competitor Flow ---

    fun updateCompetitorAppInfo(params: HashMap<String, Any>): Flow<ApiResponse<ApiEvent>> = flow {
        // Emits from inside each branch. params accepts values of any type.
        emit(ApiResponse.Loading)
        try {
            val response = authorisedRestApiService.updateCompetitorAppInfo(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }

    /**
     * Sends params to updateDisplayPopupState and emits the raw body.
     */
    fun updateDisplayPopupState(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val result: ApiResponse<ApiEvent> = try {
            val response = authorisedRestApiService.updateDisplayPopupState(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    // --- Video Call ---

    fun toggleVideoCall(conversationId: Int): Flow<ApiResponse<ApiEvent>> = flow {
        // Calls the service's toggleVideo with the conversation id.
        emit(ApiResponse.Loading)
        val result: ApiResponse<ApiEvent> = try {
            val response = authorisedRestApiService.toggleVideo(conversationId)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    // --- Chat Reactions & Interaction ---

    fun unlikeChat(params: HashMap<String, Any>): Flow<ApiResponse<ApiEvent>> = flow {
        // Sends the same map shape as likeChat to the unlike endpoint.
        emit(ApiResponse.Loading)
        val result: ApiResponse<ApiEvent> = try {
            val response = authorisedRestApiService.unlikeChat(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    /**
     * Sends params to unmatchProfile and emits the raw body.
     */
    fun unmatchProfile(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        val result: ApiResponse<ApiEvent> = try {
            val response = authorisedRestApiService.unmatchProfile(params)
            ApiResponse.Success(response)
        } catch (e: Throwable) {
            ApiResponse.Error(parseErrorBody(e))
        }
        emit(result)
    }

    /**
     * Uses the unauthorised service, unlike the neighbouring update calls.
     */
    fun updateAdjust(params: HashMap<String, String>): Flow<ApiResponse<ApiEvent>> = flow {
        emit(ApiResponse.Loading)
        try {
            val response = unAuthorisedRestApiService.updateAdjust(params)
            emit(ApiResponse.Success(response))
        } catch (e: Throwable) {
            emit(ApiResponse.Error(parseErrorBody(e)))
        }
    }


    /**
     * JsonWrapper is the import alias for Gson's JsonObject. result is assigned on both paths
     * before the single emit.
     */
    fun updateEditProfileInfo(params: HashMap<String, Any>) = flow {
        var result: ApiResponse<JsonWrapper?>
        emit(ApiResponse.Loading)
        try {
            result = authorisedRestApiService.updateEditProfileInfo(params).let {
                ApiResponse.Success(it)
            }
        } catch (ex: Throwable) {
            result = ApiResponse.Error(parseErrorBody(ex))
        }
        emit(result)
    }

    /**
     * The Resource(null, 1) value is emitted first, then replaced by (data, 2) or the raw
     * throwable.
     */
    fun updateFirebaseToken(params: HashMap<String, String>): Flow<Resource<ApiEvent?>> {
        return flow {
            var result: Resource<ApiEvent?> = Resource(null, 1)
            emit(result)
            try {
                result = Resource(authorisedRestApiService.updateFirebaseToken(params), 2)
            } catch (ex: Throwable) {
                Log.e("TAG", "getCombinedMatches: ${ex.message}")
                result = Resource(ex)
            }
            emit(result)
        }
    }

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
                    // The map built at call time is reused on every collection. The reply is
                    // parsed as a FormattedAddress.
                    result = authorisedRestApiService.updateLocation(it).let { response ->
                        ApiResponse.Success(response)
                    }
                } catch (ex: Throwable) {
                    result = ApiResponse.Error(parseErrorBody(ex))
                }
                emit(result)
            }
        }

    /**
     * Sends the Profile object to updateProfile and emits the UpdateProfileResponse.
     */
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

    /**
     * The Success data is declared nullable. result is set on both paths before the emit.
     */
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

    /**
     * The out projection lets both Success and Error assign to result.
     */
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


    /**
     * Signing and building the request body happen when this function is called, so an encryption
     * failure is thrown to the caller and is not emitted.
     */
    fun uploadAudio(
        audioFile: File,
        aes_key: String,
        aes_iv: String,
        cbc: Boolean,
    ): Flow<ApiResponse<*>> {
        // The encrypted time is later encrypted again inside the JSON signature.
        val req = encrypt(
            Date().time.toString(),
            aes_key,
            aes_iv,
            cbc
        )
        // The device id here comes from getDeviceId, and the file's name goes into the signed
        // text.
        val multipartTextMap = hashMapOf(
            "time" to req.first, "device_id" to eventLogger.getDeviceId(),
            "device_type" to "android", "audio_name" to audioFile.name
        )
        val mediaType = "audio/*".toMediaTypeOrNull()
        // asRequestBody reads the file when the request is written, so the file must still exist
        // when the flow is collected.
        val audioBody = audioFile.asRequestBody(mediaType)
        val json = Gson().toJson(multipartTextMap)
        // The whole text payload is encrypted and sent as a single signature field
        val encryptedReq = encrypt(
            json,
            aes_key,
            aes_iv,
            cbc
        )
        // The form carries the signature, the backup flag and the audio file under the "upload"
        // field.
        val requestBody = MultipartBody.Builder().apply {
            addFormDataPart("signature_v1", encryptedReq.first)
            addFormDataPart("is_backup_key", "${encryptedReq.second}")
            addFormDataPart("upload", audioFile.name, audioBody)
        }.build()
        return flow {
            emit(ApiResponse.Loading)
            val result = try {
                // Only the built parts list is passed to the service.
                val response = authorisedRestApiService.uploadAudio(requestBody.parts)
                // A reply with status false is reported as Error. Its Throwable is not an
                // HttpException, so the result is the "Unknown Error" response, and the "Something
                // went wrong" text never reaches it.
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
        // Encryption runs inside the try, so a bad key or IV is emitted as Error, and every
        // collection signs the parameters afresh.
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
                // is_cropped carries the zip argument as "true" or "false".
                addFormDataPart("is_cropped", "$zip")
            }.build()
            val response = authorisedRestApiService.uploadImage(requestBody.parts)
            ApiResponse.Success(response)
        } catch (error: Throwable) {
            ApiResponse.Error(parseErrorBody(error))
        }
        emit(result)
    }

    /**
     * Sends the InappropriateImageResponse obtained from getPhotos back through postPhotos.
     */
    fun uploadPhotos(inappropriateImageResponse: InappropriateImageResponse,): Flow<ApiResponse<*>> {
        return flow {
            emit(ApiResponse.Loading)
            val result = try {
                val response = authorisedRestApiService.postPhotos(inappropriateImageResponse,)
                ApiResponse.Success(response)
            } catch (error: Throwable) {
                ApiResponse.Error(parseErrorBody(error))
            }
            emit(result)
        }
    }

    /**
     * A suspend call with no flow and no catch, so any failure reaches the caller. It uses the
     * shared PreSignedApiService client, not the injected services.
     */
    suspend fun uploadToPreSignedUrl(
        url: String,
        image: RequestBody
    ) = PreSignedApiService.client.uploadToPreSignedURL(url, image)
    /**
     * Sends params to verifyGooglePayment and emits the result.
     */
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

    /**
     * Uses the unauthorised service and sends params unchanged, with no signature added.
     */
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

    /**
     * Calls verifyVpa and emits the result from inside the try or catch branch.
     */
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
