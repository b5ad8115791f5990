/*
 * Downloads from a caller-given URL; Response exposes non-2xx statuses without throwing.
 */
package com.brirafen.app.data.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface DownloaderService {

    @GET
    suspend fun downloadAudio(@Url url: String?) : Response<ResponseBody>
}
