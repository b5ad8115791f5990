/*
 * Attaches one throwable to another as suppressed. It uses Throwable.addSuppressed when the
 * platform level allows, and the SuppressionHelper base version otherwise. AndroidVersion reads
 * Build.VERSION.SDK_INT by reflection once and yields null off Android or on any failure.
 */
package util.throwable

import app.util.SuppressionHelper

public open class ThrowableSuppressor : SuppressionHelper() {
    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // SDK levels below 19 use the base implementation
        if (AndroidVersion.sdkVersion == null || AndroidVersion.sdkVersion >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    public object AndroidVersion {
        @JvmField
        val sdkVersion: Int? = try {
            val ver = Class.forName("android.os.Build\$VERSION")
            val sdkInt = ver.getField("SDK_INT")[null]
            if (sdkInt is Int && sdkInt > 0) sdkInt else null
        } catch (_: Throwable) {
            null
        }
    }
}
