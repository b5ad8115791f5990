/*
 * Adds identifying headers to each outgoing OkHttp request, sends it down the chain, and reacts to
 * some response codes. Authorization uses ErrorResponseHandler.authToken, which loadAuthToken
 * fills from the DataStore. A 401 deletes the stored token, while 403 and 503 hand the response to
 * ErrorResponseHandler.handleErrorResponse. A rooted-device flag is computed on every request, and
 * the advertising id is sent when one is available.
 */
package app.di2

import android.os.Build
import app.chat.AnalyticsManager
import app.chat.AppInfo
import com.brirafen.app.data.dataStore.DataStore
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.File

class RequestHeaderInterceptor(
    private val dataStore: DataStore,
    private val deviceInfo: AppInfo,
    private val advertisingIdProvider: AnalyticsManager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain
        val original = realChain.request()

        val requestBuilder: Request.Builder = original.newBuilder()

        // Authorization is added only when the shared token is non-empty, so requests sent before
        // loadAuthToken has run go out without it.
        if (ErrorResponseHandler.authToken != "")
            requestBuilder.header("Authorization", ErrorResponseHandler.authToken)
        requestBuilder.header("device-type", "android")

        // Request.Builder.header replaces any existing value of the same name, so these overwrite
        // whatever the caller had set.
        requestBuilder.header("app-version", deviceInfo.versionName)
        requestBuilder.header("model-details", AppInfo.deviceName)
        requestBuilder.header("os-version", Build.VERSION.SDK_INT.toString())
        requestBuilder.header("app-name", deviceInfo.appName)

        // Test-key builds, emulators, su binaries and known root-manager apps all count as rooted.
        val context = deviceInfo.context
        val tags = Build.TAGS
        val brand = Build.BRAND
        val device = Build.DEVICE
        val model = Build.MODEL
        val product = Build.PRODUCT
        val rootPaths = arrayOf(
            "/system/bin/redis-server", "/system/xbin/su", "/system/xbin/busybox",
            "/system/app/Superuser.apk", "/sbin/su", "/sbin/su-daemon"
        )
        // The flag stays true whenever the if below is skipped. It becomes false only when that
        // check runs and finds neither an su path nor a launchable root package.
        var isDeviceRooted = true
        // The !! asserts that these Build fields are non-null. A brand of "generic_x86", for
        // example, fails startsWith("generic") here, so the device is reported as rooted.
        if ((tags == null || !tags.contains("test-keys"))
            && !brand!!.startsWith("generic") && !brand.startsWith("unknown")
            && !device!!.startsWith("generic") && !device.startsWith("unknown")
            && !model!!.contains("google_sdk") && !model.contains("Emulator")
            && !model.contains("Android SDK built for x86")
            && !product!!.contains("google_sdk") && !product.contains("sdk_google")
            && !product.contains("sdk") && !product.contains("sdk_x86")
            && rootPaths.none { File(it).exists() }
        ) {
            val suPaths = arrayOf(
                "/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su"
            )
            val rootPackages = listOf(
                "com.noshufou.android.su", "eu.chainfire.supersu",
                "me.phh.superuser", "com.koushikdutta.superuser", "com.kingroot.kinguser",
                "com.lbe.security.master"
            )
            // A package counts only if PackageManager returns a launch intent for it.
            isDeviceRooted = suPaths.any { File(it).exists() } ||
                rootPackages.any { context.packageManager.getLaunchIntentForPackage(it) != null }
        }

        requestBuilder.header(
            "is-device-rooted",
            isDeviceRooted.toString()
        )

        // advertising-id and unique-identifier carry the same value, and neither is sent when
        // getAdId returns null or an empty string.
        val advId = advertisingIdProvider.getAdId()
        if (advId != null && advId.isNotEmpty()) {
            requestBuilder.header("advertising-id", advId)
            requestBuilder.header("unique-identifier", advId)
        }

        val response = realChain.proceed(requestBuilder.build())

        // Any other code, including other 4xx and 5xx responses, is returned with no side effect.
        if (response.code == 401) {
            dataStore.deleteValue(DataStore.AUTH_TOKEN)
        } else if (response.code == 403) {
            ErrorResponseHandler.handleErrorResponse(response,dataStore)
        } else if (response.code == 503) {
            ErrorResponseHandler.handleErrorResponse(response,dataStore)
        }

        return response
    }

    }
