/*
 * Downloads audio from a full URL given per call, returning the wrapped raw reply.
 */
package com.dranorex.app.data.api

import l.m0 as ResponseBody

import n.f0.f_2 as GET
import n.f0.y as Url
import n.y as Response

interface DownloaderService {
    @GET
    suspend fun downloadAudio(@Url url:String): Response<ResponseBody>
}
