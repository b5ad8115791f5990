/*
 * Declares the Retrofit calls used around phone-number login: requesting a login for a number and
 * verifying it, listing phone codes, recording that login started, and posting an id to
 * user/update_adjust_id. sendOtp accepts any value types in its body, while the other calls with a
 * body take string-only maps.
 */
package com.brirafen.app.data.api

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import com.brirafen.app.data.response.login.PhoneCodeResponse
import com.brirafen.app.data.response.login.SendOtpResponse
import com.brirafen.app.data.response.login.VerifyOtpResponse

interface UnAuthorisedRestApiService {

    @POST("session/login_with_phone_number")
    suspend fun sendOtp(@Body params: HashMap<String, Any>): SendOtpResponse


    @POST("session/verify_number_login")
    suspend fun verifyOtp(@Body params: HashMap<String, String>): VerifyOtpResponse

    @GET("field/phonecodes")
    suspend fun getPhoneCodes(): PhoneCodeResponse

    @POST("session/login_initiated")
    suspend fun postSession(@Body params : HashMap<String, String>): ResponseBody

    @POST("user/update_adjust_id")
    suspend fun updateAdjust(@Body hashMap: HashMap<String,String>) : ResponseBody

}
