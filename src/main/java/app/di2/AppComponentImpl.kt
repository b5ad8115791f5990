package app.di2

import E9.U_2
import android.util.Base64
import app.chat.AnalyticsManager
import app.chat.AppInfo
import com.brirafen.app.data.dataStore.DataStore
import com.google.firebase.messaging.o_2
import f9.H_2
import f9.I_2
import o7.n_2
import java.util.concurrent.TimeUnit

class AppComponentImpl(
    val context: J3.j
) : ScopedComponent, a8.a_2, dagger.hilt.android.internal.managers.d_2, e8.a_2 {
    val self = this

    val dataStoreProvider = f8.a_2.a(ProviderSwitch(this, 0, 0))
    val eventLoggerProvider = f8.a_2.a(ProviderSwitch(this, 1, 0))
    val appInfoProvider = f8.a_2.a(ProviderSwitch(this, 2, 0))
    val loggerProvider = f8.a_2.a(ProviderSwitch(this, 3, 0))

    /**
     * Each call builds a new client, interceptor set and pinner; nothing here is cached, so two
     * calls give two independent clients.
     */
    fun createRetrofit(): U_2 {

        val application = context.b
        val appInfo = appInfoProvider.get() as AppInfo
        val dataStore = dataStoreProvider.get() as DataStore
        val analyticsManager = eventLoggerProvider.get() as AnalyticsManager

        val requestHeaderInterceptor = RequestHeaderInterceptor(dataStore, appInfo, analyticsManager)

        val loggingInterceptor = loggerProvider.get() as u9.c_2

        // The pinned key hash is stored as a hex string resource.
        val pinHex = application.getString(2132017468)
        // Each pair of hex characters becomes one byte, the first character as the high four bits;
        // for example "a5" gives 0xA5 (165). An odd length reads past the end and throws.
        val length = pinHex.length
        val pinBytes = ByteArray(length / 2)
        for (i in 0 until length step 2) {
            val high = kotlin.text.a_2.b(pinHex[i]) shl 4
            pinBytes[i / 2] = (kotlin.text.a_2.b(pinHex[i + 1]) + high).toByte()
        }
        // NO_WRAP keeps line breaks out of the encoded hash, so the pin is a single line after the
        // "sha256/" prefix.
        val pins = arrayOf("sha256/" + Base64.encodeToString(pinBytes, Base64.NO_WRAP))
        val pinList = ArrayList<f9.k_2>()
        pinList.add(f9.k_2(pins[0]))
        val certificatePinner = f9.m_2(y8.D_2.N(pinList), null)

        val okHttpClient =
            I_2(H_2().apply {
                // Configure timeouts
                b(30, TimeUnit.SECONDS)
                x = g9.c_2.b(30, TimeUnit.SECONDS)
                // Add interceptors
                a(requestHeaderInterceptor)
                a(loggingInterceptor)

                // Configure certificate pinning
                if (certificatePinner != v) {
                    B = null
                }
                v = certificatePinner

                // Idle connections are not kept alive
                b_2 =
                    W6.f_2(
                        0,
                        1L,
                        TimeUnit.NANOSECONDS,
                    )

                 f = true
            })

        return o_2(18).apply {
            d("https://app.service.example/v1/")
            c(F9.a_2(n_2()))
            b_2 = okHttpClient
        }.i()
    }
}
