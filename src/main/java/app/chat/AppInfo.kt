/*
 * Reads app and device details: the app name from the string resource, the version name from the
 * package manager (or "1.0.0" when that is null), and the device name as Build brand and model
 * joined by a space. Each value is also a property, and its JvmName keeps it from clashing with
 * the matching getter.
 */
package app.chat

import android.content.Context
import android.os.Build

import com.brirafen.app.R

class AppInfo(val context: Context, eventLogger: AnalyticsManager) {

    companion object {
        fun getDeviceName(): String =
            StringBuilder().append(Build.BRAND).append(" ").append(Build.MODEL).toString()
        val deviceName: String @JvmName("deviceNameValue") get() = getDeviceName()
    }
    // Callers read these both as functions and as properties.
    val appName: String @JvmName("appNameValue") get() = getAppName()
    val versionName: String @JvmName("versionNameValue") get() = getVersionName()
    val deviceName: String @JvmName("deviceNameValue") get() = Companion.getDeviceName()
    fun getDeviceName(): String = Companion.getDeviceName()
    fun getAppName(): String = context.getString(R.string.app_name)
    fun getVersionName(): String =
        context.packageManager.getPackageInfo(context.packageName,0).versionName ?: "1.0.0"
}
