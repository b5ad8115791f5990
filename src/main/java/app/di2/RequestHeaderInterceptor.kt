package app.di2

import android.os.Build
import app.chat.AnalyticsManager
import app.chat.AppInfo
import com.brirafen.app.data.dataStore.DataStore
import f9.A_2
import f9.B_2
import f9.O_2
import u.i0_2
import java.io.File

class RequestHeaderInterceptor(
    private val dataStore: DataStore,
    private val deviceInfo: AppInfo,
    private val advertisingIdProvider: AnalyticsManager
) : B_2 {
    /**
     * Adds client headers to every outgoing request. After proceeding, it reacts to 401, 403 and
     * 503 status codes.
     */
    override fun intercept(chain: A_2): O_2 {
        val realChain = chain as k9.f_2
        val original = realChain.e

        val requestBuilder: i0_2 = original.b()

        // The Authorization header is left out while the cached token is empty.
        if (ErrorResponseHandler.authToken != "")
            requestBuilder.z("Authorization", ErrorResponseHandler.authToken)
        requestBuilder.z("device-type", "android")

        requestBuilder.z("app-version", deviceInfo.versionName)
        requestBuilder.z("model-details", AppInfo.deviceName)
        requestBuilder.z("os-version", Build.VERSION.SDK_INT.toString())
        requestBuilder.z("app-name", deviceInfo.appName)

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
        // Starts true. Any emulator or build-property match, or any existing file in rootPaths,
        // leaves it true without running the second stage.
        var isDeviceRooted = true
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
            // Runs only when every first-stage check passed. An existing su path or a launchable
            // package from the list marks the device rooted.
            isDeviceRooted = suPaths.any { File(it).exists() } ||
                rootPackages.any { context.packageManager.getLaunchIntentForPackage(it) != null }
        }

        requestBuilder.z(
            "is-device-rooted",
            isDeviceRooted.toString()
        )

        val advId = advertisingIdProvider.getAdId()
        // Both headers carry the same ad id, and they are sent only when it is non-empty.
        if (advId != null && advId.isNotEmpty()) {
            requestBuilder.z("advertising-id", advId)
            requestBuilder.z("unique-identifier", advId)
        }

        val response = realChain.b(requestBuilder.f())

        // A 401 only deletes the stored token. The in-memory authToken keeps its value until
        // loadAuthToken runs again.
        if (response.d == 401) {
            dataStore.deleteValue(DataStore.AUTH_TOKEN)
        } else if (response.d == 403) {
            // For 403 and 503 the body is parsed for status and profile_state. The same response
            // is still returned to the caller.
            ErrorResponseHandler.handleErrorResponse(response,dataStore)
        } else if (response.d == 503) {
            ErrorResponseHandler.handleErrorResponse(response,dataStore)
        }

        return response
    }

    }
