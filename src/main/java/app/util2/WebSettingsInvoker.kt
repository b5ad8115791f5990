/*
 * Calls a WebSettings method found by reflection on the settings object's runtime class.
 */
package app.util2

import android.webkit.WebSettings
import app.chat.AppUtils

/**
 * Applies WebSettings setters that are not available on every API level, by name.
 */
object WebSettingsInvoker {
        // Invokes a boolean setter of the WebSettings by name
        @JvmStatic
        fun setWebSetting(settings: WebSettings, method: String, args: Array<Any?>) {
            try {
                // The named method must take a single primitive boolean. Any lookup or invoke
                // failure is recorded and swallowed.
                val booleanClass = java.lang.Boolean.TYPE
                val methodObj = settings.javaClass.getMethod(method, booleanClass)
                // args is spread into the call, so it must hold exactly one Boolean, for example
                // arrayOf(true). Any other count or type throws and is caught below.
                methodObj.invoke(settings, *args)
            } catch (e: Exception) {
                AppUtils.recordException(e)
                e.printStackTrace()
            }
        }
}
