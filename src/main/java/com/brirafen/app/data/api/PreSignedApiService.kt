/*
 * Builds, on first access, the single Retrofit client behind PreSignedApi with its own OkHttp
 * settings: 30-second call and connect limits, a pool keeping up to 5 idle connections for 5
 * minutes, and retry on connection failure. Kotlin's lazy block is synchronized, so all callers
 * share this one instance.
 */
package com.brirafen.app.data.api

import com.google.gson.Gson
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object PreSignedApiService {

    val client : PreSignedApi by lazy {
        val httpLogger = HttpLoggingInterceptor().also {
            // Level NONE turns logging off, so upload bodies are never written out.
            it.level = HttpLoggingInterceptor.Level.NONE
        }

        val okHttpClient = OkHttpClient.Builder().also { client ->
            client.callTimeout(30, TimeUnit.SECONDS)
            client.connectTimeout(30, TimeUnit.SECONDS)
            client.connectionPool(
                ConnectionPool(maxIdleConnections = 5, keepAliveDuration = 5, TimeUnit.MINUTES))
            client.retryOnConnectionFailure(true)
            client.addInterceptor(httpLogger)
        }.build()

        val mapper = Gson()

        Retrofit.Builder().also { client ->
            client.baseUrl("https://service.example/v1/")
            client.addConverterFactory(GsonConverterFactory.create(mapper))
            client.client(okHttpClient)
        }.build()
            .create(PreSignedApi::class.java)
    }
}
