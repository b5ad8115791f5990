/*
 * Declares the session calls used to log in: fetching phone codes, starting a login, sending a
 * one-time code and verifying it.
 */
package com.dranorex.app.data.api

import com.dranorex.app.data.response.login.PhoneCodeResponse
import com.dranorex.app.data.response.login.SendOtpResponse
import com.dranorex.app.data.response.login.VerifyOtpResponse

import java.util.HashMap

import l.m0 as ResponseBody

import n.f0.a as Body
import n.f0.f_2 as GET
import n.f0.o as POST

interface UnAuthorisedRestApiService {

    @GET("field/phonecodes")
    suspend fun getPhoneCodes(): PhoneCodeResponse


    /**
     * Returns the raw ResponseBody, so the caller reads any reply content itself.
     */
    @POST("session/login_initiated")
    suspend fun postSession(@Body data: java.util.HashMap<String, String>): ResponseBody

    @POST("session/login_with_phone_number")
    suspend fun sendOtp(@Body data: HashMap<String, Any>): SendOtpResponse

    @POST("session/verify_number_login")
    suspend fun verifyOtp(@Body data: java.util.HashMap<String, String>): VerifyOtpResponse

}
