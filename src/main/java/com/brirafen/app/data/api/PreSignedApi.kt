/*
 * PUTs a prepared body to a full caller-given URL, returning the raw Response so failed statuses
 * arrive as values.
 */
package com.brirafen.app.data.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Url

interface PreSignedApi {
    
    @PUT
    suspend fun uploadToPreSignedURL(@Url imageUrl: String,@Body body: RequestBody): Response<ResponseBody>
}
