package com.brirafen.app.data

import android.util.Log
import com.brirafen.app.data.api.AuthorisedRestApiService
import com.brirafen.app.data.api.DownloaderService
import com.brirafen.app.data.model.ApiResponse
import okhttp3.ResponseBody
import java.io.FileOutputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.io.use

/**
 * Each method returns a cold flow that emits Loading and then exactly one Success or Error; the
 * request runs again on every collection.
 */
class Repository(
    private val authorisedRestApiService: AuthorisedRestApiService,
    private val downloaderService: DownloaderService
) {

    fun deactivateAccount(): Flow<ApiResponse<ResponseBody>> {
        return flow {
            emit(ApiResponse.Loading)
            // Any throwable from the call becomes an Error value, so collectors see a failure as
            // an emission rather than an exception.
            val result: ApiResponse<ResponseBody> = try {
                val response = authorisedRestApiService.deactivateAccount()
                ApiResponse.Success(response)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }
    }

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

    fun downloadAudio(audioUrl: String, localFile: String): Flow<ApiResponse<String>> {
        return flow {
            emit(ApiResponse.Loading)
            val result: ApiResponse<String> = try {
                val response = downloaderService.downloadAudio(audioUrl)
                // Copy the response body to the local file; nothing is written when the body is missing
                response.body()?.let { body ->
                    val input = body.byteStream()
                    // Opening by path truncates any existing file at that path; use closes the
                    // output even when a read or write throws.
                    FileOutputStream(localFile).use { output ->
                        val buffer = ByteArray(4096)
                        var bytesRead: Int
                        // read returns -1 at end of stream, and the last chunk can be shorter than
                        // the buffer, so only bytesRead bytes are written: 10000 bytes go out as
                        // 4096, 4096 and 1808.
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                        }
                        output.flush()

                    }
                    input.close()
                }
                // The result carries the path the caller passed in, not anything taken from the
                // response.
                ApiResponse.Success(localFile)
            } catch (e: Throwable) {
                ApiResponse.Error(parseErrorBody(e))
            }
            emit(result)
        }
    }


}
