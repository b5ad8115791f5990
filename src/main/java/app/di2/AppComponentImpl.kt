/*
 * Holds the application-wide objects and builds the HTTP stack on top of them. Four providers,
 * each created once and cached, supply the data store, analytics manager, app info and logging
 * interceptor. Injection into the application and createRetrofit both read from these providers,
 * so they share the same instances. createRetrofit decodes a hex pin resource into a certificate
 * pin for the API host. It wraps that pin, the header and logging interceptors and fixed timeouts
 * in a new OkHttpClient, then gives that client to a Gson-based Retrofit.
 */
package app.di2

import com.brirafen.app.R
import com.brirafen.app.di.AppApplication
import com.google.gson.Gson
import android.util.Base64
import app.chat.AnalyticsManager
import app.chat.AppInfo
import com.brirafen.app.data.dataStore.DataStore
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.hilt.components.SingletonComponent
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import okhttp3.CertificatePinner
import okhttp3.ConnectionPool
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class AppComponentImpl(
    val context: ApplicationContextModule
) : ScopedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
    val self = this

    /**
     * DoubleCheck makes each provider create its object on the first get() and return that same
     * object afterwards; the casts in this file rely on index 0 being a DataStore, 1 an
     * AnalyticsManager, 2 an AppInfo and 3 an HttpLoggingInterceptor.
     */
    @JvmField val dataStoreProvider = DoubleCheck.provider(ProviderSwitch(this, 0, 0))
    @JvmField val eventLoggerProvider = DoubleCheck.provider(ProviderSwitch(this, 1, 0))
    @JvmField val appInfoProvider = DoubleCheck.provider(ProviderSwitch(this, 2, 0))
    @JvmField val loggerProvider = DoubleCheck.provider(ProviderSwitch(this, 3, 0))

    override fun injectAppApplication(application: AppApplication) {
        application.dataStore = dataStoreProvider.get() as DataStore
        application.eventLogger = eventLoggerProvider.get() as AnalyticsManager
    }

    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = ComponentBuilders.Retained(this)

    /**
     * Each call builds a new OkHttpClient and Retrofit, so separate callers never share a client
     * or connection pool.
     */
    fun createRetrofit(): Retrofit {

        val application = ApplicationContextModule_ProvideContextFactory.provideContext(context)
        val appInfo = appInfoProvider.get() as AppInfo
        val dataStore = dataStoreProvider.get() as DataStore
        val analyticsManager = eventLoggerProvider.get() as AnalyticsManager

        val requestHeaderInterceptor = RequestHeaderInterceptor(dataStore, appInfo, analyticsManager)

        val loggingInterceptor = loggerProvider.get() as HttpLoggingInterceptor

        // The pinned key hash is stored as a hex string resource.
        val pinHex = application.getString(R.string.certificate_pin_sha256)
        val length = pinHex.length
        // Each pair of hex characters becomes one byte, so the resource must have an even length;
        // with an odd length, pinHex[i + 1] reads past the end and throws.
        val pinBytes = ByteArray(length / 2)
        for (i in 0 until length step 2) {
            val high = Character.digit(pinHex[i], 16) shl 4
            // The first character supplies the high four bits and the second the low four, so "a0"
            // gives 10 shl 4 + 0 = 160, which toByte() stores as -96; Character.digit returns -1
            // for a non-hex character.
            pinBytes[i / 2] = (Character.digit(pinHex[i + 1], 16) + high).toByte()
        }
        // OkHttp pins have the form "sha256/" followed by the Base64 of the hash, and NO_WRAP
        // keeps line breaks out of that string.
        val pins = arrayOf("sha256/" + Base64.encodeToString(pinBytes, Base64.NO_WRAP))
        // The pin applies to the API host (only over TLS; a plain-http base URL is not pinned).
        val certificatePinner = CertificatePinner.Builder().add(apiBaseUrl.toHttpUrl().host, pins[0]).build()

        val okHttpClient =
            OkHttpClient.Builder().apply {
                // Configure timeouts
                connectTimeout(30, TimeUnit.SECONDS)
                // callTimeout limits the whole call, including any retries, to 30 seconds, while
                // connectTimeout limits each connection attempt.
                callTimeout(30, TimeUnit.SECONDS)
                // Add interceptors
                addInterceptor(requestHeaderInterceptor)
                // Application interceptors run in the order they were added, so the logging
                // interceptor sees each request after RequestHeaderInterceptor has handled it.
                addInterceptor(loggingInterceptor)

                // Configure certificate pinning
                certificatePinner(certificatePinner)

                // Idle connections are not kept alive
                connectionPool(
                    ConnectionPool(
                        0,
                        1L,
                        TimeUnit.NANOSECONDS,
                    ))

                 // Because the pool keeps no idle connections, each request opens a new one, and
                 // this flag allows OkHttp to retry certain connection failures within the call
                 // timeout.
                 retryOnConnectionFailure(true)
            }.build()

        // Retrofit rejects a base URL that does not end in "/", so any value given in the system
        // property must end with one.
        return Retrofit.Builder().apply {
            baseUrl(apiBaseUrl)
            addConverterFactory(GsonConverterFactory.create(Gson()))
            client(okHttpClient)
        }.build()
    }

    companion object {
        /**
         * The backend's base URL, read on each use from the system property
         * `brirafen.api.base_url` (a test or a start command points it at 127.0.0.1).
         */
        @JvmStatic
        val apiBaseUrl: String
            get() = System.getProperty("brirafen.api.base_url", "https://app.service.example/v1/")
    }
}
