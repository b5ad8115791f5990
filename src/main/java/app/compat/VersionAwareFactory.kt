package app.compat

import com.brirafen.app.random.ActionHandler
import com.brirafen.app.random.ModernActionHandler
import app.random.ThreadLocalRandomSource
import util.throwable.ThrowableSuppressor

/** Factory implementation that selects the appropriate implementation based on Android version */
class VersionAwareFactory : ThrowableSuppressor {
    /**
     * Both constructors pass 0 to the superclass, so every instance is configured the same way.
     */
    constructor() : super(0)

    // The argument is ignored.
    constructor(mode: Int) : super(0)

    /**
     * Only a known SDK level below 34 picks ModernActionHandler; an unknown level falls through to
     * ThreadLocalRandomSource.
     */
    fun create(): ActionHandler =
        if (SdkVersion.sdkInt.let { sdkInt -> sdkInt != null && sdkInt < 34 }) {
            // SDK level is known and below 34
            ModernActionHandler()
        } else {
            // SDK level is unknown, or 34 and above
            ThreadLocalRandomSource(0)
        }

    object SdkVersion {
        val sdkInt: Int?

        init {
            val verSdkInt: Int? =
                try {
                    // Reflection lets this run where the class is absent. Any Throwable, including
                    // a missing field, leaves the level unknown.
                    val cls: Class<*> = Class.forName("android.os.Build\$VERSION")
                    val field = cls.getField("SDK_INT")
                    val result = field[null]
                    result as? Int
                } catch (e: Throwable) {
                    null
                }
            // A non-positive level counts as unknown, so sdkInt is either null or positive.
            sdkInt = if (verSdkInt != null && verSdkInt > 0) verSdkInt else null
        }
    }
}
